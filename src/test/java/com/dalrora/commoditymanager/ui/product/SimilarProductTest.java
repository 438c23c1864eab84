/*
 * Exercises search by image from two starting points: a photo shot in the camera, and a product's
 * 更多 menu on home. It also covers what the camera results allow: importing the photo into a found
 * product, or starting a new product with it. Results show in CMSimilarProductFragment as one
 * adapter list in which a header row separates less similar products. Tests read that list through
 * the adapter and confirm effects on the server's image lists through call. The camera helpers and
 * token come from CameraTestBase.
 */
package com.dalrora.commoditymanager.ui.product;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMSimilarProductListItemInfo;
import com.dalrora.commoditymanager.ui.camera.CMCameraFragment;
import com.dalrora.commoditymanager.ui.camera.CMCameraParam;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.camera.CameraTestBase;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.product.adapter.CMSimilarProductAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.backend.StandInBackend;
import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: search by image from the camera or a product, import the photo into a product, or start a new one with it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarProductTest extends CameraTestBase {
    /**
     * The header row's text; its showing is how tests know the results have loaded.
     */
    private static final String LOWER = "以下物品相似度较低";

    private static List<CMSimilarProductListItemInfo> rows() {
        // The adapter's data includes the header row, so positions in it count the header too.
        return ((CMSimilarProductAdapter) ((RecyclerView) view(R.id.recyclerView)).getAdapter()).getData();
    }

    private static JSONArray images(int productId) throws Exception {
        // The product's image list as the server holds it, in the order the images were added.
        return call("/product/info?id=" + productId, token, null).getJSONObject("data").getJSONArray("imageList");
    }

    private static void importRow(int position) {
        RecyclerView list = view(R.id.recyclerView);
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        Screen.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.flProductImport));
    }

    @Test
    public void j18_shotOfAProductFindsItFirst() throws Exception {
        openCamera();
        // A photo of product 22 must bring that product back first.
        shoot(photo(22), () -> shows(LOWER));
        assertEquals(CMSimilarProductFragment.class.getName(), onTop());
        assertEquals("22", rows().get(0).getId());
        assertTrue(shows("Apple鼠标") && shows("导入") && shows("新增"));
        // The results open the drawer fully, and the photo moves up by the drawer's height.
        BottomSheetBehavior<View> drawer = BottomSheetBehavior.from(view(R.id.rlBottomContent));
        Screen.waitFor(() -> drawer.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Once the drawer is expanded, the photo is scrolled up by exactly the sw_360dp dimension.
        assertEquals(Screen.top().getResources().getDimensionPixelSize(R.dimen.sw_360dp), view(R.id.cropViewProduct).getScrollY());
        Screen.tap("重拍");
        // 重拍 returns to the camera page.
        assertEquals(CMCameraFragment.class.getName(), onTop());
    }

    /** The top window is the screen's own, with no progress shown over it. */
    private static boolean nothingOver() {
        List<View> windows = Screen.windows();
        // The last window of Screen.windows is the top one; anything other than the activity's own
        // decor means a dialog or progress still shows.
        return windows.get(windows.size() - 1) == Screen.top().getWindow().getDecorView();
    }

    @Test
    public void aPictureThatNoLongerLoadsIsReported() throws Exception {
        JSONObject gone = new JSONObject();
        // The product's only image points to a file the backend does not have, so loading it for
        // the search fails.
        gone.put("imageSrc", backend.baseUrl() + StandInBackend.IMG_PREFIX + "p/t1/gone.jpg");
        JSONArray images = new JSONArray();
        images.add(gone);
        JSONObject body = new JSONObject();
        body.put("name", "旧相框");
        body.put("imageList", images);
        call("/product/insert", loggedIn("13800000001").getToken(), body);
        openHome();
        findSimilar("旧相框");
        Screen.waitFor(() -> ShadowToast.showedToast("图片加载失败"));
        // After the failure, the progress is dismissed.
        assertTrue(nothingOver());
    }

    /** The home row's 更多, then 查找相似. */
    private static void findSimilar(String name) {
        Screen.waitFor(() -> shows(name));
        View row = Screen.find(name);
        // Climbs from the name's text view to the row that holds the 更多 button.
        while (row.findViewById(R.id.ibMore) == null) {
            row = (View) row.getParent();
        }
        Screen.tap(row.findViewById(R.id.ibMore));
        Screen.tap("查找相似");
    }

    @Test
    public void findSimilarGroupsRatesOf60AndOverBeforeTheHeader() throws Exception {
        openHome();
        findSimilar("Apple鼠标");
        Screen.waitFor(() -> shows(LOWER));
        // A search started from a product offers neither import nor add.
        assertFalse(shows("导入") || shows("新增"));

        List<CMSimilarProductListItemInfo> rows = rows();
        assertEquals("22", rows.get(0).getId());
        int header = 0;
        // Every row before the header must rate at least 60.
        while (!rows.get(header).isHeader()) {
            assertTrue(rows.get(header++).getRate() >= 60);
        }
        // There is at least one row above the header and at least one below it.
        assertTrue(header > 0 && header < rows.size() - 1);
        for (CMSimilarProductListItemInfo lower : rows.subList(header + 1, rows.size())) {
            assertTrue(lower.getRate() < 60);
        }
    }

    @Test
    public void importUploadsTheOriginalOnceThenAddsItAfterConfirming() throws Exception {
        openCamera();
        // A photo of the tissues (21), so that the products the other tests look for keep their pictures.
        shoot(photo(21), () -> shows(LOWER));
        // Row 1 is the header when only one product rates 60 or more, so the second product is
        // then at 2.
        int other = rows().get(1).isHeader() ? 2 : 1;
        int first = Integer.parseInt(rows().get(0).getId());
        int second = Integer.parseInt(rows().get(other).getId());
        int before = images(first).size();

        // Cancelling the import question adds no image.
        importRow(0);
        assertTrue(shows("是否将当前拍摄的照片放入该物品内?"));
        Screen.tap("取消");
        assertEquals(before, images(first).size());

        importRow(0);
        Screen.tap("确定");
        Screen.waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast stops the second wait from passing on the first import's message.
        ShadowToast.reset();
        importRow(other);
        Screen.tap("确定");
        Screen.waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));

        String imported = images(first).getJSONObject(before).getString("imageSrc");
        assertEquals(before + 1, images(first).size());
        assertTrue(imported.matches(".*/img/search/t1/\\d+P1\\.jpg"));
        JSONArray secondImages = images(second);
        assertEquals(imported, secondImages.getJSONObject(secondImages.size() - 1).getString("imageSrc"));
    }

    @Test
    public void newAddOpensTheCameraForANewProductWithTheSearchedPhoto() throws Exception {
        openCamera();
        shoot(photo(22), () -> shows(LOWER));
        Screen.tap("新增");
        // The camera counts the searched photo as its first shot, 拍照(1).
        Screen.waitFor(() -> onTop().equals(CMCameraFragment.class.getName()) && shows("拍照(1)"));
        CMCameraParam handed = (CMCameraParam) Screen.top().getIntent().getSerializableExtra("param");
        assertTrue(handed.isAnew());
        CMPrctureParam searched = handed.getProductEditPrictures().get(0);
        // The photo handed on is the original taken picture, and its compressed copy exists and is
        // not empty.
        assertTrue(searched.getOriginalPath().endsWith("/original_taken_prcture.jpg"));
        assertTrue(new File(searched.getCompressPath()).length() > 0);
        assertEquals("下一步", text(R.id.tvRight));

        // The matching list and the search-mode camera are gone.
        Screen.back();
        // Back from the new-product camera lands on home, so the result list and the search-mode
        // camera were finished.
        assertTrue(Screen.top() instanceof CMHomeActivity);
    }
}
