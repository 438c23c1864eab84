/*
 * Shows the launch screen. On first run it asks the user to accept the service agreement and
 * privacy policy; otherwise it goes straight to setup. Setup installs the logger, starts push and
 * runs a three-second skip countdown. When the countdown ends or the skip text is tapped, the
 * activity routes to home, login or the guide and then finishes. The guide-done flag drives both
 * the consent dialog and the routing, and it is saved only when the guide is opened, so consent is
 * asked again on each launch until routing has run once.
 */
package com.dalrora.commoditymanager.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dalrora.commoditymanager.BuildConfig;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.common.CMBuildConfig;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.ui.guide.CMGuideFragment;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.login.CMLoginStateWrapper;
import com.dalrora.commoditymanager.utils.SplashCountDownTimer;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialogTongyi;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivity;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 启动页（引导页）
 */
public class CMSplashActivity extends BaseActivity {

    private SplashCountDownTimer countDown;
    @BindView(R.id.tvSplashSwitch)
    TextView tvSplashSwitch;
    private int dispTime = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.cm_act_splash;
    }

    @Override
    public void initView() {
        if (CMAppDataConfig.isShowGuideDone()) {
            startInit();
        } else {
            CMCustomDialogTongyi.show(this, null, "请阅读并同意App服务协议和隐私政策", null, new CMCustomDialogTongyi.OnDialogClickListener() {
                @Override
                public void onPositive(CMCustomDialogTongyi dialogFragment) {
                    dialogFragment.dismissAllowingStateLoss();
                    startInit();
                }

                @Override
                public void onNegative(CMCustomDialogTongyi dialogFragment) {
                    // Declining closes the splash before any setup, so neither logger nor push is
                    // initialized.
                    finish();
                }
            });
        }
    }

    private void startInit() {
        initLogger();
        initJPush();
        initShare();

        // If the splash is not the task's root but was opened as a launcher entry (MAIN action
        // with the LAUNCHER category), the app is already running beneath it. This instance then
        // finishes instead of starting a second countdown.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // The label and dispTime are reset together, because startAnimation reads dispTime to size
        // the timer.
        tvSplashSwitch.setText("跳过 3s");
        dispTime = 3;
        startAnimation();
    }

    /**
     * 初始化Logger
     */
    protected void initLogger() {
        // Two adapters are added, in place of any an earlier start added. The plain one always
        // logs, and the formatted one with the tag logs only in debug builds.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info or not. Default true
                .methodCount(0)         // (Optional) How many method line to show. Default 2
                .methodOffset(7)        // (Optional) Hides internal method calls up to offset. Default 5
                .tag("POS_APP")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return BuildConfig.DEBUG;
            }
        });
    }

    /**
     * 初始化推送
     */
    private void initJPush() {
        // Push debug mode follows CMBuildConfig.IS_DEBUG, which is separate from the
        // BuildConfig.DEBUG used by the formatted logger.
        JPushInterface.setDebugMode(CMBuildConfig.IS_DEBUG);
        JPushInterface.init(this);
    }

    /**
     * 初始化分享
     */
    private void initShare() {
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    private void startAnimation() {
        // The total is dispTime * 1000 + 50 ms with a tick every 1000 ms; for 3 seconds that is
        // 3050 ms.
        countDown = new SplashCountDownTimer(this, dispTime * 1000 + 50, 1000, tvSplashSwitch);
        countDown.setListener(new SplashCountDownTimer.SplashCountDownListener() {
            @Override
            public void countDownEnd() {
                tvSplashSwitch.setVisibility(View.VISIBLE);
                // Routing runs only while the activity is not already finishing, so a second route
                // is not started.
                if (!isFinishing()) {
                    toMainActivity();
                }
            }
        });
        countDown.start();
    }

    private void toMainActivity() {
        if (CMAppDataConfig.isShowGuideDone()) {

            if (CMUserInfoConfig.isLogin()) {
                startActivity(new Intent(this, CMHomeActivity.class));
            }else {
                CMLoginStateWrapper.startLoginActivity(this);
            }

        } else {
            // The guide opens first, and the flag is saved right after, so the next launch skips
            // both the consent dialog and the guide.
            ActivityFragmentLaunchHelp.open(this, CMGuideFragment.class);
            CMAppDataConfig.saveShowGuide();
        }
        setOpenExitTransition(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastTime > 2000) { // 两次返回间隔超过2秒时先提示，再次按下才退到后台
            ToastUtils.show(getString(R.string.chick_again_exit), Toast.LENGTH_SHORT);
            lastTime = System.currentTimeMillis();
        } else {
            exitAppToBackground();
        }
    }

    /**
     * lastTime starts at 0, so the first back press always shows the hint rather than exiting.
     */
    private long lastTime;

    @OnClick(R.id.tvSplashSwitch)
    public void onClick() {
        // Cancelled before routing so that the timer's end does not route a second time.
        if (countDown != null) {
            countDown.cancel();
        }
        toMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled on destroy so the timer stops and cannot call back into the finished activity.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }
}
