/*
 * Drives the camera screen through a user's taps, with the app running under Robolectric and
 * native graphics, and checks where each shot goes and what is stored for it. Each test starts
 * from openCamera or editAndTakeTheLastTag, shoots files made by photo through shoot, and waits on
 * the label or screen that follows. reviewed taps a count label to open the review screen and
 * reads the CMCameraParam handed to it under "cameraParam". The tests cover routing by mode and
 * tab, the guide dialogs, tag cropping, marker coordinates and deletion in the review, all against
 * the backend's seeded pictures.
 */
package com.dalrora.commoditymanager.ui.camera;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.product.CMProductEditFragment;
import com.dalrora.commoditymanager.ui.product.CMProductLocationPictureConfirmFragment;
import com.dalrora.commoditymanager.ui.product.CMProductTagPictureConfirmFragment;
import com.dalrora.commoditymanager.ui.product.CMSeeThePictureFragment;
import com.dalrora.commoditymanager.ui.product.CMSimilarProductFragment;
import com.dalrora.commoditymanager.view.ucrop.CMUCropView;
import com.luck.picture.lib.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J14-J17: the camera in both modes, the tag and location photo screens and the review of photos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends CameraTestBase {

    /** The camera's current parameters, as they are handed to the review screen. */
    private static CMCameraParam reviewed(String label) {
        // Tapping a count label opens the review screen, which becomes Screen.top(). The
        // parameters are read from that screen's intent, so any count label that is showing can be
        // used.
        Screen.tap(label);
        return (CMCameraParam) Screen.top().getIntent().getSerializableExtra("cameraParam");
    }

    @Test
    public void j14_productPhotosFromShutterAndAlbumGoOnToProductEditing() throws Exception {
        openCamera();
        // ibRight switches the camera out of the mode it opens in, and the right-hand text then
        // reads the next-step label, which is checked before any shot.
        tap(R.id.ibRight);
        assertEquals("下一步", text(R.id.tvRight));
        // One shutter shot and two album picks all land in the product group, so the count goes
        // from 1 to 3. The wait covers the album's asynchronous return.
        shoot(photo(22), () -> shows("拍照(1)"));
        pick(photo(20), photo(21));
        Screen.waitFor(() -> shows("拍照(3)"));

        // With product photos present, ibRight leads on to product editing, which gets the same
        // CMCameraParam in its intent. Each of the three pictures must have a non-empty compressed
        // file.
        tap(R.id.ibRight);
        assertEquals(CMProductEditFragment.class.getName(), onTop());
        CMCameraParam handed = (CMCameraParam) Screen.top().getIntent().getSerializableExtra("cameraParam");
        assertEquals(3, handed.getProductEditPrictures().size());
        for (CMPrctureParam picture : handed.getProductEditPrictures()) {
            assertTrue(new File(picture.getCompressPath()).length() > 0);
        }
    }

    @Test
    public void shotIsRoutedByModeAndTab() throws Exception {
        openCamera();
        // In the mode the camera opens in, a shot goes straight to the similar-product screen,
        // which offers add and retake. Retake returns to the camera.
        shoot(photo(22), () -> onTop().equals(CMSimilarProductFragment.class.getName()));
        assertTrue(shows("新增") && shows("重拍"));
        Screen.tap("重拍");

        // After the mode switch, the tag tab sends a shot to the tag confirm screen and the
        // location tab sends it to the location confirm screen. Each retake returns to the camera
        // before the next tab is chosen.
        tap(R.id.ibRight);
        tap(R.id.ivCameraTag);
        shoot(photo(22), () -> onTop().equals(CMProductTagPictureConfirmFragment.class.getName()));
        Screen.tap("重拍");
        tap(R.id.ivCameraLocation);
        shoot(photo(22), () -> onTop().equals(CMProductLocationPictureConfirmFragment.class.getName()));
        assertTrue(shows("确定"));
        Screen.tap("重拍");

        // A product photo (here a full HD shot) is turned upright from its EXIF orientation.
        tap(R.id.ivCamerapPhotograph);
        tap(R.id.cbHDPicture);
        // The JPEG's EXIF tag is rewritten in place to claim a 90-degree rotation, while its
        // pixels stay as photo(22) made them.
        File sideways = photo(22);
        ExifInterface exif = new ExifInterface(sideways.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shoot(sideways, () -> shows("拍照(1)"));
        assertEquals(CMCameraFragment.class.getName(), onTop());
        // Only the bounds are decoded. The seeded picture of an even id is 400x300, so a stored
        // 300x400 shows that width and height were swapped by the rotation.
        BitmapFactory.Options stored = new BitmapFactory.Options();
        stored.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(reviewed("拍照(1)").getProductEditPrictures().get(0).getCompressPath(), stored);
        assertEquals(300, stored.outWidth);
        assertEquals(400, stored.outHeight);
    }

    @Test
    public void nextNeedsAProductPhoto() throws Exception {
        openCamera();
        tap(R.id.ibRight);
        // With no photo taken, ibRight refuses to move on and toasts a request for a product
        // photo.
        tap(R.id.ibRight);
        assertEquals("请拍摄产品图片", ShadowToast.getTextOfLatestToast());
        // A location photo alone does not meet the rule. After it is confirmed and counted, next
        // still toasts and the camera stays on top.
        tap(R.id.ivCameraLocation);
        shoot(photo(22), () -> shows("确定"));
        Screen.tap("确定");
        Screen.waitFor(() -> shows("定位(1)"));
        // The toast is reset so the next assert sees a new toast, not the earlier identical one.
        ShadowToast.reset();
        tap(R.id.ibRight);
        assertEquals("请拍摄产品图片", ShadowToast.getTextOfLatestToast());
        assertEquals(CMCameraFragment.class.getName(), onTop());

        // Once the product tab has one shot, next opens product editing.
        tap(R.id.ivCamerapPhotograph);
        shoot(photo(22), () -> shows("拍照(1)"));
        tap(R.id.ibRight);
        assertEquals(CMProductEditFragment.class.getName(), onTop());
    }

    /**
     * Returns the first CMCameraGuideDialog found among the child fragments of any fragment of the
     * top activity, or null when none is attached. The dialog lives in a fragment's child manager,
     * not in the activity's own manager.
     */
    private static CMCameraGuideDialog guide() {
        for (Fragment f : ((FragmentActivity) Screen.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof CMCameraGuideDialog) {
                    return (CMCameraGuideDialog) child;
                }
            }
        }
        return null;
    }

    @Test
    public void guidesShowOnceAndLeavingWithPhotosAsksFirst() throws Exception {
        openCamera();
        // The phase-1 guide appears when the camera opens, and one tap on its image closes it.
        assertEquals(1, guide().getArguments().getInt("phase"));
        Screen.tap(guide().getView().findViewById(R.id.imageView));
        assertNull(guide());
        tap(R.id.ibRight);
        // Switching mode shows the phase-2 guide, which needs three taps on its image before it is
        // gone. The phase is checked before each tap.
        for (int step = 0; step < 3; step++) {
            assertEquals(2, guide().getArguments().getInt("phase"));
            Screen.tap(guide().getView().findViewById(R.id.imageView));
        }
        assertNull(guide());
        // Back with no photos leaves the camera without asking and lands on home, which is not a
        // CommonActivity.
        Screen.back();
        assertFalse(Screen.top() instanceof com.dalrora.library.app.CommonActivity);

        // After reopening the camera and switching mode, no guide shows, so both guides are
        // remembered as seen.
        tap(R.id.ibCamera);
        Screen.waitFor(() -> view(R.id.ibTakePicture) != null);
        tap(R.id.ibRight);
        assertNull(guide());
        shoot(photo(22), () -> shows("拍照(1)"));
        // Back with a photo asks first, and cancel keeps the camera. A second back shows the
        // clear-photos question, whose confirm closes the camera.
        Screen.back();
        Screen.tap("取消");
        assertEquals(CMCameraFragment.class.getName(), onTop());
        Screen.back();
        assertTrue(shows("您确定退出拍摄，并清除已拍摄照片吗？"));
        Screen.tap("确定");
        assertFalse(Screen.top() instanceof com.dalrora.library.app.CommonActivity);
    }

    @Test
    public void j15_tagPhotoIsCroppedAndCompressed() throws Exception {
        openCamera();
        tap(R.id.ibRight);
        tap(R.id.ivCameraTag);
        shoot(photo(22), () -> shows("确定"));
        // A first tag shot is retaken to check that the tab label still reads the plain tag name,
        // with no count.
        Screen.tap("重拍");
        assertEquals("标签", text(R.id.tvCameraTag));
        shoot(photo(22), () -> shows("确定"));
        Screen.tap("确定");
        // Progress shows over the screen while the tag is cropped and saved.
        assertFalse(Screen.windows().get(Screen.windows().size() - 1) == Screen.top().getWindow().getDecorView());
        Screen.waitFor(() -> shows("标签(1)"));

        // The tag is saved under a fixed file name and cropped to about 1.2 width over height,
        // within 0.02. For example, 360x300 gives exactly 1.2.
        CMPrctureParam tag = reviewed("标签(1)").getProductTagPricture();
        assertTrue(tag.getPath().endsWith("/tag_taken_prcture.jpg"));
        assertEquals(1.2f, (float) tag.getWidth() / tag.getHeight(), 0.02f);
        assertTrue(new File(tag.getCompressPath()).length() > 0);
        // Back from the review returns to the camera.
        Screen.back();

        // Back on the tag tab, the last tag is offered for 3 s.
        tap(R.id.ivCameraTag);
        assertTrue(shows("使用上次标签"));
        // Advancing the main looper by 3 s hides the last-tag offer.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(shows("使用上次标签"));
    }

    /**
     * A product with a tag picture at the given key of the image host, opened for editing as the
     * H5 page's productUpdate does; from there the camera, whose tag tab offers that tag again.
     */
    private static void editAndTakeTheLastTag(String labelKey) throws Exception {
        openHome();
        JSONObject photo = new JSONObject();
        // Both image URLs point at the backend's image path. The product's tag is whatever key the
        // caller passes, so a key with no image lets a test see the load failure.
        photo.put("imageSrc", backend.baseUrl() + "/img/p/t1/seed21.png");
        JSONObject label = new JSONObject();
        label.put("imageSrc", backend.baseUrl() + "/img/" + labelKey);
        JSONArray images = new JSONArray();
        images.add(photo);
        JSONObject body = new JSONObject();
        body.put("name", "标签盒");
        body.put("imageList", images);
        body.put("labelImage", label);
        // The product is inserted through the API with the test's token, and the id from data.id
        // is the one the edit screen opens.
        int id = call("/product/insert", token, body).getJSONObject("data").getIntValue("id");
        openForEditing((CMHomeActivity) Screen.top(), id);
        Screen.waitFor(() -> shows("修改详情"));
        RecyclerView pictures = view(R.id.recyclerViewPicture);
        // The last cell of the picture list opens the camera, as the wait for the shutter button
        // confirms.
        Screen.tap(pictures.getChildAt(pictures.getChildCount() - 1));
        Screen.waitFor(() -> view(R.id.ibTakePicture) != null);
        // On the tag tab, tapping the last-tag picture starts loading the product's stored tag
        // into the crop screen.
        tap(R.id.ivCameraTag);
        tap(R.id.ivLastTagPrcture);
    }

    @Test
    public void editingAProductOffersItsTagAgainToBeCropped() throws Exception {
        editAndTakeTheLastTag("p/t1/seed20.png");
        // The crop screen counts as ready only when the crop view has a drawable, that is, once
        // the tag has loaded from the backend.
        Screen.waitFor(() -> onTop().equals(CMProductTagPictureConfirmFragment.class.getName())
                && ((CMUCropView) view(R.id.cropView)).getCropImageView().getDrawable() != null);
        Screen.tap("确定");
        Screen.waitFor(() -> shows("标签(1)"));
        CMPrctureParam tag = reviewed("标签(1)").getProductTagPricture();
        assertTrue(tag.getPath().endsWith("/tag_taken_prcture.jpg"));
        assertTrue(new File(tag.getCompressPath()).length() > 0);
    }

    @Test
    public void aTagThatNoLongerLoadsIsReported() throws Exception {
        // A key the backend has no image for ends on a load-failure toast, while the tag confirm
        // screen stays on top.
        editAndTakeTheLastTag("p/t1/gone.png");
        Screen.waitFor(() -> ShadowToast.showedToast("图片加载失败"));
        assertEquals(CMProductTagPictureConfirmFragment.class.getName(), onTop());
    }

    @Test
    public void j16_markerIsStoredInImagePixelsAndShownWhereItWasPut() throws Exception {
        openCamera();
        tap(R.id.ibRight);
        tap(R.id.ivCameraLocation);
        // The wait also needs a display rect, because the tap below is placed from it.
        shoot(photo(22), () -> shows("确定") && ((PhotoView) view(R.id.imageView)).getDisplayRect() != null);
        PhotoView photo = view(R.id.imageView);
        RectF shown = photo.getDisplayRect();
        // The tap lands a quarter across and three quarters down the displayed image. For the
        // 400x300 picture that is image pixel (100, 225), which the asserts check within 1 px, so
        // the marker is stored in image pixels, not view coordinates.
        tapAt(photo, shown.left + shown.width() / 4, shown.top + shown.height() * 3 / 4);
        Screen.tap("确定");
        Screen.waitFor(() -> shows("定位(1)"));

        CMPrctureParam location = reviewed("定位(1)").getProductLocationPricture();
        assertEquals(400, location.getWidth());
        assertEquals(100, location.getTagViewX(), 1);
        assertEquals(225, location.getTagViewY(), 1);

        // Opened from the review, the photo is only shown, with the marker where it was put.
        RecyclerView locations = view(R.id.recyclerViewLocation);
        // The first location cell opens the confirm screen for viewing only, with no confirm
        // button and the back button visible.
        Screen.tap(locations.getChildAt(0));
        Screen.waitFor(() -> onTop().equals(CMProductLocationPictureConfirmFragment.class.getName())
                && ((PhotoView) view(R.id.imageView)).getDisplayRect() != null);
        assertFalse(shows("确定"));
        assertEquals(View.VISIBLE, view(R.id.ibBack).getVisibility());
        View marker = view(R.id.ivLocation);
        shown = ((PhotoView) view(R.id.imageView)).getDisplayRect();
        // The marker's centre must be within 2 px of where the tap was made on the displayed
        // image, so the stored pixel position is mapped back to view coordinates.
        assertEquals(shown.left + shown.width() / 4, marker.getLeft() + marker.getWidth() / 2f, 2);
        assertEquals(shown.top + shown.height() * 3 / 4, marker.getTop() + marker.getHeight() / 2f, 2);
    }

    @Test
    public void j17_reviewShowsPreviewsAndDeletesAfterConfirming() throws Exception {
        openCamera();
        tap(R.id.ibRight);
        shoot(photo(22), () -> shows("拍照(1)"));
        shoot(photo(21), () -> shows("拍照(2)"));
        // Two shots and a tap on the count label open the review with a count per group. The empty
        // tag group is hidden.
        Screen.tap("拍照(2)");
        assertEquals(CMSeeThePictureFragment.class.getName(), onTop());
        assertTrue(shows("物品照片(2)") && shows("标签照片(0)") && shows("定位照片(0)"));
        assertEquals(View.GONE, view(R.id.recyclerViewTag).getVisibility());
        RecyclerView photos = view(R.id.recyclerViewPicture);

        // The second cell opens a full-screen preview reading 2/2, and a back key closes only the
        // preview, not the review.
        Screen.tap(photos.getChildAt(1));
        assertTrue(shows("2/2"));
        // A down and up pair is sent straight to the activity, as a hardware back key would send
        // it.
        Screen.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screen.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(shows("2/2"));

        // Delete asks first: cancel keeps both photos, and confirm drops one. The camera's count
        // follows after back.
        Screen.tap(photos.getChildAt(1).findViewById(R.id.ibDetele));
        assertTrue(shows("您确认删除照片吗?"));
        Screen.tap("取消");
        assertTrue(shows("物品照片(2)"));
        Screen.tap(photos.getChildAt(1).findViewById(R.id.ibDetele));
        Screen.tap("确定");
        assertTrue(shows("物品照片(1)"));
        Screen.back();
        assertEquals(CMCameraFragment.class.getName(), onTop());
        assertTrue(shows("拍照(1)"));
    }
}
