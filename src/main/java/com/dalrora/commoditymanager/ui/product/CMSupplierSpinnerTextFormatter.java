/*
 * Turns a supplier into the spinner's display text, using only its name with no styling.
 */
package com.dalrora.commoditymanager.ui.product;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrora.commoditymanager.model.CMSupplierInfo;
import com.dalrora.commoditymanager.view.nicespinner.SpinnerTextFormatter;

public class CMSupplierSpinnerTextFormatter implements SpinnerTextFormatter<CMSupplierInfo> {

    @Override
    public Spannable format(CMSupplierInfo item) {
        return new SpannableString(item.getName());
    }
}
