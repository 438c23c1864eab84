/*
 * Drives the product form through the UI on Robolectric: creating a product from camera photos
 * with OCR of the tag, editing the tag text, adding categories and suppliers, editing an existing
 * product, validation and row values. Helpers build photo files in the app cache, wrap them as the
 * camera's parameters, log in and open the form, then save it. Each test then reads the product
 * back through the backend API and compares its fields and served image bytes with what was
 * entered. The token set by home(), or directly in j22, is what product() and the API calls use.
 */
package com.dalrora.commoditymanager.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrora.commoditymanager.AppTestBase;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.camera.CMCameraParam;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.product.CMProductEditFragment;
import com.dalrora.commoditymanager.ui.product.CMProductLocationPictureConfirmFragment;
import com.dalrora.commoditymanager.view.nicespinner.NiceSpinner;
import com.dalrora.library.app.CommonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.backend.StandInBackend;
import standin.device.StandInMediaStore;
import start.Screen;

/** J19-J22: create and edit a product (photos to the object store, OCR of the tag, categories, suppliers). */
public class ProductEditTest extends AppTestBase {
    /**
     * Login token for the API lookups after a save; set by home() or directly in j22, so product()
     * must run after one of them.
     */
    private String token;

    /** A photo file on this machine, as the camera leaves it (path and compressed path alike). */
    private static CMPrctureParam photo(String name, Color color) throws Exception {
        // The image is 300x200, and the width and height set below match that size; each colour
        // gives different file bytes, which the tests compare byte for byte with what the image
        // host serves.
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.WHITE);
        g.fillOval(40, 40, 120, 120);
        g.dispose();
        // Written to the app cache dir under the given name; path and compressed path both point
        // at it, and size is read only after ImageIO has written the file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "jpg", f);
        CMPrctureParam p = new CMPrctureParam(f.getPath());
        p.setCompressPath(f.getPath());
        p.setWidth(300);
        p.setHeight(200);
        p.setSize(f.length());
        return p;
    }

    private static CMPrctureParam tagPhoto() throws Exception {
        // Copies the bundled tag image from the test classpath; REPLACE_EXISTING lets several
        // tests call this without failing on the file left by an earlier one. Unlike photo(), no
        // width, height or size is set.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tag.png");
        try (InputStream in = ProductEditTest.class.getResourceAsStream("/product/tag.png")) {
            Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        CMPrctureParam p = new CMPrctureParam(f.getPath());
        p.setCompressPath(f.getPath());
        return p;
    }

    /** Logged in, through the splash to the home list. */
    private Activity home() throws Exception {
        // Logs in first so the token exists before launch, then taps the splash's skip label and
        // dismisses the update prompt once the home activity shows it.
        token = loggedIn("13800000001").getToken();
        Screen.launch();
        Screen.idle();
        Screen.tap("跳过 3s");
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity && Screen.find("暂不更新") != null);
        Screen.tap("暂不更新");
        return Screen.top();
    }

    /** The camera's "下一步": the product form with the photos taken. */
    private Activity create(CMCameraParam cameraParam) throws Exception {
        // The wait covers both the form's labels and the category and supplier list requests, so
        // spinner choices and add dialogs in the tests see loaded lists.
        CMProductEditFragment.start(home(), cameraParam);
        Screen.waitFor(() -> Screen.find("存放位置:") != null && Screen.find("默认文件夹") != null && Screen.find("元") != null
                && answered(R.string.api_get_product_category_list, R.string.api_get_supplier_list));
        return Screen.top();
    }

    private static CMCameraParam taken(CMPrctureParam... photos) {
        // Photos are added in argument order; j19 relies on that order matching the saved
        // imageList.
        CMCameraParam p = new CMCameraParam(true);
        for (CMPrctureParam photo : photos) {
            p.addProductEditPricture(photo);
        }
        return p;
    }

    private static void waitToast(String text) {
        // Polls until ShadowToast has recorded a toast with exactly this text.
        Screen.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Presses and releases on the view (NiceSpinner opens on touch). */
    private static void touch(View v) {
        // A down then an up 50 ms later at (2,2) inside the view; idle afterwards lets the
        // spinner's popup appear before the caller looks for its entries.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        Screen.idle();
    }

    /** Opens the spinner of the form row labelled so and picks the entry. */
    private static void choose(String rowLabel, String entry) {
        // The label's parent is taken as the row; every NiceSpinner in it is touched, so a row
        // holding two spinners would open both.
        ViewGroup row = (ViewGroup) Screen.find(rowLabel).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof NiceSpinner) {
                touch(row.getChildAt(i));
            }
        }
        TextView item = Screen.find(entry);
        // The entry's parent must be the popup's AdapterView, else the cast fails;
        // performItemClick runs the item listener with the entry's position and id as a tap would.
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        Screen.idle();
    }

    private static EditText field(String label) {
        // Returns the first EditText beside the label in its row, so a row with several fields
        // yields the leftmost in child order.
        ViewGroup row = (ViewGroup) Screen.find(label).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                return (EditText) row.getChildAt(i);
            }
        }
        throw new AssertionError("no field in row " + label);
    }

    private static void save(Activity form) {
        // A successful save closes the form, so the form finishing or being destroyed is the
        // signal that it went through.
        Screen.waitFor(() -> form.isFinishing() || form.isDestroyed());
    }

    private JSONObject product(String name) throws Exception {
        JSONObject query = new JSONObject();
        query.put("name", name);
        // Takes the first product the name query lists, so each test uses a name no other product
        // has; then fetches its full record by id.
        String id = call("/product/list", token, query).getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("id");
        return call("/product/info?id=" + id, token, null).getJSONObject("data");
    }

    private static String param(JSONObject product, String title) {
        // Returns the value of the first custom parameter whose title matches, or null when none
        // does.
        for (Object o : product.getJSONArray("paramList")) {
            if (title.equals(((JSONObject) o).getString("paramTitle"))) {
                return ((JSONObject) o).getString("paramValue");
            }
        }
        return null;
    }

    private static byte[] get(String url) throws Exception {
        // Downloads the whole body of the URL, used to compare what the image host serves with the
        // local file.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] bytes(CMPrctureParam p) throws Exception {
        // Reads from getPath; the photos here have the same path and compressed path, so either
        // gives the same bytes.
        return Files.readAllBytes(new File(p.getPath()).toPath());
    }

    @Test
    public void j19CreateUploadsPhotosTagLocationThenInserts() throws Exception {
        CMPrctureParam red = photo("red.jpg", Color.RED);
        CMPrctureParam blue = photo("blue.jpg", Color.BLUE);
        CMPrctureParam tag = tagPhoto();
        CMPrctureParam place = photo("place.jpg", Color.GRAY);
        place.setTagViewX(120);
        place.setTagViewY(80);
        place.setHaveTag(true);
        CMCameraParam taken = taken(red, blue);
        taken.setProductTagPricture(tag);
        taken.setProductLocationPricture(place);
        // Counting the uploads first lets the test look only at keys this save adds.
        int before = backend.putKeys().size();
        Activity form = create(taken);
        assertNotNull(Screen.find("物品编辑"));
        assertNotNull(Screen.find("照片拍摄(2)"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ivProductTagPicture).getVisibility());
        Screen.waitFor(() -> Screen.find("HEX BOLT M8 ZINC ") != null);
        // Opening the location photo shows the confirm fragment; back must return to the same form
        // instance.
        Screen.tap("定位照片");
        assertEquals(CMProductLocationPictureConfirmFragment.class.getName(), ((CommonActivity) Screen.top()).getRootFragmentClassName());
        Screen.back();
        assertEquals(form, Screen.top());

        Screen.type("请输入物品名称", "六角螺栓M8");
        Screen.type("请输入规格", "M8x40");
        Screen.tap("保存");
        save(form);
        waitToast("提交成功");
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity && Screen.find("六角螺栓M8") != null);

        // The tag went up for the OCR, then each photo, then the location photo, then the product.
        List<String> keys = backend.putKeys().subList(before, backend.putKeys().size());
        assertEquals(4, keys.size());
        for (String key : keys) {
            // Each key is "p/t1/", 18 digits, "P1." and jpg or png.
            assertTrue(key, key.matches("p/t1/\\d{18}P1\\.(jpg|png)"));
        }
        JSONObject p = product("六角螺栓M8");
        JSONArray images = p.getJSONArray("imageList");
        String img = backend.baseUrl() + StandInBackend.IMG_PREFIX;
        assertEquals(Arrays.asList(img + keys.get(1), img + keys.get(2)), Arrays.asList(images.getJSONObject(0).getString("imageSrc"), images.getJSONObject(1).getString("imageSrc")));
        assertEquals(img + keys.get(0), p.getJSONObject("labelImage").getString("imageSrc"));
        assertEquals("HEX BOLT M8 ZINC ", p.getJSONObject("labelImage").getString("label"));
        assertEquals(img + keys.get(3), p.getJSONObject("locationImage").getString("imageSrc"));
        // The location string is the tag view's x and y set above, joined by a comma: 120 and 80
        // give "120,80".
        assertEquals("120,80", p.getJSONObject("locationImage").getString("location"));
        // What the image host serves is what was taken.
        assertTrue(Arrays.equals(bytes(red), get(images.getJSONObject(0).getString("imageSrc"))));
        assertTrue(Arrays.equals(bytes(blue), get(images.getJSONObject(1).getString("imageSrc"))));
        assertTrue(Arrays.equals(bytes(tag), get(p.getJSONObject("labelImage").getString("imageSrc"))));
        assertTrue(Arrays.equals(bytes(place), get(p.getJSONObject("locationImage").getString("imageSrc"))));
        assertEquals("M8x40", param(p, "规格"));
        // Price type and folder were not chosen in this form, so 1 is what they hold without a
        // choice.
        assertEquals(1, p.getIntValue("priceType"));
        assertEquals(1, p.getIntValue("folder"));
    }

    @Test
    public void j20TagPhotoKeywordsCanBeEditedCopiedAndSelected() throws Exception {
        // One photo plus the tag photo; the OCR text keeps its trailing space, so lookups use it
        // as is.
        CMCameraParam taken = taken(photo("ocr.jpg", Color.GREEN));
        taken.setProductTagPricture(tagPhoto());
        Activity form = create(taken);
        Screen.waitFor(() -> Screen.find("HEX BOLT M8 ZINC ") != null);
        ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);

        Screen.tap("修改");
        // After "修改" the text is editable and is found by its current OCR value.
        Screen.type("HEX BOLT M8 ZINC ", "HEX BOLT M8 ZINC STEEL");
        Screen.tap("复制");
        assertEquals("HEX BOLT M8 ZINC STEEL", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screen.tap("关键词选择");
        assertNotNull(Screen.find("取消选择"));
        assertNull(Screen.find("HEX BOLT M8 ZINC STEEL"));
        // Keyword selection splits the edited text on spaces into one tag per word, and hides the
        // full line.
        for (String tag : new String[]{"HEX", "BOLT", "M8", "ZINC", "STEEL"}) {
            assertNotNull(tag, Screen.find(tag));
        }
        // Tapped M8, STEEL, HEX, yet the copy reads "HEXM8STEEL": selected tags are joined in text
        // order, not tap order, with no separator.
        Screen.tap("M8");
        Screen.tap("STEEL");
        Screen.tap("HEX");
        Screen.tap("复制");
        assertEquals("HEXM8STEEL", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Cancelling selection brings back the full edited line.
        Screen.tap("取消选择");
        assertNotNull(Screen.find("HEX BOLT M8 ZINC STEEL"));
    }

    @Test
    public void j21NewCategoryAndSupplierAreChosen() throws Exception {
        Activity form = create(taken(photo("cat.jpg", Color.ORANGE)));
        TextView category = (TextView) form.findViewById(R.id.spinnerCategory);
        // No category is chosen until one is picked or added.
        assertEquals("", category.getText().toString());

        Screen.tap(form.findViewById(R.id.btnClassifyAdd));
        assertNotNull(Screen.find("新建分类信息"));
        // An empty name is refused with a toast; "五金工具" already exists and is refused too, so the
        // dialog is reopened for a new name.
        Screen.tap("确定");
        waitToast("请输入分类信息");
        Screen.type("请输入分类信息", "五金工具");
        Screen.tap("确定");
        waitToast("类型名称已存在");
        Screen.tap(form.findViewById(R.id.btnClassifyAdd));
        Screen.type("请输入分类信息", "量具");
        Screen.tap("确定");
        // A newly added category becomes the spinner's selection once the backend answers.
        Screen.waitFor(() -> "量具".equals(category.getText().toString()));

        Screen.tap(form.findViewById(R.id.btnSupplierAdd));
        Screen.type("请输入供应商信息", "华强电子");
        Screen.tap("确定");
        waitToast("供应商名称已存在");
        Screen.tap(form.findViewById(R.id.btnSupplierAdd));
        Screen.type("请输入供应商信息", "宁波量具厂");
        Screen.tap("确定");
        TextView supplier = (TextView) form.findViewById(R.id.spinnerSupplier);
        Screen.waitFor(() -> "宁波量具厂".equals(supplier.getText().toString()));

        Screen.type("请输入物品名称", "千分尺");
        Screen.tap("保存");
        save(form);
        JSONObject p = product("千分尺");
        assertEquals("量具", p.getString("categoryName"));
        // The new supplier's id is compared with the first entry the backend lists for type=2.
        assertEquals(p.getIntValue("supplierId"), call("/supplier/list?type=2", token, null).getJSONArray("data").getJSONObject(0).getIntValue("id"));
    }

    @Test
    public void j22EditSetsCoverReplacesFromAlbumDeletesAndUpdates() throws Exception {
        // This test builds its product through the API, so it logs in itself before home() logs in
        // again.
        token = loggedIn("13800000001").getToken();
        CMPrctureParam[] shots = {photo("a.jpg", Color.RED), photo("b.jpg", Color.GREEN), photo("c.jpg", Color.BLUE)};
        JSONArray images = new JSONArray();
        for (CMPrctureParam shot : shots) {
            // Each key ends with the photo's file name, and each upload is a PUT of the raw file
            // to /searchimg/ plus the key.
            String key = "p/t1/" + new File(shot.getPath()).getName();
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/searchimg/" + key).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(bytes(shot));
            // Reading the response makes the connection send the request and wait for the answer
            // before the next photo.
            c.getInputStream().close();
            JSONObject image = new JSONObject();
            image.put("imageSrc", backend.baseUrl() + StandInBackend.IMG_PREFIX + key);
            images.add(image);
        }
        JSONObject body = new JSONObject();
        body.put("name", "台灯");
        body.put("categoryId", 2);
        body.put("supplierId", 1);
        body.put("imageList", images);
        // Category 2 and supplier 1 are what the form must show on opening, checked by the wait
        // after it opens.
        int id = call("/product/insert", token, body).getJSONObject("data").getIntValue("id");
        CMPrctureParam album = photo("album.jpg", Color.YELLOW);
        // The album picker reads from this folder through the MediaStore provider registered
        // below; the storage permissions are granted so the picker lists it.
        StandInMediaStore.folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        StandInMediaStore.folder.mkdir();
        Files.copy(new File(album.getPath()).toPath(), new File(StandInMediaStore.folder, "album.jpg").toPath());
        Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        openForEditing((CMHomeActivity) home(), id);
        Screen.waitFor(() -> Screen.find("修改详情") != null && Screen.find("华强电子") != null && Screen.find("电子元件") != null);
        Activity form = Screen.top();
        // The edit form has no save-and-next button, and its photo count shows the three inserted
        // images.
        assertNull(Screen.find("保存并下一步"));
        assertNotNull(Screen.find("照片拍摄(3)"));
        RecyclerView pictures = form.findViewById(R.id.recyclerViewPicture);

        Screen.tap(pictures.getChildAt(2));
        Screen.tap("设为封面");
        waitToast("设置成功");
        ViewPager pager = null;
        // The photo viewer is in a separate window, so each root is searched until the first shown
        // ViewPager is found; tapping its page closes the viewer.
        for (View root : Screen.windows()) {
            pager = pager != null ? pager : find(root, ViewPager.class);
        }
        Screen.tap(pager.getChildAt(0));
        assertNull(Screen.find("设为封面"));

        Screen.tap(pictures.getChildAt(0));
        // Replacing picks the first item of the picker's grid, which is the one album.jpg put into
        // the folder.
        Screen.tap("替换照片");
        Screen.waitFor(() -> ((RecyclerView) Screen.top().findViewById(com.luck.picture.lib.R.id.picture_recycler)).getChildCount() > 0);
        Screen.tap(((RecyclerView) Screen.top().findViewById(com.luck.picture.lib.R.id.picture_recycler)).getChildAt(0));
        Screen.waitFor(() -> Screen.top() == form);
        waitToast("替换成功");

        Screen.tap(pictures.getChildAt(1));
        Screen.tap("删除照片");
        // Deleting one photo takes the count from 3 to 2.
        assertNotNull(Screen.find("照片拍摄(2)"));

        Screen.type("台灯", "护眼台灯");
        Screen.tap("保存");
        // Saving an edit asks for confirmation first.
        Screen.tap("确定");
        save(form);
        waitToast("保存成功");
        Screen.waitFor(() -> Screen.top() instanceof CMHomeActivity && Screen.find("护眼台灯") != null);
        JSONArray saved = product("护眼台灯").getJSONArray("imageList");
        assertEquals(2, saved.size());
        // The saved list starts with the photo set as cover, then holds the album photo, whose
        // served bytes must match album.jpg.
        assertEquals(images.getJSONObject(2).getString("imageSrc"), saved.getJSONObject(0).getString("imageSrc"));
        assertTrue(Arrays.equals(bytes(album), get(saved.getJSONObject(1).getString("imageSrc"))));
        // Category was not touched, so it stays as inserted.
        assertEquals(2, product("护眼台灯").getIntValue("categoryId"));
    }

    @Test
    public void saveNeedsAPhotoAndAName() throws Exception {
        Activity form = create(taken(photo("rule.jpg", Color.CYAN)));
        // Counting uploads here proves below that a refused save uploads nothing.
        int before = backend.putKeys().size();
        Screen.tap("保存并下一步");
        waitToast("请输入产品名称");
        Screen.type("请输入物品名称", "无图物品");
        // Deleting the only photo, after confirming, leaves the count at 0, so the next save fails
        // on the photo rule.
        Screen.tap(form.findViewById(R.id.ibDetele));
        Screen.tap("确定");
        assertNotNull(Screen.find("照片拍摄(0)"));
        Screen.tap("保存");
        waitToast("请拍摄产品图片");
        assertFalse(form.isFinishing());
        assertEquals(before, backend.putKeys().size());
        JSONObject query = new JSONObject();
        query.put("name", "无图物品");
        // No product with that name exists, so the refused save inserted nothing.
        assertEquals(0, call("/product/list", token, query).getJSONObject("data").getIntValue("total"));
        // Leaving asks first.
        Screen.back();
        // Back asks before leaving; confirming closes the form.
        assertNotNull(Screen.find("您确定退出编辑，并删除此次编辑记录吗？"));
        Screen.tap("确定");
        assertTrue(form.isFinishing() || form.isDestroyed());
    }

    @Test
    public void formRowsCarryTheirValues() throws Exception {
        Activity form = create(taken(photo("rows.jpg", Color.PINK)));
        // Rows: folder, name, count with unit, price with price unit, category, supplier, then the
        // custom attributes (a select and two texts), in the order the backend lists them.
        RecyclerView rows = form.findViewById(R.id.rvProductAttributes);
        // Reads each row's view type from the adapter; types 7 and 6 are the custom attribute rows
        // in backend order, a select then two texts.
        int[] types = new int[rows.getAdapter().getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows.getAdapter().getItemViewType(i);
        }
        assertEquals("[0, 1, 2, 3, 4, 5, 7, 6, 6]", Arrays.toString(types));

        choose("文件夹:", "B区货架");
        Screen.type("请输入物品名称", "卡尺");
        // The count starts at 0: three taps of + and one of - give 0 + 3 - 1 = 2.
        Screen.tap("+");
        Screen.tap("+");
        Screen.tap("+");
        Screen.tap("-");
        assertEquals("2", field("数量:").getText().toString());
        Screen.type("单位", "把");
        Screen.type("请输入单价", "35.5");
        choose("单价:", "美元");
        choose("分类:", "五金工具");
        choose("供应商:", "永康五金厂");
        choose("颜色:", "黑色");
        Screen.type("请输入存放位置", "A区2层");
        Screen.tap("保存");
        save(form);

        JSONObject p = product("卡尺");
        // Folder "B区货架" is saved as 3, "美元" as price type 2, "五金工具" as category 1 and "永康五金厂" as
        // supplier 3.
        assertEquals(3, p.getIntValue("folder"));
        assertEquals(2, p.getIntValue("num"));
        assertEquals("把", p.getString("unit"));
        assertEquals("35.5", p.getString("price"));
        assertEquals(2, p.getIntValue("priceType"));
        assertEquals(1, p.getIntValue("categoryId"));
        assertEquals(3, p.getIntValue("supplierId"));
        assertEquals("黑色", param(p, "颜色"));
        assertEquals("A区2层", param(p, "存放位置"));
        // The folder chosen is where the next product starts.
        assertEquals(3, com.dalrora.commoditymanager.App.getApplication().getPreferenceConfig().getInt("productFolder", 0));
    }

    @Test
    public void choicesSurviveARebindAndTheSaveEndsItsThread() throws Exception {
        Activity form = create(taken(photo("keep.jpg", Color.MAGENTA)));
        TextView category = form.findViewById(R.id.spinnerCategory);
        TextView supplier = form.findViewById(R.id.spinnerSupplier);
        TextView unit = form.findViewById(R.id.spinnerUnitPrice);
        // A category and a supplier added here are chosen for the product at first.
        Screen.tap(form.findViewById(R.id.btnClassifyAdd));
        Screen.type("请输入分类信息", "刀具");
        Screen.tap("确定");
        Screen.waitFor(() -> "刀具".equals(category.getText().toString()));
        choose("分类:", "五金工具");
        Screen.tap(form.findViewById(R.id.btnSupplierAdd));
        Screen.type("请输入供应商信息", "台州刀具厂");
        Screen.tap("确定");
        Screen.waitFor(() -> "台州刀具厂".equals(supplier.getText().toString()));
        // Adding a supplier does not undo the category choice made before it.
        assertEquals("五金工具", category.getText().toString());
        choose("供应商:", "永康五金厂");
        choose("单价:", "美元");
        // The count's + and - bind every row again.
        Screen.tap("+");
        Screen.tap("-");
        assertEquals(Arrays.asList("五金工具", "永康五金厂", "美元"),
                Arrays.asList(category.getText().toString(), supplier.getText().toString(), unit.getText().toString()));

        Screen.type("请输入物品名称", "美工刀");
        Screen.tap("保存");
        save(form);
        waitToast("提交成功");
        JSONObject p = product("美工刀");
        assertEquals(2, p.getIntValue("priceType"));
        assertEquals(1, p.getIntValue("categoryId"));
        assertEquals(3, p.getIntValue("supplierId"));
        // The save ran on a thread of the form, which ends with it.
        Screen.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(CMProductEditFragment.class.getName() + "$")));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked before its children, and only a shown view of
        // the type counts; null when none is found.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
