package com.dalrora.commoditymanager.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

/**
 * 修改手机号 1
 */
public class CMChangeMobilePhone1Fragment extends BaseActivityFragment {

    @BindView(R.id.tvOldPhone)
    TextView tvOldPhone;
    @BindView(R.id.etNewPhone)
    EditText etNewPhone;

    /** The number the code went to, which step 2 changes to. */
    private String newPhone;

    public static void start(Fragment fragment) {
        ActivityFragmentLaunchHelp.open(fragment, CMChangeMobilePhone1Fragment.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_change_mobile_phone_no1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改手机号");
        // The current number is shown masked by blurString, not in full.
        tvOldPhone.setText("您当前手机号为：" + StringUtils.blurString(CMUserInfoConfig.getUserinfo().getPhoneNumber()));
    }

    @OnClick({R.id.btnNext})
    public void onClick() {
        // Only an empty field is rejected here. The number's format is not checked before the code
        // is requested.
        if (TextUtils.isEmpty(etNewPhone.getText())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        final String phone = etNewPhone.getText().toString();
        // "2": sms code type for changing the phone number
        CMApiManager.getSmsCode(this, phone, "2", new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                // Step 2 opens only after the code request succeeds, with the number the code was
                // sent to, and uses it for resends and for the change.
                newPhone = phone;
                CMChangeMobilePhone2Fragment.start(CMChangeMobilePhone1Fragment.this, phone);
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // On failure the user stays on this step and sees the returned error.
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The number is changed: this step shows the new one as the current number.
        if (requestCode == CMChangeMobilePhone2Fragment.REQUEST_CODE_ChangeMobile && resultCode == Activity.RESULT_OK) {
            tvOldPhone.setText("您当前手机号为：" + StringUtils.blurString(newPhone));
        }
    }
}
