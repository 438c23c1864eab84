/*
 * Supplies spinner labels for CMPriceUnitInfo items: format wraps each unit's getName() text in a
 * SpannableString that carries no styling spans.
 */
package com.dalrora.commoditymanager.ui.product;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrora.commoditymanager.model.CMPriceUnitInfo;
import com.dalrora.commoditymanager.view.nicespinner.SpinnerTextFormatter;

public class CMPriceUnitSpinnerTextFormatter implements SpinnerTextFormatter<CMPriceUnitInfo> {
    @Override
    public Spannable format(CMPriceUnitInfo item) {
        return new SpannableString(item.getName());
    }
}
