/*
 * Callback that gets the Date now selected, and the dialog showing it, each time the selection
 * changes.
 */
package com.dalrora.commoditymanager.utils.picker;

import com.dalrora.library.app.BaseDialogFragment;

import java.util.Date;

/**
 * 时间选择变化的事件监听
 */

public interface CMOnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date, BaseDialogFragment dialog);
}
