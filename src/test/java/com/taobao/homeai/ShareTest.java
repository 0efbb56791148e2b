/*
 * Robolectric tests of the share flow, driven as a user would drive it. A page's script call is
 * replayed by invoking the IHomeSharedModule plugin through WVPluginManager with a callback
 * context bound to the cart tab's web view. The panel it opens either copies a ¥-delimited link
 * token from the gateway to the clipboard or, when the package registered by installWechat is
 * present, shows that token and launches the package. Other tests route a signed-out share through
 * the sign-in page. The remaining tests put tokens on the clipboard so that the main screen, when
 * created or resumed, shows a BackflowDialog or nothing. The helpers share the Robolectric
 * application, its clipboard and the latest-dialog shadow.
 */
package com.taobao.homeai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.widget.TextView;

import com.sylavia.share.R;
import com.sylavia.share.model.ShareParams;
import com.sylavia.share.ui.BackflowDialog;
import com.sylavia.share.ui.SharePanelDialog;
import com.sylavia.share.ui.ShareResultDialog;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.activity.FragmentContainerActivity;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.homearch.detail.DetailActivity;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.common.bottombar.view.BottomBar;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.tphome.homepage.fragment.maintab.CartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.bravevel.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

    /**
     * Share parameters as the page passes them. contentTitle comes back as the bracketed start of
     * the copied text. originUrl is required: the same call without it reports failure in
     * badCallsAndGatewayFailuresAreReported.
     */
    private static final String SHARE = "{\"bizType\":\"item\",\"originUrl\":\"https://m.homedesign.example/item_detail?item_id=1002\","
            + "\"contentTitle\":\"实木茶几\",\"shareBackData\":{\"backFlowPic\":\"\",\"backFlowTitle\":\"实木茶几\"}}";
    /** A token another user shared (data.json "shares"), as a chat app would paste it. */
    private static final String FRIENDS_TOKEN = "【北欧简约布艺沙发 可拆洗】\u00A5hn_k1000\u00A5 复制这段话后打开家居App查看";

    /**
     * The Robolectric application, used for the clipboard, for string resources and for the
     * shadow's record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Reads only the first item of the primary clip. With no clip at all it returns an empty
     * string, so tests can assert that nothing was copied. An item with null text comes back as
     * the four letters "null" through String.valueOf.
     */
    private String clip() {
        ClipData clip = clipboard().getPrimaryClip();
        return clip == null ? "" : String.valueOf(clip.getItemAt(0).getText());
    }

    private static <T extends Dialog> T shown(Class<T> type) throws Exception {
        // Waits until the latest dialog is both of the wanted type and showing, so a dialog of
        // another type shown last, or one already dismissed, keeps the wait going. The cast after
        // it reads the latest dialog again.
        assertTrue(await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void installWechat() {
        // Registers a package under this name in the shadow package manager so the share panel
        // finds it installed. Without it the panel's share_wechat button stays GONE, as
        // webPageShareCopiesTheGatewaysLinkToken asserts.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Signed in, the main screen on the cart tab: the app's web page. */
    private MainActivity cartPage() throws Exception {
        // Signs in before the main screen is built, so no sign-in page comes up when the share is
        // asked for.
        LoginManager.getInstance().login(false, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen settle before tapping the fourth bottom-bar item (index 3), the
        // cart tab.
        idle(300);
        ((BottomBar) activity.findViewById(com.taobao.tphome.R.id.bottom_bar)).getItem(3).performClick();
        idle(300);
        return activity;
    }

    /** The page's JS call IHomeSharedModule.showSharedMenu(params). */
    private static WVCallBackContext showSharedMenu(MainActivity page, String params) {
        // The callback context is bound to the CartFragment's web view, so the plugin sees the
        // call as coming from that page. A context on a web view outside any page fails, as
        // badCallsAndGatewayFailuresAreReported shows.
        WVCallBackContext answer = new WVCallBackContext(page.findFragmentByClass(CartFragment.class).getWebView());
        // A true result here only means the plugin accepted the call. Whether the share worked is
        // read later from the returned context's isSuccess, which stays false for bad parameters.
        assertTrue(WVPluginManager.call("IHomeSharedModule", "showSharedMenu", params, answer));
        return answer;
    }

    @Test
    public void webPageShareCopiesTheGatewaysLinkToken() throws Exception {
        MainActivity page = cartPage();
        assertTrue(showSharedMenu(page, SHARE).isSuccess());
        SharePanelDialog panel = shown(SharePanelDialog.class);
        // No chat package is installed in this test, so the panel hides its button.
        assertEquals(View.GONE, panel.findViewById(R.id.share_wechat).getVisibility());
        panel.findViewById(R.id.share_copy_link).performClick();
        // The token arrives from the gateway asynchronously, hence the wait until the clipboard
        // holds a ¥hn_ token.
        assertTrue(await(() -> clip().contains("\u00A5hn_")));
        // The copied text begins with SHARE's contentTitle in 【】 brackets.
        assertTrue(clip().startsWith("【实木茶几】"));
        assertTrue(await(() -> app.getString(R.string.ihome_share_share_cp_remote_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void wechatShareShowsTheTokenAndOpensWechat() throws Exception {
        // Installs the chat package before the panel is built, so the panel offers its button.
        installWechat();
        MainActivity page = cartPage();
        showSharedMenu(page, SHARE);
        shown(SharePanelDialog.class).findViewById(R.id.share_wechat).performClick();
        ShareResultDialog result = shown(ShareResultDialog.class);
        // The result dialog shows exactly the text that was put on the clipboard.
        assertEquals(clip(), ((TextView) result.findViewById(R.id.share_result_link)).getText().toString());
        // Clears the activities started so far, so the next one read is the one the go button
        // starts.
        shadowOf(app).clearNextStartedActivities();
        result.findViewById(R.id.share_result_go).performClick();
        idle(100);
        // The go button launches an activity from the installed package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Signed out, an item page (behind it the main screen, or none when a link opened the app on
     * the item), its share button: the sign-in page opens alone in front of the item page.
     */
    private ActivityController<FragmentContainerActivity> signInFromItemPage(ActivityController<DetailActivity> item) throws Exception {
        DetailActivity page = item.setup().get();
        // Waits until the item page's share button actually shows before tapping it.
        assertTrue(await(() -> page.findViewById(com.taobao.homearch.R.id.header_share).isShown()));
        idle(600);
        page.findViewById(com.taobao.homearch.R.id.header_share).performClick();
        // While signed out, the share tap does not open the panel; it starts the
        // FragmentContainerActivity that holds the sign-in page.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        // Pauses the item page as the system would when another activity comes in front. The
        // sign-in activity is then built from the very intent that was started.
        item.pause();
        ActivityController<FragmentContainerActivity> signIn = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup();
        assertTrue(login(signIn).isVisible());
        return signIn;
    }

    private static CustomSsoFragment login(ActivityController<FragmentContainerActivity> signIn) {
        // Assumes the fragment in android.R.id.content is a CustomSsoFragment; any other fragment
        // there fails the cast.
        return (CustomSsoFragment) signIn.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ActivityController<DetailActivity> itemPage() {
        // Routes the item link through Nav and only builds the DetailActivity from the started
        // intent, leaving its lifecycle to the caller. signInFromItemPage calls setup on it.
        Nav.from(app).toUri("https://m.homedesign.example/item_detail?itemId=1002");
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signedOutShareOnTheItemPageSignsInFirstThenShowsThePanelThere() throws Exception {
        // Builds the main screen first so it lies behind the item page.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        ActivityController<DetailActivity> item = itemPage();
        ActivityController<FragmentContainerActivity> signIn = signInFromItemPage(item);
        View login = login(signIn).getView();
        // Ticks the terms box before tapping the login row; without the tick the page raises the
        // terms dialog instead, as SignInTest shows.
        login.findViewById(com.taobao.homeai.R.id.user_agree_check).performClick();
        login.findViewById(com.taobao.homeai.R.id.tb_login_ll).performClick();
        // Once signed in, the sign-in activity finishes itself; the wait covers the asynchronous
        // login.
        assertTrue(await(() -> signIn.get().isFinishing()));
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // Destroys the sign-in activity and resumes the item page in the order the system returns
        // to it. The panel then shows on the item page, so the share request outlived the sign-in.
        signIn.pause().stop().destroy();
        item.resume();
        shown(SharePanelDialog.class);
    }

    @Test
    public void withoutTheMainScreenCancelledSignInReturnsToTheItemPageSignedOut() throws Exception {
        // No main screen is built here, matching a link that opened the app straight on the item.
        ActivityController<DetailActivity> item = itemPage();
        ActivityController<FragmentContainerActivity> signIn = signInFromItemPage(item);
        login(signIn).getView().findViewById(com.taobao.homeai.R.id.cancel_btn).performClick();
        assertTrue(signIn.get().isFinishing());
        // Cancel finishes only the sign-in activity; the item page stays.
        assertFalse(item.get().isFinishing());
        idle(600);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // Cancelling drops the share: whatever dialog came last is not the panel.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SharePanelDialog);
    }

    @Test
    public void badCallsAndGatewayFailuresAreReported() throws Exception {
        MainActivity page = cartPage();
        // Without originUrl the plugin reports failure through the callback context.
        WVCallBackContext noUrl = showSharedMenu(page, "{\"bizType\":\"item\"}");
        assertFalse(noUrl.isSuccess());
        // A web view created directly on the application, outside any activity, also makes the
        // call fail.
        WVCallBackContext notAPage = new WVCallBackContext(new android.taobao.windvane.extra.uc.WVUCWebView(app));
        WVPluginManager.call("IHomeSharedModule", "showSharedMenu", SHARE, notAPage);
        assertFalse(notAPage.isSuccess());

        // Saves the gateway property and points it at local port 1, where the token request is
        // expected to fail. It is restored in finally so later tests reach the gateway again.
        String gateway = System.getProperty("mtop.gateway");
        System.setProperty("mtop.gateway", "http://127.0.0.1:1");
        try {
            showSharedMenu(page, SHARE);
            shown(SharePanelDialog.class).findViewById(R.id.share_copy_link).performClick();
            // A failed token request shows the remote-fail toast.
            assertTrue(await(() -> app.getString(R.string.ihome_share_share_cp_remote_fail).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("mtop.gateway", gateway);
        }
        // A failed request also leaves the clipboard empty.
        assertEquals("", clip());
    }

    @Test
    public void friendsTokenOnTheClipboardOpensTheirShareOnResume() throws Exception {
        // The token goes on the clipboard before the main screen is created, so the check made
        // when the screen comes up finds it.
        clipboard().setPrimaryClip(ClipData.newPlainText("chat", FRIENDS_TOKEN));
        Robolectric.buildActivity(MainActivity.class).setup();
        BackflowDialog card = shown(BackflowDialog.class);
        assertEquals("好友分享：北欧简约布艺沙发", ((TextView) card.findViewById(R.id.share_backflow_title)).getText().toString());
        // The token is taken off the clipboard once it has been read.
        assertEquals("", clip());
        shadowOf(app).clearNextStartedActivities();
        card.findViewById(R.id.share_backflow_open).performClick();
        idle(100);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The open button starts DetailActivity, whose data carries the shared item's item_id.
        assertEquals("1001", detail.getData().getQueryParameter("item_id"));
    }

    @Test
    public void ownAndUnknownTokensShowNothingAndTheNextFriendsTokenStillShows() throws Exception {
        MainActivity page = cartPage();
        showSharedMenu(page, SHARE);
        // The token copied here is this user's own.
        shown(SharePanelDialog.class).findViewById(R.id.share_copy_link).performClick();
        assertTrue(await(() -> clip().contains("\u00A5hn_")));
        // A second main screen, built with the user's own token on the clipboard, shows no card.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BackflowDialog);

        // An unknown but well-formed token shows nothing either.
        clipboard().setPrimaryClip(ClipData.newPlainText("chat", "\u00A5hn_k999\u00A5"));
        // Pausing and resuming re-runs the clipboard check without building a new activity.
        other.pause().resume();
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BackflowDialog);

        // After the own and unknown tokens, a friend's token still brings up the card, so the
        // earlier tokens did not switch the check off.
        clipboard().setPrimaryClip(ClipData.newPlainText("chat", FRIENDS_TOKEN));
        other.pause().resume();
        shown(BackflowDialog.class).findViewById(R.id.share_backflow_close).performClick();
        idle(100);
        // Closing the card instead of opening it shows the back-flow toast.
        assertEquals(app.getString(R.string.ihome_share_share_back_flow), ShadowToast.getTextOfLatestToast());
    }
}
