/*
 * Shows a modal alert with an icon, an optional message, an optional close icon and an optional
 * button. The static show methods come in two sets, one for a Fragment host and one for a
 * FragmentActivity host, and each funnels into a private showDialog. showDialog stores an icon
 * type code (1 warn, 2 error, 3 fail), the two visibility flags and the message through addValues
 * and commitAddValues, attaches the listener and shows the dialog. initView later reads those
 * values back from getArguments() under the same keys and applies them to the bound views, and
 * onClick reports clicks to the listener.
 */
package com.dalrora.commoditymanager.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.BaseDialogFragment;
import com.dalrora.library.utils.NYLog;

/**
 * 通用的提醒弹框
 */

public class CMAlertDialog extends BaseDialogFragment {

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tvAlert)
    TextView tvAlert;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.button)
    Button button;
    /**
     * Set only through setOnClickListener and never through the arguments, so initView never
     * restores it. Both callbacks are skipped while it is null.
     */
    private OnDialogClickListener onClickListener;

    /**
     * Filled from the arguments in initView. Each defaults to false when its key is absent, which
     * hides the close icon and the button.
     */
    private boolean isVisibleClose;
    private boolean isVisibleButton;
    private String hint;

    /**
     * 警告
     */
    public static void showWarn(Fragment fragment, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        showDialog(fragment, 1, isVisibleClose, isVisibleButton, hint, clickListener);
    }

    /**
     * 错误
     */
    public static void showError(Fragment fragment, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        showDialog(fragment, 2, isVisibleClose, isVisibleButton, hint, clickListener);
    }

    /**
     * 失败
     */
    public static void showFail(Fragment fragment, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        showDialog(fragment, 3, isVisibleClose, isVisibleButton, hint, clickListener);
    }

    /**
     * The argument keys written here must match the ones initView reads. A key spelled differently
     * would fall back to initView's defaults, for example type 1 and hidden controls.
     */
    private static void showDialog(Fragment fragment, int type, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        CMAlertDialog dia = new CMAlertDialog();

        dia.addValues("type", type);
        dia.addValues("isVisibleClose", isVisibleClose);
        dia.addValues("isVisibleButton", isVisibleButton);
        dia.addValues("hint", hint);
        dia.commitAddValues();

        dia.setOnClickListener(clickListener);
        dia.showAllowingStateLoss(fragment);
    }

    public static void showWarn(FragmentActivity activity, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        showDialog(activity, 1, isVisibleClose, isVisibleButton, hint, clickListener);
    }

    public static void showError(FragmentActivity activity, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        showDialog(activity, 2, isVisibleClose, isVisibleButton, hint, clickListener);
    }

    public static void showFail(FragmentActivity activity, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        showDialog(activity, 3, isVisibleClose, isVisibleButton, hint, clickListener);
    }

    private static void showDialog(FragmentActivity activity, int type, boolean isVisibleClose, boolean isVisibleButton, String hint, OnDialogClickListener clickListener) {
        CMAlertDialog dia = new CMAlertDialog();

        dia.addValues("type", type);
        dia.addValues("isVisibleClose", isVisibleClose);
        dia.addValues("isVisibleButton", isVisibleButton);
        dia.addValues("hint", hint);
        dia.commitAddValues();

        dia.setOnClickListener(clickListener);
        dia.showAllowingStateLoss(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NYLog.d(" DialogFragment.onCreate() invoked!!");
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the platform dialog frame, so the custom_dialog style and the
        // layout supply the whole look.
        setStyle(STYLE_NO_FRAME, R.style.custom_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_alert;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Defaults to the warning icon when there are no arguments, matching the default passed to
        // getInt below.
        int type = 1;


        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
            isVisibleClose = getArguments().getBoolean("isVisibleClose", false);
            isVisibleButton = getArguments().getBoolean("isVisibleButton", false);
            hint = getArguments().getString("hint");
        }

        // A type other than 1, 2 or 3 sets no image, so the layout's own drawable stays.
        if (type == 1) {
            imageView.setImageResource(R.drawable.ic_warn);
        } else if (type == 2) {
            imageView.setImageResource(R.drawable.ic_error);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.ic_fail);
        }
        ivClose.setVisibility(isVisibleClose ? View.VISIBLE : View.GONE);
        button.setVisibility(isVisibleButton ? View.VISIBLE : View.GONE);

        // A null or empty hint leaves whatever text the layout declares in tvAlert.
        if (!TextUtils.isEmpty(hint)) {

            tvAlert.setText(hint);
        }

    }


    @OnClick({R.id.ivClose, R.id.button})
    public void onClick(View view) {
        switch (view.getId()) {
            // Dismisses first and then reports onDismiss, so the listener runs after the dismissal
            // has been requested.
            case R.id.ivClose:
                this.dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onDismiss();
                }
                break;

            // Does not dismiss. The listener receives the dialog and decides whether to close it.
            case R.id.button:
                if (onClickListener != null) {
                    onClickListener.onPositiveClick(this);
                }
                break;
        }
    }


    /**
     * onPositiveClick fires only for the button, and onDismiss only for the close icon.
     */
    public interface OnDialogClickListener {
        void onPositiveClick(BaseDialogFragment alertDialog);

        void onDismiss();
    }

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
