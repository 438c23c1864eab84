package start;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.StandInBackend;

/**
 * Starts the app in Robolectric as Android does (its Application, then the launcher activity from
 * the MAIN/LAUNCHER intent), with the stand-in backend on this machine, and prints what each screen
 * shows. Steps, separated by ';' in -Dtaps: a text to tap, "hint=text" to type ({sms:NUMBER} is the
 * code the backend sent to NUMBER), "wait N" to let N seconds pass, "swipe" (a pager to its next page), "back".
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtaps='同意;跳过 3s'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static StandInBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = StandInBackend.start(Integer.getInteger("port", 0));
        System.setProperty("cm.api", backend.baseUrl() + "/v1/admin/zdl");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        Screen.launch();
        Screen.idle();
        show(0, "start");
        String[] steps = System.getProperty("taps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("wait ")) {
                ShadowLooper.idleMainLooper(Long.parseLong(step.substring(5).trim()), TimeUnit.SECONDS);
            } else if (step.equals("swipe")) {
                Screen.swipe();
            } else if (step.equals("back")) {
                Screen.back();
            } else if (step.contains("=")) {
                Screen.type(step.substring(0, step.indexOf('=')), sms(step.substring(step.indexOf('=') + 1)));
            } else {
                Screen.tap(step);
            }
            settle();
            show(i + 1, step);
        }
    }

    /** Lets the answers of the requests a step sent come in: until the texts stay the same (at most 5 s). */
    private static void settle() throws InterruptedException {
        List<String> before;
        int rounds = 0;
        do {
            before = Screen.texts();
            Thread.sleep(300);
            Screen.idle();
        } while (!before.equals(Screen.texts()) && ++rounds < 16);
    }

    private static String sms(String text) {
        Matcher m = Pattern.compile("\\{sms:(\\w+)}").matcher(text);
        return m.find() ? m.replaceAll(backend.lastSmsCode(m.group(1))) : text;
    }

    private static void show(int n, String step) throws Exception {
        Activity top = Screen.top();
        System.out.println("== " + step + " -> " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        for (String text : Screen.texts()) {
            System.out.println("   " + text);
        }
        File png = new File("target/screen-" + n + ".png");
        Screen.png(png);
        System.out.println("   (" + png + ")");
    }
}
