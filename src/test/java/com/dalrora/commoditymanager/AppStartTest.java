/*
 * Robolectric tests of the launch flow, run against the local backend that AppTestBase sets up.
 * The first test checks what application startup configured and then declines consent. The second
 * accepts consent, skips the splash countdown, walks the three guide pages by their dots and
 * reaches login. The third stores a logged-in user first and lets the countdown run out to reach
 * home. SwipeBackInit shadows BGASwipeBackHelper.init so the application it receives can be
 * compared.
 */
package com.dalrora.commoditymanager;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import cn.jpush.android.api.JPushInterface;

import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.ui.CMSplashActivity;
import com.dalrora.commoditymanager.ui.guide.CMGuideFragment;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.login.CMLoginFragment;
import com.dalrora.commoditymanager.view.GlideEngine;
import com.dalrora.library.app.CommonActivity;
import com.dalvenor.lazy.util.exception.CrashHandler;
import com.luck.picture.lib.app.PictureAppMaster;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J01-J03: the app's start from the launcher intent, as a new user and as a returning one. */
@Config(shadows = AppStartTest.SwipeBackInit.class)
public class AppStartTest extends AppTestBase {

    /** Notes the swipe-back init that App.onCreate asks for (the helper keeps nothing to look at). */
    @Implements(BGASwipeBackHelper.class)
    public static class SwipeBackInit {
        /**
         * Static because the shadowed method is static; it holds the last application passed to
         * init, which the first test compares with the running one.
         */
        static Application application;

        @Implementation
        protected static void init(Application app, List<Class<? extends View>> problemViewClassList) {
            application = app;
        }
    }

    /** J01 and J02: a first start sets the app up, asks for consent, and declining closes the app. */
    @Test
    public void firstRunDeclineClosesTheApp() {
        App app = App.getApplication();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // These checks cover setup done while the application was created: the lazy_cache folder,
        // CrashHandler as the default handler, the swipe-back init, and the picture selector's
        // application and Glide engine.
        assertTrue(new File(app.getCacheDir(), "lazy_cache").isDirectory());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(app, SwipeBackInit.application);
        assertSame(app, PictureAppMaster.getInstance().getApp());
        assertTrue(PictureAppMaster.getInstance().getPictureSelectorEngine().createEngine() instanceof GlideEngine);

        Screen.launch();
        Screen.idle();
        assertTrue(Screen.texts().toString(), Screen.texts().contains("请阅读并同意《App服务协议》和《隐私权政策》"));
        Screen.tap("不同意");
        // Declining leaves no activity on top, no push registration id, and the guide not marked
        // as done.
        assertNull(Screen.top());
        assertEquals("", JPushInterface.getRegistrationID(app));
        assertFalse(CMAppDataConfig.isShowGuideDone());
    }

    /** J02 and J03: accept, skip the countdown, page through the guide and go on to login. */
    @Test
    public void firstRunAcceptSkipGuideToLogin() {
        Screen.launch();
        Screen.idle();
        Screen.tap("同意");
        assertTrue(Screen.top() instanceof CMSplashActivity);
        // After accepting, the push registration id is non-empty, unlike in the declined run.
        assertFalse(JPushInterface.getRegistrationID(App.getApplication()).isEmpty());
        // One second of main-looper time turns the countdown label into the "跳过 2s" text tapped
        // next.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screen.tap("跳过 2s");

        CommonActivity guide = (CommonActivity) Screen.top();
        assertEquals(CMGuideFragment.class.getName(), guide.getRootFragmentClassName());
        assertTrue(CMAppDataConfig.isShowGuideDone());
        // The indicator's first child holds one dot per guide page. Tapping dot n must move the
        // pager to page n and show that page's title, and only the last page shows the enter
        // button.
        ViewGroup dots = (ViewGroup) ((DotsIndicator) guide.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        ViewPager2 pager = guide.findViewById(R.id.viewPagerGuide);
        String[] titles = {"拍照建档", "以图搜物", "团队协作"};
        for (int page = 0; page < 3; page++) {
            if (page > 0) {
                Screen.tap(dots.getChildAt(page));
            }
            assertEquals(page, pager.getCurrentItem());
            assertTrue(Screen.texts().toString(), Screen.texts().contains(titles[page]));
            assertEquals(page == 2, Screen.find("立即体验") != null);
        }
        // Back is consumed on the guide, so the same activity stays on top.
        Screen.back();
        assertSame(guide, Screen.top());

        Screen.tap("立即体验");
        assertTrue(guide.isDestroyed());
        assertEquals(CMLoginFragment.class.getName(), ((CommonActivity) Screen.top()).getRootFragmentClassName());
        assertTrue(Screen.texts().contains("获取验证码"));
    }

    /** J02: a later start with a stored user goes home when the countdown ends by itself. */
    @Test
    public void laterRunWithStoredUserGoesHome() throws Exception {
        loggedIn("13800000001");
        Screen.launch();
        Screen.idle();
        assertTrue(Screen.texts().toString(), Screen.texts().contains("跳过 3s"));
        // Four seconds of looper time outlasts the three-second countdown, so the splash moves on
        // without a tap.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Screen.idle();
        assertTrue(Screen.top() instanceof CMHomeActivity);
        // waitFor polls until data from the backend shows on home.
        Screen.waitFor(() -> Screen.texts().contains("演示仓库"));
    }
}
