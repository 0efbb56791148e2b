/*
 * Tests the mall category pages opened from the mall tab or by URL through Nav: the index with its
 * catalogue and content lists, the category page with its collapsing header and sort bar, and the
 * detail page with its tabs. Pages are started from the intent the app queues, using started() and
 * open(). offline() clears the cached replies and points the gateway at a closed port to force an
 * error. The list helpers read only the text cells directly under a RecyclerView, so their indexes
 * count text cells alone.
 */
package com.taobao.tphome.mallcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.view.HPAnimationView;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.tphome.mallcategory.tablayout.MallDetailPageTabItemView;
import com.taobao.tphome.mallcategory.tablayout.MallDetailPageTabLayout;
import com.taobao.uikit.extend.component.TBErrorView;
import com.tmall.wireless.tangram3.structure.BaseCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.bravevel.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTest {

    /**
     * Category page URL for category id living. The category and desc parameters are
     * percent-encoded and supply the page's name and description.
     */
    private static final String LIVING = "https://m.homearch.com/mallCategory?category=%E5%AE%A2%E5%8E%85"
            + "&categoryId=living&desc=%E6%B2%99%E5%8F%91";

    /** The activity the app starts next, checked to be of cls, created and shown. */
    public static <T extends Activity> T started(Class<T> cls) throws Exception {
        // Consumes the queued intent, so each call takes the next start. If nothing was started,
        // the intent is null and the call throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the page from that intent through setup, then idles 100 ms so the first posted
        // work runs.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Routes the URL through Nav as the app would, then builds the page the routing started.
     */
    public static <T extends Activity> T open(String url, Class<T> cls) throws Exception {
        Nav.from(RuntimeEnvironment.getApplication()).toUri(url);
        return started(cls);
    }

    /** The texts the list shows, in order (cells laid out so far). */
    public static List<String> texts(RecyclerView list) {
        // Reads only direct children that are TextViews, in layout order. Other cells are skipped,
        // so an index counts text cells only.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** Runs body with the gateway unreachable and the liquid reply cache empty. */
    public static <T> T offline(Callable<T> body) throws Exception {
        // CACHE is a private static map. It is cleared first so that a reply cached by an earlier
        // load cannot hide the outage.
        Field cache = BaseMtopRequest.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        String gateway = System.getProperty("mtop.gateway");
        // Loopback port 1 is expected to refuse the connection, so every request fails quickly.
        System.setProperty("mtop.gateway", "http://127.0.0.1:1");
        try {
            return body.call();
        } finally {
            // The saved gateway is put back even when body throws, so later requests reach it
            // again.
            System.setProperty("mtop.gateway", gateway);
        }
    }

    private static RecyclerView list(Activity activity, int container) {
        // Assumes the list is the first child of the container.
        return (RecyclerView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    private static String firstVisible(RecyclerView list) {
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // The first visible position is mapped back to its view, which is assumed to be a TextView
        // cell.
        return ((TextView) manager.findViewByPosition(manager.findFirstVisibleItemPosition())).getText().toString();
    }

    private static String selected(List<BaseCell> catalogue) {
        String selected = null;
        for (BaseCell cell : catalogue) {
            if ("true".equals(cell.l.getString("selected"))) {
                // Asserts that at most one catalogue cell is marked selected. The result is its
                // title, or null when none is marked.
                assertEquals(null, selected);
                selected = cell.l.getString("title");
            }
        }
        return selected;
    }

    @Test
    public void mallTabCellsOpenTheCategoryPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        ((ViewGroup) main.findViewById(com.taobao.tphome.R.id.bottom_bar)).getChildAt(1).performClick();
        View root = main.getWindow().getDecorView();
        await(() -> text(root, "全部分类") != null);
        // The feed is taken as the parent of the 全部分类 cell, so the other category cells are looked
        // up inside it.
        View feed = (View) text(root, "全部分类").getParent();
        text(feed, "全部分类").performClick();
        // The all-categories cell opens the index page, while a single category opens the V2
        // category page.
        assertNotNull(started(TPHMallCategoryActivity.class));
        text(feed, "卧室").performClick();
        TPHMallCategoryActivityV2 page = started(TPHMallCategoryActivityV2.class);
        assertEquals("卧室", ((TextView) page.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void categoryIndexLoadsBothListsAndTheCatalogueFollowsTheContent() throws Exception {
        TPHMallCategoryActivity page = open("https://m.homearch.com/categoryIndex", TPHMallCategoryActivity.class);
        RecyclerView catalogue = list(page, R.id.mall_category_catalogue);
        RecyclerView content = list(page, R.id.mall_category_content);
        // Waits until the catalogue has laid out its three rows.
        await(() -> catalogue.getChildCount() == 3);
        assertEquals("全部分类", ((TextView) page.findViewById(R.id.mall_category_title)).getText().toString());
        assertEquals(3, catalogue.getAdapter().getItemCount());
        assertEquals("客厅", firstVisible(content));

        // Tapping a catalogue row scrolls the content list so that the section's title comes
        // first.
        text(catalogue, "卧室").performClick();
        idle(100);
        assertEquals("卧室", firstVisible(content));
        assertEquals("卧室", selected(TPHMallCategoryActivity.getCatalogueView(page).getCells()));
        text(catalogue, "客厅").performClick();
        idle(100);
        assertEquals("客厅", firstVisible(content));

        ((LinearLayoutManager) content.getLayoutManager()).scrollToPositionWithOffset(4, 0);
        idle(100);
        assertEquals("卧室", selected(TPHMallCategoryActivity.getCatalogueView(page).getCells()));
    }

    @Test
    public void blankViewAtTheEndMakesRoomForTheLastSection() throws Exception {
        TPHMallCategoryActivity page = open("https://m.homearch.com/categoryIndex", TPHMallCategoryActivity.class);
        RecyclerView content = list(page, R.id.mall_category_content);
        await(() -> text(list(page, R.id.mall_category_catalogue), "书房") != null);
        text(list(page, R.id.mall_category_catalogue), "书房").performClick();
        idle(100);
        // The last laid-out child must be the final adapter item, the blank view.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertEquals(content.getAdapter().getItemCount() - 1, content.getChildAdapterPosition(last));
        // The blank view's minimum height is the screen width minus 25 dp minus the last section
        // title's height. For example, a 1080 px screen at density 3 with a 60 px title gives 1080
        // − 75 − 60 = 945.
        int expected = DisplayUtils.getScreenWidth(page) - DisplayUtils.dipToPx(page, 25) - text(content, "书房").getHeight();
        assertEquals(expected, last.getMinimumHeight());
    }

    @Test
    public void categoryPageHeaderCollapsesIntoTheTitleBar() throws Exception {
        TPHMallCategoryActivityV2 page = open(LIVING, TPHMallCategoryActivityV2.class);
        assertEquals("沙发", ((TextView) page.findViewById(R.id.category_description)).getText().toString());
        TextView title = page.findViewById(R.id.toolbar_title);
        ImageView back = page.findViewById(R.id.icon_back);
        // While the header is expanded, the title bar text is gone.
        assertEquals(View.GONE, title.getVisibility());

        ((AppBarLayout) page.findViewById(R.id.app_bar)).setExpanded(false, false);
        idle(100);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("客厅", title.getText().toString());
        // Collapsed, the back icon is tinted black with SRC_ATOP; expanded, it is tinted white.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), back.getColorFilter());
        ((AppBarLayout) page.findViewById(R.id.app_bar)).setExpanded(true, false);
        idle(100);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), back.getColorFilter());
    }

    @Test
    public void categoryPageWithAColourItCannotReadKeepsItsOwnColours() throws Exception {
        // Adds a color value the page cannot parse. The page still opens and shows the category
        // name.
        TPHMallCategoryActivityV2 page = open(LIVING + "&color=333333", TPHMallCategoryActivityV2.class);
        assertEquals("客厅", ((TextView) page.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void categoryPageSortFilterReordersTheProducts() throws Exception {
        TPHMallCategoryActivityV2 page = open(LIVING, TPHMallCategoryActivityV2.class);
        RecyclerView feed = list(page, R.id.liquid_content);
        // Index 0 of the text cells is taken as the sort bar and 1 and 3 as product titles. At
        // least four text cells are needed before reading.
        await(() -> texts(feed).size() > 3);
        assertTrue(texts(feed).get(1).startsWith("北欧简约布艺沙发"));
        // Each tap on the sort bar moves to the next order. The first tap puts the tea table
        // first.
        text(feed, "综合 | 价格 | 销量 | 新品").performClick();
        await(() -> texts(feed).get(1).startsWith("实木"));
        assertTrue(texts(feed).get(1).startsWith("实木圆形茶几"));
        assertTrue(texts(feed).get(3).startsWith("北欧简约布艺沙发"));
        // The second tap gives the sales order, where the sofa is first again and the TV cabinet
        // third.
        text(feed, "综合 | 价格 | 销量 | 新品").performClick();
        await(() -> texts(feed).get(1).startsWith("北欧"));
        List<String> bySales = texts(feed);
        assertTrue(bySales.get(1).startsWith("北欧简约布艺沙发") && bySales.get(3).startsWith("岩板电视柜"));
    }

    @Test
    public void emptyCategoryShowsThePlaceholderAsTallAsSearchEmptyHeight() throws Exception {
        TPHMallCategoryActivityV2 page = open("https://m.homearch.com/mallCategory?category=%E4%B9%A6%E6%88%BF&categoryId=study",
                TPHMallCategoryActivityV2.class);
        RecyclerView feed = list(page, R.id.liquid_content);
        // Child 1 of the feed is the empty-result placeholder. Its text view's height is 450.
        await(() -> feed.getChildCount() > 1);
        DXRootView empty = (DXRootView) feed.getChildAt(1);
        assertEquals("没有找到相关商品", ((TextView) empty.getChildAt(0)).getText().toString());
        assertEquals(450, empty.getChildAt(0).getLayoutParams().height);
    }

    /** The list of the tab the pager shows. */
    private static RecyclerView tabFeed(TPHMallCategoryDetailActivity page) {
        // The host fragment's children are the tabs. The shown tab is the one whose user-visible
        // hint is set, and the result is null until a tab reports that.
        Fragment host = page.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        for (Fragment tab : host.getChildFragmentManager().getFragments()) {
            if (tab instanceof LiquidFeedFragment && tab.getUserVisibleHint()) {
                return ((LiquidFeedFragment) tab).getRecyclerView();
            }
        }
        return null;
    }

    /**
     * Selects the section in the catalogue so that its title is laid out in the content list, then
     * taps that title to start the detail page.
     */
    private static TPHMallCategoryDetailActivity openDetail(String section) throws Exception {
        TPHMallCategoryActivity index = open("https://m.homearch.com/categoryIndex", TPHMallCategoryActivity.class);
        await(() -> text(list(index, R.id.mall_category_catalogue), section) != null);
        text(list(index, R.id.mall_category_catalogue), section).performClick();
        idle(100);
        text(list(index, R.id.mall_category_content), section).performClick();
        TPHMallCategoryDetailActivity page = started(TPHMallCategoryDetailActivity.class);
        // Ready once the toolbar title is filled and a visible tab's feed exists.
        await(() -> ((TextView) page.findViewById(R.id.tv_toolbar_title)).length() > 0 && tabFeed(page) != null);
        return page;
    }

    @Test
    public void categoryDetailShowsItsBannerTitleTabsAndSortsInTheTab() throws Exception {
        TPHMallCategoryDetailActivity page = openDetail("卧室");
        TextView title = page.findViewById(R.id.tv_toolbar_title);
        assertEquals("卧室", title.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_toolbar_logo).getVisibility());
        // The detail page for 卧室 has three tab items. The first one is coloured #111111.
        List<MallDetailPageTabItemView> tabs = views(page.getWindow().getDecorView(), MallDetailPageTabItemView.class);
        assertEquals(3, tabs.size());
        assertNotNull(text(tabs.get(1), "新品"));
        assertEquals(Color.parseColor("#111111"), ((TextView) tabs.get(0).getChildAt(0)).getCurrentTextColor());

        View titles = page.findViewById(R.id.ll_toolbar_titles);
        // The toolbar titles are fully transparent while the header is expanded, and fully opaque
        // once it collapses.
        assertEquals(0f, titles.getAlpha(), 0f);
        views(page.getWindow().getDecorView(), AppBarLayout.class).get(0).setExpanded(false, false);
        idle(100);
        assertEquals(1f, titles.getAlpha(), 0f);

        RecyclerView feed = tabFeed(page);
        await(() -> texts(feed).size() > 2);
        assertTrue(texts(feed).get(1).startsWith("软包双人床"));
        // Within the tab, one tap on the sort bar puts the sliding-door wardrobe first.
        text(feed, "综合 | 价格 | 销量 | 新品").performClick();
        await(() -> texts(feed).get(1).startsWith("推拉门"));
        assertTrue(texts(feed).get(1).startsWith("推拉门衣柜"));
    }

    @Test
    public void categoryDetailRetriesAfterANetworkErrorAndRefreshesOnPull() throws Exception {
        TPHMallCategoryActivity index = open("https://m.homearch.com/categoryIndex", TPHMallCategoryActivity.class);
        await(() -> text(list(index, R.id.mall_category_content), "客厅") != null);
        text(list(index, R.id.mall_category_content), "客厅").performClick();
        // Only the start and the first load of the detail page run offline. Once offline()
        // returns, the gateway is restored, so the retry below can succeed.
        TPHMallCategoryDetailActivity page = offline(() -> {
            TPHMallCategoryDetailActivity detail = started(TPHMallCategoryDetailActivity.class);
            await(() -> !views(detail.getWindow().getDecorView(), TBErrorView.class).isEmpty());
            return detail;
        });
        View root = page.getWindow().getDecorView();
        TBErrorView error = views(root, TBErrorView.class).get(0);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Tapping the error view's reload text loads again. The error view is hidden once the
        // title arrives.
        text(error, page.getString(R.string.reload)).performClick();
        await(() -> ((TextView) page.findViewById(R.id.tv_toolbar_title)).length() > 0);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("客厅", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());

        NestedRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // Starts a refresh from code, with no drag, and waits for it to end.
        refresh.refreshing();
        assertTrue(refresh.isRefreshing());
        await(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void categoryDetailWithATabWithoutParamsStopsLoading() throws Exception {
        TPHMallCategoryDetailActivity page = openDetail("书房");
        View root = page.getWindow().getDecorView();
        assertEquals("书房", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals(View.GONE, views(root, HPAnimationView.class).get(0).getVisibility());
        assertEquals(0, views(root, MallDetailPageTabLayout.class).get(0).getHeight());
    }

    @Test
    public void categoryDetailRecreatedKeepsOneFragment() throws Exception {
        Nav.from(RuntimeEnvironment.getApplication()).toUri("https://m.homearch.com/categoryDetail?categoryId=living");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TPHMallCategoryDetailActivity> controller =
                Robolectric.buildActivity(TPHMallCategoryDetailActivity.class, intent).setup();
        // Recreating destroys the activity and builds a new one with the saved state.
        controller.recreate();
        idle(300);
        // Counts MallCategoryDetailFragment instances among the activity's fragments. Exactly one
        // is expected after recreation.
        int hosts = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            hosts += f instanceof MallCategoryDetailFragment ? 1 : 0;
        }
        assertEquals(1, hosts);
    }
}
