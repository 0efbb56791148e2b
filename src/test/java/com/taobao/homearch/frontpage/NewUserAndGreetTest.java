/*
 * Drives the new-user zone through the app router under Robolectric and checks what it renders
 * from the replacement gateway's data. It then checks the greet view model's fallback state while
 * the gateway is stopped. openZone routes a link, checks that the captured intent targets
 * NewUserActivity and builds that activity. cell climbs from a text to its DXRootView, and status
 * reads that cell's last TextView, so tests can read a coupon's button label. The claim test ties
 * a front page and two zone instances together through the gateway's claim state.
 */
package com.taobao.homearch.frontpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.launcher.InitPreLoadHomeActivity;
import com.taobao.homearch.R;
import com.taobao.homearch.frontpage.component.FrontPageTabItemView;
import com.taobao.homearch.frontpage.new_user.NewUserActivity;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.common.userinfo.TPHUserInfoManager;
import com.taobao.tphome.greet.model.TPHGreetViewModel;
import com.taobao.tphome.greet.model.data.GreetState;
import com.taobao.tphome.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gateway.Gateway;

/** The new-user zone, reached by its route, and the welcome flow's greet state without the server. */
@RunWith(RobolectricTestRunner.class)
public class NewUserAndGreetTest extends AppTest {

    /**
     * Robolectric records started activities without launching them, so the intent is taken from
     * the shadow application and built by hand. The 1500 ms idle lets the zone's gateway replies
     * arrive before any view is read.
     */
    private static Activity openZone(String url) throws Exception {
        Nav.from(RuntimeEnvironment.getApplication()).toUri(url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewUserActivity.class.getName(), intent.getComponent().getClassName());
        Activity zone = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        idle(1500);
        return zone;
    }

    /** The cell (its DinamicX view) that shows text. */
    private static View cell(View root, String text) {
        // Walks up through parents until it reaches a DXRootView. If the text is not shown, text
        // returns null and the walk fails with an exception instead of returning null.
        View view = text(root, text);
        while (!(view instanceof DXRootView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Takes the cell's TextViews in layout order and returns the last one, which holds the claim
     * label: 立即领取 before a claim and 已领取 after it.
     */
    private static String status(View root, String coupon) {
        List<TextView> texts = views(cell(root, coupon), TextView.class);
        return texts.get(texts.size() - 1).getText().toString();
    }

    @Test
    public void newUserZoneOpensByItsRouteWithItsTopListAndTabs() throws Exception {
        Activity zone = openZone("https://m.homearch.com/newUser?itemIds=1001,1004");
        View root = zone.getWindow().getDecorView();
        assertNotNull(text(root, "新人专享 · 首单立减"));
        assertEquals("立即领取", status(root, "新人专享券 ¥50 满500可用"));
        List<FrontPageTabItemView> tabs = views(root, FrontPageTabItemView.class);
        // Exactly two tabs are built, and each tab's label is read from its first child.
        assertEquals(2, tabs.size());
        assertEquals("新人专享价", ((TextView) tabs.get(0).getChildAt(0)).getText().toString());
        // The first tab: the new-user items among the ones the link names.
        assertNotNull(text(root, "软包双人床 1.8m ¥3599"));
        assertNull(text(root, "实木圆形茶几 ¥899"));
        root.findViewById(R.id.back_button).performClick();
        assertTrue(zone.isFinishing());
    }

    @Test
    public void claimingACouponMarksItClaimedAndRefreshesTheFrontPageAndASecondClaimIsRefused() throws Exception {
        // MainActivity is set up first so that the preloaded front page exists and can be watched
        // for the claim's effect.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);
        View front = ((FrontPageFragment) InitPreLoadHomeActivity.homeFragment).getView();
        assertEquals("立即领取", status(front, "新人大额券 ¥200 满3000可用"));
        // The first zone is opened before the claim and kept so that it can later send a second
        // claim for the same coupon.
        Activity stale = openZone("https://m.homearch.com/newUser");
        Activity zone = openZone("https://m.homearch.com/newUser");
        View root = zone.getWindow().getDecorView();

        // Clearing the toasts means the awaited text can only come from this claim.
        ShadowToast.reset();
        cell(root, "新人大额券 ¥200 满3000可用").performClick();
        assertTrue(await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已领取", status(root, "新人大额券 ¥200 满3000可用"));
        // The front page refreshes asynchronously, so its label is awaited rather than asserted at
        // once.
        assertTrue(await(() -> "已领取".equals(status(front, "新人大额券 ¥200 满3000可用"))));

        cell(stale.getWindow().getDecorView(), "新人大额券 ¥200 满3000可用").performClick();
        assertTrue(await(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void greetStateFallsBackToTheDefaultsWithoutTheServer() throws Exception {
        // With the gateway stopped the greet request cannot succeed, so every value read below is
        // a default.
        Gateway.stop();
        try {
            TPHGreetViewModel model = new TPHGreetViewModel();
            model.fetchGreetState("store_qr");
            idle(1500);
            GreetState state = model.getCurrentState();
            assertFalse(state.isPilotCity);
            assertFalse(state.marked);
            assertTrue(state.imSwitchOff);
            assertEquals("杭州市", model.getCityList().getValue().get(0).getCityName());
            assertEquals("", TPHUserInfoManager.getInstance().getGreetChannelURI());
        } finally {
            // Gateway.start(0) returns the port it now listens on, so the property is rewritten
            // with that port for the rest of the class.
            System.setProperty("mtop.gateway", "http://127.0.0.1:" + Gateway.start(0));
        }
    }
}
