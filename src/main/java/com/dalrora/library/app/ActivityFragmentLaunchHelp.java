package com.dalrora.library.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalrora.library.R;

/**
 * Static entry points that host a BaseActivityFragment inside CommonActivity, for an Activity or a
 * Fragment caller. Overloads without a launch type use SINGLE_TOP. Overloads without a bundle pass
 * null, which leaves the builder's bundle unset.
 */
public class ActivityFragmentLaunchHelp {
    public static void open(@NonNull Activity context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass) {
        open(context, rootFragmentClass, null);
    }

    public static void open(@NonNull Activity context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Defaults to SINGLE_TOP. Pass null to the four-argument overload to keep the builder's
        // own launch type instead.
        open(LaunchBody.LaunchType.SINGLE_TOP, context, rootFragmentClass, bundle);
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param launchType 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后的启动模式
     * @param context 宿主Activity的上下文, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     * @param bundle {@code BaseActivityFragment}的初始化信息
     */
    public static void open(LaunchBody.LaunchType launchType, @NonNull Activity context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Every host uses the shared ny_comm_ui_fra_container layout as its content. Any exception
        // from building or launching is caught and printed here, not rethrown.
        try {
            LaunchBody.Builder builder = new LaunchBody.Builder(context, rootFragmentClass);
            builder.contentResourcesId(R.layout.ny_comm_ui_fra_container);
            // A null bundle or launchType is skipped rather than set, so the builder keeps its own
            // default for that field.
            if (bundle != null) {
                builder.bundle(bundle);
            }
            if (launchType != null) {
                builder.launchType(launchType);
            }
            CommonActivity.launch(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param requestCode 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后调用者求情码
     * @param context 宿主Activity的上下文, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     */
    public static void openForResult(int requestCode, @NonNull Activity context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass) {
        // A null bundle is passed on, and the full overload skips it.
        openForResult(requestCode, context, rootFragmentClass, null);
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param requestCode 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后调用者求情码
     * @param context 宿主Activity的上下文, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     * @param bundle {@code BaseActivityFragment}的初始化信息
     */
    public static void openForResult(int requestCode, @NonNull Activity context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Same SINGLE_TOP default as open. The only difference is that requestCode is carried
        // through.
        openForResult(requestCode, LaunchBody.LaunchType.SINGLE_TOP, context, rootFragmentClass, bundle);
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param requestCode 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后调用者求情码
     * @param launchType 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后的启动模式
     * @param context 宿主Activity的上下文, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     * @param bundle {@code BaseActivityFragment}的初始化信息
     */
    public static void openForResult(int requestCode, LaunchBody.LaunchType launchType, @NonNull Activity context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Same build steps as open, but the launch goes through launchForResult so the requestCode
        // reaches the caller.
        try {
            LaunchBody.Builder builder = new LaunchBody.Builder(context, rootFragmentClass);
            builder.contentResourcesId(R.layout.ny_comm_ui_fra_container);
            if (bundle != null) {
                builder.bundle(bundle);
            }
            if (launchType != null) {
                builder.launchType(launchType);
            }
            // Uses launchForResult rather than launch. This is the only point where requestCode is
            // used.
            CommonActivity.launchForResult(requestCode, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open(@NonNull Fragment context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass) {
        open(context, rootFragmentClass, null);
    }

    public static void open(@NonNull Fragment context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Fragment-caller variant with the same SINGLE_TOP default as the Activity overloads.
        open(LaunchBody.LaunchType.SINGLE_TOP, context, rootFragmentClass, bundle);
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param launchType 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后的启动模式
     * @param context 宿主Fragment, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     * @param bundle {@code BaseActivityFragment}的初始化信息
     */
    public static void open(LaunchBody.LaunchType launchType, @NonNull Fragment context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Same steps as the Activity overload. Only the builder is created from the Fragment
        // instead of an Activity. Exceptions are caught and dropped here as well.
        try {
            LaunchBody.Builder builder = new LaunchBody.Builder(context, rootFragmentClass);
            builder.contentResourcesId(R.layout.ny_comm_ui_fra_container);
            if (bundle != null) {
                builder.bundle(bundle);
            }
            if (launchType != null) {
                builder.launchType(launchType);
            }
            CommonActivity.launch(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param requestCode 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后调用者求情码
     * @param context 宿主Fragment, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     */
    public static void openForResult(int requestCode, @NonNull Fragment context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass) {
        // A null bundle is passed on, and the full overload skips it.
        openForResult(requestCode, context, rootFragmentClass, null);
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param requestCode 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后调用者求情码
     * @param context 宿主Fragment, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     * @param bundle {@code BaseActivityFragment}的初始化信息
     */
    public static void openForResult(int requestCode, @NonNull Fragment context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        openForResult(requestCode, LaunchBody.LaunchType.SINGLE_TOP, context, rootFragmentClass, bundle);
    }

    /**
     *  直接打开{@code BaseActivityFragment}
     *  注意此方法打开的所有{@code BaseActivityFragment}的宿主容器是{@link CommonActivity}
     *  可通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass)}
     *  或通过{@link ActivityStackManager} 的{@code finishFragment(Class<? extends Fragment> fragmentClass);}
     *  来关闭指定的Fragment
     * @param requestCode 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后调用者求情码
     * @param launchType 讲{@code BaseActivityFragment}添加到宿主{@link CommonActivity}后的启动模式
     * @param context 宿主Fragment, 注意要在Activity的onCreate之后
     * @param rootFragmentClass 需要打开的{@code BaseActivityFragment}
     * @param bundle {@code BaseActivityFragment}的初始化信息
     */
    public static void openForResult(int requestCode, LaunchBody.LaunchType launchType, @NonNull Fragment context, @NonNull Class<? extends BaseActivityFragment> rootFragmentClass, Bundle bundle) {
        // Fragment-caller result variant. The layout, null handling and exception catching match
        // the Activity version.
        try {
            LaunchBody.Builder builder = new LaunchBody.Builder(context, rootFragmentClass);
            builder.contentResourcesId(R.layout.ny_comm_ui_fra_container);
            if (bundle != null) {
                builder.bundle(bundle);
            }
            if (launchType != null) {
                builder.launchType(launchType);
            }
            CommonActivity.launchForResult(requestCode, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
