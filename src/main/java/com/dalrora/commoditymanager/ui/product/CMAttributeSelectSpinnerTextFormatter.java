/*
 * Adapts CMAttributeSelectInfo items for the spinner: format wraps each item's getValue() text in
 * an unstyled SpannableString, so that value becomes the item's visible label.
 */
package com.dalrora.commoditymanager.ui.product;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrora.commoditymanager.model.CMAttributeSelectInfo;
import com.dalrora.commoditymanager.view.nicespinner.SpinnerTextFormatter;

public class CMAttributeSelectSpinnerTextFormatter implements SpinnerTextFormatter<CMAttributeSelectInfo> {
    @Override
    public Spannable format(CMAttributeSelectInfo item) {
        return new SpannableString(item.getValue());
    }
}
