/*
 * Hosts an H5 page in a Cordova web container. Both start overloads put a CordovaPagerParam in the
 * intent under its class name and open this activity for a result with request code 201, so the
 * caller's onActivityResult can pick out this result. While it is alive, the activity sits in the
 * app's activity stack manager: it is pushed on create and removed on destroy.
 */
package com.dalrora.commoditymanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.plugin.CordovaPagerParam;

public class CMCordovaActivity extends CordovaActivity {

    public static final int REQUEST_CODE_CORDOVA = 201;

    /**
     * 启动Cordova（H5）页面方法一
     */
    public static void start(Activity activity, CordovaPagerParam pagerParam) {
        Intent intent = new Intent(activity, CMCordovaActivity.class);
        intent.putExtra(CordovaPagerParam.class.getName(), pagerParam);
        activity.startActivityForResult(intent, REQUEST_CODE_CORDOVA);
    }

    /**
     * 启动Cordova（H5）页面方法二
     */
    public static void start(Fragment fragment, CordovaPagerParam pagerParam) {
        Intent intent = new Intent(fragment.getContext(), CMCordovaActivity.class);
        intent.putExtra(CordovaPagerParam.class.getName(), pagerParam);
        fragment.startActivityForResult(intent, REQUEST_CODE_CORDOVA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getApplication().getActivityStackManager().pushActivity(this);
        initView();
    }

    @Override
    public void onDestroy() {
        // Mirrors the push in onCreate, so the stack manager does not keep a destroyed activity.
        App.getApplication().getActivityStackManager().removeActivity(this);
        super.onDestroy();
    }

    public void initView() {
        //启动后直接退到后台
        Bundle bundle = getIntent().getExtras();
        // A launch extra cdvStartInBackground set to true sends the whole task to the back. The
        // page still loads, but off screen.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false)) {
            this.moveTaskToBack(true);
        }
        // launchUrl is a field of the CordovaActivity base and is not set in this class.
        loadUrl(launchUrl);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.cm_white)
                .init();
    }
}
