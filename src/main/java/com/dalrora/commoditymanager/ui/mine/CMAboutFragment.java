/*
 * Shows the installed app version with a leading "v" and, on a tap of the check-update row, runs
 * the version check from this fragment. Other pages open it through the shared launch helper.
 */
package com.dalrora.commoditymanager.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.versionmanager.CMCheckVersionUpdateUtils;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.utils.AppUtils;

/**
 * 关于页面
 */
public class CMAboutFragment extends BaseActivityFragment {

    @BindView(R.id.tvVersionName)
    TextView tvVersionName;

    public static void start(Fragment fragment) {
        ActivityFragmentLaunchHelp.open(fragment, CMAboutFragment.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("检查更新");
        // A version of 1.2.0 is shown as "v1.2.0".
        tvVersionName.setText("v" + AppUtils.getApkVersion(getActivity()));
    }

    @OnClick({R.id.rlCheckUpdate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCheckUpdate:
                // The check runs again on every tap, with true and this fragment passed to the
                // version checker.
                CMCheckVersionUpdateUtils.checkVersion(true, this);
                break;
        }
    }
}
