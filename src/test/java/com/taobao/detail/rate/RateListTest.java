/*
 * Tests the item reviews screen end to end under Robolectric against the gateway. A reviews link
 * is routed to RateFeedsActivity, whose FeedsFragment controller loads pages of reviews and lays
 * out each review as several typed cards in a ListView. open navigates, starts the captured intent
 * as the screen and waits until the controller stops refreshing. close tears down the previous
 * screen, and the After method also clears the two switches for the shop garden and the album
 * entry. positions, card, nicks and shown locate cards by type and review id, or views by id or
 * text; card scrolls its target into view so the row's bound BaseCard can be read from its tag.
 */
package com.taobao.detail.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.component.view.BuyerPicsView;
import com.taobao.detail.rate.component.view.CardContentView;
import com.taobao.detail.rate.component.view.CardHeaderView;
import com.taobao.detail.rate.component.view.IconLabelView;
import com.taobao.detail.rate.component.view.InteractFooterView;
import com.taobao.detail.rate.component.view.LikeUserItemView;
import com.taobao.detail.rate.component.view.MultimediaGridsView;
import com.taobao.detail.rate.component.view.PlaceholderView;
import com.taobao.detail.rate.component.view.RateStructuredTextView;
import com.taobao.detail.rate.model.itemrates.entity.RateBundleData;
import com.taobao.detail.rate.model.itemrates.entity.RateDetailInfo;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.mosaic.feeds.fragment.FeedsFragment;
import com.taobao.tphome.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.bravevel.BaseCard;
import app.bravevel.CardData;
import gateway.Gateway;

/** The item's reviews list, opened by the item page's reviews link, with the gateway's reviews. */
@RunWith(RobolectricTestRunner.class)
public class RateListTest extends AppTest {

    /**
     * Query parameters are appended directly after the question mark.
     */
    private static final String LINK = "https://m.homedesign.example/item_rate?";

    /**
     * Holds only the latest screen; open closes the previous one before building the next.
     */
    private ActivityController<RateFeedsActivity> screen;

    @After
    public void closeAndConfigOff() {
        // Closes the last screen, then clears both switches so each test turns on only the ones it
        // needs.
        close();
        System.clearProperty("orange.tb_ratedisplay_Android.gardenCard");
        System.clearProperty("orange.tb_ratedisplay_Android.album_entrance_open");
    }

    private void close() {
        // No screen exists if a test failed before open, so null is skipped.
        if (screen != null) {
            // Runs the lifecycle down in order: pause, stop, destroy.
            screen.pause().stop().destroy();
        }
    }

    private ListView open(String query) throws Exception {
        // The route's result is not checked; the intent it started is taken from the shadow's
        // queue to build the screen.
        Nav.from(RuntimeEnvironment.getApplication()).toUri(LINK + query);
        close();
        screen = Robolectric.buildActivity(RateFeedsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Waits for the first page to load, so callers can then read the list directly.
        await(() -> !controller().isRefreshing());
        return (ListView) screen.get().findViewById(R.id.tf_basic_listview);
    }

    private RateFeedsViewController controller() {
        // The list fragment sits in rate_feeds_container; its view controller holds the loading
        // flags and the review cache for each tag.
        FeedsFragment list = (FeedsFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.rate_feeds_container);
        return (RateFeedsViewController) list.getViewController();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list's cards of the tag (of the review, if rateId is given). */
    private static List<Integer> positions(ListView list, String tag, String rateId) {
        List<Integer> found = new ArrayList<>();
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            // A row matches when it is a CardData whose cardType equals the tag and, when rateId
            // is given, whose content rate_id equals it as well.
            if (item instanceof CardData && tag.equals(((CardData) item).cardType)
                    && (rateId == null || rateId.equals(((CardData) item).content.getString("rate_id")))) {
                found.add(p);
            }
        }
        return found;
    }

    private static List<String> nicks(ListView list) {
        List<String> nicks = new ArrayList<>();
        // Each review has one rateCardHeader card, so this counts the reviews in list order.
        for (int p : positions(list, "rateCardHeader", null)) {
            nicks.add(((CardData) list.getItemAtPosition(p)).content.getString("nick"));
        }
        return nicks;
    }

    /** Scrolls the nth card of the tag (of the review, if rateId is given) into view; null if none. */
    @SuppressWarnings("unchecked")
    private static <T extends BaseCard> T card(ListView list, String tag, String rateId, int nth) throws Exception {
        List<Integer> found = positions(list, tag, rateId);
        // nth is zero-based; fewer than nth + 1 matches gives null.
        if (found.size() <= nth) {
            return null;
        }
        int p = found.get(nth);
        // Places the row a quarter of the list height from the top, so the row gets a child view;
        // the list then idles before the row is read.
        list.setSelectionFromTop(p, list.getHeight() / 4);
        idle(0);
        // The child index is the position minus the first visible position, for example 12 - 9 =
        // 3; each row's tag holds the BaseCard bound to it.
        return (T) list.getChildAt(p - list.getFirstVisiblePosition()).getTag();
    }

    private static <T extends BaseCard> T card(ListView list, String tag, int nth) throws Exception {
        return card(list, tag, null, nth);
    }

    private static void toEnd(ListView list) throws Exception {
        // Selects the last row before the footers: 30 items with 2 footers selects position 27.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        idle(0);
    }

    /** Scrolls to the end of the list until it loads no more pages. */
    private void scrollToEnd(ListView list) throws Exception {
        // Starts at -1 so the loop runs at least once; it stops when a pass leaves the count
        // unchanged, which means no new page arrived.
        for (int count = -1; count != list.getCount(); ) {
            count = list.getCount();
            toEnd(list);
            // Waits for the next-page load to finish before the count is compared again.
            await(() -> !controller().isLoadNext());
        }
    }

    /**
     * Looks for the id inside each direct child in turn and returns the first hit, or null.
     */
    private static View shown(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Depth-first search by text: the inside of a child group is searched before the child itself
     * is compared, and only an exact match of the whole text counts.
     */
    private static TextView shown(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            TextView found = v instanceof ViewGroup ? shown((ViewGroup) v, text) : null;
            if (found != null) {
                return found;
            }
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void reviewsLinkListsTheFirstPageOfReviewCardsAndTheAlbumEntry() throws Exception {
        // Turns on the album entry for this test only; the After method clears it.
        System.setProperty("orange.tb_ratedisplay_Android.album_entrance_open", "true");
        ListView list = open("itemId=1001&sellerId=2001&shopId=3001");
        // The first page holds 10 reviews.
        assertEquals(10, nicks(list).size());
        assertEquals("木**子", nicks(list).get(0));
        // The second header, at index 1, shows the crown and a label tagged SuperMember.
        CardHeaderView gold = card(list, "rateCardHeader", 1);
        assertEquals("小**家", text(gold.userNick));
        assertEquals(View.VISIBLE, gold.crownView.getVisibility());
        assertNotNull(gold.userLabel.findViewWithTag("SuperMember"));
        // The first content text begins with the review date.
        assertTrue(text(((CardContentView) card(list, "contentText", 0)).contentText).startsWith("2024-03-28 "));
        assertEquals("掌柜回复: 感谢亲的支持，欢迎再次光临", text(((CardContentView) card(list, "contentText", 2)).contentText));
        assertEquals("8天后追评", text(((CardContentView) card(list, "contentText", 3)).contentText));
        assertEquals("做工精细 ", text(((IconLabelView) card(list, "iconLabel", 0)).textView));
        assertEquals(2, ((MultimediaGridsView) card(list, "gridsMultimedia", 0)).gridView.getChildCount());
        InteractFooterView footer = card(list, "interactSource", 0);
        assertEquals("100人看过", text(footer.browseCountView));
        assertEquals("赞", text(footer.appreciateText));

        // The album entry appears some time after the first page, so it is polled for.
        assertTrue(await(() -> !positions(list, "albumEntryView", null).isEmpty()));
        assertEquals("买家秀(11)", text(((BuyerPicsView) card(list, "albumEntryView", 0)).buyerInfo));
    }

    @Test
    public void pullingUpPagesToTheLastPageWhichEndsWithTheFoldedReviewsAndTheShopGarden() throws Exception {
        System.setProperty("orange.tb_ratedisplay_Android.gardenCard", "true");
        ListView list = open("itemId=1001&sellerId=2001&shopId=3001");
        // Keeps paging until the count stops growing: 25 reviews in all, and the TAG_ALL cache
        // records page 3.
        scrollToEnd(list);
        assertEquals(25, nicks(list).size());
        RateBundleData cached = controller().getRateBundleData().get("TAG_ALL");
        assertEquals("3", cached.pageNo);
        assertEquals(25, cached.rateList.size());
        assertEquals("2位买家默认好评", text(((LikeUserItemView) card(list, "commentAvatarsView", 0)).likeDescription));
        // The end of the list has two footers once the garden footer is added; toEnd runs again to
        // bring the garden title into view.
        assertTrue(await(() -> list.getFooterViewsCount() == 2));
        toEnd(list);
        assertEquals("北欧家居 · 买家秀", text((TextView) shown(list, R.id.rate_garden_title)));

        PlaceholderView folded = card(list, "commentUselessView", 0);
        assertEquals("查看被折叠的评价", text(folded.placeholderText));
        // Tapping the folded-reviews card reloads the list with only the folded reviews, here 2.
        folded.getView().performClick();
        await(() -> !controller().isRefreshing());
        assertEquals(2, nicks(list).size());
        assertEquals("匿**户", nicks(list).get(0));
    }

    @Test
    public void linkFilterPicksTheTagItsCacheAndThePlainListEnd() throws Exception {
        System.setProperty("orange.tb_ratedisplay_Android.gardenCard", "true");
        System.setProperty("orange.tb_ratedisplay_Android.album_entrance_open", "true");
        // rateType=-1 selects one tag; its reviews are cached under key -1, and no TAG_ALL entry
        // is made.
        ListView list = open("itemId=1001&sellerId=2001&rateType=-1");
        assertEquals(3, nicks(list).size());
        RateBundleData cached = controller().getRateBundleData().get("-1");
        assertEquals("-1", cached.rateType);
        assertEquals(3, cached.rateList.size());
        assertNull(controller().getRateBundleData().get("TAG_ALL"));
        toEnd(list);
        // The filtered list ends with the plain text saying there are no more reviews.
        assertNotNull(shown(list, "没有更多评价了"));
        idle(300);
        // Even with the album switch on, the filtered list gets no album entry after waiting.
        assertTrue(positions(list, "albumEntryView", null).isEmpty());
    }

    @Test
    public void itemWithoutReviewsShowsTheEmptyPageWithTheWayToTheShopGarden() throws Exception {
        // With the garden switch off, the empty page's garden link is GONE.
        ListView plain = open("itemId=1003&sellerId=2002");
        assertTrue(await(() -> shown(plain, "暂无评价") != null));
        assertEquals(View.GONE, shown(plain, R.id.rate_goto_garden).getVisibility());

        System.setProperty("orange.tb_ratedisplay_Android.gardenCard", "true");
        // With the switch on, the link is visible and opens the reviews link with only the seller
        // id.
        ListView list = open("itemId=1005&sellerId=2001");
        assertTrue(await(() -> shown(list, "暂无评价") != null));
        View garden = shown(list, R.id.rate_goto_garden);
        assertEquals(View.VISIBLE, garden.getVisibility());
        garden.performClick();
        assertEquals("https://m.homedesign.example/item_rate?sellerId=2001", nextStarted().getDataString());
    }

    @Test
    public void failedPageShowsTheErrorPageWhoseRefreshLoadsTheList() throws Exception {
        // Takes the port from the property's text after its last colon, so host:8080 gives 8080;
        // the gateway is later restarted on that same port.
        int port = Integer.parseInt(System.getProperty("mtop.gateway").replaceAll(".*:", ""));
        // The gateway is down only while the screen loads; finally restarts it so later steps and
        // later tests can reach it.
        Gateway.stop();
        ListView list;
        try {
            list = open("itemId=1001&sellerId=2001");
            // An effectively final copy of the list, so the lambda below can use it.
            ListView failed = list;
            await(() -> shown(failed, R.id.tb_empty_view) != null);
        } finally {
            Gateway.start(port);
        }
        assertEquals(0, nicks(list).size());
        // Clicks the refresh text on the error page; the reload fills the first page and removes
        // the error view.
        shown((ViewGroup) shown(list, R.id.tb_empty_view), "刷新").performClick();
        await(() -> !controller().isRefreshing());
        assertEquals(10, nicks(list).size());
        assertNull(shown(list, R.id.tb_empty_view));
    }

    @Test
    public void likeFlipsTheFooterAndTheCachedReview() throws Exception {
        ListView list = open("itemId=1001&sellerId=2001");
        InteractFooterView footer = card(list, "interactSource", 0);
        // The tap sets the like count text to 1 and also updates the cached first review, id 4001.
        footer.appreciateText.performClick();
        assertTrue(await(() -> "1".equals(text(footer.appreciateText))));
        RateDetailInfo first = controller().getRateBundleData().get("TAG_ALL").rateList.get(0);
        assertEquals("4001", first.getId());
        assertTrue(first.getInteractInfo().getAlreadyLike());
        assertEquals("1", first.getInteractInfo().getLikeCount());
    }

    private static boolean dislikeArrived() {
        // The dislike counts as arrived when the RateDisplay log tag holds a message equal to the
        // success text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RateDisplay")) {
            if ("反馈成功".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void uselessPopupSendsTheDislikeOnceSignedIn() throws Exception {
        ListView list = open("itemId=1001&sellerId=2001");
        ((CardHeaderView) card(list, "rateCardHeader", 0)).actionIcon.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View useless = popup.getContentView().findViewById(R.id.rate_btn_useless);
        // While signed out, the tap keeps the popup open and starts another activity.
        useless.performClick();
        assertTrue(popup.isShowing());
        assertNotNull(nextStarted());

        LoginManager.getInstance().login(false, null);
        idle(0);
        // After signing in, the same tap closes the popup and sends the dislike.
        useless.performClick();
        assertFalse(popup.isShowing());
        assertTrue(await(RateListTest::dislikeArrived));
    }

    @Test
    public void cardTapsOpenTheReviewItsCommentsAndExpandTheLongText() throws Exception {
        ListView list = open("itemId=1001&sellerId=2001");
        ((CardHeaderView) card(list, "rateCardHeader", 0)).userNick.performClick();
        String review = "https://m.homedesign.example/item_rate?itemId=1001&rateId=4001";
        assertEquals(review, nextStarted().getDataString());
        ((RateStructuredTextView) card(list, "structuredText", 0)).structuredTextView.performClick();
        assertEquals(review, nextStarted().getDataString());

        // Review 4005 has long text; child 1 of its text view is the toggle, whose tap flips its
        // label and stores expand=true in the card's content.
        RateStructuredTextView longText = card(list, "structuredText", "4005", 0);
        TextView toggle = (TextView) longText.structuredTextView.getChildAt(1);
        assertEquals("展开", text(toggle));
        toggle.performClick();
        idle(0);
        assertEquals("收起", text(toggle));
        assertTrue(longText.getCardData().content.getBooleanValue("expand"));

        InteractFooterView footer = card(list, "interactSource", 0);
        // The comment tap needs sign-in: signed out, nothing starts; signed in, it opens the
        // review link with isShowKeyboard=1.
        footer.commentText.performClick();
        assertNull(nextStarted());
        LoginManager.getInstance().login(false, null);
        idle(0);
        footer.commentText.performClick();
        assertEquals(review + "&isShowKeyboard=1", nextStarted().getDataString());
    }

    @Test
    public void pictureAndVideoTapsOpenTheViewerWithTheListsCache() throws Exception {
        ListView list = open("itemId=1001&sellerId=2001");
        ((MultimediaGridsView) card(list, "gridsMultimedia", 0)).gridView.getChildAt(1).performClick();
        Intent viewer = nextStarted();
        assertEquals(RateViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("pic", viewer.getStringExtra("type"));
        assertTrue(viewer.getStringExtra("CurrentUrl").contains("/img/grey.png?"));
        assertEquals(viewer.getStringExtra("CurrentUrl"),
                JSON.parseArray(viewer.getStringExtra("positions")).getJSONObject(0).getString("key"));
        assertEquals("4001", viewer.getStringExtra("rate_id"));
        assertEquals("1001", viewer.getStringExtra("auctionNumId"));
        assertEquals("TAG_ALL", viewer.getStringExtra("keyword"));
        // The list's cache is published in a static map keyed by the tagId extra; its TAG_ALL
        // entry holds the 10 first-page reviews.
        RateBundleData published = RateDisplayApplication.rateBundleDataHashMap
                .get(viewer.getStringExtra("tagId")).get("TAG_ALL");
        assertEquals(10, published.rateList.size());

        ((MultimediaGridsView) card(list, "gridsMultimedia", "4003", 0)).gridView.getChildAt(0).performClick();
        viewer = nextStarted();
        assertEquals("video", viewer.getStringExtra("type"));
        assertTrue(viewer.getStringExtra("cloudVideoUrl").endsWith("/video/4003.mp4"));
        assertEquals("40039", viewer.getStringExtra("videoId"));
        assertEquals("4003", viewer.getStringExtra("rate_id"));
    }

    @Test
    public void listVideoPlaysWhenTheListSettlesOnWifi() throws Exception {
        ListView list = open("itemId=1001&sellerId=2001");
        MultimediaGridsView grid = card(list, "gridsMultimedia", "4003", 0);
        ViewGroup video = (ViewGroup) grid.gridView.findViewById(R.id.rate_video_layout);
        // Reads the list's own scroll listener by reflection, so the test can report an idle
        // scroll state directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Without Wi-Fi, an idle scroll leaves two children in the video layout; once a connected
        // Wi-Fi network is active, a third child is added.
        assertEquals(2, video.getChildCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(3, video.getChildCount());
    }
}
