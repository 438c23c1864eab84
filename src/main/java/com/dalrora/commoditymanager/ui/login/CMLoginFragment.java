/*
 * Runs the login screen: one input takes a phone number or an email, and the second input switches
 * between an SMS code and a password depending on whether the account text contains '@' after its
 * first character. The code button requests an SMS code and, on success, starts a 60-second
 * countdown on that button. The login button checks both fields and the agreement checkbox before
 * calling the login API. Both network calls report back to this fragment through onSuccess and
 * onFail, which tell them apart by messageId. A successful login saves the user with its token,
 * notifies the callback held by CMLoginStateWrapper, opens the home screen and closes this one.
 */
package com.dalrora.commoditymanager.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMLoginResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.utils.RxTextTool;
import com.dalrora.commoditymanager.utils.SoftHideKeyBoardUtil;
import com.dalrora.commoditymanager.utils.TimeCount;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialogTongyi;
import com.dalrora.commoditymanager.view.ClearEditText;
import com.dalrora.commoditymanager.view.CustomCheckBox;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;

public class CMLoginFragment extends BaseActivityFragment implements NYResponseListener {

    @BindView(R.id.etAccount)
    ClearEditText etAccount;
    @BindView(R.id.etPasswordVerify)
    ClearEditText etPasswordVerify;
    @BindView(R.id.btnGetAuthCode)
    Button btnGetAuthCode;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.checkBox)
    CustomCheckBox checkBox;
    @BindView(R.id.btnGetAuthCodeSplit)
    View btnGetAuthCodeSplit;
    /**
     * Countdown created on each successful SMS request; it stays null until the first one and is
     * cancelled in onDestroyView once the view is torn down.
     */
    private TimeCount time;
    /**
     * Read from the isBackHome argument; when true, a back press calls backToLogout(false) on the
     * home activity if that activity is still on the stack.
     */
    private boolean isBackHome;
    /**
     * Read from the arguments with a false default; after a successful login it picks
     * finishActivityAfterTransition over finishActivity.
     */
    private boolean isOpenExitTransition;

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SoftHideKeyBoardUtil.assistActivity(getActivity());
        setTitle("登录");
        // Without arguments both flags keep their false defaults.
        if (getArguments() != null) {
            isBackHome = getArguments().getBoolean("isBackHome");
            isOpenExitTransition = getArguments().getBoolean("isOpenExitTransition", false);
        }
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the hint and input type follow the text as it is
                // typed. indexOf > 0 needs an '@' after at least one character: "a@b" switches to
                // password mode, while "@b" or "12345" stay in SMS code mode.
                if (etAccount.getText() != null && etAccount.getText().toString().indexOf("@") > 0) {
                    btnGetAuthCode.setVisibility(View.GONE);
                    btnGetAuthCodeSplit.setVisibility(View.GONE);
                    etPasswordVerify.setHint("请输入密码");
                    etPasswordVerify.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    btnGetAuthCode.setVisibility(View.VISIBLE);
                    btnGetAuthCodeSplit.setVisibility(View.VISIBLE);
                    etPasswordVerify.setHint("请输入验证码");
                    // Numeric input for the code; switching back from password mode also drops the
                    // password masking, because the password variation is not set here.
                    etPasswordVerify.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });
        // LinkMovementMethod is what lets the ClickableSpans below receive taps; without it the
        // links are drawn but taps on them do nothing.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan protocolClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 去除点击文字链接时的背景色 方法一：重写onClick去除背景色；
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color
                        .transparent));
                // Both spans open the same help page in the Cordova activity and differ only in
                // the type parameter, protocol versus policy.
                CordovaPagerParam cordovaAppParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_HELP_DETAIL);
                cordovaAppParam.addParam("type", "protocol");
                CMCordovaActivity.start(CMLoginFragment.this, cordovaAppParam);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.cm_text_yellow));
                // 去除文字下下划线 方法二：通过添加updateDrawState，然后设置ds.setUnderlineText(false)去除文字下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 去除点击文字链接时的背景色 方法一：重写onClick去除背景色；
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color
                        .transparent));
                CordovaPagerParam cordovaAppParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_HELP_DETAIL);
                cordovaAppParam.addParam("type", "policy");
                CMCordovaActivity.start(CMLoginFragment.this, cordovaAppParam);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.cm_text_yellow));
                // 去除文字下下划线 方法二：通过添加updateDrawState，然后设置ds.setUnderlineText(false)去除文字下划线
                ds.setUnderlineText(false);
            }
        };
        // Builds the agreement sentence, with the two bracketed titles carrying the spans defined
        // above.
        RxTextTool.getBuilder("我已阅读并同意")
                .append("《App服务协议》")
                .setClickSpan(protocolClickableSpan)
                .append("《隐私政策》")
                .setClickSpan(policyClickableSpan)
                .into(tvAgreement);

        // Hides the up arrow, which leaves the back press handled in onBackPressed as the way out.
        getActionBar().setDisplayHomeAsUpEnabled(false);
    }


    @OnClick({R.id.btnGetAuthCode, R.id.btnLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnGetAuthCode:
                getAuthCode();
                break;
            case R.id.btnLogin:
                toLogin();
                break;
        }
    }

    /**
     * Only checks that the account is not empty; an email account never reaches here, because the
     * button is hidden in that mode.
     */
    private void getAuthCode() {
        if (TextUtils.isEmpty(etAccount.getText())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        CMApiManager.getSmsCode(this, etAccount.getText().toString(), "1", this);
    }

    /**
     * Checks run in order and stop at the first failure: empty account, then empty code or
     * password, then an unticked agreement. The login request is sent only when all of them pass.
     */
    private void toLogin() {
        if (TextUtils.isEmpty(etAccount.getText())) {
            ToastUtils.show("请输入手机号或者邮箱");
            return;
        }
        if (TextUtils.isEmpty(etPasswordVerify.getText())) {
            ToastUtils.show("请输入正确的验证码或密码");
            return;
        }

        if (!checkBox.isChecked()) {
            // Confirming the dialog only ticks the checkbox; the user has to press login again
            // before the request goes out.
            CMCustomDialogTongyi.show(this, null, "请阅读并同意App服务协议和隐私政策", null, new CMCustomDialogTongyi.OnDialogClickListener() {
                @Override
                public void onPositive(CMCustomDialogTongyi dialogFragment) {
                    dialogFragment.dismissAllowingStateLoss();
                    checkBox.setChecked(true);
                }

                @Override
                public void onNegative(CMCustomDialogTongyi dialogFragment) {
                }
            });
            return;
        }

        CMApiManager.login(this, etAccount.getText().toString(), etPasswordVerify.getText().toString(), this);
    }

    /**
     * Reports result code -1 with this fragment, no activity and no data. It does nothing when no
     * callback is registered, which is the case after any startLoginActivity call.
     */
    private void setLoginResponse() {
        if (CMLoginStateWrapper.getLoginResponseCallback() != null)
            CMLoginStateWrapper.getLoginResponseCallback().onLoginSuccess(Activity.RESULT_OK, this, null, null);
    }

    /**
     * Both API calls pass this fragment as listener, so the messageId decides which branch handles
     * the response.
     */
    @Override
    public void onSuccess(int messageId, BaseResponseModel data) {
        if (messageId == R.string.api_get_smsCode) {
            ToastUtils.show("发送成功");
            // 60000 ms in total with 1000 ms ticks gives a countdown of 60 one-second steps on
            // btnGetAuthCode. The static isGetSmsCode flag marks that a code was sent, and a
            // failed code request clears it again in onFail.
            time = new TimeCount(getActivity(), 60000, 1000, btnGetAuthCode);
            time.start();
            TimeCount.isGetSmsCode = true;
        } else if (messageId == R.string.api_login) {
            ToastUtils.show("登录成功");
            // The cast relies on the login request answering with a CMLoginResponseModel. The
            // token arrives beside the user, so it is copied onto the user before the user is
            // saved.
            CMLoginResponseModel responseModel = (CMLoginResponseModel) data;
            CMUserInfo userInfo = responseModel.getData().getUser();
            userInfo.setToken(responseModel.getData().getToken());
            CMUserInfoConfig.saveUserinfo(userInfo);
            // The callback runs after the user is saved, so a receiver that checks
            // CMUserInfoConfig already sees the logged-in state.
            setLoginResponse();
            startActivity(new Intent(getContext(), CMHomeActivity.class));
            if (isOpenExitTransition) {
                finishActivityAfterTransition();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
        // Only a failed code request clears the sent flag, but a failure of either call shows the
        // error text.
        if (messageId == R.string.api_get_smsCode) {
            TimeCount.isGetSmsCode = false;
        }
        ToastUtils.show(error);
    }

    @Override
    public boolean onBackPressed() {
        if (isBackHome) {
            CMHomeActivity mainActivity = App.getApplication().getActivityStackManager().findActivity(CMHomeActivity.class);
            if (mainActivity != null) {
                mainActivity.backToLogout(false);
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // time is still null if no code request has ever succeeded.
        if (time != null) {
            time.cancel();
        }
    }
}
