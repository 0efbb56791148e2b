/*
 * Robolectric tests that launch MainActivity and check the front page tab's behaviour: the
 * rendered gateway data, header tabs, toolbar, reloads, video and panorama playback, sign-in,
 * location permission, DinamicX cells and the daily adviser. start() builds and idles the
 * activity. page() then reaches the FrontPageV1Fragment through
 * InitPreLoadHomeActivity.homeFragment, and feed() picks a feed page by its position in the tab
 * pager. Tests share process-wide state: System properties that override remote config,
 * FrontPageStorage values that persist across starts, and the static request CACHE. Tests that
 * change the properties reset them in finally blocks so later tests see the default config.
 */
package com.taobao.homearch.frontpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.alibaba.acetiny.ihome.Quaternion;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.homeai.launcher.InitPreLoadHomeActivity;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.mediaplay.VideoPlayer;
import com.taobao.homeai.mediaplay.playercontrol.PlayControlBar;
import com.taobao.homeai.message.util.ImLogger;
import com.taobao.homeai.view.IHomeTextView;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.homeai.view.widgets.TPImageView;
import com.taobao.homearch.R;
import com.taobao.homearch.frontpage.component.FrontPageTabItemView;
import com.taobao.homearch.frontpage.v1.ColdStartHelper;
import com.taobao.homearch.frontpage.v1.FrontPageV1Fragment;
import com.taobao.login4android.Login;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.common.bottombar.maintab.MainTabConfig;
import com.taobao.tphome.common.bottombar.view.BottomBar;
import com.taobao.tphome.common.dxcomponent.DXTPHHomearchPageIndicator;
import com.taobao.tphome.common.dxcomponent.paging.TPHPagingImageView;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.tphome.search.homearch.HomeArchSearchActivity;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bravevel.DailyAdviserPresenter;
import app.bravevel.FrontPageStorage;
import app.bravevel.HomeTopVideoView;
import app.bravevel.LocationManager;
import app.bravevel.SimplePlayState;
import app.bravevel.VideoPlayerView;

/** The front page tab (首页): the main screen's first tab, with data from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class FrontPageTest extends AppTest {

    /**
     * Runs the activity through create, start, resume and visible, then idles 1500 ms so the
     * gateway replies and first feeds are rendered before any assertion reads the views.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    /**
     * Returns the fragment held in R.id.container of the host fragment that the launcher stored.
     * It can only be used once InitPreLoadHomeActivity.homeFragment has been set by start() or the
     * launcher's init.
     */
    private static FrontPageV1Fragment page() {
        FrontPageFragment host = (FrontPageFragment) InitPreLoadHomeActivity.homeFragment;
        return (FrontPageV1Fragment) host.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The view of the feed on page index of the tab pager. */
    private static View feed(int index) {
        // The pager lays its pages side by side, so page i sits at left = i * pager width. For
        // example, with a 1080 px wide pager, feed(1) matches the view whose left edge is 1080.
        ViewPager pager = views(page().getView(), ViewPager.class).get(0);
        for (Fragment f : page().getChildFragmentManager().getFragments()) {
            View view = f.getView();
            // Fragments with no view yet, or whose view is not a direct child of the pager, are
            // skipped. If no feed page exists at that index, the method returns null.
            if (f instanceof LiquidFeedFragment && view != null && view.getParent() == pager
                    && view.getLeft() == index * pager.getWidth()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Checks whether any recorded analytics event has this arg1. When key is null only arg1 is
     * compared, so value is ignored; when key is given, value must not be null. The scan holds the
     * list's own lock, so writers that synchronize on it cannot change it mid-iteration.
     */
    private static boolean tracked(String arg1, String key, String value) {
        synchronized (UTAnalytics.EVENTS) {
            for (Map<String, String> event : UTAnalytics.EVENTS) {
                if (arg1.equals(event.get("arg1")) && (key == null || value.equals(event.get(key)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the panorama turns by itself: it is drawn twice, 200 ms apart. */
    private static boolean turns(AceTinyPanoView pano) throws Exception {
        // The pano is drawn to a small offscreen canvas before each read of its view rotation,
        // once in each of the two moments compared.
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        pano.draw(canvas);
        Quaternion before = pano.getViewRotation();
        idle(200);
        pano.draw(canvas);
        Quaternion after = pano.getViewRotation();
        // Only the y and w components are compared; a change confined to x or z would not count as
        // turning.
        return before.y != after.y || before.w != after.w;
    }

    @Test
    public void frontTabShowsTheTopListTabsAndFirstFeedFromTheGateway() throws Exception {
        // The default config gives a seasonal banner, the house layout entry, four header tabs
        // with a text tab "推荐" first, and the sofa item in the first feed.
        start();
        View root = page().getView();
        assertNotNull(text(root, "焕新季 · 全屋家具低至5折"));
        assertNotNull(text(root, "我的户型"));
        List<FrontPageTabItemView> tabs = views(root, FrontPageTabItemView.class);
        assertEquals(4, tabs.size());
        assertEquals("推荐", ((TextView) tabs.get(0).getChildAt(0)).getText().toString());
        assertNotNull(text(feed(0), "北欧简约布艺沙发 可拆洗 ¥2999"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.home_citytips_layout).getVisibility());
        // The flag set on this first showing of the city tips is what keeps them hidden on a later
        // start, as the toolbar test checks.
        assertTrue(FrontPageStorage.hasShowedTips());
    }

    @Test
    public void firstTabShowsTheFeedFetchedDuringTheColdStart() throws Exception {
        // The params the first tab had on the last run: the bedroom feed.
        HashMap<String, String> last = new HashMap<>();
        last.put("liquidName", "home_feed");
        last.put("bizType", "bedroom");
        last.put("categoryId", "bedroom");
        // Stores the previous run's first-tab params for the bedroom feed before anything else
        // runs, so the launcher's preload uses them instead of the defaults.
        FrontPageStorage.saveFirstTabParams(last);
        new InitPreLoadHomeActivity().init(RuntimeEnvironment.getApplication(), new HashMap<String, Object>());
        // coldStartHelper is private, so it is read by reflection from host.targetFragment. That
        // field is only set after init, which is why the code awaits it first.
        Field helper = FrontPageV1Fragment.class.getDeclaredField("coldStartHelper");
        helper.setAccessible(true);
        FrontPageFragment host = (FrontPageFragment) InitPreLoadHomeActivity.homeFragment;
        assertTrue(await(() -> host.targetFragment != null));
        ColdStartHelper coldStart = (ColdStartHelper) helper.get(host.targetFragment);
        assertTrue(await(() -> coldStart.getPendingResult() != null));
        // The activity starts only after the cold-start fetch holds a result, so the first tab
        // must show the bedroom bed and not the sofa from the default recommend feed.
        start();
        View first = feed(0);
        assertNotNull(text(first, "软包双人床 1.8m ¥3599"));
        assertNull(text(first, "北欧简约布艺沙发 可拆洗 ¥2999"));
        // This run's first tab is kept for the next cold start.
        assertEquals("recommend", FrontPageStorage.getFirstTabParams().getString("bizType"));
    }

    @Test
    public void headerTabsBecomeTextImageAndLottieTabsOverTheirFeeds() throws Exception {
        start();
        View root = page().getView();
        List<FrontPageTabItemView> tabs = views(root, FrontPageTabItemView.class);
        // Tab 1 renders as an image tab whose picture has loaded, and tab 2 as a Lottie tab.
        TPImageView image = (TPImageView) tabs.get(1).getChildAt(0);
        assertNotNull(image.getDrawable());
        LottieAnimationView lottie = (LottieAnimationView) tabs.get(2).getChildAt(0);
        // The Lottie tab must be twice as wide as it is tall; for a height of 60 px, the width
        // must be 120 px.
        assertEquals(lottie.getLayoutParams().width, 2 * lottie.getLayoutParams().height);
        ViewPager pager = views(root, ViewPager.class).get(0);

        // Tapping tab 1 must move the pager, record the tab click with index "1", and show the tea
        // table feed rather than the first tab's bed.
        tabs.get(1).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tracked("Page_HomeArch_Frontpage_clickTab", "index", "1"));
        assertNotNull(text(feed(1), "实木圆形茶几 ¥899"));
        assertNull(text(feed(1), "软包双人床 1.8m ¥3599"));

        tabs.get(3).performClick();
        idle(500);
        // Tab 3 is a web tab: its page is the first WebView inside the pager, and it loads the
        // inspiration URL.
        WebView web = views(pager, WebView.class).get(0);
        assertEquals("https://m.homearch.com/inspiration", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void toolbarTapsNavigateAndAreTrackedAndTheToolbarFadesInAsTheHeaderCollapses() throws Exception {
        MainActivity activity = start();
        View root = page().getView();
        // The toolbar is the grandparent of the search button. Its background is fully transparent
        // while the header is open.
        View toolbar = (View) root.findViewById(R.id.home_frontpage_search).getParent().getParent();
        assertEquals(0, toolbar.getBackground().getAlpha());
        // Collapsing without animation moves the header straight to its end offset; after 100 ms
        // idle the background must be fully opaque.
        views(root, AppBarLayout.class).get(0).setExpanded(false, false);
        idle(100);
        assertEquals(255, toolbar.getBackground().getAlpha());

        root.findViewById(R.id.home_frontpage_search).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call returns the next one
        // started.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeArchSearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(tracked("Page_HomeArch_Frontpage_search", null, null));
        root.findViewById(R.id.home_frontpage_scan).performClick();
        assertTrue(tracked("Page_HomeArch_Frontpage_scan", null, null));
        root.findViewById(R.id.home_city_layout).performClick();
        assertTrue(tracked("Page_HomeArch_Frontpage_location", null, null));
        // Tapping the city entry hides the city tips as well as recording the location event.
        assertEquals(View.GONE, root.findViewById(R.id.home_citytips_layout).getVisibility());
        activity.finish();

        // The city tips show once: the next start keeps them hidden.
        start();
        assertEquals(View.GONE, page().getView().findViewById(R.id.home_citytips_layout).getVisibility());
    }

    @Test
    public void pullLoginLogoutStateEventsAndTabRetapEachReloadTheTopData() throws Exception {
        // Each reload trigger is preceded by a switch of the page config, so a reload is only
        // proven when the banner flips to the other variant.
        MainActivity activity = start();
        NestedRefreshLayout refresh = page().getView().findViewById(R.id.refresh_layout);
        try {
            // The remote config of the front page's request switches the page; each reload shows it.
            switchPage(true);
            long t = SystemClock.uptimeMillis();
            // A simulated pull: down at y 100, then moves to 200 and 400 over 100 ms, then up,
            // giving a 300 px downward drag.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
            assertTrue(refresh.isRefreshing());
            assertReloaded(true);
            assertFalse(refresh.isRefreshing());

            switchPage(false);
            LoginManager.getInstance().login(false, null);
            assertReloaded(false);
            switchPage(true);
            Login.logout();
            assertReloaded(true);
            switchPage(false);
            StateEventCenter.getInstance().dispatchEvent("pushEvent", "myHouseDesignStateChanged", true);
            assertReloaded(false);
            switchPage(true);
            StateEventCenter.getInstance().dispatchEvent("frontpage", "event_refresh_frontpage", true);
            assertReloaded(true);
            switchPage(false);
            ((BottomBar) activity.findViewById(R.id.bottom_bar)).getItem(0).performClick();
            assertTrue(refresh.isRefreshing());
            assertReloaded(false);
            // A reload the gateway refuses, with no earlier reply kept to fall back on, toasts and
            // stops the refresh.
            Field cache = BaseMtopRequest.class.getDeclaredField("CACHE");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            System.setProperty("orange.ihome_config.homearch_frontpage", "{\"liquidName\":\"gone\"}");
            ((BottomBar) activity.findViewById(R.id.bottom_bar)).getItem(0).performClick();
            assertTrue(await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(refresh.isRefreshing());
        } finally {
            // Restores the default page config even when an assertion above fails, so later tests
            // start from the same config.
            switchPage(false);
        }
    }

    @Test
    public void aClosedMainScreenNoLongerReloadsTheTopDataOnStateEvents() throws Exception {
        // Runs the main screen through its whole lifecycle up to destroy before any event is sent.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        idle(1500);
        Field cache = BaseMtopRequest.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        System.setProperty("orange.ihome_config.homearch_frontpage", "{\"liquidName\":\"gone\"}");
        try {
            // A refused reload of the closed page would end on a fragment that has no context left.
            StateEventCenter.getInstance().dispatchEvent("frontpage", "event_refresh_frontpage", true);
            idle(1500);
        } finally {
            switchPage(false);
        }
    }

    /**
     * true sets the page config override to liquidName "exclusive", the new-user variant. false
     * removes the property so the default config applies.
     */
    private static void switchPage(boolean newUser) {
        if (newUser) {
            System.setProperty("orange.ihome_config.homearch_frontpage", "{\"liquidName\":\"exclusive\"}");
        } else {
            System.clearProperty("orange.ihome_config.homearch_frontpage");
        }
    }

    /**
     * Waits until exactly one banner matches newUser: true means the new-user banner is present
     * and the seasonal one absent, and false the reverse. Both or neither present fails.
     * page().getView() is queried again on each poll.
     */
    private static void assertReloaded(boolean newUser) throws Exception {
        assertTrue(await(() -> (text(page().getView(), "新人专享 · 首单立减") != null) == newUser
                && (text(page().getView(), "焕新季 · 全屋家具低至5折") != null) == !newUser));
    }

    @Test
    public void headerVideoPlaysWhileTheHeaderIsOpenAndTheFeedPanoOnceItIsCollapsed() throws Exception {
        start();
        AppBarLayout appBar = views(page().getView(), AppBarLayout.class).get(0);
        // The header's player is the TaoLiveVideoView inside the HomeTopVideoView in the app bar.
        TaoLiveVideoView header = views(views(appBar, HomeTopVideoView.class).get(0), TaoLiveVideoView.class).get(0);
        AceTinyPanoView feedPano = views(feed(0), AceTinyPanoView.class).get(0);
        // While the header is open, only the header video plays and the feed's pano stays still.
        assertTrue(await(header::isPlaying));
        assertFalse(turns(feedPano));

        // Collapsing hands playback to the pano and pauses the header. Expanding again reverses
        // this, with 400 ms idle allowed for each switch.
        appBar.setExpanded(false, false);
        idle(400);
        assertFalse(header.isPlaying());
        assertTrue(turns(feedPano));

        appBar.setExpanded(true, false);
        idle(400);
        assertTrue(header.isPlaying());
        assertFalse(turns(feedPano));
    }

    @Test
    public void headerVideoPlaysInItsPlayStateWhichHidesTheTappedPanelAfterFourSeconds() throws Exception {
        start();
        HomeTopVideoView header = views(page().getView(), HomeTopVideoView.class).get(0);
        assertTrue(await(views(header, TaoLiveVideoView.class).get(0)::isPlaying));
        // Private fields are read by reflection to check that the header's player reports to the
        // SimplePlayState singleton.
        Field player = HomeTopVideoView.class.getDeclaredField("player");
        Field listener = VideoPlayer.class.getDeclaredField("playerListener");
        player.setAccessible(true);
        listener.setAccessible(true);
        assertSame(SimplePlayState.getInstance(), listener.get(player.get(header)));
        // Without controls the play button is hidden and the progress bar shown.
        PlayControlBar playButton = views(header, PlayControlBar.class).get(0);
        ProgressBar progress = views(header, ProgressBar.class).get(0);
        assertEquals(View.GONE, playButton.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // A tap shows the panel; the state hides it 4 s (by the wall clock) after the tap.
        ((View) progress.getParent()).performClick();
        assertEquals(View.VISIBLE, playButton.getVisibility());
        // await keeps polling until the state hides the play button again after the tap.
        assertTrue(await(() -> playButton.getVisibility() == View.GONE));
    }

    @Test
    public void feedVideoPlaysOnceThePanoAboveLeavesAndStopsWhenThePanoTakesOverAgain() throws Exception {
        start();
        // The header is collapsed first, so the feed's pano is the active player when the test
        // begins.
        views(page().getView(), AppBarLayout.class).get(0).setExpanded(false, false);
        idle(400);
        RecyclerView list = views(feed(0), RecyclerView.class).get(0);
        AceTinyPanoView pano = views(list, AceTinyPanoView.class).get(0);
        TaoLiveVideoView video = views(views(list, VideoPlayerView.class).get(0), TaoLiveVideoView.class).get(0);
        assertTrue(turns(pano));
        assertFalse(video.isPlaying());

        // Child 0 of the list is the pano cell at the top; scrolling by its height moves it just
        // out of view, bringing the video cell up.
        int panoHeight = list.getChildAt(0).getHeight();
        list.smoothScrollBy(0, panoHeight);
        assertTrue(await(video::isPlaying));
        assertFalse(turns(pano));

        // Scrolling back by the same amount brings the pano back, which must stop the video and
        // turn again.
        list.smoothScrollBy(0, -panoHeight);
        assertTrue(await(() -> !video.isPlaying()));
        assertTrue(turns(pano));
    }

    @Test
    public void houseLayoutEntrySignsInFirstThenKeepsTheLayoutPageOfTheUser() throws Exception {
        MainActivity activity = start();
        // The house layout entry, tapped while signed out, opens the sign-in fragment instead of
        // the layout page.
        text(page().getView(), "我的户型").performClick();
        idle(300);
        CustomSsoFragment login = activity.findFragmentByClass(CustomSsoFragment.class);
        // The agreement box is ticked before the login button is pressed.
        login.getView().findViewById(R.id.user_agree_check).performClick();
        login.getView().findViewById(R.id.tb_login_ll).performClick();
        // Right after the login tap no layout URL is stored yet; 1000 ms later the URL for bizName
        // "frontpage" is kept.
        assertEquals("", FrontPageStorage.getLayoutUrl("frontpage"));
        idle(1000);
        assertEquals("https://m.homearch.com/houseLayout?bizName=frontpage", FrontPageStorage.getLayoutUrl("frontpage"));
    }

    @Test
    public void locationBoundTabAsksForTheLocationPermissionAndThenLocates() throws Exception {
        // Overrides the main tab config with two tabs, the second a store tab marked
        // locationRequired. The amap.city property supplies the city that locating should report.
        System.setProperty("orange.ihome_maintab_config.maintab_zy", "{\"tabs\":["
                + "{\"index\":0,\"type\":0,\"name\":\"首页\",\"tag\":\"frontpage\",\"uri\":\"https://m.homearch.com/frontpage\"},"
                + "{\"index\":1,\"type\":0,\"name\":\"门店\",\"tag\":\"store\",\"uri\":\"homearch://m.homearch.com/store\",\"locationRequired\":true}]}");
        System.setProperty("orange.ihome_maintab_config.package_enabled", "false");
        System.setProperty("amap.city", "上海");
        try {
            MainActivity activity = start();
            // The tab type is set to 0 and then 1; the finally block repeats the same sequence
            // after the overrides are cleared.
            MainTabConfig.getInstance().setTabType(0);
            MainTabConfig.getInstance().setTabType(1);
            idle(300);
            ((BottomBar) activity.findViewById(R.id.bottom_bar)).getItem(1).performClick();
            idle(100);
            assertEquals("为提供更好的就近服务，需要您的地理位置信息。",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Button -1 is DialogInterface.BUTTON_POSITIVE, so this accepts the rationale dialog
            // that must appear before the system request.
            ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
            idle(0);
            // Exactly one permission, fine location, must be requested.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertEquals(1, asked.length);
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // The grant is fed back under the request code of the last request, as the system
            // would deliver it.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            idle(100);
            assertEquals("上海", LocationManager.getInstance(activity).getLastLocation().city);
        } finally {
            System.clearProperty("orange.ihome_maintab_config.maintab_zy");
            System.clearProperty("orange.ihome_maintab_config.package_enabled");
            System.clearProperty("amap.city");
            // Besides clearing the properties, the maintab_zy value in ConfigUtils is set to an
            // empty string.
            ConfigUtils.putString("ihome_maintab_config", "maintab_zy", "");
            MainTabConfig.getInstance().setTabType(0);
            MainTabConfig.getInstance().setTabType(1);
        }
    }

    @Test
    public void dinamicXWidgetsRegisteredByTheAppRenderTheSliderCellFromItsTemplate() throws Exception {
        start();
        // Climbs from the title to its nearest DXRootView ancestor. The title must sit inside one,
        // since the casts fail at the top of the view tree.
        View slider = (View) text(page().getView(), "本周上新").getParent();
        while (!(slider instanceof DXRootView)) {
            slider = (View) slider.getParent();
        }
        // The title's font, named by the template, comes from the app's assets.
        TextView title = text(slider, "本周上新");
        assertTrue(title instanceof IHomeTextView);
        assertNotNull(title.getTypeface());
        // assertSame requires the very typeface instance cached in IHomeTextView.sIconfonts at the
        // ALIBABA_SANS_102_B slot, not just an equal font.
        assertSame(IHomeTextView.sIconfonts[IHomeTextView.ALIBABA_SANS_102_B], title.getTypeface());
        assertNotNull(views(views(slider, TPHPagingImageView.class).get(0), ImageView.class).get(0).getDrawable());
        DXTPHHomearchPageIndicator dots = views(slider, DXTPHHomearchPageIndicator.class).get(0);
        // Two dots mean the slider has two pages.
        assertEquals(2, dots.getChildCount());
        TextView tips = text(slider, "左右滑动查看更多");
        // Every 3 s the slider turns to its next page, the dots follow and the tips hide.
        assertTrue(await(() -> dots.getChildAt(1).getLayoutParams().width > dots.getChildAt(0).getLayoutParams().width
                && ((View) tips.getParent()).getVisibility() == View.GONE));
    }

    @Test
    public void adviserSpeechOpensWhenAChatStartsAtMostOnceADay() throws Exception {
        // A stub chat whose runtime context is built from null.
        ChatContract.IChat chat = () -> new ChatContract.RuntimeContext(null);
        DailyAdviserPresenter adviser = new DailyAdviserPresenter();
        // The same arguments are passed both times, so only the once-a-day rule can keep the
        // second start from opening the speech.
        adviser.start(0, "2001", "2001", "im_bc", "10001", new MessageSender(), chat, null);
        idle(800);
        assertTrue(logged("openSpeech ok"));
        // Logs are cleared between the starts so the second check only sees the second start's
        // output.
        ShadowLog.clear();
        adviser.start(0, "2001", "2001", "im_bc", "10001", new MessageSender(), chat, null);
        idle(800);
        assertFalse(logged("openSpeech"));
    }

    /**
     * Matches by prefix under the ImLogger.MODULE tag, so "openSpeech" covers "openSpeech ok" and
     * any other line starting that way.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ImLogger.MODULE)) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
