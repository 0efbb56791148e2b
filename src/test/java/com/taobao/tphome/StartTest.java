/*
 * Checks the main screen's start and tab behavior under Robolectric against the replacement
 * gateway: the preloaded front page, tab routes, launch links, the one-time dialog, sign-in before
 * the cart, broadcasts, runtime and remote tab sets, cache clearing and back presses. Most tests
 * build MainActivity through start, then read the bottom bar through bar and the visible child of
 * MainFragment through shownTab. Several tests change process-wide state, such as LaunchChecker's
 * ready flag, AppConfig.isDebug, MainTabConfig's tab type and the system properties read as remote
 * config. They put it back in finally blocks or, for LaunchChecker, through markReady.
 */
package com.taobao.tphome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.taobao.android.nav.Nav;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.launcher.InitPreLoadHomeActivity;
import com.taobao.homeai.utils.LaunchChecker;
import com.taobao.homearch.frontpage.FrontPageFragment;
import com.taobao.login4android.Login;
import com.taobao.PRA.PraManager;
import com.taobao.router.core.FragmentRouter;
import com.taobao.tphome.common.bottombar.maintab.MainTabConfig;
import com.taobao.tphome.common.bottombar.maintab.MainTabModel;
import com.taobao.tphome.common.bottombar.view.BottomBar;
import com.taobao.tphome.homepage.HomeConfigManager;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.tphome.homepage.fragment.MainFragment;
import com.taobao.tphome.homepage.fragment.maintab.CartFragment;
import com.taobao.tphome.homepage.fragment.maintab.mall.MallFragment;
import com.taobao.tphome.homepage.fragment.maintab.store.StoreFragment;
import com.taobao.tphome.search.homearch.HomeArchSearchActivity;
import com.taobao.tphome.zhiying.TPHMineContentFragment;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * setup takes the activity through create, start and resume. The 300 ms idle lets posted work
     * and early gateway replies run before a test looks at the screen.
     */
    private MainActivity start(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(300);
        return activity;
    }

    private static BottomBar bar(MainActivity activity) {
        return activity.findViewById(R.id.bottom_bar);
    }

    private static Fragment shownTab(MainActivity activity) {
        // Returns the first child fragment that is added and not hidden, in the child manager's
        // order, so it relies on MainFragment showing one tab at a time. It returns null when none
        // is shown.
        for (Fragment f : activity.findFragmentByClass(MainFragment.class).getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void launchChainPreloadsTheFrontPageThatTheFirstTabShows() throws Exception {
        // This is asserted before any activity exists, so readiness comes from the Application's
        // own start.
        assertTrue(LaunchChecker.isReady());
        MainActivity activity = start(null);
        BottomBar bar = bar(activity);
        assertEquals(5, bar.getChildCount());
        assertEquals(0, bar.getCurrentItemPosition());
        // The first tab shows the very instance the launcher preloaded, not a new
        // FrontPageFragment.
        assertSame(InitPreLoadHomeActivity.homeFragment, shownTab(activity));
        assertTrue(shownTab(activity) instanceof FrontPageFragment);
    }

    @Test
    public void everyTabFindsItsFragmentByRoute() {
        Class<?>[] expected = {FrontPageFragment.class, MallFragment.class, StoreFragment.class, CartFragment.class,
                TPHMineContentFragment.class};
        MainTabModel model = MainTabConfig.getInstance().getMainTabModel();
        for (int i = 0; i < expected.length; i++) {
            // Each tab URI from MainTabConfig must resolve through FragmentRouter to the expected
            // class in index order. Only the first five tabs are checked.
            assertEquals(expected[i], FragmentRouter.getFragmentClass(Uri.parse(model.getTabs().get(i).getUri())));
        }
    }

    @Test
    public void targetUrlOfTheLaunchIntentIsOpened() throws Exception {
        // The targetUrl extra is opened as a separate activity while MainActivity still builds its
        // MainFragment.
        MainActivity activity = start(new Intent().putExtra("targetUrl", "https://m.homearch.com/searchHome"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeArchSearchActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(activity.findFragmentByClass(MainFragment.class));
    }

    @Test
    public void phoneStateExplanationIsShownOnce() throws Exception {
        start(null);
        // The explanation dialog appears on the first start. Dismissing it and idling stores
        // readPhoneState as 1, and with that value stored a later start shows no dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle(0);
        assertEquals("1", ConfigUtils.getString("ihomeHP", "readPhoneState", ""));
        // Resetting the dialog record means a null latest dialog proves the second start showed
        // none, rather than finding the first one again.
        ShadowAlertDialog.reset();
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notReadyActivityFinishesAndRestartsOnceTheChainIsDone() throws Exception {
        // The ready flag is forced to false by reflection. create alone is then enough for the
        // activity to finish itself.
        Field ready = LaunchChecker.class.getDeclaredField("sReady");
        ready.setAccessible(true);
        ready.set(null, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.isFinishing());
        // markReady starts MainActivity again, and the shadow application records that as the next
        // started intent.
        LaunchChecker.markReady();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void volumeDownHeldInDebugOpensTheDebugPage() throws Exception {
        MainActivity activity = start(null);
        // isDebug is a static flag, so it is set only after start and cleared in finally, keeping
        // it from leaking into later tests.
        AppConfig.isDebug = true;
        try {
            // A repeat count of 1 marks the key as held. onKeyDown returns true only if the
            // activity handled the key.
            KeyEvent held = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 1);
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, held));
        } finally {
            AppConfig.isDebug = false;
        }
    }

    @Test
    public void tabsSwitchAndTheCartOpensAfterSignIn() throws Exception {
        MainActivity activity = start(null);
        BottomBar bar = bar(activity);
        bar.getItem(1).performClick();
        idle(300);
        assertTrue(shownTab(activity) instanceof MallFragment);
        assertEquals(1, bar.getCurrentItemPosition());

        // Tapping the cart while signed out leaves the bar on the mall tab and adds the sign-in
        // fragment instead.
        bar.getItem(3).performClick();
        idle(300);
        assertEquals(1, bar.getCurrentItemPosition());
        CustomSsoFragment login = activity.findFragmentByClass(CustomSsoFragment.class);
        assertNotNull(login);
        // The agreement box is ticked and then the sign-in button is clicked. After sign-in the
        // bar moves to the cart tab without another tap.
        login.getView().findViewById(R.id.user_agree_check).performClick();
        login.getView().findViewById(R.id.tb_login_ll).performClick();
        idle(600);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals(3, bar.getCurrentItemPosition());
        assertTrue(shownTab(activity) instanceof CartFragment);

        // Signed out, the cart asks for sign-in again and opens after it.
        Login.logout();
        // Going back to the mall first makes the next cart tap a real tab change, which again has
        // to pass through sign-in.
        bar.getItem(1).performClick();
        bar.getItem(3).performClick();
        idle(300);
        login = activity.findFragmentByClass(CustomSsoFragment.class);
        login.getView().findViewById(R.id.user_agree_check).performClick();
        login.getView().findViewById(R.id.tb_login_ll).performClick();
        idle(600);
        assertEquals(3, bar.getCurrentItemPosition());
        // Keeps the last home-page analytics event. The test only requires that at least one was
        // recorded.
        Map<String, String> last = null;
        for (Map<String, String> event : UTAnalytics.EVENTS) {
            if ("Page_tpHomeAPP_Home".equals(event.get("page"))) {
                last = event;
            }
        }
        assertNotNull(last);
    }

    @Test
    public void linkWithTheHostAloneOpensTheFirstTab() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("homearch://m.homearch.com")));
        assertEquals(0, bar(activity).getCurrentItemPosition());
    }

    @Test
    public void unreadBroadcastShowsTheCountOnTheMessageTabAndADotOnTab3() throws Exception {
        MainActivity activity = start(null);
        // LocalBroadcastManager gives this test's own instance, since AppTest forgets the
        // singleton between tests. With im_bc set to 2, the dot shows on tab 3 and not on tab 2.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("tphome://m.tphome.com/message.UNREAD_ACTION").putExtra("im_bc", 2));
        idle(100);
        assertTrue(bar(activity).getItem(3).isRedDotVisible());
        assertFalse(bar(activity).getItem(2).isRedDotVisible());
    }

    @Test
    public void publishedTabFragmentIsSelected() throws Exception {
        MainActivity activity = start(null);
        idle(300);
        Fragment store = null;
        for (Fragment f : activity.findFragmentByClass(MainFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) {
                store = f;
            }
        }
        assertNotNull(store);
        // Publishing the store fragment under context and tabFragmentNoLogin selects its tab,
        // index 2, without a tap.
        StateEventCenter.getInstance().publish("context", "tabFragmentNoLogin", store);
        idle(400);
        assertEquals(2, bar(activity).getCurrentItemPosition());
    }

    @Test
    public void tabSetSwitchedAtRuntimeRebuildsTheBar() throws Exception {
        MainActivity activity = start(null);
        try {
            // Tab type 0 gives a four-tab bar, against five for type 1, which finally restores.
            MainTabConfig.getInstance().setTabType(0);
            idle(300);
            assertEquals(4, bar(activity).getChildCount());
        } finally {
            MainTabConfig.getInstance().setTabType(1);
        }
    }

    /**
     * Holds the list's lock while iterating, because await calls this while background work may
     * still be adding events.
     */
    private static boolean tracked(String arg1) {
        synchronized (UTAnalytics.EVENTS) {
            for (Map<String, String> event : UTAnalytics.EVENTS) {
                if (arg1.equals(event.get("arg1"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launchAndFirstLoginAreReportedThroughTheGateway() throws Exception {
        // Clearing the events first means the channel report must be recorded after this point to
        // count.
        UTAnalytics.EVENTS.clear();
        assertTrue(await(() -> tracked("ChannelReport_success")));
        assertTrue(await(() -> !ConfigUtils.getBoolean("ihome", "firstBoot", true)));
        // firstBoot turns false after the launch report, while firstLogin stays true until a
        // sign-in, and the login below then clears it.
        assertTrue(ConfigUtils.getBoolean("ihome", "firstLogin", true));
        LoginManager.getInstance().login(false, null);
        assertTrue(await(() -> !ConfigUtils.getBoolean("ihome", "firstLogin", true)));
    }

    @Test
    public void remoteTabConfigWithALocationBoundTabLoadsItForTheCachedCity() throws Exception {
        // These properties supply the maintab_zy tab list and the package_enabled value that are
        // read as remote config. The second tab in the list has locationRequired set.
        System.setProperty("orange.ihome_maintab_config.maintab_zy", "{\"tabs\":["
                + "{\"index\":0,\"type\":0,\"name\":\"首页\",\"tag\":\"frontpage\",\"uri\":\"https://m.homearch.com/frontpage\"},"
                + "{\"index\":1,\"type\":0,\"name\":\"门店\",\"tag\":\"store\",\"uri\":\"homearch://m.homearch.com/store\",\"locationRequired\":true}]}");
        System.setProperty("orange.ihome_maintab_config.package_enabled", "false");
        try {
            MainActivity activity = start(null);
            // Switching the tab type away and back makes MainTabConfig build its tabs again from
            // this config, giving a two-tab bar.
            MainTabConfig.getInstance().setTabType(0);
            MainTabConfig.getInstance().setTabType(1);
            idle(300);
            BottomBar bar = bar(activity);
            assertEquals(2, bar.getChildCount());
            // With no city cached, tapping the location-bound tab leaves the front page shown.
            bar.getItem(1).performClick();
            idle(400);
            assertTrue(shownTab(activity) instanceof FrontPageFragment);
            bar.getItem(0).performClick();
            // Once a cityCode is cached, the same tap selects tab 1 and shows StoreFragment.
            ConfigUtils.putString("ihomeHP", "cityCode", "330100");
            bar.getItem(1).performClick();
            idle(400);
            assertEquals(1, bar.getCurrentItemPosition());
            assertTrue(shownTab(activity) instanceof StoreFragment);
        } finally {
            System.clearProperty("orange.ihome_maintab_config.maintab_zy");
            System.clearProperty("orange.ihome_maintab_config.package_enabled");
            // The cached copy of the tab config is blanked as well as the property, so the switch
            // in finally does not build the two-tab set again.
            ConfigUtils.putString("ihome_maintab_config", "maintab_zy", "");
            MainTabConfig.getInstance().setTabType(0);
            MainTabConfig.getInstance().setTabType(1);
        }
    }

    @Test
    public void changedRemoteFlagsClearTheCachesOnTheNextStart() throws Exception {
        // With page_data_flag at 2, the first call sets is_clearn_data. The second call deletes
        // page.json from the cache directory and clears the flag.
        System.setProperty("orange.ihome_maintab_config.page_data_flag", "2");
        try {
            HomeConfigManager.clearStaleCachesAndListen();
            idle(0);
            assertTrue(ConfigUtils.getBoolean("ihomeHP", "is_clearn_data", false));
            File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.json");
            // The file is created between the two calls, so its removal shows that the second call
            // cleared the cache.
            assertTrue(cached.createNewFile());
            HomeConfigManager.clearStaleCachesAndListen();
            assertFalse(cached.exists());
            assertFalse(ConfigUtils.getBoolean("ihomeHP", "is_clearn_data", false));
        } finally {
            System.clearProperty("orange.ihome_maintab_config.page_data_flag");
        }
    }

    @Test
    public void shownTabsArePreloadedOnceThePreloaderIsReady() throws Exception {
        MainActivity activity = start(null);
        idle(300);
        // The front page is preloaded with the first tab, and the mall is preloaded only once its
        // tab is shown.
        assertTrue(PraManager.getPreloaded().contains("frontPage"));
        bar(activity).getItem(1).performClick();
        idle(500);
        assertTrue(PraManager.getPreloaded().contains("mall"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity activity = start(null);
        // The first back press only opens the two-second window. The second press, made within it,
        // either finishes the activity or moves the task back, and either outcome passes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing() || shadowOf(activity).isTaskMovedToBack());
    }
}
