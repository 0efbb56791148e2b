/*
 * Exercises the SKU panel, opened by its route, against the replacement gateway's item data. It
 * covers which property values are out of stock or blocked for the current choice, the quantity
 * bounds, buy-now, adding to the list and a link without an item. openPanel signs in, routes the
 * link, builds HASkuActivity from the captured intent and waits for its data. Taps are not made on
 * views; tap feeds them straight to the feed controller's itemClickListener, read by reflection,
 * with an event name and arguments. row and value then read the cells' JSON to check the resulting
 * state.
 */
package com.taobao.homearch.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homearch.R;
import com.taobao.homearch.detail.DetailTest;
import com.taobao.tphome.AppTest;
import com.tmall.wireless.tangram3.structure.BaseCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkuTest extends AppTest {

    /** Opens the SKU panel by its route, as SkuNavigator does, and waits for all its data. */
    private static HASkuActivity openPanel(String query) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance().login(false, null);
        assertTrue(Nav.from(app).toUri("https://m.homedesign.example/item_sku" + query));
        HASkuActivity panel = Robolectric.buildActivity(HASkuActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A panel that finished during setup, as one without an itemId does, has no data to wait
        // for and is returned as is.
        if (!panel.isFinishing()) {
            HASkuFragment fragment = (HASkuFragment) panel.getSupportFragmentManager().findFragmentById(R.id.sku_fragment_container);
            // The wait needs both a skuId in the fragment's result and more than three feed cells.
            // await gives up after 20 s, and the assertion then fails.
            assertTrue(await(() -> fragment.getResult().containsKey("skuId") && cells(panel).size() > 3));
            // The panel asks the cache and then the network; the network's answer is shown too.
            deliverPendingReplies();
        }
        return panel;
    }

    private static LiquidFeedsController feeds(HASkuActivity panel) throws Exception {
        Fragment fragment = panel.getSupportFragmentManager().findFragmentById(R.id.sku_fragment_container);
        // The controller is the fragment's private mLiquidFeedView field, so renaming that field
        // breaks every helper here.
        return (LiquidFeedsController) DetailTest.field(fragment, "mLiquidFeedView");
    }

    private static java.util.List<BaseCell> cells(HASkuActivity panel) {
        try {
            return feeds(panel).getCells();
        } catch (Exception e) {
            // Reflection failures are wrapped as unchecked errors so that cells can be called
            // inside the await lambda, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static BaseCell row(HASkuActivity panel, String key) {
        for (BaseCell cell : cells(panel)) {
            // A cell matches when key equals the pid in its l JSON or equals its b. The first
            // match in feed order wins, and no match fails the test.
            if (key.equals(cell.l.getString("pid")) || key.equals(cell.b)) {
                return cell;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static JSONObject value(HASkuActivity panel, String pid, String vid) {
        // The row is looked up again on every call, so an assertion made after a tap reads the
        // row's current values array.
        for (Object v : row(panel, pid).l.getJSONArray("values")) {
            if (vid.equals(((JSONObject) v).getString("vid"))) {
                return (JSONObject) v;
            }
        }
        throw new AssertionError("no value " + vid);
    }

    /** The panel's feed event for a tap (on a value button of a property row, or on a row). */
    private static void tap(HASkuActivity panel, BaseCell cell, Object... args) throws Exception {
        LiquidFeedsController feeds = feeds(panel);
        ((LiquidFeedsController.ItemClickListener) DetailTest.field(feeds, "itemClickListener"))
                .onItemClick(feeds.getRecyclerView(), args, cell);
        idle(100);
    }

    /** Taps the value vid of property pid. */
    public static void choose(HASkuActivity panel, String pid, String vid) throws Exception {
        // The value is looked up before the tap, so a vid missing from the row fails here and no
        // event is sent.
        tap(panel, row(panel, pid), "haSkuItemClicked", value(panel, pid, vid));
    }

    private static String shown(HASkuActivity panel, int position) {
        // The list is the first child of the panel view. findViewByPosition returns only rows that
        // are laid out, so position must be on screen.
        RecyclerView list = (RecyclerView) ((ViewGroup) panel.findViewById(R.id.item_detail_sku_panel)).getChildAt(0);
        return DetailTest.texts(list.getLayoutManager().findViewByPosition(position));
    }

    @Test
    public void stockMarksValuesAndTheChoiceSetsTheTopCell() throws Exception {
        HASkuActivity panel = openPanel("?itemId=1001");
        // Once 28335 of 1627207 is chosen it is marked out of stock. 28316 of 20509 is at
        // selectState -1 and stays there when tapped.
        choose(panel, "1627207", "28335");
        assertEquals("1", value(panel, "1627207", "28335").getString("isOutOfStock"));
        assertEquals("-1", value(panel, "20509", "28316").getString("selectState"));
        choose(panel, "20509", "28316");
        assertEquals("-1", value(panel, "20509", "28316").getString("selectState"));

        // Choosing 28320 instead sets 28335 back to selectState 0. After that, 28316 is out of
        // stock and 28315 is not.
        choose(panel, "1627207", "28320");
        assertEquals("0", value(panel, "1627207", "28335").getString("selectState"));
        assertEquals("1", value(panel, "20509", "28316").getString("isOutOfStock"));
        assertEquals("0", value(panel, "20509", "28315").getString("isOutOfStock"));
        // With both properties set, the first row shows the title and price. The top cell's pic
        // and the quantity row's maxQuantity of 3 follow the chosen SKU.
        choose(panel, "20509", "28315");
        assertEquals("北欧简约布艺沙发 可拆洗¥2999", shown(panel, 0));
        assertTrue(row(panel, "homearch_sku_top").l.getString("pic").endsWith("/img/grey.png"));
        assertEquals(3, row(panel, "homearch_sku_quantity").l.getIntValue("maxQuantity"));
    }

    @Test
    public void quantityStaysBetweenOneAndTheStock() throws Exception {
        HASkuActivity panel = openPanel("?itemId=1001&skuId=50013");
        BaseCell quantity = row(panel, "homearch_sku_quantity");
        // The quantity starts at 1, so minus is refused with a toast. Two pluses reach 3, and the
        // third plus is refused, leaving 3 shown on row 3.
        tap(panel, quantity, "haSkuMinusButtonClicked");
        assertEquals("最少购买1件", ShadowToast.getTextOfLatestToast());
        tap(panel, quantity, "haSkuPlusButtonClicked");
        tap(panel, quantity, "haSkuPlusButtonClicked");
        tap(panel, quantity, "haSkuPlusButtonClicked");
        assertEquals("最多购买3件", ShadowToast.getTextOfLatestToast());
        assertEquals("购买数量3", shown(panel, 3));
        panel.finish();
        assertEquals("3", shadowOf(panel).getResultIntent().getStringExtra("quantity"));
        assertEquals("50013", shadowOf(panel).getResultIntent().getStringExtra("skuId"));
    }

    @Test
    public void linkWithAWordForQuantityOrAnUnknownSkuStillOpensThePanel() throws Exception {
        // Each of these links keeps the panel open, unlike a link without an itemId.
        assertFalse(openPanel("?itemId=1001&quantity=two").isFinishing());
        assertFalse(openPanel("?itemId=1001&skuId=99999").isFinishing());
    }

    @Test
    public void buyNowLooksUpTheOnlineItemThenOpensItsOrderPage() throws Exception {
        DetailTest.outsidePages("main.wapa.shop.example", "main.m.shop.example");
        HASkuActivity panel = openPanel("?itemId=1001&skuId=50012&quantity=2");
        tap(panel, row(panel, "homearch_sku_buttons"), "haSkuBuyNow");
        // peek is used while waiting so that the intent stays queued for the next line, which
        // takes it and checks the order page URL.
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .endsWith("/order/index.html?buyNow=false&buyParam=6001_2_60012"));
    }

    @Test
    public void addToIntentListNeedsEveryPropertyThenAddsUpToTheStock() throws Exception {
        HASkuActivity panel = openPanel("?itemId=1001");
        choose(panel, "1627207", "28320");
        // Position 4 is the button that adds to the list. Before every property is chosen, tapping
        // it only shows a toast.
        View button = ((RecyclerView) ((ViewGroup) panel.findViewById(R.id.item_detail_sku_panel)).getChildAt(0))
                .getLayoutManager().findViewByPosition(4);
        button.performClick();
        assertEquals("请选择尺寸", ShadowToast.getTextOfLatestToast());

        choose(panel, "20509", "28315");
        tap(panel, row(panel, "homearch_sku_quantity"), "haSkuPlusButtonClicked");
        tap(panel, row(panel, "homearch_sku_quantity"), "haSkuPlusButtonClicked");
        shadowOf(panel).setIsTaskRoot(false);
        button.performClick();
        assertTrue(await(() -> ShadowToast.showedToast("加购成功")));
        assertTrue(panel.isFinishing());

        // A new panel on skuId 50013 sends the add from its buttons row. This add is refused with
        // a retry toast, and the panel stays open.
        HASkuActivity again = openPanel("?itemId=1001&skuId=50013");
        tap(again, row(again, "homearch_sku_buttons"), "haSkuAddToCart");
        assertTrue(await(() -> ShadowToast.showedToast("加购失败，请重试！")));
        assertFalse(again.isFinishing());
    }

    @Test
    public void panelWithoutItemIdSaysSoAndCloses() throws Exception {
        HASkuActivity panel = openPanel("?skuId=50012");
        assertTrue(panel.isFinishing());
        assertEquals("缺少必需的商品信息", ShadowToast.getTextOfLatestToast());
    }
}
