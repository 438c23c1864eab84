/*
 * Supplies spinner labels for CMCategoryInfo items: format wraps each item's getName() text in a
 * SpannableString that carries no styling spans.
 */
package com.dalrora.commoditymanager.ui.product;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.view.nicespinner.SpinnerTextFormatter;

public class CMCategorySpinnerTextFormatter implements SpinnerTextFormatter<CMCategoryInfo> {
    @Override
    public Spannable format(CMCategoryInfo item) {
        return new SpannableString(item.getName());
    }
}
