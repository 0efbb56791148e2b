/*
 * Checks, under Robolectric, helpers the app's screens rely on: the status-bar padding above the
 * front page's search bar, the review footer and media grid bound from list JSON, image loading
 * with a placeholder, analytics configuration, the CPU booster wrapper and string comparison.
 * Review cards are created and bound through the reviews page's factory, as the list itself does
 * it. Opened pages are read from the shadow application's started activities.
 */
package app.bravevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.detail.rate.RateFeedsFragment;
import com.taobao.detail.rate.component.view.InteractFooterView;
import com.taobao.detail.rate.component.view.MultimediaGridsView;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.launcher.InitPreLoadHomeActivity;
import com.taobao.homearch.R;
import com.taobao.homearch.frontpage.FrontPageFragment;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app.bravevel helpers: the front page's status-bar gap, the review cards' footer and grid, and the public calls nothing in the app makes yet. */
@RunWith(RobolectricTestRunner.class)
public class HelpersJobsTest extends AppTest {

    private static final String LINK = "https://m.homedesign.example/item_rate?itemId=1001&rateId=4001";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Image URLs point at the server named by the mtop.gateway system property, so every image
     * load in these tests goes to that server.
     */
    private static String img(String name) {
        return System.getProperty("mtop.gateway") + "/img/" + name;
    }

    /** A review card made and bound the way the reviews list does it. */
    @SuppressWarnings("unchecked")
    private static <T extends BaseCard> T reviewCard(String tag, String fields) {
        // Uses the same list envelope as a page response, with an empty custom object, so the card
        // sees no page-level fields.
        CardData data = FetchParams.parse("{\"data\":{\"list\":[{\"tag\":\"" + tag + "\",\"fields\":" + fields
                + "}],\"custom\":{}}}").getCardList().get(0);
        T card = (T) FactoryRegistry.getFactory(RateFeedsFragment.PAGE_NAME).createComponent(null, data);
        // The card is bound once here, so callers read views already filled from the data.
        card.getBinding().bindData(data);
        return card;
    }

    @Test
    public void frontPageToolbarSitsBelowTheStatusBar() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs pending main-looper work so the home fragment and its child container exist before
        // the lookup below.
        idle(0);
        View root = ((FrontPageFragment) InitPreLoadHomeActivity.homeFragment).getChildFragmentManager()
                .findFragmentById(R.id.container).getView();
        Resources res = app().getResources();
        // Looks up the platform's status_bar_height dimension by name. It must be non-zero for the
        // padding check to mean anything.
        int bar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(bar > 0);
        // The padding sits on the search view's grandparent, which must be pushed down by exactly
        // the status-bar height.
        assertEquals(bar, ((View) root.findViewById(R.id.home_frontpage_search).getParent().getParent()).getPaddingTop());
    }

    @Test
    public void footerHidesNoReadsAndClosedCommentsAndOpensExistingCommentsScrolled() throws Exception {
        // A readCount of 0 hides the browse count. likeCount 12345 shows in units of ten thousand
        // with one decimal: 12345 / 10000 = 1.2345, shown as "1.2万". A commentCount of 3 shows as
        // is.
        InteractFooterView footer = reviewCard("interactSource", "{\"readCount\":0,\"likeCount\":12345,"
                + "\"commentCount\":3,\"allowComment\":true,\"targetUrl\":\"" + LINK + "\"}");
        assertEquals(View.GONE, footer.browseCountView.getVisibility());
        assertEquals("1.2万", footer.appreciateText.getText().toString());
        assertEquals("3", footer.commentText.getText().toString());
        // The tap is made with a user logged in, after idling so the login takes effect.
        LoginManager.getInstance().login(false, null);
        idle(0);
        footer.commentText.performClick();
        // With comments present, the tap opens the card's target with needScroll=true appended.
        assertEquals(LINK + "&needScroll=true",
                shadowOf(app()).getNextStartedActivity().getDataString());

        footer.getCardData().content.put("allowComment", false);
        footer.getBinding().bindData(footer.getCardData());
        // After rebinding with allowComment false, the comment entry is INVISIBLE rather than
        // GONE, so it still takes its space in the footer.
        assertEquals(View.INVISIBLE, footer.commentText.getVisibility());
    }

    @Test
    public void mediaGridShowsOnlyOneToNineElements() {
        StringBuilder elements = new StringBuilder("{\"rate_id\":\"4001\",\"elements\":[");
        // Ten picture elements, each with its own query string so no two URLs are the same.
        for (int i = 0; i < 10; i++) {
            elements.append(i > 0 ? "," : "").append("{\"type\":\"pic\",\"path\":\"").append(img("grey.png?" + i)).append("\"}");
        }
        MultimediaGridsView grid = reviewCard("gridsMultimedia", elements + "]}");
        // Ten elements hide the whole grid. Removing the tenth and rebinding shows it with exactly
        // nine cells.
        assertEquals(View.GONE, grid.gridView.getVisibility());
        grid.getCardData().content.getJSONArray("elements").remove(9);
        grid.getBinding().bindData(grid.getCardData());
        assertEquals(View.VISIBLE, grid.gridView.getVisibility());
        assertEquals(9, grid.gridView.getChildCount());
    }

    @Test
    public void imageHelperShowsThePlaceholderUntilTheImageAndKeepsAnOwnBackground() throws Exception {
        TUrlImageView view = new TUrlImageView(app());
        ImageHelper.loadImage(view, img("blue.png"), ImageHelper.DEFAULT_PLACE_HOLD_RES);
        // The placeholder goes in as the background while the image loads; the loaded bitmap then
        // arrives as the drawable.
        assertTrue(view.getBackground() != null);
        assertTrue(await(() -> view.getDrawable() instanceof BitmapDrawable));

        TUrlImageView framed = new TUrlImageView(app());
        Drawable own = new ColorDrawable(0xff00ff00);
        framed.setBackground(own);
        // A view with a background of its own keeps that same object even when the URL fails and
        // loading has settled.
        ImageHelper.loadImageWithPlaceholder(framed, img("missing.png"), false, ImageHelper.DEFAULT_PLACE_HOLD_RES);
        idle(500);
        assertSame(own, framed.getBackground());
    }

    @Test
    public void analyticsConfigRegistersTheUrlOfEachTypeUnderTheDefaultTag() {
        // Types 0, 2 and 3 get collect URLs and type 1 gets none. The test checks 0 and 3 as set
        // and 1 as null. enableUDID lands on the fallback configuration.
        new AnalyticsConfig.Builder(app()).setCollectURL(0, "https://collect.example/0")
                .setCollectURL(2, "https://collect.example/2").setCollectURL(3, "https://collect.example/3")
                .setEnableUDID(true).create();
        TaggedConfig config = ConfigManager.getInstance().getConfig("_default_config_tag");
        assertEquals("https://collect.example/0", config.configType0.collectURL);
        assertNull(config.configType1.collectURL);
        assertEquals("https://collect.example/3", config.configType3.collectURL);
        assertTrue(config.configFallback.enableUDID);
        assertSame(app(), ContextHolder.getInstance().getContext());

        // A second create, even with a null context, leaves the config registered under the
        // default tag as the same object.
        new AnalyticsConfig.Builder(null).setCollectURL(0, "https://other.example").create();
        assertSame(config, ConfigManager.getInstance().getConfig("_default_config_tag"));
    }

    @Test
    public void cpuBoostFailsWithMinusOneWithoutTheBoosterAndStringsCompareByChars() {
        // Where no booster service is present, each of the three calls returns -1.
        assertEquals(-1, MiuiBoosterHelper.checkPermission(0, 1, 1, 0L));
        assertEquals(-1, MiuiBoosterHelper.requestHighFreq(0, 1000L, 0, MiuiBoosterHelper.CPU_LEVEL_1, 1, 0L));
        assertEquals(-1, MiuiBoosterHelper.cancelHighFreq(0, 0L));

        // isEqual compares any CharSequence by its characters, so a String and a StringBuilder
        // holding "ab" are equal. null does not equal "", and an empty builder counts as empty.
        assertTrue(StringUtils.isEqual("ab", new StringBuilder("ab")));
        assertFalse(StringUtils.isEqual(new StringBuilder("ab"), "ac"));
        assertFalse(StringUtils.isEqual(null, ""));
        assertTrue(StringUtils.isEmpty(new StringBuilder()));
    }
}
