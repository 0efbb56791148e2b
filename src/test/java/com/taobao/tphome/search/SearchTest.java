/*
 * Robolectric tests of the search page, opened by URL through CategoryTest.open, covering
 * suggestions, hot words and history, result sorting, related words, the network error view and
 * the clear button. Each test calls openSearch first, which fills the page and edit fields that
 * the helpers read. A search starts from the IME search action, a tapped suggestion or a tapped
 * word. shownAgain then waits until the results list is visible, and only after that are the rows
 * read with texts.
 */
package com.taobao.tphome.search;

import static com.taobao.tphome.mallcategory.CategoryTest.offline;
import static com.taobao.tphome.mallcategory.CategoryTest.open;
import static com.taobao.tphome.mallcategory.CategoryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.taobao.homeai.R;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.search.customview.TpHomeSearchEditTextView;
import com.taobao.tphome.search.homearch.HomeArchSearchActivity;
import com.taobao.uikit.extend.component.TBErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    /**
     * Set by openSearch; every helper below assumes it ran first, or these fields are null.
     */
    private HomeArchSearchActivity page;
    private TpHomeSearchEditTextView edit;

    private void openSearch() throws Exception {
        page = open("https://m.frontpage.example/searchHome", HomeArchSearchActivity.class);
        edit = page.findViewById(R.id.edit_text);
    }

    /** Searches keyword from the search box; the results list shows again with the reply. */
    private void search(String keyword) throws Exception {
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shownAgain();
    }

    /**
     * Calls idle(0), then waits until the results list is visible, which is the point at which the
     * tests expect the reply to be rendered.
     */
    private void shownAgain() throws Exception {
        idle(0);
        await(() -> results().getVisibility() == View.VISIBLE);
    }

    private RecyclerView results() {
        // The results list is taken as the first child of layout_container; the cast fails if
        // anything else sits first.
        return (RecyclerView) ((ViewGroup) page.findViewById(com.taobao.tphome.R.id.layout_container)).getChildAt(0);
    }

    /**
     * Collects the text of each child of a word cloud in child order; every child must be a
     * TextView or the cast throws.
     */
    private List<String> shown(int id) {
        List<String> words = new ArrayList<>();
        ViewGroup cloud = page.findViewById(id);
        for (int i = 0; i < cloud.getChildCount(); i++) {
            words.add(((android.widget.TextView) cloud.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /**
     * Dispatches a down event and, 50 ms later, an up event at the row's centre, using the row's
     * position within the list; for a row at y 100 with height 40, the touch lands at y 120.
     */
    private static void tap(View list, View row) {
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void typingShowsSuggestionsAndATapSearchesTheWord() throws Exception {
        openSearch();
        edit.setText("衣");
        RecyclerView suggest = page.findViewById(R.id.suggest_list);
        // Typing one character is expected to bring exactly two suggestions.
        await(() -> suggest.getChildCount() == 2);
        assertEquals(View.VISIBLE, suggest.getVisibility());
        assertEquals(Arrays.asList("衣柜", "推拉门衣柜 大容量"), texts(suggest));

        // Tapping the second suggestion should hide the list, copy its text into the box and
        // search for it.
        tap(suggest, suggest.getChildAt(1));
        shownAgain();
        assertEquals(View.GONE, suggest.getVisibility());
        assertEquals("推拉门衣柜 大容量", edit.getText().toString());
        assertTrue(texts(results()).contains("推拉门衣柜 大容量 ¥2399"));
    }

    @Test
    public void hotWordSearchJoinsTheHistoryShownOnReturn() throws Exception {
        openSearch();
        // The recommend cloud is expected to hold five hot words in this order.
        await(() -> shown(R.id.tp_home_search_label_view_recommend).size() == 5);
        assertEquals(Arrays.asList("布艺沙发", "实木茶几", "双人床", "衣柜", "北欧风"),
                shown(R.id.tp_home_search_label_view_recommend));
        text(page.findViewById(R.id.tp_home_search_label_view_recommend), "双人床").performClick();
        shownAgain();
        assertTrue(texts(results()).contains("软包双人床 1.8m ¥3599"));

        // Going back should put the last searched word first in the history cloud, and tapping it
        // searches again.
        page.onBackPressedSupport();
        idle(100);
        assertEquals("双人床", shown(R.id.tp_home_search_label_view_history).get(0));
        text(page.findViewById(R.id.tp_home_search_label_view_history), "双人床").performClick();
        shownAgain();
        assertTrue(results().isShown());
    }

    @Test
    public void resultsSortAndARelatedWordStartsANewSearch() throws Exception {
        openSearch();
        search("北欧风");
        List<String> rows = texts(results());
        // Row 0 is skipped; rows 1 to 3 are the related words, and row 4 is the first product in
        // the default order.
        assertEquals(Arrays.asList("沙发", "布艺沙发", "茶几"), rows.subList(1, 4));
        assertTrue(rows.get(4).startsWith("北欧简约布艺沙发"));
        // Clicking the sort bar is expected to reorder the products so that a different one leads
        // at row 4.
        text(results(), "综合 | 价格 | 销量 | 新品").performClick();
        await(() -> texts(results()).get(4).startsWith("实木"));
        assertTrue(texts(results()).get(4).startsWith("实木圆形茶几"));

        // Clicking a related word puts it in the box and runs a new search.
        text(results(), "茶几").performClick();
        shownAgain();
        assertEquals("茶几", edit.getText().toString());
        assertTrue(texts(results()).contains("实木圆形茶几 ¥899"));
    }

    @Test
    public void networkErrorViewRetriesTheSearch() throws Exception {
        openSearch();
        View root = page.getWindow().getDecorView();
        // The search runs inside offline so the reply fails and an error view appears; the lambda
        // returns null because offline takes a value-returning block.
        offline(() -> {
            edit.setText("衣柜");
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await(() -> !views(root, TBErrorView.class).isEmpty());
            return null;
        });
        TBErrorView error = views(root, TBErrorView.class).get(0);
        assertTrue(error.isShown());
        // The reload button is found by the page's reload string, and the retry should replace the
        // error view with results.
        text(error, page.getString(R.string.reload)).performClick();
        shownAgain();
        assertTrue(views(page.getWindow().getDecorView(), TBErrorView.class).isEmpty());
        assertTrue(texts(results()).contains("推拉门衣柜 大容量 ¥2399"));
    }

    @Test
    public void clearButtonClosesSuggestionsThenResultsThenThePage() throws Exception {
        openSearch();
        await(() -> shown(R.id.tp_home_search_label_view_recommend).size() == 5);
        text(page.findViewById(R.id.tp_home_search_label_view_recommend), "衣柜").performClick();
        shownAgain();
        edit.setText("沙");
        await(() -> ((RecyclerView) page.findViewById(R.id.suggest_list)).getChildCount() > 0);
        // The keyboard is shown first so the test can check that the first clear hides it.
        edit.showKeyBoard();
        idle(0);
        InputMethodManager keyboard = page.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        View clear = page.findViewById(R.id.clear_text);
        // The first press hides the keyboard and the suggestions but leaves the results in place.
        clear.performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(View.GONE, page.findViewById(R.id.suggest_list).getVisibility());
        assertTrue(results().isShown());
        // The second press hides the results without closing the page; the third press finishes
        // it.
        clear.performClick();
        idle(100);
        assertFalse(results().isShown());
        assertFalse(page.isFinishing());
        clear.performClick();
        assertTrue(page.isFinishing());
    }
}
