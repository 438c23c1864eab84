/*
 * Callback that gets the chosen Date together with the dialog it was picked in.
 */
package com.dalrora.commoditymanager.utils.picker;

import com.dalrora.library.app.BaseDialogFragment;

import java.util.Date;

/**
 * 时间选中后的事件监听
 */

public interface CMOnTimeSelectListener {
    void onTimeSelect(Date date, BaseDialogFragment dialog);
}
