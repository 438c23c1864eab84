/*
 * Routes callers into the login flow and holds one static callback that CMLoginFragment fires
 * after a successful login. checkLogin stores the callback first. When a user is already saved it
 * calls that callback at once with RESULT_OK; otherwise it opens CMLoginFragment as a single-task
 * page from the given fragment, or else from the activity, passing isBackHome and
 * isOpenExitTransition as arguments. Each startLoginActivity overload clears the stored callback
 * before opening the page, so a login reached that way notifies nobody. kickLogout and logout both
 * delete the saved user before showing login again.
 */
package com.dalrora.commoditymanager.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivity;
import com.dalrora.library.app.BaseFragment;
import com.dalrora.library.app.CommonActivity;
import com.dalrora.library.app.LaunchBody;

public class CMLoginStateWrapper {

    /**
     * Only one callback is held at a time; each checkLogin replaces it and every
     * startLoginActivity clears it.
     */
    private static OnLoginResponseCallback loginResponseCallback;

    public interface OnLoginResponseCallback {
        void onLoginSuccess(int resultCode, BaseFragment fragment, BaseActivity activity, Bundle data);
    }

    /**
     * Adds newBuilder, which returns a callback built from the given arguments.
     */
    public interface OnNewLoginResponseCallback extends OnLoginResponseCallback {

        OnNewLoginResponseCallback newBuilder(Object... data);
    }

    /**
     * Two-argument form: isBackHome is false and the exit transition is turned on.
     */
    public static void checkLogin(BaseFragment fragment, BaseActivity activity, OnLoginResponseCallback loginResponseCallback) {
        checkLogin(fragment, activity, false, true, loginResponseCallback);
    }

    /**
     * @param fragment                 页面内使用，为NULL时表示在Activity中使用
     * @param activity                 Activity中使用
     * @param isOpenExitTransition2Bottom 打开退出界面动画
     */
    public static void checkLogin(BaseFragment fragment, BaseActivity activity,
                                  boolean isOpenExitTransition2Bottom, OnLoginResponseCallback loginResponseCallback) {
        // isBackHome is fixed to false here as well.
        checkLogin(fragment, activity, false, isOpenExitTransition2Bottom, loginResponseCallback);
    }

    /**
     * @param fragment                 页面内使用，为NULL时表示在Activity中使用
     */
    private static void checkLogin(BaseFragment fragment, BaseActivity activity, boolean isBackHome,
                                   boolean isOpenExitTransition2Bottom, OnLoginResponseCallback loginResponseCallback) {
        // The callback is stored before the branch, so on the already-logged-in path it also stays
        // registered after being called.
        CMLoginStateWrapper.loginResponseCallback = loginResponseCallback;
        if (CMUserInfoConfig.isLogin()) {
            loginResponseCallback.onLoginSuccess(Activity.RESULT_OK, fragment, activity, null);
        } else if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBackHome", isBackHome);
            bundle.putBoolean("isOpenExitTransition", isOpenExitTransition2Bottom);
            ActivityFragmentLaunchHelp.open(LaunchBody.LaunchType.SINGLE_TASK, fragment, CMLoginFragment.class, bundle);
        } else if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBackHome", isBackHome);
            bundle.putBoolean("isOpenExitTransition", isOpenExitTransition2Bottom);
            ActivityFragmentLaunchHelp.open(LaunchBody.LaunchType.SINGLE_TASK, activity, CMLoginFragment.class, bundle);
        }
    }

    /**
     * Same arguments as the other overloads, but the page is opened for a result under
     * requestCode.
     */
    public static void startLoginActivity(Fragment fragment, int requestCode) {
        setLoginResponseCallback(null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackHome", false);
        bundle.putBoolean("isOpenExitTransition", true);
        ActivityFragmentLaunchHelp.openForResult(requestCode, LaunchBody.LaunchType.SINGLE_TASK, fragment, CMLoginFragment.class, bundle);
    }

    public static void startLoginActivity(Fragment fragment) {
        setLoginResponseCallback(null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackHome", false);
        bundle.putBoolean("isOpenExitTransition", true);
        ActivityFragmentLaunchHelp.open(LaunchBody.LaunchType.SINGLE_TASK, fragment, CMLoginFragment.class, bundle);
    }

    public static void startLoginActivity(Activity activity) {
        setLoginResponseCallback(null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackHome", false);
        bundle.putBoolean("isOpenExitTransition", true);
        ActivityFragmentLaunchHelp.open(LaunchBody.LaunchType.SINGLE_TASK, activity, CMLoginFragment.class, bundle);
    }

    public static void startLoginActivity(Context context) {
        setLoginResponseCallback(null);
        // This intent carries only the class name and no isBackHome or isOpenExitTransition
        // extras. FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context, and
        // CLEAR_TOP clears activities above an existing CommonActivity instance.
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("className", CMLoginFragment.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 踢出登录
     */
    public static void kickLogout() {
        // The saved user is deleted first, so isLogin reports false from here on even when no home
        // activity is found and nothing else happens.
        CMUserInfoConfig.deleteUserInfo();

        CMHomeActivity mainActivity = App.getApplication().getActivityStackManager().findActivity(CMHomeActivity.class);
        if (mainActivity != null) {
            mainActivity.backToLogout(true);
            // Login is started from the home activity before that activity finishes, since the
            // activity supplies the context for the launch.
            startLoginActivity(mainActivity);
            mainActivity.finishAfterTransition();
        }
    }

    /**
     * 退出登录
     */
    public static void logout(BaseFragment fragment) {
        // Every tracked activity is finished before the login page opens, so the new page is not
        // among those finished.
        CMUserInfoConfig.deleteUserInfo();
        App.getApplication().getActivityStackManager().finishAllActivity();
        startLoginActivity(fragment);
    }


    public static OnLoginResponseCallback getLoginResponseCallback() {
        return loginResponseCallback;
    }

    public static void setLoginResponseCallback(OnLoginResponseCallback loginResponseCallback) {
        CMLoginStateWrapper.loginResponseCallback = loginResponseCallback;
    }
}
