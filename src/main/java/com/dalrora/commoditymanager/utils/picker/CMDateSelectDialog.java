package com.dalrora.commoditymanager.utils.picker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.BaseDialogFragment;

import java.util.Calendar;

/**
 * 日期选择对话框, shown at the bottom of the screen and built by CMTimePickerBuilder. 确定 hands
 * the picked day (at 00:00) to the CMOnTimeSelectListener and closes the dialog; 取消 only closes
 * it.
 */
public class CMDateSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set by CMTimePickerBuilder. date is the day shown first (today when null); a null start or
     * end leaves that side of the range open.
     */
    Calendar date;
    Calendar startDate;
    Calendar endDate;
    CMOnTimeSelectListener timeSelectListener;

    private DatePicker datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyleBottom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_date_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setDialogWindowGravity(Gravity.BOTTOM);
        setDialogFullWidth(true);

        datePicker = (DatePicker) findViewById(R.id.datePicker);
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        Calendar shown = date != null ? date : Calendar.getInstance();
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));

        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk && timeSelectListener != null) {
            Calendar selected = Calendar.getInstance();
            selected.clear();
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            timeSelectListener.onTimeSelect(selected.getTime(), this);
        }
        dismissAllowingStateLoss();
    }
}
