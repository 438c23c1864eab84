/*
 * Tests the library's list bases and activity stack through two minimal subclasses. Page is hosted
 * as the root fragment of a CommonActivity, and Part is added into that activity; each counts its
 * pull-down refreshes in a static counter. One test checks that autoRefresh reaches both hooks.
 * The other checks that finishing the page for a result through ActivityStackManager finishes its
 * host, and that Screen.idle then drops the host from the stack.
 */
package com.dalrora.library.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.AppTestBase;

import org.junit.Test;

import start.Screen;

/** The library's list pages and its activity stack, as a page of the app would use them. */
public class LibraryScreensTest extends AppTestBase {
    /**
     * The counters are static because the library creates Page itself. The test resets them before
     * refreshing, since values from other tests may remain.
     */
    static int pageRefreshes;
    static int partRefreshes;

    public static class Page extends BaseListActivityFragment {
        @Override
        protected void onCreateListView(Bundle savedInstanceState) {
        }

        @Override
        protected void onLoadMoreListener() {
        }

        @Override
        protected void onPullDownRefreshListener() {
            pageRefreshes++;
        }
    }

    public static class Part extends BaseListFragment {
        @Override
        protected void onCreateListView(Bundle savedInstanceState) {
        }

        @Override
        protected void onLoadMoreListener() {
        }

        @Override
        protected void onPullDownRefreshListener() {
            partRefreshes++;
        }
    }

    private static CommonActivity openPage() {
        // Opens Page through the launch helper, and idle starts the CommonActivity it asks for.
        ActivityFragmentLaunchHelp.open(Screen.launch(), Page.class);
        Screen.idle();
        return (CommonActivity) Screen.top();
    }

    @Test
    public void pullDownReloadsTheListPageAndItsParts() {
        CommonActivity host = openPage();
        Page page = (Page) host.getSupportFragmentManager().findFragmentByTag("rootFragment");
        Part part = new Part();
        // commitNow gives Part its views, and so its refresh layout, before autoRefresh is called
        // on it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        pageRefreshes = 0;
        partRefreshes = 0;
        page.refreshLayout.autoRefresh();
        part.refreshLayout.autoRefresh();
        // Each hook runs once, for its own layout only.
        Screen.waitFor(() -> pageRefreshes == 1 && partRefreshes == 1);
    }

    @Test
    public void finishingAPageForResultClosesItsHost() {
        CommonActivity host = openPage();
        ActivityStackManager stack = App.getApplication().getActivityStackManager();
        // Returns true when a page of that class was found and finished.
        assertTrue(stack.finishFragmentForResult(Page.class, 1));
        assertTrue(host.isFinishing());
        // Idling destroys the finishing host, which removes it from the library's stack.
        Screen.idle();
        assertFalse(stack.getActivityStack().contains(host));
    }
}
