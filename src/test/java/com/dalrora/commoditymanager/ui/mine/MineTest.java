/*
 * Drives the 我的 (personal centre) tab under Robolectric. Each test logs in the user with a given
 * phone, launches the app through Screen and reaches the tab with openMine. It then taps, types
 * and swipes, and checks both the visible texts and what the backend now holds, read back through
 * serverUser with the same token. Many waits also require userLoaded, because switching teams or
 * re-entering the tab reloads the user and cards read mid-load would be stale. Intents leaving the
 * app land in Screen.OUTSIDE, and messages are read through ShadowToast and ShadowDialog.
 */
package com.dalrora.commoditymanager.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.AppTestBase;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.mine.adapter.CMMineCardViewHolder;
import com.zhpan.bannerview.BannerViewPager;

import org.apache.cordova.plugin.CordovaPagerParam;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import start.Screen;

/** Issue 10: personal centre, team rename, profile, phone number, settings, logout, updates. */
public class MineTest extends AppTestBase {
    /**
     * Entries shown on the card of a team the logged-in user created. The first test expects every
     * one of them on the owner's card and none of them on the add card.
     */
    private static final List<String> OWNER = Arrays.asList("物品管理", "人员管理", "角色权限管理", "物品参数设置", "分享设置", "更多设置", "批量上传");
    /**
     * Set by openMine and used for its token by serverUser and the logout check, so openMine must
     * run before either.
     */
    private CMUserInfo user;

    @Before
    public void noUpdate() {
        // Runs before every test. It sets the server's latest version to 1.7.0, the same v1.7.0
        // the settings page reports, with no force flag, so a check for updates finds nothing new
        // until a test changes the version.
        backend.change(d -> d.getJSONObject("version").fluentPut("versionCode", "1.7.0").put("forceFlag", false));
    }

    /** Logged in, from the app's start through home to 我的, the one-time guide tapped away. */
    private void openMine(String phone) throws Exception {
        user = loggedIn(phone);
        Screen.launch();
        Screen.idle();
        // Skips the splash countdown so the launcher moves on to home without waiting for it.
        Screen.tap("跳过 3s");
        // Home loads the user as well, so tapping 我的 before that load answers would let the tab
        // render from a stale or missing user.
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity && Screen.find("我的") != null && userLoaded());
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.find("左右滑动卡片，切换组织") != null && Screen.find("联系客服") != null && userLoaded());
        // Dismisses the one-time swipe guide; the first test checks that it stays gone on a later
        // visit.
        Screen.tap("左右滑动卡片，切换组织");
    }

    /** No load of the user is under way (home loads it too, as after a team switch). */
    private static boolean userLoaded() {
        // Polled inside waitFor, so it is true once the get-user-info request has its answer;
        // checks that read the cards run only after that.
        return answered(R.string.api_get_user_info);
    }

    private static View view(int id) {
        return Screen.top().findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean anyShown(List<String> texts) {
        return texts.stream().anyMatch(e -> Screen.find(e) != null);
    }

    private JSONObject serverUser() {
        try {
            // Reads the user as the server holds it, not as the app shows it. The checked
            // exception is wrapped so the method can be called inside the lambdas given to
            // waitFor.
            return call("/user/info", user.getToken(), null).getJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String h5Page() {
        // The H5 route the top activity was opened with, as the JSON of its CordovaPagerParam
        // extra. The top activity must be a page that carries that extra.
        return ((CordovaPagerParam) Screen.top().getIntent().getSerializableExtra(CordovaPagerParam.class.getName())).toJSONString();
    }

    /** Swipes the cards to the page; a team page switches after 500 ms. */
    private static void swipe(int page) {
        ((BannerViewPager<?>) view(R.id.viewPager)).setCurrentItem(page);
        // 600 ms of main-looper time passes the 500 ms delay after which a settled team card asks
        // for a switch.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static View card(int page) {
        // The banner holds a ViewPager2 as child 0, and that pager's child 0 is its RecyclerView.
        // The page asked for must be laid out, since findViewHolderForAdapterPosition returns null
        // for a page with no holder.
        ViewPager2 pager = (ViewPager2) ((ViewGroup) view(R.id.viewPager)).getChildAt(0);
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
    }

    @Test
    public void personalCentreShowsTeamsSwitchesAndCreates() throws Exception {
        openMine("13800000001");
        // Texts from the first card (default team, plan, used/total storage, expiry) sit beside
        // those of the second card, the created team with its trial expiry and its item and member
        // counts.
        assertTrue(Screen.texts().containsAll(Arrays.asList("演示用户", "演示仓库", "默认组织", "专业版", "1.25G/10G",
                "到期时间:2030-12-31", "二号门店", "我创建的组织", "体验到期时间:2029-01-31", "22个", "2人")));
        // The first team is the user's own, so every owner entry shows and the role row does not.
        assertTrue(OWNER.stream().allMatch(e -> Screen.find(e) != null));
        assertNull(Screen.find("我的角色"));

        swipe(1);
        // 1人 is the second team's member count, so its appearance together with a finished reload
        // shows the switch took effect in the app.
        Screen.waitFor(() -> Screen.find("1人") != null && userLoaded());
        // Index 1 in the server's team list is now the chosen one.
        assertTrue(serverUser().getJSONArray("teamList").getJSONObject(1).getBooleanValue("chooseFlag"));
        Screen.tap("物品管理");
        assertTrue(Screen.top() instanceof CMCordovaActivity);
        // The goods board opens for the chosen team, whose id is 3 here.
        assertEquals("{\"path\":\"/goods-board\",\"params\":{\"id\":3}}", h5Page());
        Screen.back();

        Screen.tap("联系客服");
        // 联系客服 starts no activity outside the app.
        assertTrue(Screen.OUTSIDE.isEmpty());

        // Page 2 comes after the two teams and is the add card, which shows no owner entries.
        swipe(2);
        assertFalse(anyShown(OWNER));
        Screen.tap("添加组织");
        Screen.type("请输入组织名称", "三号仓");
        Screen.tap("确定");
        Screen.waitFor(() -> Screen.find("三号仓") != null);
        // The new team shows on a card, and the toast confirms the add.
        assertEquals("添加成功", toast());

        Screen.back();
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.find("联系客服") != null && userLoaded());
        // Leaving and re-entering the tab does not bring the dismissed guide back.
        assertNull(Screen.find("左右滑动卡片，切换组织"));

        // Left before its load answers: the late answer finds the page gone, and is dropped.
        backend.delayNext("/user/info", 500);
        // With the next user load delayed by 500 ms, the tab is left, re-entered and left again
        // before that answer comes.
        Screen.back();
        Screen.tap("我的");
        Screen.back();
        // The late answer arrives while home is on top and must not reopen or disturb anything.
        Screen.waitFor(MineTest::userLoaded);
        assertTrue(Screen.top() instanceof CMHomeActivity);
    }

    /** The team the server has as chosen, by its place in the user's list. */
    private int chosenOnServer() {
        JSONArray teams = serverUser().getJSONArray("teamList");
        for (int i = 0; i < teams.size(); i++) {
            if (teams.getJSONObject(i).getBooleanValue("chooseFlag")) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void onlyTheCardSettledOnSwitchesTheTeam() throws Exception {
        openMine("13800000001");
        BannerViewPager<?> cards = (BannerViewPager<?>) view(R.id.viewPager);
        // Passed over, not settled on: no switch.
        cards.setCurrentItem(1);
        // 200 ms is under the 500 ms settle delay, so moving on to page 0 before then must not
        // switch to team 1.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        swipe(0);
        // The wait also covers a switch request had one been sent; the server must still have team
        // 0 chosen.
        Screen.waitFor(() -> answered(R.string.api_switch_team));
        assertEquals(0, chosenOnServer());

        // Through the add card to the second team, and back to the first: both switch.
        swipe(2);
        // Passing the add card on the way does not stop the second team from being switched to
        // once settled.
        swipe(1);
        Screen.waitFor(() -> chosenOnServer() == 1 && answered(R.string.api_switch_team));
        swipe(0);
        Screen.waitFor(() -> chosenOnServer() == 0 && answered(R.string.api_switch_team));

        // Left within the half second: the page is gone, and so is its switch.
        cards.setCurrentItem(1);
        Screen.back();
        // A full second passes the delay, so a pending switch would have been sent by now if
        // leaving had not dropped it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screen.waitFor(() -> answered(R.string.api_switch_team));
        assertTrue(Screen.top() instanceof CMHomeActivity);
        assertEquals(0, chosenOnServer());
    }

    @Test
    public void entriesFollowTheRoleInAJoinedTeam() throws Exception {
        // Before login, the second member of the first team gets the role 访客. For this phone's
        // user, that role then shows on the joined team's card.
        backend.change(d -> d.getJSONArray("teams").getJSONObject(0).getJSONArray("members").getJSONObject(1).put("roleName", "访客"));
        openMine("13800000002");
        // The joined team's card names its creator and is listed under 我加入的组织, beside the user's
        // own default team.
        assertTrue(Screen.texts().containsAll(Arrays.asList("我加入的组织", "创建者:演示用户", "李记五金", "默认组织")));
        swipe(0);
        Screen.waitFor(() -> Screen.find("我的角色") != null && userLoaded());
        assertEquals("访客", ((TextView) view(R.id.tvMineRole)).getText().toString());
        // A 访客 sees none of the item, history or member entries on that card.
        assertFalse(anyShown(Arrays.asList("物品管理", "出入库历史", "人员管理")));

        // The role changes to 仓管 on the server only, so the tab must be re-entered to reload the
        // user and show the new entries.
        backend.change(d -> d.getJSONArray("teams").getJSONObject(0).getJSONArray("members").getJSONObject(1).put("roleName", "仓管"));
        Screen.back();
        Screen.tap("我的");
        Screen.waitFor(() -> Screen.find("出入库历史") != null);
        assertTrue(Arrays.asList("物品管理", "我的角色", "盘库报告", "批量上传").stream().allMatch(e -> Screen.find(e) != null));
        // A non-owner still never sees member management, whatever the role.
        assertNull(Screen.find("人员管理"));
    }

    @Test
    public void cardWarnsByStorageAndDaysLeft() {
        // A bare activity is enough to inflate the card layout, so the holder's bind logic is
        // tested apart from the app's pages.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(R.layout.cm_item_mine_cardview, null);
        CMMineCardViewHolder holder = new CMMineCardViewHolder(card, null);
        TextView space = card.findViewById(R.id.tvVolumeHint1);
        TextView days = card.findViewById(R.id.tvVolumeHint2);
        // The rows pin the hint thresholds by pairs. With meal type 2, 1 of 10 used and 8 days
        // left shows no hint, while 9 of 10 and 7 days shows both. With meal type 1, 0.5 of 1 and
        // 4 days shows none, while 0.95 of 1 and 3 days shows both. 扩容 shows only for meal type 2
        // in these rows.
        Object[][] cases = {
                // setMealType, used, total, days left, storage hint, expiry hint, 扩容 shown
                {2, 1, 10, 8, null, null, true},
                {2, 9, 10, 7, "容量不足", "即将到期", true},
                {2, 10, 10, 0, "容量已使用完", "已到期", true},
                {1, 0.5, 1, 4, null, null, false},
                {1, 0.95, 1, 3, "容量不足", "即将到期", false},
        };
        for (Object[] c : cases) {
            CMTeamInfo team = new CMTeamInfo();
            // Every row binds a team of type 2, so only the plan, storage and days vary.
            team.setType(2);
            team.setSetMealType((Integer) c[0]);
            team.setUseSpace((Number) c[1]);
            team.setTotalSpace((Number) c[2]);
            team.setExpiresDay((Integer) c[3]);
            holder.bindData(team, 0, 1);
            // The row's own values label any failed assertion, so a failure names its case.
            String row = Arrays.toString(c);
            // A hint counts only when its view is visible and contains the expected word, so the
            // assertion checks both that it shows and what it says.
            assertEquals(row, c[4] != null, space.getVisibility() == View.VISIBLE && space.getText().toString().contains((String) c[4]));
            assertEquals(row, c[5] != null, days.getVisibility() == View.VISIBLE && days.getText().toString().contains((String) c[5]));
            assertEquals(row, c[6], card.findViewById(R.id.btnExpansion).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void renameTeamFromItsCard() throws Exception {
        openMine("13800000002");
        // The edit icon on card 1 renames that team, the joined one with this user.
        Screen.tap(card(1).findViewById(R.id.ibNameEdit));
        Screen.tap("确定");
        // An empty name is refused with the hint as the toast, and the dialog stays open for the
        // next input.
        assertEquals("请输入组织名称", toast());
        Screen.type("请输入组织名称", "李记五金店");
        Screen.tap("确定");
        Screen.waitFor(() -> Screen.find("李记五金店") != null);
        assertEquals("修改成功", toast());
    }

    @Test
    public void profileNicknameAndAvatarFromTheAlbum() throws Exception {
        openMine("13800000001");
        // The user's nickname on the card opens the profile page.
        Screen.tap("演示用户");
        Screen.tap("昵称");
        Screen.type("请输入昵称", "阿演");
        Screen.tap("确定");
        Screen.waitFor(() -> "昵称修改成功".equals(toast()));
        assertEquals("阿演", serverUser().getString("nickName"));

        // With these granted up front, the camera and album choices go straight to their intents
        // and ask for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Kept because the camera, album and crop results must be delivered to this activity, not
        // to whatever is on top.
        Activity info = Screen.top();
        Screen.tap("头像");
        Screen.tap("拍照");
        Screen.waitFor(() -> !Screen.OUTSIDE.isEmpty());
        Intent camera = Screen.OUTSIDE.remove(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's output URI is served through the app's FileProvider.
        assertEquals("com.dalrora.commoditymanager.fileprovider", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getAuthority());
        // A cancelled capture leaves the sheet usable for the album choice.
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        Screen.tap("从相册选择");
        Screen.waitFor(() -> !Screen.OUTSIDE.isEmpty());
        Intent album = Screen.OUTSIDE.remove(0);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked image leads the app to send a crop intent for that same URI.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Screen.idle();
        Intent crop = Screen.OUTSIDE.remove(0);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // A 480 by 480 JPEG is written to the crop's output path, standing where a crop app would
        // leave its result.
        Bitmap cropped = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK crop result makes the app upload the file and update the avatar.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Screen.waitFor(() -> "头像修改成功".equals(toast()));
        String avatar = serverUser().getString("imageSrc");
        assertTrue(avatar, avatar.startsWith(backend.baseUrl() + "/img/user/t"));
        assertTrue(new java.net.URL(avatar).openStream().readAllBytes().length > 0);
    }

    @Test
    public void changePhoneInTwoSteps() throws Exception {
        openMine("13800000009");
        // 用户0009 is this user's shown name; tapping it opens the profile.
        Screen.tap("用户0009");
        Screen.tap("手机号");
        // The current number shows masked, keeping its first 3 and last 4 digits.
        assertTrue(Screen.texts().contains("您当前手机号为：138****0009"));
        Screen.type("请输入新手机号", "13900000009");
        Screen.tap("下一步");
        Screen.waitFor(() -> Screen.find("请输入短信验证码") != null);
        String code = backend.lastSmsCode("13900000009");
        // Changes only the sixth character of the code, to 1 if it was 0 and to 0 otherwise. For
        // example, 123450 becomes 123451, so the code is surely wrong but keeps its length.
        Screen.type("请输入短信验证码", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        Screen.tap("确定");
        Screen.waitFor(() -> "验证码错误".equals(toast()));
        Screen.type("请输入短信验证码", code);
        Screen.tap("确定");
        Screen.waitFor(() -> "修改成功".equals(toast()));
        assertEquals("13900000009", serverUser().getString("phoneNumber"));
        // After success the code step closes, and step 1 shows the new number masked the same way.
        assertNull(Screen.find("请输入短信验证码"));
        assertTrue("step 1 shows the new number", Screen.texts().contains("您当前手机号为：139****0009"));
    }

    /** A finger's tap (down, up), for the switch, which acts on touches rather than clicks. */
    private static void press(View v) {
        // Down and up come 50 ms apart at the view's centre. Idling a second afterwards lets the
        // switch's posted work run before the next check.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void settingsPushListSizeCacheHelpVersion() throws Exception {
        openMine("13800000001");
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[1024 * 1024]);
        }
        Screen.tap(view(R.id.ivSetting));
        // The settings page shows the app version and the current list size of 30.
        assertTrue(Screen.texts().containsAll(Arrays.asList("v1.7.0", "30")));
        assertTrue(Screen.texts().stream().anyMatch(t -> t.matches("1\\.0\\dMB")));

        com.suke.widget.SwitchButton push = (com.suke.widget.SwitchButton) view(R.id.sbPush);
        // The first press turns push off, and the server must then hold pushFlag false.
        press(push);
        Screen.waitFor(() -> !serverUser().getBooleanValue("pushFlag"));
        // The next push request is refused, so the press that tries to turn push on shows the
        // error, and the switch goes back to off.
        backend.refuseNext("/user/pushSwitch", "推送设置失败");
        press(push);
        Screen.waitFor(() -> "推送设置失败".equals(toast()));
        assertFalse(push.isChecked());
        press(push);
        Screen.waitFor(() -> serverUser().getBooleanValue("pushFlag"));
        assertTrue(push.isChecked());

        String hint = "请输入返回列表数目,最少20个,最多50个";
        Screen.tap("返回列表数设置");
        // Non-numeric input is rejected with the hint itself as the toast, and nothing is sent.
        Screen.type(hint, "三十");
        Screen.tap("确定");
        assertEquals(hint, toast());
        Screen.tap("返回列表数设置");
        Screen.type(hint, "35");
        Screen.tap("确定");
        Screen.waitFor(() -> Screen.find("35") != null);
        // 35 is within the 20 to 50 range, so it is saved on the server and shown on the row.
        assertEquals(35, serverUser().getIntValue("columnNum"));

        Screen.tap("清除缓存");
        Screen.waitFor(() -> Screen.find("0.00MB") != null);
        // Clearing the cache deletes the file and the shown size drops to 0.00MB.
        assertFalse(junk.exists());

        Screen.tap("帮助");
        assertEquals("{\"path\":\"/help\",\"params\":{}}", h5Page());
    }

    /** The JPush alias the app set (the JPush stand-in keeps it in its preferences). */
    private static String alias() {
        // Reads the alias from the preferences file named cn.jpush.android.prefs; it is null when
        // none is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cn.jpush.android.prefs", 0).getString("alias", null);
    }

    @Test
    public void logoutAndCancelAccountAfterConfirming() throws Exception {
        openMine("13800000002");
        Screen.tap(view(R.id.ivSetting));
        // After login the alias is the user's id.
        assertEquals(user.getUserId(), alias());
        Screen.tap("注销账号");
        assertTrue(Screen.texts().stream().anyMatch(t -> t.startsWith("确定要注销当前账号么？")));
        // Cancelling the account-cancel dialog leaves the user logged in.
        Screen.tap("取消");
        assertTrue(CMUserInfoConfig.isLogin());
        Screen.tap("退出登录");
        Screen.tap("确定");
        // Confirming logout leads to the login page, whose field hint is looked for.
        Screen.waitFor(() -> Screen.find("请输入手机号或者邮箱") != null);
        assertFalse(CMUserInfoConfig.isLogin());
        // Logout clears the alias, and the server no longer accepts the old token.
        assertNull(alias());
        assertEquals("请登录", call("/user/info", user.getToken(), null).getString("returnMsg"));
        assertFalse(Screen.top() instanceof CMHomeActivity);
    }

    private static void checkForUpdate() {
        // Earlier toasts and intents are cleared so they cannot satisfy this wait or the one in
        // update.
        ShadowToast.reset();
        Screen.OUTSIDE.clear();
        Screen.tap(view(R.id.rlCheckUpdate));
        // The check ends with either a toast, meaning no new version, or a shown AlertDialog
        // offering one.
        Screen.waitFor(() -> toast() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps 更新 and waits for the installer the app opens through its FileProvider. */
    private static Intent update() {
        Screen.tap("更新");
        // The installer is the first ACTION_VIEW intent sent outside the app.
        Screen.waitFor(() -> Screen.OUTSIDE.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        return Screen.OUTSIDE.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
    }

    @Test
    public void updateDownloadsAndInstallsTheNewerVersion() throws Exception {
        openMine("13800000001");
        Screen.tap(view(R.id.ivSetting));
        Screen.tap("检查更新");
        assertTrue(Screen.texts().contains("v1.7.0"));
        checkForUpdate();
        assertEquals("暂无新版本", toast());
        // Marks the installed app as 1.8.0; with the server also at 1.8.0, no update is found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dalrora.commoditymanager").versionName = "1.8.0";
        backend.change(d -> d.getJSONObject("version").put("versionCode", "1.8.0"));
        checkForUpdate();
        assertEquals("the installed release is the latest", "暂无新版本", toast());

        // With 1.8.0 installed, 1.10.0 counts as newer, so versions are compared part by part as
        // numbers and not as text, where 1.10.0 would sort below 1.8.0.
        backend.change(d -> d.getJSONObject("version").put("versionCode", "1.10.0"));
        checkForUpdate();
        assertTrue(Screen.texts().containsAll(Arrays.asList("发现新版本 1.8.0", "暂不更新", "更新")));
        // With installs allowed, the app goes straight to the installer after downloading.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Intent install = update();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalrora.commoditymanager.fileprovider", install.getData().getAuthority());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "down/commodity_manager_1.8.0.apk");
        // The downloaded APK lands in the external cache under down/, named with the version, and
        // has 32768 bytes.
        assertEquals(32768, apk.length());
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
        assertTrue(Screen.top() instanceof com.dalrora.library.app.CommonActivity);

        // A forced update offers only 更新, with no way to decline.
        backend.change(d -> d.getJSONObject("version").fluentPut("versionCode", "2.0").put("forceFlag", true));
        checkForUpdate();
        assertTrue(Screen.texts().contains("更新"));
        assertNull(Screen.find("暂不更新"));
        update();
        // The download runs to 100 percent in a progress dialog with no option to go to the
        // background. After idling, no activity is left open.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertNull(Screen.find("转至后台下载"));
        Screen.idle();
        assertNull(Screen.top());
    }
}
