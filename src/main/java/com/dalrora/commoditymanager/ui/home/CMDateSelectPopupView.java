/*
 * Lets the user choose a start and an end date in a popup, then returns both as strings. The two
 * buttons' texts are the only stored state: each holds a chosen date and also sets the bounds for
 * picking the other. Clicking a button records which one is being edited, then opens a date
 * picker. The picker's callback writes the picked date back into that button. The confirm button
 * requires both texts to be non-empty, then passes them to the listener and closes the popup.
 */
package com.dalrora.commoditymanager.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.BasePopupView;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.base.BasePartShadowPopupView;
import com.dalrora.commoditymanager.utils.CalendarUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.utils.picker.CMDateSelectDialog;
import com.dalrora.commoditymanager.utils.picker.CMOnTimeSelectListener;
import com.dalrora.commoditymanager.utils.picker.CMTimePickerBuilder;
import com.dalrora.library.app.BaseDialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 *  日期选择
 */
public class CMDateSelectPopupView extends BasePartShadowPopupView
{
    /**
     * Kept because the picker dialog needs a FragmentActivity to be shown from. The popup's own
     * context is not used for that.
     */
    private FragmentActivity activity;
    @BindView(R.id.btnStartTime)
    Button btnStartTime;
    @BindView(R.id.btnEndTime)
    Button btnEndTime;
    /**
     * Set just before the picker opens and read in its callback, so the callback knows which
     * button text to overwrite.
     */
    private boolean isStartDate;
    private OnDateSelectListener selectListener;

    public CMDateSelectPopupView(@NonNull FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cm_popupview_time_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @OnClick({R.id.btnStartTime, R.id.btnEndTime, R.id.btnOk})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnStartTime) {
            isStartDate = true;
            showDateSelect(btnStartTime.getText().toString());
        }
        else if (id == R.id.btnEndTime) {
            isStartDate = false;
            showDateSelect(btnEndTime.getText().toString());
        }
        else if (id == R.id.btnOk) {
            // Checks run start first, so when both dates are missing only the start-date message
            // appears.
            if (TextUtils.isEmpty(btnStartTime.getText())) {
                ToastUtils.show("请选择开始时间");
                return;
            }

            if (TextUtils.isEmpty(btnEndTime.getText())) {
                ToastUtils.show("请选择结束时间");
                return;
            }

            if (selectListener != null) {
                selectListener.onDateSelect(btnStartTime.getText().toString(), btnEndTime.getText().toString());
            }
            // Dismisses whenever both dates are present, even if no listener was set.
            dismiss();
        }
    }

    /**
     * The initial picker date is parsed from the clicked button's text. The allowed range is built
     * from the other button, so the chosen dates stay in order.
     */
    private void showDateSelect(String selectDateString) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(CalendarUtils.getDate(selectDateString));

        Calendar startDate = null;
        Calendar endDate;
        // When picking the start date, the lower bound stays null and the upper bound is the
        // current end date. The start therefore cannot be set later than the end.
        if (isStartDate) {
            endDate = Calendar.getInstance();
            String curEndDate = btnEndTime.getText().toString();
            endDate.setTime(CalendarUtils.getDate(curEndDate));
        }
        else {
            String curStartDate = btnStartTime.getText().toString();
            startDate = Calendar.getInstance();
            startDate.setTime(CalendarUtils.getDate(curStartDate));

            endDate = Calendar.getInstance();
            endDate.setTime(new Date());
        }

        CMDateSelectDialog selectDialog = new CMTimePickerBuilder()
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTimeSelectListener(new CMOnTimeSelectListener()
                {
                    @Override
                    public void onTimeSelect(Date date, BaseDialogFragment dialogFragment) {
                        if (isStartDate) {
                            btnStartTime.setText(CalendarUtils.dateToString(date));
                        }
                        else {
                            btnEndTime.setText(CalendarUtils.dateToString(date));
                        }
                    }
                }).build();
        // Uses the stored activity rather than the popup's context; the dialog is a
        // BaseDialogFragment.
        selectDialog.showAllowingStateLoss(activity);

    }

    public BasePopupView show(OnDateSelectListener selectListener) {
        this.selectListener = selectListener;
        return super.show();
    }


    public interface OnDateSelectListener
    {
        void onDateSelect(String startDate, String endDate);
    }
}
