/*
 * Holds how CommonActivity should open a root fragment: source activity or fragment, fragment
 * class, optional layout, arguments and launch mode. Only the nested Builder fills it, and its
 * package-private build is read by CommonActivity's start.
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 描述 {@link CommonActivity} 承载哪个 {@link BaseActivityFragment}, 以及如何打开它.
 * 由 {@link Builder} 构建, 交给 {@link CommonActivity#launch(Builder)}.
 */
public class LaunchBody {

    /**
     * 根Fragment在宿主栈中的启动模式
     */
    public enum LaunchType {
        /**
         * 总是新开一个宿主
         */
        STANDARD,
        /**
         * 栈顶宿主承载的就是该Fragment时, 把intent交给它, 不新开
         */
        SINGLE_TOP,
        /**
         * 栈中已有承载该Fragment的宿主时, 关闭其上的所有页面并把intent交给它, 不新开
         */
        SINGLE_TASK
    }

    /**
     * Each Builder constructor sets exactly one of activity and fragment; start prefers fragment
     * when it is set.
     */
    Activity activity;
    Fragment fragment;
    Class<? extends BaseActivityFragment> rootFragmentClass;
    /**
     * Zero, the default, counts as no layout because CommonActivity only accepts values above 0.
     */
    int contentResourcesId;
    Bundle bundle;
    /**
     * Left as STANDARD, a new host is always opened.
     */
    LaunchType launchType = LaunchType.STANDARD;

    private LaunchBody() {
    }

    public static class Builder {
        /**
         * Every setter changes this one instance, and build returns it without copying.
         */
        private final LaunchBody body = new LaunchBody();

        public Builder(Activity activity, Class<? extends BaseActivityFragment> rootFragmentClass) {
            body.activity = activity;
            body.rootFragmentClass = rootFragmentClass;
        }

        public Builder(Fragment fragment, Class<? extends BaseActivityFragment> rootFragmentClass) {
            body.fragment = fragment;
            body.rootFragmentClass = rootFragmentClass;
        }

        /**
         * 宿主的布局, 根Fragment的 inflateActivityContentView() 大于0时以它为准
         */
        public Builder contentResourcesId(int contentResourcesId) {
            body.contentResourcesId = contentResourcesId;
            return this;
        }

        /**
         * 根Fragment的初始化参数
         */
        public Builder bundle(Bundle bundle) {
            body.bundle = bundle;
            return this;
        }

        public Builder launchType(LaunchType launchType) {
            body.launchType = launchType;
            return this;
        }

        /**
         * Package-private, so outside code can only pass a Builder to CommonActivity.
         */
        LaunchBody build() {
            return body;
        }
    }
}
