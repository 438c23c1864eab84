/*
 * Runs the login screen reached from the splash against the backend: SMS-code login; refusals of a
 * missing number, a wrong or expired code and a wrong password; and an e-mail login kept across a
 * simulated restart. openLogin marks the guide as shown so the splash goes to login. tapLogin and
 * askCode reset the latest toast first so waitToast sees only the toast that follows. The code
 * typed in is read from the backend's last SMS for the number.
 */
package com.dalrora.commoditymanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.AppTestBase;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import start.Screen;

/** J05: logging in from the splash, by SMS code or by e-mail and password. */
public class LoginTest extends AppTestBase {
    private static final String PHONE = "13800000001";
    private static final String ACCOUNT = "请输入手机号或者邮箱";

    /** Consent was given on an earlier start and no user is stored: the splash leads to login. */
    private static void openLogin() {
        // Saving the guide flag skips the consent step, and with no stored user the splash then
        // leads to login.
        CMAppDataConfig.saveShowGuide();
        Screen.launch();
        Screen.tap("跳过 3s");
        assertNotNull("login screen", Screen.find(ACCOUNT));
    }

    private static View view(int id) {
        return Screen.top().findViewById(id);
    }

    /** Taps the login button (the title above it reads the same). */
    private static void tapLogin() {
        // Reset before the tap so an older identical toast cannot satisfy waitToast.
        ShadowToast.reset();
        Screen.tap(view(R.id.btnLogin));
    }

    private static void waitToast(String text) {
        Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void askCode() {
        ShadowToast.reset();
        Screen.tap("获取验证码");
        waitToast("发送成功");
    }

    @Test
    public void j05_logsInWithSmsCodeFromSplash() throws Exception {
        openLogin();
        Screen.type(ACCOUNT, PHONE);
        askCode();
        Button codeButton = (Button) view(R.id.btnGetAuthCode);
        // After 59 s of the countdown the button is still disabled and counting. One more second
        // re-enables it with the resend label.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("s后重发"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新发送", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        Screen.type("请输入验证码", backend.lastSmsCode(PHONE));
        CheckBox agreement = (CheckBox) view(R.id.checkBox);
        // The first tap without the box ticked shows the agreement dialog. Agreeing ticks the box
        // but does not log in, so a second tap is needed.
        tapLogin();
        Screen.tap("同意");
        assertTrue("the dialog ticks the box", agreement.isChecked());
        assertNotNull("and login waits for another tap", Screen.find(ACCOUNT));
        tapLogin();
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity);

        CMUserInfo user = CMUserInfoConfig.getUserinfo();
        assertEquals(PHONE, user.getPhoneNumber());
        // The stored token is checked by calling the user-info API, and its success code is
        // asserted.
        assertEquals("the stored token is the backend's", "000000", call("/user/info", user.getToken(), null).getString("returnCode"));
    }

    @Test
    public void refusesEmptyNumberWrongOrExpiredCodeAndWrongPassword() {
        openLogin();
        ShadowToast.reset();
        Screen.tap("获取验证码");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Screen.type(ACCOUNT, PHONE);
        askCode();
        Screen.tap(view(R.id.checkBox));
        String code = backend.lastSmsCode(PHONE);
        // Whatever code the backend sent, a different six-digit code is typed so it is surely
        // wrong.
        Screen.type("请输入验证码", code.equals("000000") ? "111111" : "000000");
        tapLogin();
        waitToast("验证码错误");

        // Codes are aged by 5 min plus 1 s, so the right code has expired and is refused with the
        // same message.
        backend.ageSmsCodes(5 * 60 * 1000 + 1000);
        Screen.type("请输入验证码", code);
        tapLogin();
        waitToast("验证码错误");
        assertNull(CMUserInfoConfig.getUserinfo());

        // An e-mail account hides the code button and logs in with the password field.
        Screen.type(ACCOUNT, "demo@example.com");
        assertEquals(View.GONE, view(R.id.btnGetAuthCode).getVisibility());
        Screen.type("请输入密码", "wrong-password");
        tapLogin();
        waitToast("账号或密码错误");
        assertNull(CMUserInfoConfig.getUserinfo());
        assertNotNull(Screen.find(ACCOUNT));
    }

    @Test
    public void emailLoginIsKeptAfterRestart() {
        openLogin();
        Screen.type(ACCOUNT, "li@example.com");
        Screen.type("请输入密码", "li123456");
        Screen.tap(view(R.id.checkBox));
        tapLogin();
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity);
        String token = CMUserInfoConfig.getUserinfo().getToken();

        // The process ends: its screens, requests and memory go, the stored user stays.
        Screen.reset();
        App.getApplication().getHttpRequestManager().close(true);
        App.getApplication().setUserInfo(null);
        // Relaunching through the splash goes straight to home on the stored token and shows the
        // second user's team. Home's guide does not return.
        Screen.launch();
        Screen.tap("跳过 3s");
        assertTrue(Screen.top() instanceof CMHomeActivity);
        Screen.waitFor(() -> Screen.find("李记五金") != null);
        assertEquals(token, CMUserInfoConfig.getUserinfo().getToken());
        assertEquals("13800000002", CMUserInfoConfig.getUserinfo().getPhoneNumber());
        assertNull("home's guide was shown once", Screen.find("我知道了"));
    }
}
