/*
 * Drives the welcome page through Nav as a fresh install would reach it and checks both choices on
 * the privacy terms. Agreeing saves consent, records the greet city and launch channel, and starts
 * the main screen. Refusing closes the page, and later links are still routed back to it.
 */
package com.taobao.tphome.greet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.android.nav.Nav;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.utils.PrivacyUtils;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.R;
import com.taobao.tphome.common.userinfo.TPHUserInfoManager;
import com.taobao.tphome.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome page as a fresh install meets it: the privacy terms, then the greet state. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppTest {

    /**
     * Robolectric's application, shared by Nav routing, the shadow that records started
     * activities, and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() {
        // Runs before each test so the stored consent is false, which is what makes the app route
        // links to the welcome page.
        ConfigUtils.putBoolean(PrivacyUtils.NAMESPACE, PrivacyUtils.KEY_AGREED, false);
    }

    /** The welcome page that the URL opens, through Nav as the app routes it. */
    private TPHGreetActivity open(String url) {
        // Routing only queues an intent on the shadow application. The next line takes it, and the
        // page is then built from that same intent, so it sees the URL's data.
        Nav.from(app).toUri(url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TPHGreetActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TPHGreetActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingSavesTheConsentGreetsTheUserAndOpensTheMainScreen() throws Exception {
        // The launcher intent of the package resolves to the welcome page as well, not only deep
        // links.
        assertEquals(TPHGreetActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        TPHGreetActivity welcome = open("homearch://m.homearch.com/welcome?channel=ad_feed");
        assertNotNull(text(welcome.getWindow().getDecorView(), app.getString(R.string.privacy_message)));

        welcome.findViewById(R.id.same_as).performClick();
        assertTrue(PrivacyUtils.isPrivacyAgreed());
        // The main screen starts asynchronously after the tap, so the shadow is polled without
        // consuming the intent. The following line then takes it.
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("330100", TPHUserInfoManager.getInstance().getGreetCity().getCityCode());
        assertEquals("ad_feed", TPHUserInfoManager.getInstance().getGreetChannelURI());

        // The welcome page is expected to be finishing only once the main screen has been created
        // and resumed from the started intent.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusingClosesThePageAndLinksStillLandOnIt() throws Exception {
        TPHGreetActivity welcome = open("https://m.homearch.com/searchHome");
        welcome.findViewById(R.id.refuse).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(PrivacyUtils.isPrivacyAgreed());
        // Gives the looper a second to run any delayed start after refusing, so the null check
        // also covers late navigation.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // With consent still false, the search URL is rerouted to the bare welcome URL, and the
        // original query and path are not kept in the data string.
        assertEquals("homearch://m.homearch.com/welcome", open("https://m.homearch.com/searchHome").getIntent().getDataString());
    }
}
