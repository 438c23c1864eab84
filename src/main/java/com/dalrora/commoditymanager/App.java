/*
 * Application subclass that prepares the app at startup. initApp can switch the server addresses
 * from the system properties cm.api and cm.h5, then registers this object with PictureAppMaster so
 * the picture selector can get its context and engine here. It also keeps the current user in
 * memory.
 */
package com.dalrora.commoditymanager;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.net.CMUrlDefines;
import com.dalrora.commoditymanager.utils.PictureSelectorEngineImp;
import com.dalrora.library.app.BaseApplication;

/**
 * app基类
 */
public class App extends BaseApplication implements IApp {

    /**
     * In-memory user; it stays null until setUserInfo is called, and CMUserInfoConfig reads and
     * fills it.
     */
    private CMUserInfo userInfo;

    public static App getApplication() {
        // The cast succeeds only when the running application object is an App.
        return (App) BaseApplication.getApplication();
    }

    @Override
    protected void initApp() {
        super.initApp();
        // 服务器地址设置（系统属性 cm.api、cm.h5），未设置时用代码中的地址
        String api = System.getProperty("cm.api");
        // cm.h5 is read only when cm.api is set, so setting cm.h5 alone changes nothing.
        if (api != null) {
            CMUrlDefines.setEnvironment(api, System.getProperty("cm.h5", CMUrlDefines.BASE_H5_URL_ADDRESS), null);
        }
        //图片选择框架
        PictureAppMaster.getInstance().setApp(this);
    }

    public CMUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // A new engine is built on every call.
        return new PictureSelectorEngineImp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext, once the base context is attached.
        super.attachBaseContext(base);
        //开启multidex支持
        MultiDex.install(this);
    }
}
