/*
 * Checks how the app's request path turns backend envelopes, empty data, HTTP errors, refused
 * connections and a lost network into the codes and messages its listener receives, and how the
 * app's request manager drops a duplicate pending call and abandons a call whose screen finishes.
 * A local HttpServer started once for the class answers by path: a normal envelope, one with no
 * data, a slow answer or an HTML 500. Each test opens a screen first, then sends either through
 * CMApiManager or through send with a fresh message id, and waits on the calls list the shared
 * listener fills in arrival order. The last test reloads the stored preferences to show the user
 * and guide flag survive losing the in-memory user.
 */
package com.dalrora.commoditymanager;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMUserInfoResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.library.app.BaseActivity;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYRequestParam;
import com.dalrora.library.net.NYResponseListener;
import com.dalrora.library.net.NYWrapResponseListener;
import com.dalrora.library.utils.NYPreferenceConfig;
import com.dalvenor.lazy.net.http.HttpRequestManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the request layers as the app joins them (CMApiManager / NYRequestParam → the
 * app's HttpRequestManager → LazyJSONHttpResponseHandler → NYWrapResponseListener), against the
 * stand-in backend and, for odd answers, a small server of this test's own; and the preferences.
 */
public class NetLayersTest extends AppTestBase {
    /**
     * Started before any test and stopped after all of them, so every test shares one port, read
     * back through getAddress.
     */
    private static HttpServer odd;
    /**
     * Requests per path, counted on the server's handler thread and read by the test thread, hence
     * a concurrent map; the counts are static and add up across the tests of the class.
     */
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();

    /** What reached the app's listener: "id code message" per call, "ok" for a success. */
    private final List<String> calls = new ArrayList<>();
    /**
     * One listener for every call of a test, so the calls list holds answers of all message ids in
     * the order they arrived.
     */
    private final NYResponseListener listener = new NYResponseListener() {
        @Override
        public void onSuccess(int messageId, BaseResponseModel data) {
            // Successes record the envelope's return code after "ok", so a success reads like "51
            // ok 000000".
            calls.add(messageId + " ok " + data.getReturnCode());
        }

        @Override
        public void onFail(int messageId, String returnCode, String returnMsg, BaseResponseModel data) {
            // Failures keep code and message exactly as the layers passed them, so an assertion
            // checks both at once.
            calls.add(messageId + " " + returnCode + " " + returnMsg);
        }
    };
    private BaseActivity screen;
    private HttpRequestManager manager;

    @BeforeClass
    public static void startOddServer() throws Exception {
        // Port 0 asks the system for any free port; a backlog of 0 takes the system default.
        odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Counted before the sleep, so a request counts as soon as it arrives even if it is
            // slow to be answered.
            HITS.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            try {
                // Only /slow is held back, by 800 ms, long enough for the duplicate send and the
                // screen finish to happen while its task is still pending.
                Thread.sleep(path.equals("/slow") ? 800 : 0);
            } catch (InterruptedException ignored) {
            }
            // /empty gets a success envelope without a data member; every other path gets data
            // with a user id.
            String json = "{\"returnCode\":\"000000\",\"returnMsg\":\"成功\"" + (path.equals("/empty") ? "}" : ",\"data\":{\"userId\":\"7\"}}");
            // /500 answers an HTML body instead of JSON, along with status 500 on the next line.
            byte[] body = (path.equals("/500") ? "<html>down</html>" : json).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.equals("/500") ? 500 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        odd.start();
    }

    @AfterClass
    public static void stopOddServer() {
        odd.stop(0);
    }

    @Before
    public void openAScreen() {
        // The manager takes an activity as the owner of each task, so every test needs a live
        // screen before it sends.
        screen = (BaseActivity) Screen.launch();
        Screen.idle();
        manager = App.getApplication().getHttpRequestManager();
    }

    /** Sends as CMApiManager does, to this test's server, parsed as the user-info answer. */
    private void send(int messageId, String url) {
        // The empty body makes an anonymous subclass, so the two type arguments stay readable at
        // runtime through its generic superclass.
        manager.sendHttpGetRequest(screen, new NYRequestParam(messageId, url), null,
                new NYWrapResponseListener<CMUserInfoResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * Answers come back asynchronously; waiting for a count rather than a specific entry lets
     * assertions index calls in arrival order.
     */
    private void await(int count) {
        Screen.waitFor(() -> calls.size() >= count);
    }

    @Test
    public void envelopeCodesReachTheListener() {
        // The same request twice in a row: the second finds the first still pending and adds no
        // entry, which the final check of four calls confirms.
        CMApiManager.getSmsCode(screen, "13800000001", "1", listener);
        CMApiManager.getSmsCode(screen, "13800000001", "1", listener);
        await(1);
        // Message ids are string resource ids, so the expected entry is built from R.string.
        assertEquals(R.string.api_get_smsCode + " ok 000000", calls.get(0));

        CMApiManager.login(screen, "13800000001", "000000x", listener);
        await(2);
        assertEquals(R.string.api_login + " 0002 验证码错误", calls.get(1));

        CMApiManager.getUserInfo(screen, false, listener);
        await(3);
        // A not-logged-in envelope fails like any other code and also sends the login-status
        // broadcast, checked as the last broadcast sent.
        assertEquals(R.string.api_get_user_info + " 000002 请登录", calls.get(2));
        List<Intent> sent = Shadows.shadowOf(App.getApplication()).getBroadcastIntents();
        assertEquals("com.dalrora.commoditymanager.LOGIN_STATUS", sent.get(sent.size() - 1).getAction());

        send(41, "http://127.0.0.1:" + odd.getAddress().getPort() + "/empty");
        await(4);
        // A success envelope with no data becomes a failure with code 449 and an empty-data
        // message.
        assertEquals("41 449 后台返回的数据为空", calls.get(3));
        assertEquals(4, calls.size());
    }

    @Test
    public void aPendingTaskDropsItsDuplicateAndEndsWithItsScreen() {
        String slow = "http://127.0.0.1:" + odd.getAddress().getPort() + "/slow";
        send(51, slow);
        send(51, slow);
        await(1);
        assertEquals("51 ok 000000", calls.get(0));
        // The second send with id 51 while the first was pending never reached the server: one hit
        // and one answer.
        assertEquals(1, HITS.get("/slow").get());

        send(52, slow);
        assertTrue(manager.isExistTask(52));
        // Finishing the owning screen ends its pending task: the task disappears and no answer for
        // 52 is ever added.
        screen.finish();
        Screen.waitFor(() -> !manager.isExistTask(52));
        // Running the looper after the task is gone would deliver any late answer, so a count of
        // one proves none came.
        Screen.idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void httpFailuresCarryTheirMessages() throws Exception {
        send(61, "http://127.0.0.1:" + odd.getAddress().getPort() + "/500");
        await(1);
        // An HTTP error status fails with the status as code and its own message; the HTML body is
        // not parsed.
        assertEquals("61 500 服务器内部错误", calls.get(0));

        int closed;
        // Binding port 0 and closing at once yields a port that nothing listens on, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        send(62, "http://127.0.0.1:" + closed + "/refused");
        await(2);
        // A refused connection maps to code 2.
        assertEquals("62 2 连接服务器失败", calls.get(1));

        // With no active network and the connectivity broadcast delivered, the app records the
        // network as down, so the next request fails with code 1 instead of trying to connect.
        Shadows.shadowOf((ConnectivityManager) App.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        App.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.idle();
        send(63, "http://127.0.0.1:" + closed + "/refused");
        await(3);
        assertEquals("63 1 网络不可用，请检查网络设置", calls.get(2));
    }

    @Test
    public void preferencesOutliveTheProcess() throws Exception {
        CMUserInfo user = loggedIn("13800000002");
        // Clearing the in-memory user means every read below must come from the stored
        // preferences.
        App.getApplication().setUserInfo(null);

        NYPreferenceConfig restarted = NYPreferenceConfig.getPreferenceConfig(App.getApplication());
        // loadConfig rereads the stored values, as a new process would on start.
        restarted.loadConfig();
        assertTrue(restarted.getBoolean("isShowGuide", false));
        CMUserInfo stored = (CMUserInfo) restarted.getConfig(CMUserInfo.class.getName());
        assertEquals(user.getToken(), stored.getToken());
        // The user config still finds the user even though the application's copy was set to null.
        assertEquals(user.getUserId(), CMUserInfoConfig.getUserinfo().getUserId());
        assertTrue(CMAppDataConfig.isShowGuideDone());

        // Deleting removes the stored user entry as well, so the login check fails afterwards.
        CMUserInfoConfig.deleteUserInfo();
        assertNull(NYPreferenceConfig.getPreferenceConfig(App.getApplication()).getConfig(CMUserInfo.class.getName()));
        assertFalse(CMUserInfoConfig.isLogin());
    }
}
