/*
 * Robolectric tests of the H5 pages hosted in CMCordovaActivity. Page plays the web page's side of
 * the Cordova bridge: it calls the plugin's actions with the bridge secret and unpacks the queued
 * replies. opens taps an entry, asks the opened page for its route through openPager and goes
 * back, so most tests compare the route JSON each entry passes. Other tests drive each plugin
 * action and check its reply, toast, screen or written file.
 */
package com.dalrora.commoditymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.view.ucrop.CMGestureCropImageView;
import com.dalrora.library.app.CommonActivity;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import start.Screen;

/** J29 (the H5 host and its plug-in), J04 (agreement links), J12 (product row actions), and every place that opens a page. */
public class H5PagesTest extends AppTestBase {

    /**
     * Plays the H5 page's part as its script does through Cordova's bridge: "gap_init:" for the
     * secret, then _cordovaNative.exec; each reply comes back as "S01 callbackId sText" (or "F...").
     */
    static final class Page {
        final WebView view;
        final ExposedJsApi api;
        /**
         * Every exec and retrieveJsMessages call must carry this value, which the bridge hands out
         * in answer to the gap_init prompt.
         */
        final int secret;

        Page(Activity activity) {
            // The first WebView found in the activity's view tree is taken as the page.
            view = webView(activity.getWindow().getDecorView());
            // The bridge object the app registered on the WebView under the name the page script
            // uses.
            api = (ExposedJsApi) Shadows.shadowOf(view).getJavascriptInterface("_cordovaNative");
            String[] secret = new String[1];
            // Sending the "gap_init:" prompt through the WebChromeClient makes the bridge answer
            // with its secret through confirm. A one-element array captures that answer, because
            // the anonymous class cannot assign a local variable.
            Shadows.shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), "", "gap_init:0", new JsPromptResult(r -> { }) {
                @Override
                public void confirm(String value) {
                    secret[0] = value;
                }
            });
            this.secret = Integer.parseInt(secret[0]);
        }

        /** Sends the action with the action's name as callback id; returns the replies that came back with it. */
        List<String> exec(String action, String args) throws Exception {
            // Passing the action name as the callback id makes each reply read as "S01 <action>
            // s...", which is what the tests expect.
            return decode(api.exec(secret, "CommodityManagerPlugin", action, action, args));
        }

        /** Replies that came later (the page polls for them). */
        List<String> later() throws Exception {
            return decode(api.retrieveJsMessages(secret, false));
        }

        private static List<String> decode(String packed) {
            List<String> out = new ArrayList<>();
            // A null or empty packed string gives an empty list, which the tests use to assert
            // that no reply came.
            for (int i = 0; packed != null && i < packed.length(); ) {
                int space = packed.indexOf(' ', i);
                // The packed text is a run of "<length> <message>" entries, with length counted in
                // chars. For "5 S01 x" the space is at 1, end is 1 + 1 + 5 = 7, and the message is
                // "S01 x".
                int end = space + 1 + Integer.parseInt(packed.substring(i, space));
                out.add(packed.substring(space + 1, end));
                i = end;
            }
            return out;
        }

        private static WebView webView(View v) {
            // Children are searched before the view itself, depth first, so the first WebView in
            // layout order is returned; a view that is not a group only tests itself.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return v instanceof WebView ? (WebView) v : null;
        }
    }

    private static List<String> list(String... replies) {
        return Arrays.asList(replies);
    }

    /**
     * Builds the single argument many actions expect: the key and value pairs go into an ordered
     * JSON object, which is sent as a string inside a one-element array. For example, arg("id", 1)
     * gives an array whose only element is the string {"id":1}. Keys must be Strings and the
     * number of items must be even.
     */
    private static String arg(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return com.alibaba.fastjson.JSON.toJSONString(new Object[]{o.toJSONString()});
    }

    /**
     * Logs the user in through the backend, then drives the app to home as that user.
     */
    static CMUserInfo home(String phone) throws Exception {
        return home(loggedIn(phone));
    }

    static CMUserInfo home(CMUserInfo user) {
        Screen.launch();
        Screen.idle();
        Screen.tap("跳过 3s");
        // Home counts as ready once both the update prompt and the 纸巾 row show. The prompt is then
        // dismissed, and so is the optional notice dialog when it appears.
        Screen.waitFor(() -> Screen.texts().contains("暂不更新") && Screen.texts().contains("纸巾"));
        Screen.tap("暂不更新");
        if (Screen.find("我知道了") != null) {
            Screen.tap("我知道了");
        }
        return user;
    }

    /** Taps, and as the page that opened asks which route it is for (openPager); then goes back. */
    static String opens(Runnable tap) throws Exception {
        tap.run();
        assertTrue(Screen.top() instanceof CMCordovaActivity);
        List<String> replies = new Page(Screen.top()).exec("openPager", "[]");
        Screen.back();
        // get(0) throws when the page gave no reply; stripping the prefix leaves the route JSON.
        return replies.get(0).replace("S01 openPager s", "");
    }

    static String opens(String text) throws Exception {
        return opens(() -> Screen.tap(text));
    }

    private static View row(String name) {
        View item = Screen.find(name);
        // Climbs from the view that shows the name up to the list item that is a direct child of
        // the RecyclerView; a name that is not shown makes item null and throws.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Long-presses the row for its action bar (again, should the list reload meanwhile) and taps the action. */
    static void rowAction(String name, String action) {
        // The "&& false" keeps the condition false after a long-press, so each poll presses the
        // row again until the action bar shows the action. The row is looked up again each time
        // because the list may rebuild its items.
        Screen.waitFor(() -> Screen.find(row(name), action) != null || row(name).performLongClick() && false);
        Screen.tap(Screen.find(row(name), action));
    }

    @Test
    public void messagesPageLoadsTheStandInStartPageAndTalksToThePlugin() throws Exception {
        CMUserInfo user = home("13800000001");
        Screen.tap("消息");
        Page page = new Page(Screen.top());
        // The start page config.xml names, as the WebView asks the app for it: the stand-in page.
        assertEquals("https://localhost/index.html", page.view.getUrl());
        // Requesting the page URL through the WebViewClient's interception must return the page
        // HTML, which must contain the fallback text and an openPager call.
        String html = new String(Shadows.shadowOf(page.view).getWebViewClient().shouldInterceptRequest(page.view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page.view.getUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }).getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("H5 网页应用无法取得") && html.contains("'openPager'"));

        // openPager answers with the message route and getToken with the stored user's token.
        // goBack closes the page, so home is on top after idle.
        assertEquals(list("S01 openPager s{\"path\":\"/message\",\"params\":{}}"), page.exec("openPager", "[]"));
        assertEquals(list("S01 getToken s" + user.getToken()), page.exec("getToken", "[]"));
        assertEquals(list("S01 goBack s返回成功"), page.exec("goBack", "[]"));
        Screen.idle();
        assertTrue(Screen.top() instanceof CMHomeActivity);
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheHelpDetailPage() throws Exception {
        Screen.launch();
        Screen.idle();
        // Before consent, each link in the consent text opens help-detail, with protocol or policy
        // as the type.
        assertEquals("{\"path\":\"/help-detail\",\"params\":{\"type\":\"protocol\"}}", opens(() -> Screen.tapLink("《App服务协议》")));
        assertEquals("{\"path\":\"/help-detail\",\"params\":{\"type\":\"policy\"}}", opens(() -> Screen.tapLink("《隐私权政策》")));
        Screen.tap("同意");
        Screen.tap("跳过 3s");
        // Resetting closes every screen, so the next launch is a later run after consent, and the
        // links are checked again once the countdown is skipped.
        Screen.reset();
        Screen.launch();
        Screen.idle();
        Screen.tap("跳过 3s");
        assertEquals("{\"path\":\"/help-detail\",\"params\":{\"type\":\"protocol\"}}", opens(() -> Screen.tapLink("《App服务协议》")));
        assertEquals("{\"path\":\"/help-detail\",\"params\":{\"type\":\"policy\"}}", opens(() -> Screen.tapLink("《隐私政策》")));
        // With no user logged in, getToken fails with status F09.
        Screen.tapLink("《隐私政策》");
        assertEquals(list("F09 getToken s未登录"), new Page(Screen.top()).exec("getToken", "[]"));
    }

    @Test
    public void productRowActionsOpenTheirPagesAndScreens() throws Exception {
        CMUserInfo user = loggedIn("13800000001");
        // Product 22 gets a location picture before home loads, so its 位置 action opens the confirm
        // screen, while 纸巾 has none and only shows a toast.
        call("/product/update", user.getToken(), JSONObject.parseObject("{\"id\":22,\"name\":\"Apple鼠标\",\"locationImage\":{\"imageSrc\":\""
                + backend.baseUrl() + "/img/loc.jpg\",\"width\":600,\"height\":800}}"));
        home(user);
        // Tapping the row opens goods-detail, and the 入库 and 出库 actions open inbound and outbound;
        // each passes the product id as a string.
        assertEquals("{\"path\":\"/goods-detail\",\"params\":{\"id\":\"21\"}}", opens("纸巾"));
        assertEquals("{\"path\":\"/inbound\",\"params\":{\"id\":\"21\"}}", opens(() -> rowAction("纸巾", "入库")));
        assertEquals("{\"path\":\"/outbound\",\"params\":{\"id\":\"21\"}}", opens(() -> rowAction("纸巾", "出库")));
        rowAction("纸巾", "位置");
        assertEquals("您未拍摄定位图", ShadowToast.getTextOfLatestToast());
        rowAction("纸巾", "查找相似");
        leaveSimilarScreen();
        rowAction("Apple鼠标", "位置");
        assertEquals("CMProductLocationPictureConfirmFragment", rootFragment());
    }

    /** Waits for the similar-product screen to show its picture (its loading thread done), then leaves it. */
    private static void leaveSimilarScreen() {
        // The crop view's drawable being set shows that the screen's picture has finished loading,
        // so leaving does not race the loading thread.
        assertEquals("CMSimilarProductFragment", rootFragment());
        Screen.waitFor(() -> {
            ImageView crop = cropImage(Screen.top().getWindow().getDecorView());
            return crop != null && crop.getDrawable() != null;
        });
        Screen.back();
    }

    private static ImageView cropImage(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = cropImage(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof CMGestureCropImageView ? (ImageView) v : null;
    }

    private static String rootFragment() {
        String name = ((CommonActivity) Screen.top()).getRootFragmentClassName();
        // Keeps only the simple class name; when there is no dot, lastIndexOf returns -1 and the
        // whole name comes back.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void everyOtherPlaceOpensItsPageWithItsParameters() throws Exception {
        home("13800000001");
        // These entries pass id 1, while 我要出 and 待我出库 pass no parameters.
        assertEquals("{\"path\":\"/learn-center\",\"params\":{\"id\":1}}", opens("学习中心"));
        assertEquals("{\"path\":\"/welfare-center\",\"params\":{\"id\":1}}", opens("福利中心"));
        assertEquals("{\"path\":\"/outbound-order\",\"params\":{}}", opens("我要出"));
        assertEquals("{\"path\":\"/outbound-list\",\"params\":{}}", opens("待我出库"));
        // A pushed custom message: home opens the message page.
        Intent push = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EVENT, JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "入库提醒").putExtra(JPushInterface.EXTRA_MESSAGE, "纸巾已入库");
        // Broadcasting a JPush custom-message intent to the app plays the part of an arriving
        // push, and home reacts by opening the message page.
        assertEquals("{\"path\":\"/message\",\"params\":{}}", opens(() -> {
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            Screen.idle();
        }));

        Screen.tap("我的");
        // Waits for the mine tab's count so that the entries below are present before they are
        // tapped.
        Screen.waitFor(() -> Screen.texts().contains("22个"));
        assertEquals("{\"path\":\"/goods-board\",\"params\":{\"id\":1}}", opens("物品管理"));
        assertEquals("{\"path\":\"/member\",\"params\":{\"id\":1}}", opens("人员管理"));
        // Both attribute-settings entries open the same route and differ only in type, 1 for roles
        // and 0 for item parameters; 购买 and 扩容 both open set-meal.
        assertEquals("{\"path\":\"/attr-roles-setting\",\"params\":{\"type\":1,\"id\":1}}", opens("角色权限管理"));
        assertEquals("{\"path\":\"/attr-roles-setting\",\"params\":{\"type\":0,\"id\":1}}", opens("物品参数设置"));
        assertEquals("{\"path\":\"/share-setting\",\"params\":{\"id\":1}}", opens("分享设置"));
        assertEquals("{\"path\":\"/more-setting\",\"params\":{\"id\":1}}", opens("更多设置"));
        assertEquals("{\"path\":\"/set-meal\",\"params\":{\"id\":1}}", opens("购买"));
        assertEquals("{\"path\":\"/set-meal\",\"params\":{\"id\":1}}", opens("扩容"));
        Screen.tap(Screen.top().findViewById(R.id.ivSetting));
        assertEquals("{\"path\":\"/help\",\"params\":{}}", opens("帮助"));

        // A warehouse keeper (仓管) of team 1 has the stock entries.
        Screen.reset();
        // The team switch is made on the backend before home loads, so this user's mine tab shows
        // team 1's entries.
        CMUserInfo keeper = loggedIn("13800000002");
        call("/team/switch?teamId=1", keeper.getToken(), null);
        home(keeper);
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.texts().contains("出入库历史"));
        assertEquals("{\"path\":\"/history-io\",\"params\":{\"id\":1}}", opens("出入库历史"));
        assertEquals("{\"path\":\"/report\",\"params\":{\"id\":1}}", opens("盘库报告"));
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** The replies to an action, waiting for them when they come later. */
    private static List<String> replies(Page page, String action, String args) throws Exception {
        // Replies returned at once are kept; otherwise later() is polled until at least one
        // arrives, for actions that answer afterwards.
        List<String> replies = new ArrayList<>(page.exec(action, args));
        Screen.waitFor(() -> {
            try {
                // addAll is true when this poll added replies, and the isEmpty check ends the wait
                // when exec had already returned some.
                return replies.addAll(page.later()) || !replies.isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return replies;
    }

    private static void grant(String... permissions) {
        // Granting on the application's shadow makes the plugin's permission checks see these
        // permissions as granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void eachActionGoesToItsHandlerAndAnswers() throws Exception {
        CMUserInfo user = home("13800000001");
        Screen.tap("消息");
        Page page = new Page(Screen.top());
        // No action of the plug-in: the bridge says so, also for parts of "productLocation".
        for (String action : new String[]{"", "product", "Location", "openPage"}) {
            // F07 with "Invalid action" is the reply to an unknown action name, including the
            // empty name.
            assertEquals(list("F07 " + action + " sInvalid action"), page.exec(action, "[]"));
        }
        // A malformed argument: the bridge's JSON error; a missing key: the action's own error.
        assertEquals(list("F08 toShare sJSON error"), page.exec("toShare", "[\"x\"]"));
        // Only imageSrc is given here; the full productLocation call in the next test succeeds.
        assertEquals(list("F09 productLocation s打开定位错误"), page.exec("productLocation", arg("imageSrc", "a.jpg")));

        String[][] shares = {{"wechat", "您未安装微信，请先安装微信"}, {"qq", "您未安装QQ，请先安装QQ"}, {"dingding", "您未安装钉钉，请先安装钉钉"}};
        for (String[] share : shares) {
            // toShare answers success at once; the install prompt for each target arrives as a
            // toast after idle.
            assertEquals(list("S01 toShare s成功"), page.exec("toShare", arg("type", share[0], "title", "纸巾", "url", "http://127.0.0.1/s", "desc", "200件")));
            Screen.idle();
            assertEquals(share[1], ShadowToast.getTextOfLatestToast());
        }
        // WeChat pay is refused at once, while doAlipayPay answers later with a failure, which is
        // why it goes through replies().
        assertEquals(list("F09 doWechatPay s暂不支持微信支付"), page.exec("doWechatPay", arg("partnerId", "1", "prepayId", "2")));
        assertEquals(list("F09 doAlipayPay s支付失败"), replies(page, "doAlipayPay", "[\"app_id=1&biz_content=x\"]"));

        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The simulated GPS fix has its time set to now, and getLocation's reply must be JSON that
        // carries its latitude.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).simulateLocation(fix);
        String location = replies(page, "getLocation", "[]").get(0);
        assertTrue(location, location.startsWith("S01 getLocation s{") && location.contains("\"latitude\":31.2"));

        // saveImageToGallery stores the PNG data through MediaStore, and the first recorded insert
        // must carry the display name mine_share.jpg.
        assertEquals(list("S01 saveImageToGallery s保存成功"), replies(page, "saveImageToGallery", "[\"" + PNG + "\"]"));
        assertEquals("mine_share.jpg", Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // Refresh: the home list reloads (the count changed meanwhile), and so does the page.
        call("/product/checkInventory", user.getToken(), JSONObject.parseObject("{\"productId\":21,\"num\":150}"));
        // After the inventory change, refreshProductList answers at once, and home's list comes to
        // show the new count.
        assertEquals(list("S01 refreshProductList s刷新成功"), page.exec("refreshProductList", "[]"));
        Screen.waitFor(() -> Screen.texts().contains("150件"));
        // The old Page handle now gets no reply, while a Page built again from the top activity
        // answers with the message route.
        assertEquals(list(), page.exec("openPager", "[]"));
        assertEquals(list("S01 openPager s{\"path\":\"/message\",\"params\":{}}"), new Page(Screen.top()).exec("openPager", "[]"));
    }

    @Test
    public void actionsThatOpenScreensRefreshFromMoreSettingsAndGoHome() throws Exception {
        CMUserInfo user = home("13800000001");
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.texts().contains("22个"));
        Screen.tap("更多设置");
        // This time the page is the more-settings page, opened from the mine tab once its count
        // has loaded.
        Page page = new Page(Screen.top());
        // From the more-settings page a refresh reloads home's info (the team was renamed), not the page.
        call("/team/update", user.getToken(), JSONObject.parseObject("{\"id\":1,\"name\":\"演示总仓\"}"));
        assertEquals(list("S01 refreshProductList s刷新成功"), page.exec("refreshProductList", "[]"));
        Screen.waitFor(() -> Screen.texts().contains("演示总仓"));
        assertEquals(list("S01 openPager s{\"path\":\"/more-setting\",\"params\":{\"id\":1}}"), page.exec("openPager", "[]"));
        // productUpdate gives no reply and opens the edit form, which is waited for by its title
        // and a value from the product.
        assertEquals(list(), page.exec("productUpdate", arg("id", 1)));
        Screen.waitFor(() -> Screen.texts().contains("修改详情") && Screen.texts().contains("十字 PH2"));
        String picture = backend.baseUrl() + "/img/p/t1/seed21.png";
        // openMatching opens the similar-product screen for a picture URL served by the backend.
        assertEquals(list("S01 openMatching s打开成功"), page.exec("openMatching", arg("imageSrc", picture)));
        Screen.idle();
        leaveSimilarScreen();
        // With location, width and height present, productLocation succeeds and opens the location
        // confirm screen.
        assertEquals(list("S01 productLocation sOK"), page.exec("productLocation", arg("imageSrc", picture, "location", "120,340", "width", 300, "height", 400)));
        Screen.idle();
        assertEquals("CMProductLocationPictureConfirmFragment", rootFragment());
        // Back home: every screen above it closes (location, editing, the page, mine).
        assertEquals(list(), page.exec("goHomePager", "[]"));
        Screen.idle();
        assertTrue(Screen.top() instanceof CMHomeActivity);
        // After goHomePager, neither the mine tab's count nor the edit form's title is left on
        // screen.
        assertFalse(Screen.texts().contains("22个") || Screen.texts().contains("修改详情"));
    }

    @Test
    public void shareFileWritesUnderTheCacheAndRefusesNamesOutsideIt() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home("13800000001");
        Screen.tap("消息");
        Page page = new Page(Screen.top());
        // shareFile is expected to write into the common folder under the cache directory.
        File common = new File(RuntimeEnvironment.getApplication().getCacheDir(), "common");

        assertEquals(list("S01 shareFile sOK"), replies(page, "shareFile", arg("data", PNG, "fileName", "qr.png")));
        // Screen.OUTSIDE records the intents that leave the app; each one holds the share intent
        // under EXTRA_INTENT, the way a chooser wraps it.
        Intent sent = Screen.OUTSIDE.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        // FileProvider keeps its roots per JVM, from the first test's data folder: check the file, not the root's name
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalrora.commoditymanager.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("cache/common/qr.png"));
        // Decoding the written file as a bitmap confirms that the data was stored as it was sent.
        assertEquals(1, android.graphics.BitmapFactory.decodeFile(new File(common, "qr.png").getPath()).getWidth());

        assertEquals(list("S01 shareFile sOK"), replies(page, "shareFile", arg("data", "aGVsbG8=", "fileName", "notes.txt")));
        sent = Screen.OUTSIDE.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", sent.getType());
        // The second file's base64 data must be written decoded, as the text checked here.
        assertEquals("hello", new String(Files.readAllBytes(new File(common, "notes.txt").toPath()), StandardCharsets.UTF_8));

        // Names that climb out with "..", or that are empty or just a dot, are refused with F09
        // and write nothing. No notes.txt appears beside the common folder, and there are still
        // only two outgoing intents.
        for (String name : new String[]{"../notes.txt", "", ".", "a/../../x.txt"}) {
            assertEquals(name, list("F09 shareFile s文件名无效"), replies(page, "shareFile", arg("data", "aGVsbG8=", "fileName", name)));
        }
        assertFalse(new File(common.getParentFile(), "notes.txt").exists());
        assertEquals(2, Screen.OUTSIDE.size());
    }
}
