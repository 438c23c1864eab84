package com.dalrora.commoditymanager.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrora.commoditymanager.AppTestBase;
import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.CommonActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.device.StandInCamera;
import standin.device.StandInMediaStore;
import start.Screen;

import static org.robolectric.Shadows.shadowOf;

/** The camera as a user meets it: opened from home, its shutter on the stand-in camera device, its album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StandInCamera.class)
public abstract class CameraTestBase extends AppTestBase {
    protected static String token;

    /** A JPEG of the seeded picture of a team-1 product (400x300 for even ids), as a camera would give it. */
    protected static File photo(int productId) throws Exception {
        File file = File.createTempFile("photo" + productId + "-", ".jpg");
        ImageIO.write(ImageIO.read(new URL(backend.baseUrl() + "/img/p/t1/seed" + productId + ".png")), "jpg", file);
        return file;
    }

    /** Logs in and starts the app, up to the home screen. */
    protected static void openHome() throws Exception {
        token = loggedIn("13800000001").getToken();
        Activity home = Screen.launch();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screen.idle();
        Screen.tap("跳过 3s");
        Screen.waitFor(() -> view(R.id.ibCamera) != null);
    }

    /** Opens the camera from the home screen (search mode). */
    protected static void openCamera() throws Exception {
        openHome();
        tap(R.id.ibCamera);
        Screen.waitFor(() -> view(R.id.ibTakePicture) != null);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(int id) {
        return (T) Screen.top().findViewById(id);
    }

    protected static void tap(int id) {
        Screen.tap(view(id));
    }

    protected static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static boolean shows(String text) {
        return Screen.find(text) != null;
    }

    /** The screen (fragment class) on top. */
    protected static String onTop() {
        return ((CommonActivity) Screen.top()).getRootFragmentClassName();
    }

    /** Presses the shutter with the camera pointed at the picture, then waits until the result shows. */
    protected static void shoot(File picture, BooleanSupplier then) {
        StandInCamera.picture = picture;
        tap(R.id.ibTakePicture);
        Screen.waitFor(then);
    }

    /** Puts the pictures on the device, opens the album and picks them all. */
    protected static void pick(File... pictures) throws Exception {
        File folder = Files.createTempDirectory("DCIM").toFile();
        for (File picture : pictures) {
            Files.copy(picture.toPath(), new File(folder, picture.getName()).toPath());
        }
        StandInMediaStore.folder = folder;
        Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        tap(R.id.ibAlbum);
        Screen.waitFor(() -> view(com.luck.picture.lib.R.id.picture_recycler) != null
                && ((RecyclerView) view(com.luck.picture.lib.R.id.picture_recycler)).getChildCount() == pictures.length);
        RecyclerView grid = view(com.luck.picture.lib.R.id.picture_recycler);
        for (int i = 0; i < pictures.length; i++) {
            Screen.tap(grid.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck));
        }
        tap(com.luck.picture.lib.R.id.picture_tv_ok);
    }

    /** A finger tap at (x, y) in the view, confirmed as a single tap. */
    protected static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Screen.idle();
    }
}
