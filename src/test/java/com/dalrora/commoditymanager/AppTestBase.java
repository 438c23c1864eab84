package com.dalrora.commoditymanager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMProductInfoResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.product.CMProductEditFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.backend.StandInBackend;
import start.Screen;

/** Runs each test against a fresh stand-in backend on this machine, which the app's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = StandInBackend.start(0);
        System.setProperty("cm.api", backend.baseUrl() + StandInBackend.API_BASE);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void endActivities() {
        Screen.reset();
    }

    /** Calls the backend directly (test setup only): POST with a JSON body, or GET when body is null. */
    protected static JSONObject call(String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + StandInBackend.API_BASE + path).openConnection();
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * None of these requests (by their R.string.api_* id) is under way. CMApiManager drops a call
     * made while the same request is, so a page that asks then keeps what it showed.
     */
    protected static boolean answered(int... apis) {
        for (int api : apis) {
            if (App.getApplication().getHttpRequestManager().isExistTask(api)) {
                return false;
            }
        }
        return true;
    }

    /** As the H5 page's productUpdate does: the product by id, then the form in update mode. */
    protected static void openForEditing(CMHomeActivity home, int id) {
        CMApiManager.getProductInfo(home, id, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMProductEditFragment.start(home, true, null, ((CMProductInfoResponseModel) data).getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                throw new AssertionError(error);
            }
        });
    }

    /** A user who has been through consent and the guide, and has logged in: as the app stores it. */
    protected static CMUserInfo loggedIn(String phone) throws Exception {
        JSONObject code = new JSONObject();
        code.put("phoneNumber", phone);
        code.put("type", "1");
        call("/user/smsCode", null, code);
        JSONObject login = new JSONObject();
        login.put("phoneNumber", phone);
        login.put("code", backend.lastSmsCode(phone));
        JSONObject data = call("/user/login", null, login).getJSONObject("data");
        CMUserInfo user = data.getObject("user", CMUserInfo.class);
        user.setToken(data.getString("token"));
        CMAppDataConfig.saveShowGuide();
        CMUserInfoConfig.saveUserinfo(user);
        return user;
    }
}
