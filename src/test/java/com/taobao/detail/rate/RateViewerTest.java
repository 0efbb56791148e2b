/*
 * Drives the review media viewer under Robolectric through two entry paths: opening the reviews
 * list and tapping a thumbnail, or putting parsed JSON into RateDisplayApplication.previewDataMap
 * under a fresh tagId and launching the viewer with that id. Assertions read the pager, the
 * indicator and tip texts, Intents queued on the shadow application, local broadcasts, and the
 * gateway's own answers fetched through server(). Every activity controller is recorded in opened
 * so closeAll can tear it down after the test. Fixed counts such as 10 pictures on the first page
 * and 20 after the next load are what these tests expect from the gateway's data.
 */
package com.taobao.detail.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.view.CustomHeaderPreviewPagerViewContainer;
import com.taobao.detail.rate.widget.NineGridView;
import com.taobao.detail.rate.widget.PageViewItemLayout;
import com.taobao.detail.rate.widget.RateGardenContainer;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.tphome.AppTest;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bravevel.EventCenter;
import gateway.Gateway;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * The review picture / video viewer, reached from the reviews list by tapping a picture or video
 * of a card, or opened by a page that hands its pictures over in RateDisplayApplication.previewDataMap.
 */
@RunWith(RobolectricTestRunner.class)
public class RateViewerTest extends AppTest {

    /**
     * Item 1001, the id that the direct gateway queries and the expected outgoing links also use.
     */
    private static final String LIST = "https://m.homedesign.example/item_rate?itemId=1001&sellerId=2001&shopId=3001";
    /** An item whose first review has a picture and whose later ones (from the list's second page) have none. */
    private static final String FEW_PICTURES = "https://m.homedesign.example/item_rate?itemId=1002&sellerId=2001&shopId=3001";
    /** A handed-over page of two reviews (new preview): a picture with its counts and the album entry, a video. */
    private static final String PREVIEW = "{'index':0,'pageName':'Content','showAlbum':true,"
            + "'extraLoad':{'scrollText':'继续左滑','releaseText':'松手查看更多','targetUrl':'" + LIST + "'},"
            + "'list':[{'contentId':'4002','content':'做工不错','pLikeNamespace':'1321','commentNamespace':'3000',"
            + "'pic':{'picUrl':'{gw}/img/beige.png','fileId':40021}},"
            + "{'contentId':'4003','content':'物流很快',"
            + "'video':{'videoUrl':'{gw}/video/4003.mp4','videoId':'40039','picUrl':'{gw}/img/grey.png','mute':false}}]}";

    /**
     * Holds every controller built in this class, whether by start or by a test that builds its
     * own. closeAll walks it, so no activity outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs after each test and also removes the two feature flags that some tests set through
     * System.setProperty, so the next test starts without them.
     */
    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            // Follows the Android lifecycle order; a controller that was only created still
            // receives all three calls.
            c.pause().stop().destroy();
        }
        System.clearProperty("orange.tb_ratedisplay_Android.gardenCard");
        System.clearProperty("orange.tb_ratedisplay_Android.hide_photobrower_share_more_btns");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Searches from the decor view, so popup windows and dialogs, which live in their own windows,
     * are not included.
     */
    private static <T> List<T> views(Activity a, Class<T> type) {
        return views(a.getWindow().getDecorView(), type);
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The
     * controller is recorded before idling, so teardown still happens if a later step throws.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle(300);
        return c.get();
    }

    /** Opens the item's reviews and taps the first picture (or video) of a card: the viewer's Intent. */
    private Intent tapInList(String link, boolean video) throws Exception {
        // Navigation does not launch anything under Robolectric. The list's Intent is taken from
        // the shadow application's started-activity queue on the next line.
        Nav.from(app()).toUri(link);
        final RateFeedsActivity list = start(RateFeedsActivity.class, shadowOf(app()).getNextStartedActivity());
        // Waits until at least one card grid has been laid out, which means the list's first page
        // has arrived.
        assertTrue(await(() -> !views(list, NineGridView.class).isEmpty()));
        ListView listView = views(list, ListView.class).get(0);
        // Only laid-out cards have grids. When no cell of the wanted kind is visible, the list is
        // moved on one row and searched again. For example, with video=true and only picture cards
        // on screen, this keeps scrolling until a cell holding rate_video_layout appears.
        for (int row = 0; row < listView.getCount(); row++) {
            for (NineGridView grid : views(list, NineGridView.class)) {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if ((grid.getChildAt(i).findViewById(R.id.rate_video_layout) != null) == video) {
                        // The click makes the list start the viewer. Its Intent is returned
                        // unlaunched, so callers can inspect the extras or drive the lifecycle
                        // themselves.
                        grid.getChildAt(i).performClick();
                        return shadowOf(app()).getNextStartedActivity();
                    }
                }
            }
            listView.setSelection(row);
            idle(100);
        }
        // Reached only after every row index has been selected without finding a matching cell.
        throw new AssertionError("no media in the list");
    }

    private RateViewPagerActivity fromList(boolean video) throws Exception {
        return start(RateViewPagerActivity.class, tapInList(LIST, video));
    }

    /** The viewer from the list at the first picture the gateway pages in (review 4013 by 家**人). */
    private RateViewPagerActivity nextPage() throws Exception {
        // The first page holds 10 pictures at indexes 0–9. Reaching index 8 triggers the next
        // load, which brings the total to 20, so index 10 is the first picture of the loaded page.
        final RateViewPagerActivity viewer = fromList(false);
        swipe(viewer, 8);
        // The adapter always has one page more than there are pictures; every page-count check
        // here adds that 1.
        assertTrue(await(() -> pages(viewer) == 20 + 1));
        swipe(viewer, 10);
        return viewer;
    }

    /** Opens the viewer the way a page handing its pictures over does (extras: its mode). */
    private RateViewPagerActivity handOver(String json, Intent extras) throws Exception {
        // The key under which the viewer finds the handed-over data, passed to it as the tagId
        // extra.
        String tagId = "p" + SystemClock.uptimeMillis();
        // fastjson accepts the single-quoted JSON. The {gw} placeholders become the running
        // gateway's base URL from the mtop.gateway property, so picture and video URLs point at
        // it.
        RateDisplayApplication.previewDataMap.put(tagId, JSON.parseObject(json.replace("{gw}", System.getProperty("mtop.gateway"))));
        // The caller's extras are kept as the mode; only the target class and the tagId are added.
        return start(RateViewPagerActivity.class, extras.setClass(app(), RateViewPagerActivity.class).putExtra("tagId", tagId));
    }

    private RateViewPagerActivity preview() throws Exception {
        return handOver(PREVIEW, new Intent().putExtra("isNewPreview", true));
    }

    private static ViewPager pager(Activity a) {
        return views(a, ViewPager.class).get(0);
    }

    /**
     * smoothScroll=false moves the pager straight to the page, so the viewer's page-change
     * handling runs at once instead of after an animation.
     */
    private static void swipe(Activity a, int page) throws Exception {
        pager(a).setCurrentItem(page, false);
        idle(300);
    }

    /** The text shown in the view (or the views inside it). */
    private static String text(Activity a, int id) {
        // Joins the texts of all TextViews found under the view, in the order the views helper
        // returns them.
        StringBuilder text = new StringBuilder();
        for (TextView view : views(a.findViewById(id), TextView.class)) {
            text.append(view.getText());
        }
        return text.toString();
    }

    private static String started() {
        // Pops the next queued Intent, so callers clear the queue first to avoid reading an Intent
        // started earlier. Returns null when nothing was started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** Asks the gateway directly, as another client would. */
    private static JSONObject server(String api, String data) {
        // A synchronous version-1.0 gateway call with the given JSON data; only the response's
        // data object is returned.
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setData(data);
        return Mtop.instance(app()).syncRequest(request).getDataJsonObject();
    }

    /** Whether the server holds the user's like of the target. */
    private static boolean liked(String namespace, String targetId) {
        // Walks namespace, then targetId, then namespace again, down to the "link" flag.
        // optBoolean gives false when the flag is absent, but a missing intermediate object throws
        // NullPointerException and fails the test.
        return server("mtop.taobao.social.interact.batch.get", "{'options':{'" + namespace + "':{'targetIds':['"
                + targetId + "'],'likeNamespace':'" + namespace + "'}}}").optJSONObject(namespace)
                .optJSONObject(targetId).optJSONObject(namespace).optBoolean("link");
    }

    private static int reads(String rateId) {
        // Only the first 30 reviews of item 1001 are searched. An id outside them fails with an
        // AssertionError carrying that id.
        org.json.JSONArray rates = server("mtop.taobao.rate.detaillist.get", "{'auctionNumId':'1001','pageSize':'30'}")
                .optJSONArray("rateList");
        for (int i = 0; i < rates.length(); i++) {
            if (rates.optJSONObject(i).optString("id").equals(rateId)) {
                return rates.optJSONObject(i).optJSONObject("interactInfo").optInt("readCount");
            }
        }
        throw new AssertionError(rateId);
    }

    private static int pages(Activity a) {
        return pager(a).getAdapter().getCount();
    }

    /** Whether the page shown holds a playing video. */
    private static boolean playing(Activity a) {
        // True only when the shown page holds exactly one player and that player reports playing.
        List<TaoLiveVideoView> players = views(page(a), TaoLiveVideoView.class);
        return players.size() == 1 && players.get(0).isPlaying();
    }

    /** The page view the pager shows now. */
    private static PageViewItemLayout page(Activity a) {
        // After a jump without smooth scrolling, the pager's scrollX equals the left edge of the
        // page in view, which picks it out among the laid-out neighbours.
        for (PageViewItemLayout p : views(a, PageViewItemLayout.class)) {
            if (p.getLeft() == pager(a).getScrollX()) {
                return p;
            }
        }
        throw new AssertionError("no page shown");
    }

    // ---- the viewer reached from the list

    @Test
    public void tappedPictureZoomsInFromItsThumbnailOnItsReviewAndSwipesThroughTheListsMedia() throws Exception {
        // The first picture in the list belongs to review 4001. Its positions entry is keyed by
        // the same URL as CurrentUrl, and its value is a '|'-separated geometry whose field 0 is
        // used as the x and field 2 as the width.
        Intent intent = tapInList(LIST, false);
        assertEquals("4001", intent.getStringExtra("rate_id"));
        JSONArray positions = JSON.parseArray(intent.getStringExtra("positions"));
        assertEquals(intent.getStringExtra("CurrentUrl"), positions.getJSONObject(0).getString("key"));
        // Only create() runs here, so the pager's enter animation can be sampled at its very
        // start, before any frame advances it.
        ActivityController<RateViewPagerActivity> controller = Robolectric.buildActivity(RateViewPagerActivity.class, intent).create();
        opened.add(controller);
        Transformation start = new Transformation();
        // The starting transform should scale the page down to the thumbnail and place it at the
        // thumbnail's x. For example, a 270 px wide thumbnail on a 1080 px screen gives scale
        // 0.25, within 0.01.
        pager(controller.get()).getAnimation().getTransformation(SystemClock.uptimeMillis(), start);
        float[] matrix = new float[9];
        start.getMatrix().getValues(matrix);
        String[] thumbnail = positions.getJSONObject(0).getString("value").split("\\|");
        assertEquals(Float.parseFloat(thumbnail[2]) / pager(controller.get()).getResources().getDisplayMetrics().widthPixels,
                matrix[Matrix.MSCALE_X], 0.01f);
        assertEquals(Float.parseFloat(thumbnail[0]), matrix[Matrix.MTRANS_X], 0.5f);

        // The remaining lifecycle steps that setup() would otherwise have run.
        RateViewPagerActivity viewer = controller.start().postCreate(null).resume().visible().get();
        idle(300);
        // Index 0 of 10 loaded pictures shows "1/10". Jumping to index 3 shows "4/10" and a
        // different review's text.
        assertEquals("1/10", text(viewer, R.id.rate_indicator_textView));
        assertTrue(text(viewer, R.id.rate_pic_view_structure).contains("沙发很舒服"));
        swipe(viewer, 3);
        assertEquals("4/10", text(viewer, R.id.rate_indicator_textView));
        assertTrue(text(viewer, R.id.rate_pic_view_structure).contains("颜值很高"));
    }

    @Test
    public void tapTogglesTheOverlaysAndDragDownZoomsOutBeforeClosing() throws Exception {
        RateViewPagerActivity viewer = fromList(false);
        View likeColumn = viewer.findViewById(R.id.rate_comment_like_layout);
        // The first tap fades the overlays out to alpha 0; a second tap brings them back to 1.
        page(viewer).findViewById(R.id.rate_image_preview).performClick();
        idle(300);
        assertEquals(0f, likeColumn.getAlpha(), 0.01f);
        page(viewer).findViewById(R.id.rate_image_preview).performClick();
        idle(300);
        assertEquals(1f, likeColumn.getAlpha(), 0.01f);

        PageViewItemLayout page = page(viewer);
        long t = SystemClock.uptimeMillis();
        // Synthesised downward drag at x=160 from y=100 to y=400 in 50 ms steps. Arguments are
        // evaluated left to right, so each event's downTime is the previous event time.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) e[0], 160, e[1], 0));
        }
        // The viewer does not close on release: it zooms out first, and only after about 700 ms is
        // it finishing with rate_container hidden.
        assertFalse(viewer.isFinishing());
        idle(700);
        assertTrue(viewer.isFinishing());
        assertEquals(View.GONE, viewer.findViewById(R.id.rate_container).getVisibility());
    }

    @Test
    public void backZoomsOutToTheTappedThumbnailAndClosesAtOnceFromPicturesWithoutOne() throws Exception {
        RateViewPagerActivity viewer = fromList(false);
        // The first picture has a thumbnail position, so back animates and the viewer finishes
        // only later.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(viewer.isFinishing());
        idle(700);
        assertTrue(viewer.isFinishing());

        // Index 1 has no thumbnail position to return to, so back finishes the viewer immediately.
        viewer = fromList(false);
        swipe(viewer, 1);
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void nearingTheEndLoadsTheNextPagesUntilThereAreNoMore() throws Exception {
        final RateViewPagerActivity viewer = fromList(false);
        // Expected loading sequence: 10 pictures, then 20 after reaching index 8, then 21 after
        // reaching index 18. At index 20 the indicator reads "21/21" and the tip shows the no-more
        // text.
        swipe(viewer, 8);
        assertTrue(await(() -> pages(viewer) == 20 + 1));
        swipe(viewer, 9);
        assertEquals("10/20", text(viewer, R.id.rate_indicator_textView));
        swipe(viewer, 18);
        assertTrue(await(() -> pages(viewer) == 21 + 1));
        swipe(viewer, 20);
        assertEquals("21/21", text(viewer, R.id.rate_indicator_textView));
        assertEquals(app().getString(R.string.rate_nomore_data), text(viewer, R.id.rate_loading_tip));
    }

    @Test
    public void picturePageWithoutPicturesAddsNoPagesAndEndsTheLoading() throws Exception {
        // Item 1002's later pages have no pictures. The pager is pushed onto the extra page on
        // every poll until the tip reports no more data, and the count stays at 1 picture plus the
        // extra page.
        final RateViewPagerActivity viewer = start(RateViewPagerActivity.class, tapInList(FEW_PICTURES, false));
        assertTrue(await(() -> {
            pager(viewer).setCurrentItem(1, false);
            return app().getString(R.string.rate_nomore_data).equals(text(viewer, R.id.rate_loading_tip));
        }));
        assertEquals(1 + 1, pages(viewer));
        assertEquals("1/1", text(viewer, R.id.rate_indicator_textView));
    }

    @Test
    public void failedPageShowsTheFailTipAndIsAskedForAgainOnTheNextSwipe() throws Exception {
        final RateViewPagerActivity viewer = fromList(false);
        // The stopped gateway makes the load triggered at index 9 fail. The finally block restarts
        // it on a free port (0) and updates the property even if the wait fails, so later tests
        // still reach a gateway.
        Gateway.stop();
        try {
            swipe(viewer, 9);
            assertTrue(await(() -> text(viewer, R.id.rate_loading_tip).equals(app().getString(R.string.rate_loading_fail))));
        } finally {
            System.setProperty("mtop.gateway", "http://127.0.0.1:" + Gateway.start(0));
        }
        assertEquals("亲，您的手机网络不太顺畅喔~", ShadowToast.getTextOfLatestToast());
        // Going back to 8 and then to 9 gives the pager a fresh arrival at the trigger page, and
        // the failed page is requested again.
        swipe(viewer, 8);
        swipe(viewer, 9);
        assertTrue(await(() -> pages(viewer) == 20 + 1));
        swipe(viewer, 10);
        assertEquals("11/20", text(viewer, R.id.rate_indicator_textView));
    }

    @Test
    public void likeShowsAtOnceReachesTheServerAndTheListsReviewAndUnlikeUndoesIt() throws Exception {
        RateViewPagerActivity viewer = fromList(false);
        // The list's cached data for this tagId. The test reads the first review's InteractInfo
        // object again after the clicks to see whether the viewer updated that same object.
        InteractInfo review = RateDisplayApplication.rateBundleDataHashMap.get(viewer.getIntent().getStringExtra("tagId"))
                .get("TAG_ALL").rateList.get(0).getInteractInfo();
        int before = Integer.parseInt(review.getLikeCount());
        viewer.findViewById(R.id.rate_like_layout).performClick();
        // The count and the red colour change at once, before any server reply.
        assertEquals("1", text(viewer, R.id.rate_like_text));
        assertEquals(Color.parseColor("#FF3B29"), ((TextView) viewer.findViewById(R.id.rate_like_text)).getCurrentTextColor());
        // Two like records are expected: one for picture file 40011 in namespace 1321, and one for
        // review 4001 in namespace 1000.
        assertTrue(await(() -> liked("1321", "40011") && liked("1000", "4001")));
        assertTrue(review.getAlreadyLike());
        assertEquals(before + 1, Integer.parseInt(review.getLikeCount()));

        viewer.findViewById(R.id.rate_like_layout).performClick();
        // After unliking, the label shows the appreciate string rather than a zero count.
        assertEquals(app().getString(R.string.rate_appreciate), text(viewer, R.id.rate_like_text));
        assertTrue(await(() -> !liked("1321", "40011") && !liked("1000", "4001")));
        assertFalse(review.getAlreadyLike());
    }

    @Test
    public void browseIsReportedOncePerReview() throws Exception {
        // Read counts are taken before opening. Visiting indexes 0, 1 and 2 must add exactly one
        // read each to reviews 4001 and 4003.
        int first = reads("4001");
        final int second = reads("4003");
        RateViewPagerActivity viewer = fromList(false);
        swipe(viewer, 1);
        swipe(viewer, 2);
        assertTrue(await(() -> reads("4003") == second + 1));
        assertEquals(first + 1, reads("4001"));
    }

    @Test
    public void shopGardenCardBecomesTheLastPageOnceAllAreLoaded() throws Exception {
        // With the garden flag on, the full count becomes 21 + 2: the garden card is one page
        // beyond the usual extra page.
        System.setProperty("orange.tb_ratedisplay_Android.gardenCard", "true");
        final RateViewPagerActivity viewer = fromList(false);
        swipe(viewer, 8);
        assertTrue(await(() -> pages(viewer) == 20 + 1));
        swipe(viewer, 18);
        assertTrue(await(() -> pages(viewer) == 21 + 2));
        swipe(viewer, 20);
        RateGardenContainer garden = views(viewer, RateGardenContainer.class).get(0);
        assertEquals("北欧家居 · 买家秀", ((TextView) garden.findViewById(R.id.rate_garden_title)).getText().toString());
    }

    @Test
    public void commentsOpenAfterSignIn() throws Exception {
        RateViewPagerActivity viewer = fromList(false);
        // While signed out, tapping comments starts only the login link. After signing in, the
        // same tap opens the review's comment page with the keyboard flag.
        shadowOf(app()).clearNextStartedActivities();
        viewer.findViewById(R.id.rate_comment_layout).performClick();
        assertEquals("tphome://m.tphome.com/login", started());
        LoginManager.getInstance().login(false, null);
        idle(300);
        viewer.findViewById(R.id.rate_comment_layout).performClick();
        assertTrue(started().endsWith("itemId=1001&rateId=4001&isShowKeyboard=1"));
    }

    @Test
    public void tappedVideoPlaysAtOnce() throws Exception {
        final RateViewPagerActivity viewer = fromList(true);
        // A video tap marks the Intent with type "video", and the page's player starts without
        // another tap.
        assertEquals("video", viewer.getIntent().getStringExtra("type"));
        assertTrue(await(() -> playing(viewer)));
    }

    @Test
    public void reviewTextOpensTheReviewAndTheAuthorTheirProfile() throws Exception {
        RateViewPagerActivity viewer = fromList(false);
        shadowOf(app()).clearNextStartedActivities();
        viewer.findViewById(R.id.layout_interact_content).performClick();
        assertEquals("https://m.homedesign.example/item_rate?itemId=1001&rateId=4001", started());
        viewer.findViewById(R.id.rate_userinfo_layout).performClick();
        assertEquals("homearch://m.homearch.com/user?accountId=7001", started());
    }

    @Test
    public void favouriteIsAskedThenToggledOnTheServer() throws Exception {
        RateViewPagerActivity viewer = nextPage();
        final TextView icon = viewer.findViewById(R.id.rate_favor_icon);
        // The icon turns #ff5000 only after the toggle; the gateway's check then confirms review
        // 4013 is favoured, and a second tap returns the icon to white.
        viewer.findViewById(R.id.rate_favor_layout).performClick();
        assertTrue(await(() -> icon.getCurrentTextColor() == Color.parseColor("#ff5000")));
        assertTrue(server("mtop.taobao.social.favorite.check", "{'type':'content','targetId':'4013'}").optBoolean("favored"));
        viewer.findViewById(R.id.rate_favor_layout).performClick();
        assertTrue(await(() -> icon.getCurrentTextColor() == Color.WHITE));
    }

    @Test
    public void shareHandsTheReviewToTheShareChannel() throws Exception {
        RateViewPagerActivity viewer = nextPage();
        viewer.findViewById(R.id.rate_share_layout).performClick();
        // The share request is read back from the first log entry under the ShareBusiness tag; its
        // text must name the review's author.
        assertTrue(ShadowLog.getLogsForTag("ShareBusiness").get(0).msg.contains("家**人的评价"));
    }

    @Test
    public void authorCanBeFollowedOnPagesThatCarryFollowInfo() throws Exception {
        RateViewPagerActivity viewer = nextPage();
        ViewGroup follow = viewer.findViewById(R.id.rate_user_follow_container);
        // Review 4013 carries follow info, so the follow control shows; the page at index 12 does
        // not, so it is hidden.
        assertEquals(View.VISIBLE, follow.getChildAt(0).getVisibility());
        swipe(viewer, 12);
        assertEquals(View.GONE, follow.getChildAt(0).getVisibility());
    }

    @Test
    public void itemCardUnderAReviewIsLoadedAndOpensTheItem() throws Exception {
        final RateViewPagerActivity viewer = nextPage();
        // The item card's price arrives asynchronously, so it is awaited before the card is
        // tapped.
        assertTrue(await(() -> "￥ 2999".equals(text(viewer, R.id.rate_item_info_price))));
        shadowOf(app()).clearNextStartedActivities();
        viewer.findViewById(R.id.rate_iteminfo_layout).performClick();
        assertEquals("https://m.homedesign.example/item_detail?itemId=1001", started());
    }

    @Test
    public void bizTagsShowOverTheMediaAndOpenTheirPage() throws Exception {
        RateViewPagerActivity viewer = nextPage();
        ViewGroup tags = viewer.findViewById(R.id.rate_tags_container);
        assertEquals(1, tags.getChildCount());
        assertEquals("回头客", views(tags, TextView.class).get(0).getText().toString());
        shadowOf(app()).clearNextStartedActivities();
        tags.getChildAt(0).performClick();
        assertEquals("https://m.homedesign.example/item_rate?itemId=1001", started());
    }

    // ---- the viewer opened with handed-over pictures

    @Test
    public void handedOverPageShowsItsPicturesAndThePullPastTheEndOpensTheNextPage() throws Exception {
        // Two handed-over items give "1/2". The last page shows the data's scrollText. A fake drag
        // of 8 × -40 = 320 px past the end switches the tip to releaseText and starts the data's
        // targetUrl, which is LIST.
        RateViewPagerActivity viewer = preview();
        assertEquals("1/2", text(viewer, R.id.rate_indicator_textView));
        swipe(viewer, 1);
        assertEquals("继续左滑", text(viewer, R.id.rate_loading_tip));
        shadowOf(app()).clearNextStartedActivities();
        ViewPager pager = pager(viewer);
        pager.beginFakeDrag();
        for (int i = 0; i < 8; i++) {
            pager.fakeDragBy(-40);
        }
        assertEquals("松手查看更多", text(viewer, R.id.rate_loading_tip));
        assertEquals(LIST, started());
    }

    @Test
    public void likeAndCommentCountsOfThePagesAroundComeInOneQuery() throws Exception {
        // Seeds a like for fileId 40021 in namespace 1321, the first item's pLikeNamespace, before
        // opening, so the count can only come from the viewer's query.
        server("mtop.taobao.social.like.add", "{'targetId':'40021','namespace':'1321'}");
        final RateViewPagerActivity viewer = preview();
        assertTrue(await(() -> "1".equals(text(viewer, R.id.rate_like_text))));
        assertEquals("1", text(viewer, R.id.rate_comment_text));
    }

    @Test
    public void albumEntryShowsItsBubbleOnceAndSwitchesToTheAlbum() throws Exception {
        RateViewPagerActivity viewer = preview();
        // showAlbum=true shows the album entry and its bubble popup.
        View entry = viewer.findViewById(R.id.rate_gallery_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("TBRatePicOnAlbumClicked"));
        entry.performClick();
        // LocalBroadcastManager delivers through the main looper, so the queue is run before
        // counting.
        idle(0);
        assertEquals(1, heard.size());
        assertTrue(viewer.isFinishing());

        // A second preview opens no new popup; the latest one is still the same object, so the
        // bubble is shown once.
        PopupWindow bubble = shadowOf(app()).getLatestPopupWindow();
        preview();
        assertSame(bubble, shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void albumPagesOnWithTheAlbumRequest() throws Exception {
        // The album's first page comes straight from the gateway, and its first element's path
        // becomes CurrentUrl. In FromAlbum mode it holds 10 pictures, and loading more brings the
        // total to 19.
        JSONObject first = server("mtop.taobao.rate.operation.get", "{'pageId':'29901','params':{'itemId':'1001'}}");
        String url = first.getJSONArray("list").getJSONObject(0).getJSONArray("elements").getJSONObject(0).getString("path");
        final RateViewPagerActivity viewer = handOver(first.toString(), new Intent().putExtra("dataSource", "FromAlbum")
                .putExtra("auctionNumId", "1001").putExtra("CurrentUrl", url));
        assertEquals("1/10", text(viewer, R.id.rate_indicator_textView));
        swipe(viewer, 8);
        assertTrue(await(() -> pages(viewer) == 19 + 1));
        swipe(viewer, 9);
        assertEquals("10/19", text(viewer, R.id.rate_indicator_textView));
    }

    @Test
    public void videoAutoplaysOnWifiAndTheVoiceButtonUnmutes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Wi-Fi, the video at index 1 plays without a tap; tapping the voice button hides it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final RateViewPagerActivity viewer = preview();
        swipe(viewer, 1);
        assertTrue(await(() -> playing(viewer)));
        View voice = viewer.findViewById(R.id.rate_video_voice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        assertEquals(View.GONE, voice.getVisibility());
    }

    @Test
    public void videoWaitsForATapOffWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a mobile network no player is created on the video page, even after a second of
        // idling.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RateViewPagerActivity viewer = preview();
        swipe(viewer, 1);
        idle(1000);
        assertTrue(views(page(viewer), TaoLiveVideoView.class).isEmpty());
    }

    @Test
    public void moreActionAsksToConfirmThenBroadcastsIt() throws Exception {
        // With this flag set to "false", the more button is shown.
        System.setProperty("orange.tb_ratedisplay_Android.hide_photobrower_share_more_btns", "false");
        RateViewPagerActivity viewer = preview();
        CustomHeaderPreviewPagerViewContainer container = viewer.findViewById(R.id.rate_pic_pager);
        JSONArray media = JSON.parseArray("[{'type':'pic','picUrl':'a','bizData':{'id':'9'}}]");
        // Replaces the pager's data with one picture carrying bizData and one action, so the menu
        // has a single entry.
        container.setData(0, media, null, null, JSON.parseArray("[{'name':'删除','actionName':'delete'}]"));
        idle(300);
        final List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("taobao.ocean.imagepreview.broadcast"));
        TIconFontTextView more = viewer.findViewById(R.id.rate_operate);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        idle(100);
        // The menu lives in the popup window's own view tree, so it is searched there rather than
        // in the activity.
        ListView menu = views(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定删除吗?", shadowOf(dialog).getTitle().toString());
        // Confirming sends a local broadcast carrying the action name and the picture's bizData as
        // JSON text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("delete", heard.get(0).getStringExtra("actionName"));
        assertEquals("{\"id\":\"9\"}", heard.get(0).getStringExtra("bizData"));
    }

    @Test
    public void deleteEventFromAPageRemovesThePicture() throws Exception {
        RateViewPagerActivity viewer = fromList(false);
        String url = viewer.getIntent().getStringExtra("CurrentUrl");
        // A page event naming the current URL removes that picture: 10 pictures become 9, and the
        // indicator reads "1/9".
        EventCenter.getInstance().post(EventCenter.H5_EVENT, null,
                "{\"event\":\"taobao.ocean.imagepreview.delete\",\"param\":{\"type\":\"pic\",\"target\":\"" + url + "\"}}");
        idle(300);
        assertEquals("1/9", text(viewer, R.id.rate_indicator_textView));
    }
}


