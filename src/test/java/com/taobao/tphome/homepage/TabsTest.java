/*
 * Tests the main screen's mall, store, cart and mine tabs and the saved-store list by building
 * MainActivity, tapping its bottom bar and stepping Robolectric's looper. A Nav preprocessor
 * appends every routed URL to a static list, so pages that open nothing in the test can still be
 * checked. The list is cleared before each test, and finish() destroys the screen afterwards.
 * Because start() always calls finish() first, only one MainActivity is alive at a time. Network
 * replies arrive in real time, so the helpers poll the looper with eventually() rather than idling
 * once.
 */
package com.taobao.tphome.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taobao.android.cmykit.network.MtopRequestHelper;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.browser.fragment.WebFragment;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.login4android.Login;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.R;
import com.taobao.tphome.common.bottombar.view.BottomBar;
import com.taobao.tphome.homepage.fragment.MainFragment;
import com.taobao.tphome.homepage.fragment.maintab.mall.MallFragment;
import com.taobao.tphome.homepage.fragment.maintab.store.StoreFragment;
import com.taobao.tphome.homepage.fragment.maintab.store.StorePageTabItemView;
import com.taobao.tphome.mine.storelist.StoreListFragment;
import com.taobao.tphome.search.homearch.HomeArchSearchActivity;
import com.taobao.tphome.zhiying.TPHMineContentFragment;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.bravevel.EventCenter;
import app.bravevel.LayoutContainer;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** The mall, store, cart and mine tabs of the main screen, and the saved-store list. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    /** URLs the app navigated to (pages outside the app, such as the scanner, open nothing here). */
    private static final List<String> NAVIGATED = new CopyOnWriteArrayList<>();

    /**
     * Registered with Nav before each test. Each routed intent's data string is added to NAVIGATED
     * before Nav goes on.
     */
    static class NavRecorder implements Nav.NavPreprocessor {
        @Override
        public boolean beforeNavTo(Intent intent) {
            // getDataString() is the full URI, query included, so the assertions compare exact
            // URLs.
            NAVIGATED.add(intent.getDataString());
            return true;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void recordNavigation() {
        // NAVIGATED is static and outlives a test, so it is emptied here before each run.
        NAVIGATED.clear();
        Nav.registerPreprocessor(new NavRecorder());
    }

    /** Ends the screen, so that its tabs leave the app-wide listeners (login, events). */
    @After
    public void finish() {
        if (controller != null) {
            // Walks the controller through pause, stop and destroy in order, so the fragments
            // unregister from app-wide listeners before the next activity is built.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void start() throws Exception {
        // Destroys any earlier screen first. Calling tab() twice in one test, as the store test
        // does, therefore yields a fresh activity and not a second one alongside the first.
        finish();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the fragments attach and post their first loads before any tap.
        idle(300);
    }

    /** Starts the app and taps bottom tab index; returns the tab shown. */
    private Fragment tab(int index) throws Exception {
        start();
        return tap(index);
    }

    /**
     * Taps bottom-bar item index on the current screen without restarting it. It waits 800 ms for
     * the tab switch and then returns the fragment now showing.
     */
    private Fragment tap(int index) throws Exception {
        ((BottomBar) activity.findViewById(R.id.bottom_bar)).getItem(index).performClick();
        idle(800);
        return shown();
    }

    /** The tab the main screen shows. */
    private Fragment shown() {
        // Takes the first child of MainFragment that is added and not hidden. Tabs stay added when
        // switched, so hidden is what tells them apart. Returns null while no tab is shown, for
        // example during sign-in.
        for (Fragment f : activity.findFragmentByClass(MainFragment.class).getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Expects the login fragment to be present already, meaning a tap has sent the user to sign
     * in. The agreement box is ticked before the login button, and one second is allowed for the
     * login to be handled.
     */
    private void signInOnTheLoginPage() throws Exception {
        CustomSsoFragment login = activity.findFragmentByClass(CustomSsoFragment.class);
        assertNotNull(login);
        login.getView().findViewById(R.id.user_agree_check).performClick();
        login.getView().findViewById(R.id.tb_login_ll).performClick();
        idle(1000);
    }

    /** Runs the main looper until condition holds (replies from the gateway take real time). */
    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 50 ms of looper time each, about 10 s. On timeout it
        // returns the final check as false instead of throwing, so callers wrap it in assertTrue.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /** Waits until view shows all of texts. */
    private static boolean shows(View view, String... texts) throws InterruptedException {
        // Compares as a set of required texts: order and extra texts do not matter, only that each
        // given text is currently shown.
        return eventually(() -> texts(view).containsAll(Arrays.asList(texts)));
    }

    /**
     * Collects texts depth first in child order. Only TextViews that are shown count, so views
     * that are hidden or inside a hidden parent are left out.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in child
     * order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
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

    /** The cell of list that shows text. */
    private static View cell(RecyclerView list, String text) {
        // Only looks at laid-out children of the list, so a cell scrolled out of the layout is not
        // found. Failure throws with every visible text, which makes a missing label easy to spot.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Drags the refresh layout down by 400px and lets go. */
    private static void pull(NestedRefreshLayout layout) {
        // Every event reuses one timestamp t.
        long t = SystemClock.uptimeMillis();
        // Down at y=100, then eight moves from 150 to 500 in 50 px steps, then up at 500. The
        // finger travels 400 px, enough to cross the refresh threshold in these tests.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 500; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The kind of the latest page event (pageAppear / pageDisappear) tracked for page. */
    private static String lastPageEvent(String page) {
        // Scans the whole event list and keeps the last match, so the result is the latest
        // page-level kind for that page, or null if none was tracked.
        String kind = null;
        // Locks on the list itself while iterating, because tracking may append events while the
        // test reads them.
        synchronized (UTAnalytics.EVENTS) {
            for (Map<String, String> event : UTAnalytics.EVENTS) {
                String k = event.get("kind");
                if (page.equals(event.get("page")) && k != null && k.startsWith("page")) {
                    kind = k;
                }
            }
        }
        return kind;
    }

    // ---- 分类 ----

    @Test
    public void mallSearchBarOpensSearchAndScanOpensTheScanner() throws Exception {
        // Index 1 of the bottom bar is the mall tab.
        MallFragment mall = (MallFragment) tab(1);
        assertEquals("pageAppear", lastPageEvent("Page_cateTab_indexPage"));
        mall.getView().findViewById(R.id.tv_search).performClick();
        // The search tap starts an activity directly, so it shows up on the shadow and not in
        // NAVIGATED.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeArchSearchActivity.class.getName(), started.getComponent().getClassName());
        mall.getView().findViewById(R.id.scan).performClick();
        // The scanner lies outside the app and starts nothing here, so only the routed URL is
        // checked.
        assertTrue(eventually(() -> NAVIGATED.contains("https://m.sylavia.com/scancode")));
    }

    @Test
    public void mallCategoryFeedReloadsOnPullAndStopsRefreshing() throws Exception {
        MallFragment mall = (MallFragment) tab(1);
        assertTrue(shows(mall.getView(), "全部分类", "客厅", "热销榜"));
        NestedRefreshLayout refresh = mall.getView().findViewById(R.id.refresh_container);
        pull(refresh);
        // Checked right after the drag, before the reload finishes, to prove the pull started a
        // refresh.
        assertTrue(refresh.isRefreshing());
        assertTrue(eventually(() -> !refresh.isRefreshing()));
        assertTrue(texts(mall.getView()).contains("客厅"));
    }

    // ---- 门店 ----

    private static RecyclerView header(StoreFragment store) {
        // Takes the first child of the store's AppBarLayout as the header list, assuming it is a
        // RecyclerView.
        return (RecyclerView) find(store.getView(), AppBarLayout.class).getChildAt(0);
    }

    private static View toolbar(StoreFragment store) {
        // The white toolbar is found as the parent of the membership button.
        return (View) store.getView().findViewById(R.id.membership).getParent();
    }

    /**
     * Returns the first LiquidFeedFragment among the store's children, and fails the test when
     * none is attached.
     */
    private static LiquidFeedFragment feed(StoreFragment store) {
        for (Fragment f : store.getChildFragmentManager().getFragments()) {
            if (f instanceof LiquidFeedFragment) {
                return (LiquidFeedFragment) f;
            }
        }
        throw new AssertionError("no store feed");
    }

    /** The store header takes no tap within 500 ms (wall clock) of the one before. */
    private static void afterTapGuard() throws InterruptedException {
        // Sleeps 510 ms of real time instead of idling the looper, because the guard measures
        // wall-clock time. The extra 10 ms is a margin past 500.
        Thread.sleep(510);
    }

    @Test
    public void storeHeaderShowsTheLaunchChannelsStoreAndItsPageLimitHoldsNextTime() throws Exception {
        // Sets the launch channel read by the store tab. The finally block clears it, so later
        // tests see no channel.
        System.setProperty("orange.homearch_app.launchCid", "c_binjiang");
        try {
            StoreFragment store = (StoreFragment) tab(2);
            assertTrue(shows(header(store), "家居体验馆·滨江店", "到店礼"));
            // The first load builds a pager of two pages.
            assertEquals(2, find(store.getView(), ViewPager.class).getAdapter().getCount());
            NestedRefreshLayout refresh = store.getView().findViewById(R.id.refresh_layout);
            pull(refresh);
            assertTrue(eventually(() -> !refresh.isRefreshing()));
            // Starts a new screen. The store tab there is expected to show an offscreen page limit
            // of 3, which was stored during the earlier load and refresh.
            store = (StoreFragment) tab(2);
            assertEquals(3, find(store.getView(), ViewPager.class).getOffscreenPageLimit());
        } finally {
            System.clearProperty("orange.homearch_app.launchCid");
        }
    }

    @Test
    public void whiteToolbarSlidesInWhenTheHeaderCollapsesAndOutWhenItOpens() throws Exception {
        StoreFragment store = (StoreFragment) tab(2);
        assertTrue(shows(header(store), "到店礼"));
        View toolbar = toolbar(store);
        // The toolbar stays invisible while the header is expanded.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        AppBarLayout appBar = find(store.getView(), AppBarLayout.class);
        // The second argument false collapses without animation, so 500 ms of looper time is
        // enough for the offset listeners to run.
        appBar.setExpanded(false, false);
        idle(500);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(0f, toolbar.getTranslationY(), 0.5f);
        appBar.setExpanded(true, false);
        idle(500);
        // Once expanded again, the toolbar must be moved up by at least its own height, which puts
        // it fully above its slot.
        assertTrue(toolbar.getTranslationY() <= -toolbar.getHeight());
    }

    @Test
    public void storeTabBarSwitchesFromTheStoreFeedToThePageTab() throws Exception {
        StoreFragment store = (StoreFragment) tab(2);
        assertTrue(shows(feed(store).getView(), "家居体验馆·西湖店", "实木圆形茶几 ¥899"));
        // The tab bar is taken as the parent of the first tab item view. Its texts list the tab
        // titles in order.
        ViewGroup bar = (ViewGroup) find(store.getView(), StorePageTabItemView.class).getParent();
        assertEquals(Arrays.asList("门店精选", "门店活动"), texts(bar));
        bar.getChildAt(1).performClick();
        idle(500);
        ViewPager pager = find(store.getView(), ViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        TextView selected = find(bar.getChildAt(1), TextView.class);
        // The selected tab is drawn opaque dark and bold, and the other tab opaque grey.
        assertEquals(0xFF111111, selected.getCurrentTextColor());
        assertEquals(Typeface.DEFAULT_BOLD, selected.getTypeface());
        assertEquals(0xFF999999, find(bar.getChildAt(0), TextView.class).getCurrentTextColor());
        // Page 1 of the pager hosts a WebView loaded with the activity URL.
        assertEquals("https://m.homearch.com/store/activity", shadowOf(find(pager, WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void navigatorTapScrollsTheFeedToItsSectionAndScrollingBackSelectsTheFirst() throws Exception {
        StoreFragment store = (StoreFragment) tab(2);
        LiquidFeedFragment feed = feed(store);
        // Needs at least five cells, because cell 4 is read below as the first cell of section 2.
        assertTrue(eventually(() -> feed.getCells().size() > 4));
        // Cell 0 is the navigator strip. Its data holds the selected section id in navigatorId.
        BaseCell navigator = feed.getCells().get(0);
        View strip = feed.getLayoutContainer().getCellView(navigator);
        assertTrue(strip instanceof DXRootView);
        strip.performClick();
        idle(800);
        assertEquals("2", navigator.l.getString("navigatorId"));
        BaseCell firstOfSection = feed.getCells().get(4);
        assertEquals("2", firstOfSection.l.getString("navigatorId"));
        // After the tap the feed is scrolled so that the section's first cell sits right under the
        // pinned strip: its top equals the strip's height within 1 px.
        assertEquals(strip.getMeasuredHeight(), feed.getLayoutContainer().getCellView(firstOfSection).getTop(), 1f);
        assertEquals(View.VISIBLE, toolbar(store).getVisibility());

        feed.getRecyclerView().smoothScrollToPosition(0);
        idle(1500);
        // Scrolling back to the top moves the strip's selection back to section 1.
        assertEquals("1", navigator.l.getString("navigatorId"));
    }

    @Test
    public void membershipSignsInFirstThenOpensTheMembershipPage() throws Exception {
        StoreFragment store = (StoreFragment) tab(2);
        assertTrue(shows(header(store), "扫码 | 会员 | 导购"));
        cell(header(store), "扫码 | 会员 | 导购").performClick();
        idle(300);
        // While signed out, the tap leads to sign-in and does not navigate.
        assertFalse(NAVIGATED.contains("https://m.homearch.com/membership"));
        signInOnTheLoginPage();
        assertTrue(eventually(() -> NAVIGATED.contains("https://m.homearch.com/membership")));
    }

    @Test
    public void presentIsClaimedAfterSignInThenItsPageOpensWithoutAnotherClaim() throws Exception {
        StoreFragment store = (StoreFragment) tab(2);
        assertTrue(shows(header(store), "到店礼"));
        cell(header(store), "到店礼").performClick();
        idle(300);
        signInOnTheLoginPage();
        String page = "https://m.homearch.com/store/present?presentId=g1";
        assertTrue(eventually(() -> !NAVIGATED.isEmpty()));
        // Exactly one navigation after sign-in: the present is claimed and its page is opened
        // once.
        assertEquals(Collections.singletonList(page), NAVIGATED);
        afterTapGuard();
        cell(header(store), "到店礼").performClick();
        idle(500);
        // The second tap adds the same page URL again. No toast means no new claim result was
        // shown.
        assertEquals(Arrays.asList(page, page), NAVIGATED);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemedAndExpiredPresentsOnlyTellTheUser() throws Exception {
        // Signs in up front, so taps go straight to the present's status check and skip the login
        // page.
        LoginManager.getInstance().login(false, null);
        StoreFragment store = (StoreFragment) tab(2);
        assertTrue(shows(header(store), "到店礼"));
        // topLayoutContainer is private, so reflection is used to reach the header's cells and
        // edit their data.
        Field field = StoreFragment.class.getDeclaredField("topLayoutContainer");
        field.setAccessible(true);
        BaseCell present = null;
        // Keeps the last cell whose componentName matches. If none matches, present stays null and
        // the put below fails the test.
        for (BaseCell c : ((LayoutContainer) field.get(store)).getCells()) {
            if ("homearch_store_present".equals(c.l.getString("componentName"))) {
                present = c;
            }
        }
        // Status "2" makes a tap show only the redeemed toast, and "3" only the expired toast.
        present.l.put("status", "2");
        cell(header(store), "到店礼").performClick();
        assertEquals("该券已核销", ShadowToast.getTextOfLatestToast());
        afterTapGuard();
        present.l.put("status", "3");
        cell(header(store), "到店礼").performClick();
        assertEquals("该活动已失效", ShadowToast.getTextOfLatestToast());
        // Neither status routes anywhere.
        assertTrue(NAVIGATED.isEmpty());
    }

    // ---- 购物车 ----

    @Test
    public void cartShowsTheWishlistPageAndTellsItWhenShownAgain() throws Exception {
        tab(3);
        signInOnTheLoginPage();
        assertTrue(eventually(() -> shown() instanceof WebFragment));
        WebFragment cart = (WebFragment) shown();
        assertTrue(cart.getWebView().getUrl().startsWith(
                "https://market.shop.example/app/home-fe/bstore-online-transaction/wishlist.html?"));
        // Nothing is fired on the cart page when it is first shown.
        assertTrue(cart.getWebView().getFiredEvents().isEmpty());
        tap(1);
        // Leaving for the mall tab and coming back fires CART.SHOW exactly once.
        tap(3);
        assertEquals(Collections.singletonList("CART.SHOW"), cart.getWebView().getFiredEvents());
    }

    // ---- 我的 ----

    private TPHMineContentFragment signedInMine() throws Exception {
        // Opening the mine tab while signed out shows the login page first. The content fragment
        // appears only after sign-in.
        tab(4);
        signInOnTheLoginPage();
        assertTrue(eventually(() -> shown() instanceof TPHMineContentFragment));
        return (TPHMineContentFragment) shown();
    }

    @Test
    public void mineFeedShowsTheUserAndIsReloadedOnSignIn() throws Exception {
        TPHMineContentFragment mine = signedInMine();
        assertTrue(shows(mine.getView(), "家居用户", "我的门店 3", "优惠券 0"));
        // After logging out, a pull reloads the feed as a signed-out user, which shows 未登录.
        Login.logout();
        NestedRefreshLayout refresh = mine.getView().findViewById(R.id.mine_nested_layout);
        pull(refresh);
        assertTrue(shows(mine.getView(), "未登录"));
        assertTrue(eventually(() -> !refresh.isRefreshing()));
        // Logging in again reloads the feed with no pull.
        Login.login();
        assertTrue(shows(mine.getView(), "家居用户"));
    }

    @Test
    public void memberStatusEventFromAPageReloadsMine() throws Exception {
        TPHMineContentFragment mine = signedInMine();
        assertTrue(shows(mine.getView(), "优惠券 0"));
        // A page (e.g. the membership page) changes the member's benefits, then tells the app.
        Map<String, String> claim = new HashMap<>();
        claim.put("benefitId", "b1001");
        AtomicBoolean claimed = new AtomicBoolean();
        // Claims a benefit through the gateway, as a page would. The listener just records success
        // so the test can wait for the reply.
        MtopRequestHelper.request("mtop.taobao.homearch.cattery.benefit.receive", "1.0", claim, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo out, Object context) {
                claimed.set(true);
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
            }
        });
        assertTrue(eventually(claimed::get));
        // An H5 event with another name is not handled: post returns null and the coupon count
        // stays at 0.
        assertNull(EventCenter.getInstance().post(EventCenter.H5_EVENT, null, "{\"event\":\"other\"}"));
        idle(500);
        assertTrue(texts(mine.getView()).contains("优惠券 0"));
        // Only updateMemberStatus is handled. It reports success and reloads the mine feed, which
        // now counts the claimed coupon.
        assertTrue(EventCenter.getInstance().post(EventCenter.H5_EVENT, null, "{\"event\":\"updateMemberStatus\"}").isSuccess());
        assertTrue(shows(mine.getView(), "优惠券 1"));
    }

    // ---- 我的门店 ----

    /** Opens the saved-store list and returns what it shows once count rows are shown. */
    private List<String> savedStores(int count) throws Exception {
        // Starts a fresh screen so the list is routed from a known state.
        start();
        Nav.from(RuntimeEnvironment.getApplication()).toUri("https://m.homearch.com/mine/stores");
        idle(300);
        View list = activity.findFragmentByClass(StoreListFragment.class).getView();
        // The wait result is ignored. The caller compares the exact list, so a short list still
        // fails there.
        eventually(() -> texts(list).size() >= count);
        // Gives rows beyond count time to lay out too, so the caller's exact comparison also
        // catches extra rows.
        idle(300);
        return texts(list);
    }

    @Test
    public void savedStoresComeNearestFirstPageByPage() throws Exception {
        // The location is read from these properties. The finally block clears them so other tests
        // get no fixed position.
        System.setProperty("amap.lat", "31.19");
        System.setProperty("amap.lng", "121.44");
        try {
            assertEquals(Arrays.asList("家居体验馆·徐汇店", "家居体验馆·西湖店", "家居体验馆·滨江店"), savedStores(3));
        } finally {
            System.clearProperty("amap.lat");
            System.clearProperty("amap.lng");
        }
    }

    @Test
    public void savedStoresOfACityWithNoneShowTheEmptyView() throws Exception {
        // Stores a city code under the ihomeHP namespace. That city has no saved stores, so only
        // the empty view's text is shown.
        ConfigUtils.putString("ihomeHP", "cityCode", "440100");
        assertEquals(Collections.singletonList("还没有收藏的门店"), savedStores(1));
    }
}
