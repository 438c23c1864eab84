/*
 * Displays the same kind of dialog as CMCustomDialog, with an optional title, body text and input
 * field plus cancel, OK and close controls, but it inflates the cm_dia_tongyi layout and reports
 * to its own listener type. The four static show overloads differ only in host type and in whether
 * a prefilled input value is passed. Each stores its strings as arguments and the listener as a
 * field before showing the dialog. initView turns those arguments into view visibility and text
 * and swaps in the agreement notice when needed. onClick then gates the positive callback on a
 * non-empty input.
 */
package com.dalrora.commoditymanager.view;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.utils.RxTextTool;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.app.BaseDialogFragment;
import com.dalrora.library.utils.NYLog;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;

/**
 * 通用
 */

public class CMCustomDialogTongyi extends BaseDialogFragment {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnOk)
    Button btnOk;


    /**
     * Not saved with the arguments, so it holds only what setOnClickListener last passed. A null
     * value silently drops the cancel and OK callbacks.
     */
    private OnDialogClickListener onClickListener;

    private String title;
    private String content;
    /**
     * Controls two things at once: whether the input field appears at all, and whether OK refuses
     * to proceed while that field is blank.
     */
    private String editTextHint;

    public static void show(Fragment fragment, String title, String content, String editTextHint, OnDialogClickListener clickListener) {
        CMCustomDialogTongyi dia = new CMCustomDialogTongyi();

        dia.addValues("title", title);
        dia.addValues("content", content);
        dia.addValues("editTextHint", editTextHint);
        dia.commitAddValues();

        dia.setOnClickListener(clickListener);
        dia.showAllowingStateLoss(fragment);
    }

    /**
     * The extra editText value prefills the input, but initView ignores it whenever editTextHint
     * is empty, because the field is then hidden.
     */
    public static void show(Fragment fragment, String title, String content, String editTextHint,String editText, OnDialogClickListener clickListener) {
        CMCustomDialogTongyi dia = new CMCustomDialogTongyi();

        dia.addValues("title", title);
        dia.addValues("content", content);
        dia.addValues("editTextHint", editTextHint);
        dia.addValues("editText", editText);
        dia.commitAddValues();

        dia.setOnClickListener(clickListener);
        dia.showAllowingStateLoss(fragment);
    }

    public static void show(FragmentActivity activity, String title, String content, String editTextHint, OnDialogClickListener clickListener) {
        CMCustomDialogTongyi dia = new CMCustomDialogTongyi();

        dia.addValues("title", title);
        dia.addValues("content", content);
        dia.addValues("editTextHint", editTextHint);
        dia.commitAddValues();

        dia.setOnClickListener(clickListener);
        dia.showAllowingStateLoss(activity);
    }

    public static void show(FragmentActivity activity, String title, String content, String editTextHint,String editText, OnDialogClickListener clickListener) {
        CMCustomDialogTongyi dia = new CMCustomDialogTongyi();

        dia.addValues("title", title);
        dia.addValues("content", content);
        dia.addValues("editTextHint", editTextHint);
        dia.addValues("editText", editText);
        dia.commitAddValues();

        dia.setOnClickListener(clickListener);
        dia.showAllowingStateLoss(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NYLog.d(" DialogFragment.onCreate() invoked!!");
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.custom_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_tongyi;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Null unless the dialog was created by one of the overloads that pass a prefill value.
        String editTextStr = null;
        if (getArguments() != null) {
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            editTextHint = getArguments().getString("editTextHint");
            editTextStr = getArguments().getString("editText");

        }
        // Uses TextUtils.isEmpty, so a null title and an empty title are treated alike and both
        // hide tvTitle.
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if(TextUtils.isEmpty(content)){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        if(TextUtils.isEmpty(editTextHint)){
            editText.setVisibility(View.GONE);
        }else{
            editText.setVisibility(View.VISIBLE);
            editText.setHint(editTextHint);
            if(!TextUtils.isEmpty(editTextStr)){
                editText.setText(editTextStr);
            }
        }

        // The contains check runs only on non-empty content, which avoids calling contains on
        // null. A match makes RxTextTool write the fixed agreement-and-policy notice into
        // tvContent.
        if(!TextUtils.isEmpty(content)&&content.contains("服务协议")){
            // Needed so taps on the spans written below reach their onClick handlers.
            tvContent .setMovementMethod(LinkMovementMethod.getInstance());

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    // Clearing the highlight color avoids a colored press block on the link text.
                    tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    // Both spans open the help-detail page, with type protocol here and policy in
                    // the second span.
                    CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_HELP_DETAIL);
                    pagerParam.addParam("type", "protocol");
                    CMCordovaActivity.start(CMCustomDialogTongyi.this, pagerParam);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.cm_text_yellow));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_HELP_DETAIL);
                    pagerParam.addParam("type", "policy");
                    CMCordovaActivity.start(CMCustomDialogTongyi.this, pagerParam);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.cm_text_yellow));
                    ds.setUnderlineText(false);
                }
            };
            RxTextTool.getBuilder("请阅读并同意").append("《App服务协议》").setClickSpan(clickableSpan).append("和").append("《隐私权政策》").setClickSpan(clickableSpan2).into(tvContent);

        }
    }

    /**
     * Valid only while the view is bound. The listener callbacks, which receive the dialog, are a
     * point where it can be read.
     */
    public String getEditTextContent(){
        return editText.getText().toString();
    }



    @OnClick({R.id.ivClose,R.id.btnCancel,R.id.btnOk})
    public void onClick(View view) {
        switch (view.getId()) {
            // Dismisses before notifying onNegative.
            case R.id.btnCancel:
                this.dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onNegative(this);
                }

                break;

            case R.id.btnOk:
                // Refuses OK while a visible input is empty. It toasts the hint and returns
                // without dismissing or calling onPositive. With an empty hint the field is hidden
                // and this check is skipped.
                if(!TextUtils.isEmpty(editTextHint)&&TextUtils.isEmpty(editText.getText())){
                    ToastUtils.show(editTextHint);
                    return;
                }
                // No dismissal happens here, so the listener closes the dialog when it accepts the
                // input.
                if (onClickListener != null) {
                    onClickListener.onPositive(this);
                }
                break;
            // Closing through the icon gives the listener no callback at all.
            case R.id.ivClose:
                this.dismissAllowingStateLoss();
                break;
        }
    }


    /**
     * onPositive runs only after the input check passes, and onNegative runs only after the
     * dismissal from cancel.
     */
    public interface OnDialogClickListener {
        void onPositive(CMCustomDialogTongyi alertDialog);
        void onNegative(CMCustomDialogTongyi alertDialog);
    }

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
