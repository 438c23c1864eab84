/*
 * Callback a NiceSpinner invokes with the chosen item's view, position and id.
 */
package com.dalrora.commoditymanager.view.nicespinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {

    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
