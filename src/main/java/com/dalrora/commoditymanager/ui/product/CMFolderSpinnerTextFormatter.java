/*
 * Supplies spinner labels for CMFolderInfo items: format wraps each folder's getName() text in a
 * SpannableString that carries no styling spans.
 */
package com.dalrora.commoditymanager.ui.product;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrora.commoditymanager.model.CMFolderInfo;
import com.dalrora.commoditymanager.view.nicespinner.SpinnerTextFormatter;

public class CMFolderSpinnerTextFormatter implements SpinnerTextFormatter<CMFolderInfo> {
    @Override
    public Spannable format(CMFolderInfo item) {
        return new SpannableString(item.getName());
    }
}
