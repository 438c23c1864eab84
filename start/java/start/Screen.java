package start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's screens as a user meets them under Robolectric: the windows shown, their texts, taps,
 * typing, and the activities that the app starts (followed as Android would start them).
 */
public final class Screen {
    private static final List<ActivityController<? extends Activity>> ACTIVITIES = new ArrayList<>();
    /** For an activity started for a result: the activity that asked, and its request code. */
    private static final Map<Activity, Object[]> CALLERS = new HashMap<>();
    /** Intents the app sent to activities outside it (share sheet, installer, browser). */
    public static final List<Intent> OUTSIDE = new ArrayList<>();

    private Screen() {
    }

    /** Starts the launcher activity from its MAIN/LAUNCHER intent, as Android does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setPackage(null);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            ACTIVITIES.add(controller);
            loadPages(controller.get().getWindow().getDecorView());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main thread, starts the activities the app asked for, ends finished ones. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 10; round++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            if (next != null) {
                Activity caller = top();
                ShadowActivity.IntentForResult forResult = caller == null ? null : Shadows.shadowOf(caller).getNextStartedActivityForResult();
                int requestCode = forResult == null ? -1 : forResult.requestCode;
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    Activity started = start(next);
                    if (requestCode >= 0) {
                        CALLERS.put(started, new Object[]{caller, requestCode});
                    }
                } else {
                    OUTSIDE.add(next);
                }
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(ACTIVITIES)) {
                if (c.get().isFinishing()) {
                    ACTIVITIES.remove(c);
                    deliverResult(c.get());
                    c.pause().stop().destroy();
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * Robolectric's WebView loads nothing: as a WebView that reaches its page, each WebView of a
     * started activity tells its client that the page it was given has loaded, and so do its later loads.
     */
    private static void loadPages(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = Shadows.shadowOf((WebView) view);
            web.performSuccessfulPageLoadClientCallbacks();
            if (web.getLastLoadedUrl() != null && web.getWebViewClient() != null) {
                web.getWebViewClient().onPageStarted((WebView) view, web.getLastLoadedUrl(), null);
                web.getWebViewClient().onPageFinished((WebView) view, web.getLastLoadedUrl());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Hands a finished activity's result to the activity that started it for one, as Android does. */
    private static void deliverResult(Activity finished) {
        Object[] caller = CALLERS.remove(finished);
        if (caller != null && !((Activity) caller[0]).isFinishing()) {
            Shadows.shadowOf((Activity) caller[0]).internalCallDispatchActivityResult(null, (Integer) caller[1],
                    Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        }
    }

    /** Waits, running the main thread, until the condition holds (network work runs on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the screen shows: " + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
            idle();
        }
    }

    /** The activity on top. */
    public static Activity top() {
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1).get();
    }

    /** Ends every activity the run started. */
    public static void reset() {
        for (ActivityController<? extends Activity> c : ACTIVITIES) {
            c.pause().stop().destroy();
        }
        ACTIVITIES.clear();
        CALLERS.clear();
        OUTSIDE.clear();
    }

    /** Root views of the windows shown, the top one last. */
    public static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE && root.getWindowToken() != null) {
                roots.add(root);
            }
        }
        // Windows are listed as they were added, and an activity's own window is added when it
        // resumes, after a dialog its onCreate showed: order them as Android shows them, by the
        // activity they belong to (a dialog stays with its activity, under the activities started
        // after it), then by layer.
        roots.sort(Comparator.comparingInt(Screen::owner).thenComparingInt(root -> root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0));
        return roots;
    }

    /**
     * The place in the activity stack of the activity the window belongs to: its own window by its
     * decor (whose context is no activity), a dialog by its context. A window of no activity goes on
     * top, one of an activity no longer on the stack at the bottom.
     */
    private static int owner(View root) {
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        for (int i = 0; i < ACTIVITIES.size(); i++) {
            Activity activity = ACTIVITIES.get(i).get();
            if (activity == context || activity.getWindow().peekDecorView() == root) {
                return i;
            }
        }
        return context instanceof Activity ? -1 : ACTIVITIES.size();
    }

    /** The visible texts of every window, the top one last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 || !(view instanceof EditText) ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text (or an EditText's hint) is the given one, searched from the top window down. */
    public static TextView find(String text) {
        return find(text, false);
    }

    /** As find, but in the top window that shows the text, a clickable view first when asked. */
    private static TextView find(String text, boolean clickableFirst) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = clickableFirst ? find(roots.get(i), text, true) : null;
            if (found == null) {
                found = find(roots.get(i), text, false);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under the given one whose text (or an EditText's hint) is the given one. */
    public static TextView find(View view, String text) {
        return find(view, text, false);
    }

    private static TextView find(View view, String text, boolean clickable) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (!clickable || view.isClickable())) {
            TextView tv = (TextView) view;
            if (text.equals(tv.getText().toString()) || (tv.getHint() != null && text.equals(tv.getHint().toString()))) {
                return tv;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows the text in the top window that shows it (a clickable one first, else its nearest clickable parent). */
    public static void tap(String text) {
        View view = find(text, true);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts());
        }
        tap(view);
    }

    /** Taps the link (a ClickableSpan) over the given text in a shown text. */
    public static void tapLink(String text) {
        for (View root : windows()) {
            TextView view = findContaining(root, text);
            if (view != null && view.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) view.getText();
                int at = spanned.toString().indexOf(text);
                ClickableSpan[] links = spanned.getSpans(at, at + text.length(), ClickableSpan.class);
                if (links.length > 0) {
                    links[0].onClick(view);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no link \"" + text + "\" on the screen: " + texts());
    }

    private static TextView findContaining(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        idle();
    }

    /** Swipes the first shown pager of the top window on to its next page. */
    public static void swipe() {
        List<View> roots = windows();
        ViewPager2 pager = roots.isEmpty() ? null : findPager(roots.get(roots.size() - 1));
        if (pager == null) {
            throw new AssertionError("no pager on the screen: " + texts());
        }
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idle();
    }

    private static ViewPager2 findPager(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewPager2) {
            return (ViewPager2) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager2 found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the field that shows the hint (or text). */
    public static void type(String hint, String text) {
        TextView field = find(hint);
        if (!(field instanceof EditText)) {
            throw new AssertionError("no field \"" + hint + "\" on the screen: " + texts());
        }
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Presses back on the top activity. */
    public static void back() {
        top().onBackPressed();
        idle();
    }

    /** Draws the top window into a PNG. */
    public static void png(File file) throws IOException {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
