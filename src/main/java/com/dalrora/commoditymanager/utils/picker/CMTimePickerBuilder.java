/*
 * Gathers the initial date, the allowed range and the listener for a date dialog, and build copies
 * them into a new CMDateSelectDialog's package-private fields. Nothing is checked here, and null
 * values are passed on as they are.
 */
package com.dalrora.commoditymanager.utils.picker;

import java.util.Calendar;

/**
 * 构建日期选择对话框:
 * <pre>
 * new CMTimePickerBuilder().setDate(selected).setRangDate(start, end)
 *         .setTimeSelectListener(listener).build().showAllowingStateLoss(activity);
 * </pre>
 */
public class CMTimePickerBuilder {

    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;
    private CMOnTimeSelectListener timeSelectListener;

    /**
     * 初始显示的日期; today when not set.
     */
    public CMTimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * 可选范围; null leaves that side open.
     */
    public CMTimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public CMTimePickerBuilder setTimeSelectListener(CMOnTimeSelectListener listener) {
        this.timeSelectListener = listener;
        return this;
    }

    /**
     * Each call makes a new dialog. The Calendar objects are shared, not copied, so changing one
     * before the dialog is shown changes what the dialog uses.
     */
    public CMDateSelectDialog build() {
        CMDateSelectDialog dialog = new CMDateSelectDialog();
        dialog.date = date;
        dialog.startDate = startDate;
        dialog.endDate = endDate;
        dialog.timeSelectListener = timeSelectListener;
        return dialog;
    }
}
