package com.dalrora.commoditymanager.common;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.model.CMUserInfo;

/**
 * 用户信息配置
 */
public class CMUserInfoConfig {

    /**
     * Reset to false on every save.
     */
    public static boolean isShowKickOutDialog;

    /**
     * 保存用户信息
     */
    public static void saveUserinfo(CMUserInfo userinfo) {
        if (userinfo == null) {
            return;
        }
        CMUserInfo old = getUserinfo();

        // A save without a token keeps the previous token, so an update that lacks one keeps the
        // user logged in.
        if (TextUtils.isEmpty(userinfo.getToken()) && old != null) {
            userinfo.setToken(old.getToken());
        }
        App app = App.getApplication();
        app.setUserInfo(userinfo);
        // Persisted under the class name, the same key that getUserinfo and deleteUserInfo use.
        App.getApplication().getPreferenceConfig().setConfig(CMUserInfo.class.getName(), userinfo);
        //极光关联别名
        JPushInterface.setAlias(app, 1, userinfo.getUserId());

        isShowKickOutDialog = false;
    }

    /**
     * 获取用户信息
     */
    public static CMUserInfo getUserinfo() {
        App app = App.getApplication();
        CMUserInfo userinfoModel = app.getUserInfo();
        // Falls back to the stored copy, but accepts it only if it has a token. Otherwise the
        // result is null.
        if (userinfoModel == null) {
            userinfoModel = (CMUserInfo) App.getApplication().getPreferenceConfig().getConfig(CMUserInfo.class.getName());
            if (userinfoModel != null && !TextUtils.isEmpty(userinfoModel.getToken())) {
                app.setUserInfo(userinfoModel);
            } else {
                userinfoModel = null;
            }
        }
        return userinfoModel;
    }

    /**
     * 删除用户信息
     */
    public static void deleteUserInfo() {
        App app = App.getApplication();
        app.setUserInfo(null);
        App.getApplication().getPreferenceConfig().remove(CMUserInfo.class.getName());

        //极光删除别名
        JPushInterface.deleteAlias(app, 1);
    }

    /**
     * 是否已经登录
     *
     * @return true已经登录，false未登录
     */
    public static boolean isLogin() {
        // Logged in means a user object is in memory, or a stored one with a token exists.
        //判断是否已经登录
        return getUserinfo() != null;
    }

}
