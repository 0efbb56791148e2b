/*
 * Robolectric tests of the item detail page. Helpers route an item link through Nav, build
 * DetailActivity from the started intent and wait for its feed, the RecyclerView inside
 * liquid_container. Cells are then found by their joined text, or by component name among the
 * LiquidFeedsController's cells read through reflection. Tests tap cells and bar buttons, check
 * the intents those taps start, and feed results back with receiveResult. Tests that follow links
 * to other hosts first register those hosts with outsidePages.
 */
package com.taobao.homearch.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavia.share.model.ShareParams;
import com.sylavia.share.ui.SharePanelDialog;
import com.taobao.android.nav.Nav;
import com.taobao.arhome.sdk.component.ARHome3DRenderView;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homearch.R;
import com.taobao.homearch.detail.component.image_slider.DetailImageSlider;
import com.taobao.homearch.detail.property.PropertyActivity;
import com.taobao.homearch.sku.HASkuActivity;
import com.taobao.homearch.sku.SkuTest;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.imageviewer.biz.activity.HomeArchImageViewerActivity;
import com.taobao.tphome.imageviewer.biz.data.MediaPostModel;
import com.tmall.wireless.tangram3.structure.BaseCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTest {

    /** Signs in, then follows a shop item link: the app's Nav rewrite sends it to the detail page. */
    static DetailActivity openItem(String query) throws Exception {
        DetailActivity page = startItem(query);
        // Waits until the feed's adapter has at least one item.
        assertTrue(await(() -> feed(page).getAdapter().getItemCount() > 0));
        return page;
    }

    /** openItem without waiting for the item's feed. */
    static DetailActivity startItem(String query) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in first; signedOutTheRouteWaitsForTheFeedModuleThenLoads covers the signed-out
        // route.
        LoginManager.getInstance().login(false, null);
        // The query is appended as it stands, so "1001&skuId=50012" adds a skuId parameter to the
        // link, as actionBarOpensIntentListServiceAndSkuPanelOrSaysWhyNot uses.
        assertTrue(Nav.from(app).toUri("https://item.taobao.com/item.htm?id=" + query));
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Pages outside the app (address book, intent list, chat, order): one stand-in activity answers them. */
    public static void outsidePages(String... hosts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One component answers every host passed, and addActivityIfNotPresent adds it only once
        // across calls.
        ComponentName web = new ComponentName(app, "outside.WebPage");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(web);
        for (String host : hosts) {
            // Each host gets a VIEW filter with the default category for both http and https; the
            // null port accepts any port.
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("http");
            filter.addDataScheme("https");
            filter.addDataAuthority(host, null);
            pm.addIntentFilterForActivity(web, filter);
        }
    }

    static RecyclerView feed(Activity page) {
        // The feed is the first child of liquid_container; the cast fails if another view comes
        // first.
        return (RecyclerView) ((ViewGroup) page.findViewById(R.id.liquid_container)).getChildAt(0);
    }

    public static String texts(View view) {
        // A TextView contributes its own text, then each child of a ViewGroup adds its texts
        // depth-first with no separators, so a bar of tabs reads as all its labels run together.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Scrolls the feed to the first cell whose text starts with text, and returns its view. */
    static View cell(Activity page, String text) throws Exception {
        RecyclerView list = feed(page);
        // Scrolls to each position in turn and idles so it is laid out; positions still not laid
        // out give null and are skipped. Returns the first match and leaves the feed scrolled
        // there; with no match it throws AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(0);
            View view = list.getLayoutManager().findViewByPosition(i);
            if (view != null && texts(view).startsWith(text)) {
                return view;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException. setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Scrolls the feed to the n-th cell of a component and returns its view. */
    static View cellView(DetailActivity page, String component, int n) throws Exception {
        java.util.List<BaseCell> cells = ((LiquidFeedsController) field(page, "liquidFeeds")).getCells();
        for (int i = 0; i < cells.size(); i++) {
            // The && skips the decrement on cells of other components, and n-- compares the old
            // value. So n = 1 passes the first match, n becomes 0, and the second match is
            // returned.
            if (component.equals(cells.get(i).b) && n-- == 0) {
                feed(page).scrollToPosition(i);
                idle(0);
                return feed(page).getLayoutManager().findViewByPosition(i);
            }
        }
        throw new AssertionError("no cell " + component);
    }

    static BaseCell cellData(DetailActivity page, String component) throws Exception {
        for (BaseCell c : ((LiquidFeedsController) field(page, "liquidFeeds")).getCells()) {
            // Matches on the cell's b field as cellView does, but returns the first matching
            // cell's data without scrolling.
            if (component.equals(c.b)) {
                return c;
            }
        }
        throw new AssertionError("no cell " + component);
    }

    private static int firstVisible(DetailActivity page) {
        // Needs a LinearLayoutManager on the feed, or the cast fails.
        return ((LinearLayoutManager) feed(page).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** The navigator tab whose indicator shows. */
    private static String selectedTab(DetailActivity page) {
        ViewGroup bar = page.findViewById(R.id.nav_bar);
        String selected = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // At most one tab may show its indicator; with none, the result is null.
            if (bar.getChildAt(i).findViewById(R.id.item_indicator).getVisibility() == View.VISIBLE) {
                assertNull(selected);
                selected = texts(bar.getChildAt(i));
            }
        }
        return selected;
    }

    @Test
    public void itemLinkOpensTheDetailFeedOfThatItem() throws Exception {
        DetailActivity page = openItem("1001");
        // The rewritten link keeps id and adds itemId with the same value.
        assertEquals("https://m.homedesign.example/item_detail?id=1001&itemId=1001", page.getIntent().getDataString());
        // The product cell's text joins the title and the price.
        assertEquals("北欧简约布艺沙发 可拆洗¥2999", texts(cell(page, "北欧")));
        assertEquals("北欧简约布艺沙发 可拆洗", ((TextView) page.findViewById(R.id.toolbar_default_title)).getText().toString());
        assertEquals("商品评价详情推荐", texts(page.findViewById(R.id.nav_bar)));
        // The first tab is selected before any scrolling.
        assertEquals("商品", selectedTab(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_bar).getVisibility());
    }

    @Test
    public void shareOpensTheSharePanelForTheItem() throws Exception {
        DetailActivity page = openItem("1001");
        page.findViewById(R.id.header_share).performClick();
        idle(100);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SharePanelDialog && panel.isShowing());
        // Reads the panel's private params. The share link carries only itemId, without the id
        // that the page's intent has.
        assertEquals("https://m.homedesign.example/item_detail?itemId=1001", ((ShareParams) field(panel, "params")).getOriginUrl());
    }

    @Test
    public void signedOutTheRouteWaitsForTheFeedModuleThenLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No login call here, so the route runs signed out.
        assertTrue(Nav.from(app).toUri("https://m.homedesign.example/item_detail?itemId=1002"));
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> feed(page).getAdapter().getItemCount() > 0));
        assertEquals("实木圆形茶几¥899", texts(cell(page, "实木")));
    }

    @Test
    public void navigatorTapScrollsToItsSectionAndTheSelectedTabFollowsTheScroll() throws Exception {
        DetailActivity page = openItem("1001");
        ViewGroup bar = page.findViewById(R.id.nav_bar);
        // Tapping the third tab (index 2) scrolls its section to the top of the feed, collapses
        // the app bar fully, with its top at minus the total scroll range, and selects that tab.
        bar.getChildAt(2).performClick();
        idle(300);
        assertEquals("图文详情", texts(feed(page).getLayoutManager().findViewByPosition(firstVisible(page))));
        assertEquals("详情", selectedTab(page));
        AppBarLayout appBar = page.findViewById(R.id.appbar);
        assertEquals(-appBar.getTotalScrollRange(), appBar.getTop());

        // Scrolling the feed by itself moves the selection to the tab of the section now in view.
        feed(page).scrollToPosition(4);
        idle(100);
        assertEquals("评价", selectedTab(page));
        // The last section cannot reach the top: the scroll goes as far as it can, then stops.
        bar.getChildAt(3).performClick();
        idle(300);
        assertEquals("相似推荐", texts(feed(page).getLayoutManager().findViewByPosition(9)));
    }

    @Test
    public void expandOpensTheDetailImagesAndCollapseGoesBackToTheSection() throws Exception {
        DetailActivity page = openItem("1001");
        // The first auto-height image is 120 high while collapsed and 320 after the detail cell is
        // tapped.
        assertEquals(120, cellView(page, "HAAutoHeightImage", 0).getHeight());
        cell(page, "图文详情").performClick();
        idle(100);
        assertEquals(320, cellView(page, "HAAutoHeightImage", 0).getHeight());

        // Scrolls to the end, where the collapse control lies, before reaching the controller's
        // private click listener through two reflected fields.
        feed(page).scrollToPosition(feed(page).getAdapter().getItemCount() - 1);
        idle(100);
        // The cell's template sends its current flag with the tap.
        BaseCell expand = cellData(page, "homearch_item_detail_expand");
        ((LiquidFeedsController.ItemClickListener) field(field(page, "liquidFeeds"), "itemClickListener"))
                .onItemClick(feed(page), new Object[]{"clickExpand", expand.l.getString("expand")}, expand);
        // Collapsing scrolls back so the detail section heads the visible list, and the image
        // returns to 120.
        idle(300);
        assertEquals("图文详情", texts(feed(page).getLayoutManager().findViewByPosition(firstVisible(page))));
        assertEquals(120, cellView(page, "HAAutoHeightImage", 0).getHeight());
    }

    @Test
    public void chosenAddressShowsInItsCellAndIsPreselectedNextTime() throws Exception {
        outsidePages("my.m.taobao.com");
        DetailActivity page = openItem("1001");
        cell(page, "送至").performClick();
        IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // The address picker is started for a result with code 4096, asks for full address info,
        // and on the first visit has no preselected delivery.
        assertEquals(4096, asked.requestCode);
        assertTrue(asked.intent.getBooleanExtra("needFullAddressInfo", false));
        assertNull(asked.intent.getStringExtra("chooseDeliveryID"));

        // The returned fullAddress is split at each slash, and its three parts show separated by
        // spaces after the cell's label.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("deliveryId", "d2").putExtra("fullAddress", "上海市/徐汇区/漕溪北路88号"));
        assertEquals("送至上海市 徐汇区 漕溪北路88号", texts(cell(page, "送至")));
        cell(page, "送至").performClick();
        // The returned deliveryId is passed back as chooseDeliveryID on the next visit.
        assertEquals("d2", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("chooseDeliveryID"));
    }

    @Test
    public void chosenSkuComesBackIntoThePriceRowAndTheNextPanel() throws Exception {
        DetailActivity page = openItem("1001");
        cell(page, "选择").performClick();
        IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // The SKU panel is started for a result with code 4097 and a URL keyed by itemId.
        assertEquals(4097, asked.requestCode);
        assertEquals("https://m.homedesign.example/item_sku?itemId=1001", asked.intent.getDataString());

        // Builds HASkuActivity from the asked intent, chooses a value for each of two properties,
        // finishes it, and hands its result code and intent back to the page.
        HASkuActivity panel = Robolectric.buildActivity(HASkuActivity.class, asked.intent).setup().get();
        SkuTest.choose(panel, "1627207", "28341");
        SkuTest.choose(panel, "20509", "28316");
        panel.finish();
        shadowOf(page).receiveResult(asked.intent, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        // The product row now shows the new price and the chosen values after the title.
        assertEquals("北欧简约布艺沙发 可拆洗¥2599米白 双人位", texts(cell(page, "北欧")));

        // The next panel opens with the chosen skuId and quantity 1.
        cell(page, "选择").performClick();
        assertEquals("https://m.homedesign.example/item_sku?itemId=1001&skuId=50012&quantity=1",
                shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
    }

    private static MediaPostModel viewerShows() {
        // Takes the next activity started on the application, asserts it is the image viewer and
        // returns its data extra.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeArchImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        return (MediaPostModel) viewer.getSerializableExtra("data");
    }

    @Test
    public void detailImageAndHeaderSlideOpenTheImageViewer() throws Exception {
        DetailActivity page = openItem("1001");
        // The second detail image (n = 1) opens the viewer with that single image.
        cellView(page, "HAAutoHeightImage", 1).performClick();
        MediaPostModel shown = viewerShows();
        assertEquals(1, shown.getMediaList().size());
        assertTrue(shown.getMediaList().get(0).getUrl().endsWith("/img/grey.png"));

        DetailImageSlider slider = page.findViewById(R.id.detail_image_slider);
        // Moves the header slider to index 2, the third of three images, without animation; the
        // current and total labels then join as "03 - 03".
        slider.setCurrentItem(2, false);
        idle(100);
        assertEquals("03 - 03", texts(page.findViewById(R.id.detail_slider_current)) + texts(page.findViewById(R.id.detail_slider_total)));
        // The child whose left edge equals the slider's scroll offset is the page in view.
        // Clicking it opens the viewer on all three images at index 2.
        for (int i = 0; i < slider.getChildCount(); i++) {
            if (slider.getChildAt(i).getLeft() == slider.getScrollX()) {
                slider.getChildAt(i).performClick();
            }
        }
        shown = viewerShows();
        assertEquals(3, shown.getMediaList().size());
        assertEquals(2, shown.getCurrentIndex());
    }

    @Test
    public void actionBarOpensIntentListServiceAndSkuPanelOrSaysWhyNot() throws Exception {
        // Both hosts are registered so the wishlist and chat links resolve to an activity.
        outsidePages("market.shop.example", "m.homearch.com");
        Application app = RuntimeEnvironment.getApplication();
        DetailActivity page = openItem("1001&skuId=50012");
        page.findViewById(R.id.intent_list).performClick();
        assertEquals("https://market.shop.example/app/home-fe/bstore-online-transaction/wishlist.html",
                shadowOf(app).getNextStartedActivity().getDataString());
        page.findViewById(R.id.msg_container).performClick();
        assertEquals("https://m.homearch.com/im?sellerId=2001", shadowOf(app).getNextStartedActivity().getDataString());
        // Buy and add-to-cart both open the SKU panel for a result with code 4097, carrying the
        // skuId from the link.
        for (int button : new int[]{R.id.buy_button, R.id.add_to_cart_button}) {
            page.findViewById(button).performClick();
            IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(4097, asked.requestCode);
            assertEquals("https://m.homedesign.example/item_sku?itemId=1001&skuId=50012", asked.intent.getDataString());
        }

        // Item 1003 opens in its off-shelf state: the disabled text shows and normal_view is GONE.
        DetailActivity offline = openItem("1003");
        assertEquals("商品已下架", texts(offline.findViewById(R.id.disabled_text)));
        assertEquals(View.GONE, offline.findViewById(R.id.normal_view).getVisibility());
    }

    @Test
    public void headerSwitchesToThe3dModelAndItsIconsActForTheBar() throws Exception {
        outsidePages("market.shop.example");
        DetailActivity page = openItem("1001");
        View gallery = page.findViewById(R.id.detail_gallery);
        View model = page.findViewById(R.id.detail_model_container);
        View switcher = page.findViewById(R.id.detail_header_switch);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        // The switch hides the gallery and shows the model container, whose first child is an
        // ARHome3DRenderView; a second tap brings the gallery back.
        switcher.performClick();
        assertEquals(View.GONE, gallery.getVisibility());
        assertEquals(View.VISIBLE, model.getVisibility());
        assertTrue(((ViewGroup) model).getChildAt(0) instanceof ARHome3DRenderView);
        switcher.performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());

        // The header icons act like the bar: item_car opens the wishlist link and item_buy the SKU
        // panel with code 4097.
        page.findViewById(R.id.item_car).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("wishlist"));
        page.findViewById(R.id.item_buy).performClick();
        assertEquals(4097, shadowOf(page).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void favouriteIconSavesTheItemAndARefusalLeavesTheIcon() throws Exception {
        DetailActivity page = openItem("1002");
        View favor = page.findViewById(R.id.item_favor);
        favor.performClick();
        // The icon turns selected only once the save is answered, hence the wait.
        assertTrue(await(favor::isSelected));
        page.finish();
        // Reopening the same item after finishing the page shows it still saved, and a tap there
        // unsaves it.
        View reopened = openItem("1002").findViewById(R.id.item_favor);
        assertTrue(await(reopened::isSelected));
        reopened.performClick();
        assertTrue(await(() -> !reopened.isSelected()));

        // The gateway refuses an item it does not know: nothing answers, so the icon stays as it was.
        View unknown = startItem("9999").findViewById(R.id.item_favor);
        // startItem does not wait for a feed; after the tap and the idle the icon is still
        // unselected.
        unknown.performClick();
        idle(600);
        assertFalse(unknown.isSelected());
    }

    @Test
    public void propertyLinkOpensTheSpecPageWithItsTitleAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DetailActivity page = openItem("1001");
        cell(page, "参数").performClick();
        // The parameters cell starts PropertyActivity, built here from the started intent.
        PropertyActivity spec = Robolectric.buildActivity(PropertyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(100);
        assertEquals("商品参数", texts(spec.findViewById(R.id.property_title_view)));
        ShadowWebView web = shadowOf((android.webkit.WebView) spec.findViewById(R.id.detail_property_browser));
        // Its web view loads the spec page for this item.
        assertEquals("https://m.homedesign.example/item_spec.html?itemId=1001", web.getLastLoadedUrl());
        // Back finishes only the spec activity; the detail page stays.
        spec.findViewById(R.id.property_back_view).performClick();
        assertTrue(spec.isFinishing());
        assertFalse(page.isFinishing());
    }
}
