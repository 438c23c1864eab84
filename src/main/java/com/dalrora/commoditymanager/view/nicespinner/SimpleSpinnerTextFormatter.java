/*
 * Formats any spinner item as unstyled text from its toString; a null item throws
 * NullPointerException.
 */
package com.dalrora.commoditymanager.view.nicespinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {

    @Override
    public Spannable format(Object item) {
        return new SpannableString(item.toString());
    }
}
