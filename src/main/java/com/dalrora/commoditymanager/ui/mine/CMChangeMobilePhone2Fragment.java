/*
 * Second step of changing the phone number: it takes the target number as an argument and the SMS
 * code the user types, then asks the server to make the change. The fragment is its own response
 * listener, so the code resend and the change request both land in onSuccess and onFail and are
 * told apart by messageId. A 60-second countdown on the get-code button starts when the page opens
 * and restarts after each successful resend. A successful change finishes the activity with
 * RESULT_OK for the opener.
 */
package com.dalrora.commoditymanager.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.utils.TimeCount;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

/**
 * 修改手机号 2
 */
public class CMChangeMobilePhone2Fragment extends BaseActivityFragment implements NYResponseListener {

    /**
     * The caller matches this request code in onActivityResult to learn that the number was
     * changed; start opens this page for a result under it.
     */
    public final static int REQUEST_CODE_ChangeMobile = 1001;

    @BindView(R.id.btnGetAuthCode)
    Button btnGetAuthCode;
    @BindView(R.id.etAuthCode)
    EditText etAuthCode;

    private String phone;
    private TimeCount time;

    public static void start(Fragment fragment, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_ChangeMobile, fragment, CMChangeMobilePhone2Fragment.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_change_mobile_phone_no2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改手机号");
        // Reads the number that start put under "phone", so the page must be opened through start
        // for the argument to exist.
        phone = getArguments().getString("phone");

        // 60000 ms counted in 1000 ms ticks gives a 60-second countdown tied to the get-code
        // button. It starts at once because the previous step has just sent a code.
        time = new TimeCount(getActivity(), 60000, 1000, btnGetAuthCode);
        time.start();

        TimeCount.isGetSmsCode = true;
    }

    @OnClick({R.id.btnGetAuthCode, R.id.btnOk})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetAuthCode:
                // "2": sms code type for changing the phone number
                CMApiManager.getSmsCode(this, phone, "2", this);
                break;
            case R.id.btnOk:
                String code = etAuthCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入短信验证码");
                    return;
                }
                CMApiManager.changePhone(this, phone, code, this);
                break;
        }
    }

    @Override
    public void onSuccess(int messageId, BaseResponseModel data) {
        // messageId tells which API answered; a resend reply replaces the countdown with a fresh
        // TimeCount.
        if (messageId == R.string.api_get_smsCode) {
            ToastUtils.show("发送成功");

            time = new TimeCount(getActivity(), 60000, 1000, btnGetAuthCode);
            time.start();

            TimeCount.isGetSmsCode = true;
        } else if (messageId == R.string.api_change_phone) {
            ToastUtils.show("修改成功");
            // RESULT_OK tells the opener, matched under REQUEST_CODE_ChangeMobile, that the change
            // succeeded.
            finishActivity(Activity.RESULT_OK);
        }
    }

    @Override
    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
        // Both requests share this handler, so a failed resend and a failed change each just show
        // the server's error and leave the page open.
        ToastUtils.show(error);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown once the view is gone so it no longer ticks against the button; time
        // is null only if initView never ran.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }
}
