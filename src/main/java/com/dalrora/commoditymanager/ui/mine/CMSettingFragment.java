/*
 * Runs the settings page: push switch, returned-list count, cache size and cleanup, help page,
 * version page, logout and btnZhuXiao. initView fills the rows from cached user info, the app
 * version and the size of the cache directory. Push and list-count changes are sent to the server
 * and post a mine-refresh event on success. A failed push change flips the switch back, and
 * isManual keeps the listener from sending that revert as a new request. The logout button and
 * btnZhuXiao both run the same logout request once confirmed, and only its success hands over to
 * CMLoginStateWrapper.
 */
package com.dalrora.commoditymanager.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.login.CMLoginStateWrapper;
import com.dalrora.commoditymanager.utils.DataCleanUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalrora.library.utils.AppUtils;
import com.suke.widget.SwitchButton;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;
import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 */
public class CMSettingFragment extends BaseActivityFragment {

    public static void start(Fragment fragment) {
        ActivityFragmentLaunchHelp.open(fragment, CMSettingFragment.class);
    }

    @BindView(R.id.btnLogout)
    View btnLogout;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;
    @BindView(R.id.tvCacheSize)
    TextView tvCacheSize;
    @BindView(R.id.tvListCount)
    TextView tvListCount;
    @BindView(R.id.btnZhuXiao)
    View btnZhuXiao;
    @BindView(R.id.sbPush)
    SwitchButton sbPush;

    // set when the switch is reverted in code, so the listener skips the next change
    private boolean isManual;

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("设置");

        // Only a logged-in user sees the logout button; the other rows read the cached user info
        // either way.
        if (CMUserInfoConfig.isLogin()) {
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
        }

        CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
        // Appending "" turns the int count into text. A bare int passed to setText would be taken
        // as a string resource id.
        tvListCount.setText(userInfo.getColumnNum() + "");
        // The stored push state is set before the listener is attached, so filling the switch here
        // sends no request.
        sbPush.setChecked(userInfo.isPushFlag());
        sbPush.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // isManual is used up once: the revert made in onFail is skipped and the flag is
                // cleared, so the user's next toggle goes to the server again.
                if (isManual) {
                    isManual = false;
                    return;
                }
                switchPush(isChecked);
            }
        });

        tvVersionName.setText("v" + AppUtils.getApkVersion(getActivity()));

        // If measuring the cache fails, the error is only logged and the label keeps its layout
        // value.
        try {
            tvCacheSize.setText(DataCleanUtils.getCacheSize(getActivity().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.rlCheckUpdate, R.id.btnLogout, R.id.rlHelp, R.id.rlCallbackListCountSetting, R.id.rlCleanCache, R.id.btnZhuXiao})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCheckUpdate:
                CMAboutFragment.start(this);
                break;
            case R.id.btnZhuXiao:
                // Confirming this dialog calls logout(), the same request the logout button sends.
                CMCustomDialog.show(this, null, "确定要注销当前账号么？\n" + "注意：注销后系统将会删除与该账号相关的所有数据。\n" + "在点击\"确定\"后，系统将会在7个工作日后删除数据，如果需要撤回注销操作，请在7个工作日内联系客服或者发邮件到service@company.example", null, new CMCustomDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive(CMCustomDialog dialogFragment) {
                        logout();
                    }

                    @Override
                    public void onNegative(CMCustomDialog dialogFragment) {

                    }
                });
                break;
            case R.id.btnLogout:
                CMCustomDialog.show(this, null, "确定要退出当前账号么？", null, new CMCustomDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive(CMCustomDialog dialogFragment) {
                        logout();
                    }

                    @Override
                    public void onNegative(CMCustomDialog dialogFragment) {

                    }
                });
                break;
            case R.id.rlHelp:
                CMCordovaActivity.start(this, new CordovaPagerParam(CordovaPagerEnum.PAGER_HELP));
                break;
            case R.id.rlCallbackListCountSetting:
                // The hint asks for 20 to 50, but updateColumnNum only checks that the text parses
                // as an int, so a value such as 10 is sent as it is.
                CMCustomDialog.show(this, "返回列表数设置", null, "请输入返回列表数目,最少20个,最多50个", new CMCustomDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive(CMCustomDialog dialogFragment) {
                        updateColumnNum(dialogFragment.getEditTextContent());
                        dialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onNegative(CMCustomDialog dialogFragment) {

                    }
                });
                break;
            case R.id.rlCleanCache:
                // Cache deletion runs on a worker thread, and the label is reset on the UI thread
                // afterwards. The activity is taken now, as the page may be left before the worker
                // ends.
                final FragmentActivity activity = getActivity();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        DataCleanUtils.cleanInternalCache(activity);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The label is set to a fixed zero reading rather than
                                    // measured again, and any exception here is only logged.
                                    tvCacheSize.setText("0.00MB");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }.start();
                break;
        }
    }

    private void switchPush(boolean isOpen) {
        CMApiManager.pushSwitch(this, isOpen, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_MINE_REFRESH));
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                ToastUtils.show(error);
                // Set before the flip so that the listener skips this change made in code instead
                // of sending the reverted state.
                isManual = true;
                // Flipping the current state undoes the user's toggle: if they turned push on and
                // the request failed, the switch goes back to off.
                sbPush.setChecked(!sbPush.isChecked());
            }
        });
    }

    private void updateColumnNum(String columnNumText) {
        final int num;
        try {
            // Text such as "abc" or an empty field fails to parse and shows the range hint with no
            // request sent; "30" is sent as 30.
            num = Integer.parseInt(columnNumText);
        } catch (NumberFormatException e) {
            ToastUtils.show("请输入返回列表数目,最少20个,最多50个");
            return;
        }
        CMApiManager.updateColumnNum(this, num, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                // The label shows the number that was sent, once the server accepts it.
                tvListCount.setText(num + "");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_MINE_REFRESH));
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                ToastUtils.show(error);
            }
        });
    }

    private void logout() {
        CMApiManager.logout(this, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                // The local logout in CMLoginStateWrapper runs only after the server confirms. On
                // failure the user stays logged in and sees the error.
                CMLoginStateWrapper.logout(CMSettingFragment.this);
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                ToastUtils.show(error);
            }
        });
    }
}
