/*
 * Drives the home search and the stock-count dialog through the UI with the Screen helpers,
 * checking both what the views show and what is stored or recorded on the backend. openSearch
 * opens the search screen from home and searchKey submits a text there through the keyboard's
 * search action; chips reads the saved history as the screen shows it. Search tests compare the
 * visible history with CMAppDataConfig, and stock-count tests step the count field with its plus
 * and minus buttons and then read the product's stored quantity back with call.
 */
package com.dalrora.commoditymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.model.CMUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Screen;

/** J11 search from home, J13 stock count from a product of the home list. */
public class SearchAndStockCountTest extends AppTestBase {

    /** Opens the search from home. */
    private static void openSearch() {
        // Waiting for CommonActivity by simple name keeps the test free of a compile-time
        // dependency on that class.
        Screen.tap("搜索物品");
        Screen.waitFor(() -> Screen.top().getClass().getSimpleName().equals("CommonActivity"));
    }

    /** The IME's search key on the search field. */
    private static void searchKey(String text) {
        EditText field = (EditText) Screen.top().findViewById(R.id.etSearch);
        field.setText(text);
        // Fires the field's editor-action handling as the keyboard's search key would; idle lets
        // the resulting screen change run before the caller goes on.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.idle();
    }

    /**
     * Chip labels in child order, which the tests compare with the stored history list to check
     * its order as well as its content.
     */
    private static List<String> chips() {
        ViewGroup tags = Screen.top().findViewById(R.id.tagSearchHistory);
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            chips.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return chips;
    }

    @Test
    public void searchWithATypeAndASuggestionFiltersTheHomeList() throws Exception {
        H5PagesTest.home("13800000001");
        // From the type label, the type popup opens once the attribute types have come.
        Screen.tap("全部");
        // The type popup is filled only once the attribute types have arrived, so the test waits
        // for the last expected label before reading the list.
        Screen.waitFor(() -> Screen.find("存放位置") != null);
        List<String> texts = Screen.texts();
        // The slice from the first label to the last checks the popup's full order, whatever else
        // is on screen before or after it.
        assertEquals(Arrays.asList("文件夹", "物品名称", "数量", "价格", "分类", "供应商", "颜色", "规格", "存放位置"),
                texts.subList(texts.indexOf("文件夹"), texts.indexOf("存放位置") + 1));
        Screen.tap("物品名称");
        // Choosing a type closes the popup.
        assertNull(Screen.find("存放位置"));

        // Screen.type finds the field by its current text or hint, here the search hint, then
        // replaces its text.
        Screen.type("搜索物品", "电");
        Screen.waitFor(() -> Screen.find("电容") != null);
        texts = Screen.texts();
        assertEquals(Arrays.asList("电钻", "电阻", "电容"), texts.subList(texts.indexOf("电钻"), texts.indexOf("电容") + 1));
        Spanned drill = (Spanned) Screen.find("电钻").getText();
        // The suggestion carries two colour spans: the first starts at 0 in the highlight colour
        // and the second starts at 1, right after the one typed character, in another colour.
        ForegroundColorSpan[] colours = drill.getSpans(0, drill.length(), ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#FC542C"), colours[0].getForegroundColor());
        assertEquals(0, drill.getSpanStart(colours[0]));
        assertEquals(1, drill.getSpanStart(colours[1]));
        assertTrue(colours[1].getForegroundColor() != colours[0].getForegroundColor());
        // Typing nothing suggests nothing.
        Screen.type("电", "");
        assertNull(Screen.find("电钻"));

        Screen.type("搜索物品", "电");
        Screen.waitFor(() -> Screen.find("电钻") != null);
        Screen.tap("电钻");
        // The home list has reloaded with the filter once its count text reads 3件 and the 纸巾 row
        // is gone.
        Screen.waitFor(() -> Screen.texts().contains("3件") && !Screen.texts().contains("纸巾"));
        assertEquals("物品名称", ((TextView) Screen.top().findViewById(R.id.tvSearchType)).getText().toString());
        assertEquals("电钻", ((TextView) Screen.top().findViewById(R.id.btnSearch)).getText().toString());
        // Picking a suggestion saves it as history, here the only entry.
        assertEquals(Arrays.asList("电钻"), CMAppDataConfig.getSearchHistory());
    }

    @Test
    public void historyKeepsTenSearchesOldestFirstWithoutRepeatsUntilDeleted() throws Exception {
        CMUserInfo user = loggedIn("13800000001");
        List<String> ten = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            ten.add("k" + i);
        }
        // A copy is saved, so ten stays the expected value whatever the save does with its list.
        CMAppDataConfig.saveSearchHistory(new ArrayList<>(ten));
        H5PagesTest.home(user);
        openSearch();
        assertEquals(ten, chips());
        // A repeat is not kept again; the search itself goes to home.
        searchKey("k3");
        // k3 matches nothing, so home shows its empty-data text.
        Screen.waitFor(() -> Screen.texts().toString().contains("暂时没有数据"));
        // A repeat is neither added again nor moved to the end: the list keeps its original order.
        assertEquals(ten, CMAppDataConfig.getSearchHistory());
        // An eleventh pushes out the oldest.
        openSearch();
        searchKey("扳手");
        Screen.waitFor(() -> Screen.texts().contains("12件"));
        // subList(1, 10) holds k2 to k10; with the new search appended, k1 is the one pushed out
        // and the list stays at ten.
        List<String> kept = new ArrayList<>(ten.subList(1, 10));
        kept.add("扳手");
        assertEquals(kept, CMAppDataConfig.getSearchHistory());
        // A chip searches again without touching the history; so does an empty search, which shows all.
        openSearch();
        assertEquals(kept, chips());
        // Tapping a chip searches and returns to home at once.
        Screen.tap("扳手");
        Screen.waitFor(() -> Screen.top().getClass().getSimpleName().equals("CMHomeActivity"));
        openSearch();
        searchKey("");
        // An empty search shows the unfiltered list, which 纸巾 proves, and adds no history entry.
        Screen.waitFor(() -> Screen.texts().contains("纸巾"));
        assertEquals(kept, CMAppDataConfig.getSearchHistory());
        // The delete button clears them.
        openSearch();
        Screen.tap(Screen.top().findViewById(R.id.ibDelete));
        // The delete button empties both the chips on screen and the stored list.
        assertTrue(chips().isEmpty());
        assertTrue(CMAppDataConfig.getSearchHistory().isEmpty());
    }

    @Test
    public void stockCountRecordsTheCountAndOpensItsRecords() throws Exception {
        CMUserInfo user = H5PagesTest.home("13800000001");
        // Opens the stock-count dialog from that product's row action on the home list.
        H5PagesTest.rowAction("纸巾", "查余");
        // The count field is found by its text or hint "0" and kept, since its text changes below.
        EditText count = (EditText) Screen.find("0");
        Screen.type("0", "7");
        Screen.tap("+");
        Screen.tap("+");
        Screen.tap("-");
        // 7, then plus twice and minus once: 7 to 8 to 9 to 8.
        assertEquals("8", count.getText().toString());
        Screen.tap("确定");
        Screen.waitFor(() -> "盘库成功".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog closes after the success toast, so its actual-quantity label is gone.
        assertFalse(Screen.texts().contains("实际数量"));
        // The backend's product 21 now holds the counted quantity.
        assertEquals(8, call("/product/info?id=21", user.getToken(), null).getJSONObject("data").getIntValue("num"));

        H5PagesTest.rowAction("纸巾", "查余");
        // The records button opens the H5 inventory page for the same product, id 21.
        assertEquals("{\"path\":\"/inventory\",\"params\":{\"id\":21}}", H5PagesTest.opens("盘库记录"));
    }

    @Test
    public void countStopsAtZeroGoingDownAndZeroIsRecorded() throws Exception {
        CMUserInfo user = H5PagesTest.home("13800000001");
        H5PagesTest.rowAction("纸巾", "查余");
        EditText count = (EditText) Screen.find("0");
        // Minus on an empty field leaves it empty.
        Screen.tap("-");
        assertEquals("", count.getText().toString());
        Screen.tap("+");
        // Plus on an empty field starts at 1.
        assertEquals("1", count.getText().toString());
        Screen.tap("-");
        Screen.tap("-");
        // Going down stops at 0: 1 to 0, then 0 stays 0.
        assertEquals("0", count.getText().toString());
        Screen.tap("确定");
        Screen.waitFor(() -> "盘库成功".equals(ShadowToast.getTextOfLatestToast()));
        // A count of zero is still submitted and stored.
        assertEquals(0, call("/product/info?id=21", user.getToken(), null).getJSONObject("data").getIntValue("num"));
    }
}
