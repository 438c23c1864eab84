/*
 * Turns a spinner item of type T into the styled text shown.
 */
package com.dalrora.commoditymanager.view.nicespinner;

import android.text.Spannable;

public interface SpinnerTextFormatter<T> {

    Spannable format(T item);
}
