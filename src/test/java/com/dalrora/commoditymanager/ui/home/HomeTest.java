/*
 * Drives the home screen of a logged-in user against a backend restarted from seed data before
 * each test, and checks its counts, sorted and filtered product list, paging, teams and logout.
 * openHome logs in, launches through the splash and closes the guide and the update offer. names
 * reads the list from the adapter, and expect polls it with settle until it matches or 10 s pass.
 * Helpers drive the side bar, the date dialog, search and the badge fields through touch events or
 * reflection. The expected names and counts are those of the backend's seed data.
 */
package com.dalrora.commoditymanager.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.AppTestBase;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.model.CMProductListItemInfo;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.home.adapter.CMProductsAdapter;

import org.apache.cordova.plugin.CordovaPagerParam;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import q.rorbin.badgeview.QBadgeView;
import standin.backend.StandInBackend;
import start.Screen;

/** J06, J08, J09, J10: the home screen of a logged-in user, its product list and its teams. */
public class HomeTest extends AppTestBase {
    /**
     * Set by openHome and read by every helper that looks at the list, the bar or the badges.
     */
    private CMHomeActivity home;

    /** Each test starts from the seed data, on the address the app was given. */
    @Before
    public void freshBackend() {
        // The port is kept so the app's configured address still reaches the new backend, and the
        // restart drops changes made by an earlier test.
        int port = backend.getPort();
        backend.stop();
        backend = StandInBackend.start(port);
    }

    /** A logged-in start: splash, home with its first loads, its guide and the update offer closed. */
    private void openHome(String phone) throws Exception {
        loggedIn(phone);
        Screen.launch();
        Screen.tap("跳过 3s");
        home = (CMHomeActivity) Screen.top();
        // Waiting on both the update offer and a non-empty list makes sure the first loads have
        // finished before the dialogs are tapped away.
        Screen.waitFor(() -> Screen.find("暂不更新") != null && !names().isEmpty());
        Screen.tap("我知道了");
        Screen.tap("暂不更新");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads names from the adapter's data rather than the drawn rows, so items scrolled out of
        // view count too.
        for (CMProductListItemInfo item : ((CMProductsAdapter) home.recyclerView.getAdapter()).getData()) {
            names.add(item.getName());
        }
        return names;
    }

    /** Waits for the list to come back as given (all of it, or its first entries). */
    private void expect(boolean whole, String... expected) {
        List<String> want = Arrays.asList(expected);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s. With whole true the list must equal expected exactly, so an empty
        // expected waits for an empty list. Otherwise only the first entries must match: three
        // names pass on a list of 20 whose first three are those.
        while (System.currentTimeMillis() < end && !(whole ? names().equals(want) : names().size() >= want.size() && names().subList(0, want.size()).equals(want))) {
            settle();
        }
        // On timeout the assert shows the actual list, cut to the expected length in prefix mode,
        // and Math.min keeps a shorter list from throwing.
        assertEquals(want, whole ? names() : names().subList(0, Math.min(want.size(), names().size())));
    }

    /** Runs the main thread, letting the list's animations and the answers from the backend finish. */
    private static void settle() {
        // Five rounds of a short real sleep plus 300 ms of main-looper time let backend answers
        // post and list animations end.
        for (int i = 0; i < 5; i++) {
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Screen.idle();
        }
    }

    private void sideBarLetter(int row) {
        View bar = home.sideBar;
        // The bar is split into 27 equal rows and the touch hits the middle of the given row. With
        // a height of 540, row 4 gives y = 540 * 4.5 / 27 = 90.
        float y = bar.getHeight() * (row + 0.5f) / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // Down and up share one time, so the touch is never taken as a long press.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        Screen.idle();
    }

    private static void pickDate(String hint, int year, int month, int day) {
        Screen.tap(hint);
        List<View> windows = Screen.windows();
        // The date dialog is the newest window, and its DatePicker is found depth-first and set
        // directly. month is 1-based here and passed as month - 1 because DatePicker counts months
        // from 0.
        datePicker(windows.get(windows.size() - 1)).updateDate(year, month - 1, day);
        Screen.tap("确定");
    }

    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        // The loop runs only for view groups, so a plain view that is not a DatePicker gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Searches from the search screen; its result is handed back to home as Android does. */
    private void search(String keyword) {
        Screen.tap(home.btnSearch);
        EditText field = Screen.top().findViewById(com.dalrora.commoditymanager.R.id.etSearch);
        field.setText(keyword);
        // Firing the IME search action on the field takes the same path as the keyboard's search
        // key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.idle();
    }

    private int badge(String field) throws Exception {
        // The badges are private fields read by reflection, and a renamed field throws
        // NoSuchFieldException.
        Field f = CMHomeActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((QBadgeView) f.get(home)).getBadgeNumber();
    }

    @Test
    public void j08_dashboardShowsCountsAndRefreshes() throws Exception {
        openHome("13800000001");
        assertEquals("演示仓库", home.tvTeamName.getText().toString());
        // The badge numbers and the single NEW marker come from the seed data of this user's team.
        assertEquals(3, badge("messageBadgeView"));
        assertEquals(1, badge("mineOutBadgeView"));
        assertEquals(2, badge("outListBadgeView"));
        assertEquals(View.VISIBLE, home.btnMineOut.getVisibility());
        assertEquals("learning centre NEW only", 1, Screen.texts().stream().filter("NEW"::equals).count());
        assertNull("the guide is gone", Screen.find("我知道了"));

        // The team is renamed through the API outside the app, and only a pull-to-refresh makes
        // home show the new name.
        JSONObject rename = new JSONObject();
        rename.put("id", 1);
        rename.put("name", "演示总仓");
        call("/team/update", CMUserInfoConfig.getUserinfo().getToken(), rename);
        home.refreshLayout.autoRefresh();
        Screen.waitFor(() -> "演示总仓".equals(home.tvTeamName.getText().toString()));

        Screen.tap("学习中心");
        assertTrue(Screen.top() instanceof CMCordovaActivity);
        CordovaPagerParam page = (CordovaPagerParam) Screen.top().getIntent().getSerializableExtra(CordovaPagerParam.class.getName());
        // The learning centre opens a Cordova page whose parameter serialises to exactly this path
        // and team id.
        assertEquals("{\"path\":\"/learn-center\",\"params\":{\"id\":1}}", page.toJSONString());
        Screen.back();
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.find("个人中心") != null);
    }

    @Test
    public void j09_listSortsByLetterAndShowsEmptyView() throws Exception {
        openHome("13800000001");
        expect(false, "Apple鼠标", "纸巾", "雨伞");
        Screen.tap("字母");
        // After the default order comes the letter sort. A minimum count of 100000 filters out
        // every product and leaves the empty view.
        expect(false, "Arduino开发板", "Apple鼠标", "笔记本");
        Screen.tap("数量");
        Screen.type("最少数量", "100000");
        Screen.tap("确定");
        expect(true);
        assertNotNull(Screen.find("暂时没有数据，\n尝试点击相机新建物品吧~"));
    }

    @Test
    public void listRequestCarriesEverySortAndFilter() throws Exception {
        openHome("13800000001");
        Screen.tap("字母");
        expect(false, "Arduino开发板", "Apple鼠标", "笔记本");
        // A second tap on the same sort reverses it, as the different first entries show for both
        // letter and popularity.
        Screen.tap("字母");
        expect(false, "纸巾", "雨伞", "牙刷");
        Screen.tap("人气");
        expect(false, "订书机", "二极管", "卷尺");
        Screen.tap("人气");
        expect(false, "电钻", "螺丝刀", "Apple鼠标");

        // A side-bar row narrows the list to the products under that letter, and row 0 brings back
        // the full letter-sorted list.
        sideBarLetter(4);
        expect(true, "电容", "订书机", "电钻", "电阻");
        sideBarLetter(0);
        expect(false, "Arduino开发板", "Apple鼠标", "笔记本");

        // Category, date range, count range and keyword add up, so each step's expected list is a
        // subset of the one before.
        Screen.tap("分类");
        Screen.tap("文具办公");
        expect(true, "笔记本", "订书机", "胶带", "签字笔", "文件夹");
        Screen.tap("时间");
        pickDate("开始时间", 2024, 7, 1);
        pickDate("结束时间", 2024, 8, 31);
        Screen.tap("确定");
        expect(true, "笔记本", "订书机", "胶带");
        Screen.tap("数量");
        Screen.type("最少数量", "20");
        Screen.type("最多数量", "80");
        Screen.tap("确定");
        expect(true, "笔记本", "胶带");
        search("胶");
        expect(true, "胶带");
    }

    @Test
    public void listPagesByTwentyAndRefreshStartsOver() throws Exception {
        openHome("13800000001");
        assertEquals(20, names().size());
        // The first page holds 20 items, and loading more brings the last 2. A further load is
        // refused because no page is left.
        assertTrue(home.refreshLayout.autoLoadMore());
        Screen.waitFor(() -> names().size() == 22);
        assertEquals(Arrays.asList("扳手", "螺丝刀"), names().subList(20, 22));
        settle();
        assertFalse("no page after the last", home.refreshLayout.autoLoadMore());
        // Refresh starts over with one page of 20.
        home.refreshLayout.autoRefresh();
        Screen.waitFor(() -> names().size() == 20);
        assertEquals("纸巾", names().get(1));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Looper time is advanced 1 s between down and up so the long-press timeout fires, and the
        // up is stamped 1000 ms after the down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        Screen.idle();
    }

    @Test
    public void longPressFailedRefreshAndOversizedCountLeaveHomeUsable() throws Exception {
        openHome("13800000001");
        View row = Screen.find("纸巾");
        // Climbs from the text view to the row that is a direct child of the RecyclerView, so the
        // press lands on the whole row.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        longPress(row);
        assertTrue("the long press opens no detail", Screen.top() == home);
        assertNotNull("its action bar stays", Screen.find(row, "入库"));

        // The backend refuses the next home-info request with this message. The refresh must show
        // it as a toast and then return to idle.
        backend.refuseNext("/home/info", "服务器开小差了");
        ShadowToast.reset();
        home.refreshLayout.autoRefresh();
        Screen.waitFor(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
        Screen.waitFor(() -> home.refreshLayout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);

        Screen.tap("数量");
        // An overlong number is refused with a toast and the dialog stays open. A valid value then
        // filters as usual.
        Screen.type("最少数量", "99999999999");
        Screen.tap("确定");
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
        assertNotNull("the count stays open to be put right", Screen.find("最少数量"));
        Screen.type("最少数量", "100");
        Screen.tap("确定");
        expect(false, "纸巾");
    }

    @Test
    public void j10_switchesAndCreatesTeams() throws Exception {
        openHome("13800000001");
        // Tapping the team name opens the team list, and picking another team reloads the list
        // with that team's products.
        Screen.tap("演示仓库");
        assertNotNull(Screen.find("+新建组织"));
        Screen.tap("二号门店");
        expect(true, "样品展示架");
        assertEquals("二号门店", home.tvTeamName.getText().toString());

        Screen.tap("二号门店");
        Screen.tap("+新建组织");
        ShadowToast.reset();
        // Confirming with no name toasts and creates nothing. A new team is switched to at once
        // and shows an empty list.
        Screen.tap("确定");
        assertEquals("请输入组织名称", ShadowToast.getTextOfLatestToast());
        Screen.type("请输入组织名称", "三号仓库");
        Screen.tap("确定");
        Screen.waitFor(() -> "三号仓库".equals(home.tvTeamName.getText().toString()) && names().isEmpty());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screen.find("暂时没有数据，\n尝试点击相机新建物品吧~"));
    }

    @Test
    public void j06_rejectedTokenLogsOutToLogin() throws Exception {
        openHome("13800000001");
        // The token is logged out on the backend only, so the app finds out on its next request.
        // Login must then stand alone, with the user cleared from memory and from preferences.
        call("/user/logout", CMUserInfoConfig.getUserinfo().getToken(), null);
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.find("请输入手机号或者邮箱") != null);
        assertTrue(home.isDestroyed());
        assertEquals("the login screen alone is left", Arrays.asList(Screen.top()),
                new ArrayList<>(App.getApplication().getActivityStackManager().getActivityStack()));
        assertNull(CMUserInfoConfig.getUserinfo());
        assertNull(App.getApplication().getPreferenceConfig().getConfig(com.dalrora.commoditymanager.model.CMUserInfo.class.getName()));
    }
}
