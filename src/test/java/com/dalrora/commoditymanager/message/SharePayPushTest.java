/*
 * Tests sharing and paying through the Cordova plug-in of the H5 page, and push handling through
 * the JPush broadcasts the app receives. openPage starts the H5 activity for a pager and takes the
 * plug-in from its web view; exec then calls an action as the page's script would and collects
 * every plug-in result in replies. Other apps are faked by installing package entries with the
 * Robolectric package manager, their answers are replayed by starting the app's entry activities
 * with the SDK's response bundles, and intents that left the app are read from Screen.OUTSIDE.
 * Push tests send the broadcasts and read posted notifications from the NotificationManager
 * shadow.
 */
package com.dalrora.commoditymanager.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.ShareConstant;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.dalrora.commoditymanager.AppTestBase;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import start.Screen;

/** Issue 11: share and pay through the H5 plug-in, push through the receivers. */
public class SharePayPushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every result the plug-in sends, in order; lastReply reads the newest, and the pay test
     * clears the list before each answer so that one is the result it checks.
     */
    private final List<PluginResult> replies = new ArrayList<>();
    private CMCordovaActivity page;
    private CordovaPlugin plugin;

    /** The H5 page, and the plug-in its script calls, as Cordova joins them. */
    private void openPage(CordovaPagerEnum pager) throws Exception {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the application context
        // rather than from an activity.
        app.startActivity(new Intent(app, CMCordovaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CordovaPagerParam.class.getName(), new CordovaPagerParam(pager)));
        Screen.idle();
        page = (CMCordovaActivity) Screen.top();
        // appView is a field declared in CordovaActivity itself, so it is looked up on that class
        // and made accessible before reading it from the page.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        plugin = ((CordovaWebView) appView.get(page)).getPluginManager().getPlugin("CommodityManagerPlugin");
    }

    /** The page's script calls the action (cordova.exec); the plug-in's answers are kept. */
    private void exec(String action, String arg) throws Exception {
        // Arguments go as a JSON array holding the one argument as a quoted string, so an order
        // object {"a":1} arrives as ["{\"a\":1}"]. Overriding sendPluginResult keeps the results
        // here instead of passing them to a web view, which is null.
        plugin.execute(action, "[" + org.json.JSONObject.quote(arg) + "]", new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                replies.add(result);
            }
        });
        Screen.idle();
    }

    private String lastReply() {
        PluginResult r = replies.get(replies.size() - 1);
        // getStatus returns an int, so it is compared with the ordinal of OK; any other status
        // reads as an error.
        return (r.getStatus() == PluginResult.Status.OK.ordinal() ? "ok:" : "error:") + r.getStrMessage();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void notificationOpensHome(Notification n) throws Exception {
        // Firing the notification's PendingIntent starts its target, which must end as the home
        // screen on top.
        n.contentIntent.send();
        Screen.idle();
        assertTrue(Screen.top() instanceof CMHomeActivity);
    }

    /**
     * One signature and two metadata entries, the first an int and the second a string; the casts
     * make a wrong value type fail at once. Installing with the package manager shadow lets
     * installed checks find the package.
     */
    private void install(String pkg, Signature signature, String key, Object value, String key2, Object value2) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(key, (Integer) value);
        info.applicationInfo.metaData.putString(key2, (String) value2);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat, signed with Tencent's certificate (the one its SDK checks for, read from the SDK itself). */
    private void installWeChat() throws Exception {
        // Reading the class bytes as ISO-8859-1 maps each byte to one character, so the hex text
        // can be matched without decoding errors.
        String sdk = new String(MMessageActV2.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")
                .readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        // Fails here if the SDK class no longer holds a match, instead of installing an app with
        // an empty signature.
        assertTrue(cert.find());
        install("com.tencent.mm", new Signature(cert.group()), "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000,
                "com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
    }

    /** WeChat answers as it does: its SDK channel starts the app's entry activity with the response. */
    private void weChatAnswers(String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response is written into a bundle as the SDK's own format, plus the token key the
        // channel sends with it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the app's entry activity, named by appending the entry suffix to the app's
        // package.
        args.targetClassName = app.getPackageName() + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The wrapper reports the sending package as com.tencent.mm, so the message appears to
        // come from that app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Screen.idle();
    }

    /**
     * Sets the error code and text on the given response and returns the same object, so it can be
     * built inline.
     */
    private static <T extends BaseResp> T resp(T resp, int errCode, String errStr) {
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    /**
     * The %s takes the share type, which chooses the target app.
     */
    private static final String PAGE = "{\"type\":\"%s\",\"title\":\"螺丝刀\",\"url\":\"https://www.commodity.example/p/1\",\"desc\":\"十字 PH2\"}";

    @Test
    public void shareToWeChatAndItsAnswers() throws Exception {
        openPage(CordovaPagerEnum.PAGER_SHARE);
        exec("toShare", String.format(PAGE, "wechat"));
        // Before the app is installed, sharing only shows the not-installed toast.
        assertEquals("您未安装微信，请先安装微信", toast());
        installWeChat();
        exec("toShare", String.format(PAGE, "wechat"));
        assertEquals("ok:成功", lastReply());
        // Screen.OUTSIDE holds the intents that left the app, oldest first.
        Intent sent = Screen.OUTSIDE.remove(0);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("螺丝刀", sent.getStringExtra("_wxobject_title"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        String[][] answers = {{"0", "分享成功"}, {"-2", "分享取消"}, {"-4", "发送被拒绝"}, {"-5", "不支持错误"}, {"-1", "网络异常"}};
        for (String[] a : answers) {
            // Every answer carries the same error text; the expected toasts show which codes map
            // to fixed messages.
            weChatAnswers(".wxapi.WXEntryActivity", resp(new SendMessageToWX.Resp(), Integer.parseInt(a[0]), "网络异常"));
            assertEquals(a[0], a[1], toast());
        }
        // Answers are handled without leaving the share page covered by the entry activity.
        assertTrue(Screen.top() instanceof CMCordovaActivity);
    }

    @Test
    public void shareToQQAndItsAnswers() throws Exception {
        openPage(CordovaPagerEnum.PAGER_SHARE);
        exec("toShare", String.format(PAGE, "qq"));
        assertEquals("您未安装QQ，请先安装QQ", toast());
        // The app counts as present only as an activity that accepts plain-text ACTION_SEND, so
        // the intent resolution for sharing finds it.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, send);

        exec("toShare", String.format(PAGE, "qq"));
        Intent sent = Screen.OUTSIDE.remove(0);
        assertEquals("螺丝刀", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.commodity.example/p/1"));
        // Hands a result for the sent intent back to the page, as the share app returning would.
        shadowOf(page).receiveResult(sent, Activity.RESULT_OK, new Intent());
        assertEquals("分享成功", toast());

        exec("toShare", String.format(PAGE, "qq"));
        // Reset before the result, so the earlier success toast cannot satisfy the next check.
        ShadowToast.reset();
        shadowOf(page).receiveResult(Screen.OUTSIDE.remove(0), Activity.RESULT_CANCELED, null);
        assertEquals("分享取消", toast());
    }

    /** The installed DingTalk passes its SDK's signature check (its certificate cannot be had here). */
    @Implements(className = "com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck")
    public static class DingTalkSigned {
        @Implementation
        public static String getMD5Signature(Context context, String pkg) {
            return ShareConstant.DD_APP_PACKAGE.equals(pkg) ? ShareConstant.DD_APP_SIGNATURE : "";
        }
    }

    @Test
    @Config(shadows = DingTalkSigned.class, instrumentedPackages = "com.android.dingtalk.share.ddsharemodule.plugin")
    public void shareToDingTalkAndItsAnswers() throws Exception {
        openPage(CordovaPagerEnum.PAGER_SHARE);
        exec("toShare", String.format(PAGE, "dingding"));
        assertEquals("您未安装钉钉，请先安装钉钉", toast());
        // The placeholder signature passes only because the shadow answers the check; the version
        // metadata is set to the level the SDK names as supported, and the unused second entry is
        // empty.
        install(ShareConstant.DD_APP_PACKAGE, new Signature("00"), ShareConstant.DD_SDK_VERSION_META_KEY, ShareConstant.SDK_SUPPORT_DING_VERSION, "", "");
        exec("toShare", String.format(PAGE, "dingding"));
        Intent sent = Screen.OUTSIDE.remove(0);
        assertTrue(sent.getDataString().startsWith(ShareConstant.DD_ENTER_ACTIVITY_SCHEME));
        assertEquals("https://www.commodity.example/p/1", sent.getStringExtra(ShareConstant.EXTRA_WEB_PAGE_OBJECT_URL));

        String[][] answers = {{"0", "分享成功"}, {"-2", "分享取消"}, {"-1", "分享失败:网络异常"}};
        for (String[] a : answers) {
            SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
            resp.mErrCode = Integer.parseInt(a[0]);
            resp.mErrStr = "网络异常";
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            // The answer arrives by starting the app's ddshare entry activity with the response
            // bundle plus the sender package and command type the SDK sets.
            app.startActivity(new Intent().setClassName(app, app.getPackageName() + ".ddshare.DDShareActivity").putExtras(bundle)
                    .putExtra(ShareConstant.EXTRA_MESSAGE_APP_PACKAGE_NAME, ShareConstant.DD_APP_PACKAGE)
                    .putExtra(ShareConstant.EXTRA_COMMAND_TYPE, ShareConstant.COMMAND_SENDMESSAGE_TO_DD).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            Screen.idle();
            // A failure toast carries the error text after its prefix, as the -1 case shows.
            assertEquals(a[0], a[1], toast());
        }
    }

    private static final String ORDER = "{\"partnerId\":\"1900000109\",\"prepayId\":\"wx2016\",\"nonceStr\":\"5K8264\",\"timeStamp\":\"1412000000\",\"paySign\":\"C380BEC2\"}";

    @Test
    public void payThroughWeChatAndAlipayFailsOrIsCancelled() throws Exception {
        openPage(CordovaPagerEnum.PAGER_TEAM_RENEW);
        exec("doWechatPay", ORDER);
        // Without the payment app installed, paying fails at once with an error reply.
        assertEquals("error:暂不支持微信支付", lastReply());

        installWeChat();
        // A fresh page and plug-in are taken after installing, and both pay rounds below use them.
        openPage(CordovaPagerEnum.PAGER_TEAM_RENEW);
        // A cancel and a general error both end in the same failure reply and toast.
        for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
            exec("doWechatPay", ORDER);
            Intent sent = Screen.OUTSIDE.remove(0);
            // The prepay id of the order is passed on in the request, along with the app id the
            // app is built with.
            assertEquals("wx2016", sent.getStringExtra("_wxapi_payreq_prepayid"));
            assertEquals("YOUR_WECHAT_APP_ID", sent.getStringExtra("_wxapi_payreq_appid"));
            replies.clear();
            weChatAnswers(".wxapi.WXPayEntryActivity", resp(new PayResp(), code, "签名错误"));
            assertEquals("error:支付失败", lastReply());
            assertEquals("支付失败", toast());
        }

        exec("doAlipayPay", "app_id=2021&biz_content=%7B%7D&sign=abc");
        // The Alipay answer comes back asynchronously, so the test waits for a reply before
        // reading it.
        Screen.waitFor(() -> replies.size() > 0);
        assertEquals("error:支付失败", lastReply());
    }

    /** Test code only: an Alipay that answers paid (resultStatus 9000). */
    @Implements(className = "com.alipay.sdk.app.PayTask")
    public static class PaidAlipay {
        @Implementation
        public String pay(String orderInfo, boolean isShowPayLoading) {
            // resultStatus 9000 is the paid answer, which the plug-in reports as success.
            return "resultStatus={9000};memo={};result={\"alipay_trade_app_pay_response\":{}}";
        }
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayPaidIsReportedPaid() throws Exception {
        openPage(CordovaPagerEnum.PAGER_TEAM_RENEW);
        exec("doAlipayPay", "app_id=2021&biz_content=%7B%7D&sign=abc");
        Screen.waitFor(() -> replies.size() > 0);
        assertEquals("ok:支付成功", lastReply());
    }

    private void jpush(String event, Bundle extras) {
        // Sent to this app's package and category, with the JPush event name as an extra, so the
        // receiver can tell a received message from an opened notification.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtras(extras).putExtra(JPushInterface.EXTRA_EVENT, event));
        Screen.idle();
    }

    private static Bundle message(String title, String text) {
        // Both the message keys and the notification keys are filled, so either kind of event
        // finds a title and text.
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_TITLE, title);
        b.putString(JPushInterface.EXTRA_MESSAGE, text);
        b.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        b.putString(JPushInterface.EXTRA_ALERT, text);
        return b;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushWithAStoredUserNotifiesAndOpensMessages() throws Exception {
        loggedIn("13800000001");
        // Starts from the launch screen and skips its countdown, so home is on top before any push
        // arrives.
        Screen.launch();
        Screen.idle();
        Screen.tap("跳过 3s");
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity && Screen.find("我的") != null);

        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, message("入库提醒", "螺丝刀已入库 10 把"));
        Notification n = notifications().get(0);
        assertEquals("入库提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("螺丝刀已入库 10 把", n.extras.getString(Notification.EXTRA_TEXT));
        // A received message also opens the H5 message page, whose pager parameter contains the
        // /message path.
        Screen.waitFor(() -> Screen.top() instanceof CMCordovaActivity);
        assertTrue(((CordovaPagerParam) Screen.top().getIntent().getSerializableExtra(CordovaPagerParam.class.getName()))
                .toJSONString().contains("/message"));

        notificationOpensHome(n);
        // An opened notification brings home to the top, carrying the alert text as an extra.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, message("盘库", "请盘库"));
        assertTrue(Screen.top() instanceof CMHomeActivity);
        assertEquals("请盘库", Screen.top().getIntent().getStringExtra(JPushInterface.EXTRA_ALERT));
    }

    @Test
    public void pushWithoutAStoredUserOpensLogin() throws Exception {
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, message("入库提醒", "螺丝刀已入库 10 把"));
        // Without a stored user a message posts no notification, and the login screen is shown
        // instead.
        assertTrue(notifications().isEmpty());
        assertTrue(Screen.texts().contains("请输入手机号或者邮箱"));
        // Clears the screen state, so the second check proves the opened event on its own also
        // leads to login.
        Screen.reset();
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, message("盘库", "请盘库"));
        assertTrue(Screen.texts().contains("请输入手机号或者邮箱"));
    }

    @Test
    public void olderBroadcastsReachMessageReceiver() throws Exception {
        loggedIn("13800000002");
        Bundle extras = message("入库提醒", "螺丝刀已入库 10 把");
        // No event extra here, unlike jpush, so this broadcast goes to the message receiver rather
        // than the event-based one.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtras(extras));
        Screen.idle();
        Notification n = notifications().get(0);
        // That receiver posts with a fixed title instead of the message's title.
        assertEquals("极光测试", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("posted on a channel", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
        notificationOpensHome(n);
        // Opening the notification goes home and carries the message text as an extra.
        assertEquals("螺丝刀已入库 10 把", Screen.top().getIntent().getStringExtra(JPushInterface.EXTRA_MESSAGE));
    }
}
