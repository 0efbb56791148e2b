/*
 * Robolectric tests of the sign-in page that LoginManager.login(true, caller) puts in front of the
 * main screen as a CustomSsoFragment. Each test asks for sign-in through askSignIn and taps the
 * page's views. It then checks what the caller heard in told, whether LoginManager reports a
 * session, which fragment is on top and which analytics events were recorded. System properties
 * switch the sign-in app and the back-button behaviour for single tests. They are cleared in
 * finally blocks so other tests see the defaults.
 */
package com.taobao.homeai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taobao.homeai.activity.AlipaySSOResultActivity;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.tphome.homepage.fragment.MainFragment;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bravevel.LoginCallback;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    /** The outcomes a caller of LoginManager.login was told, in order. */
    private final List<String> told = new ArrayList<>();

    /**
     * The caller handed to LoginManager.login. Each callback appends one word, so a single success
     * reads as "[success]" through List.toString, and no callback at all leaves told empty.
     */
    private final LoginCallback caller = new LoginCallback() {
        @Override
        public void onSuccess() {
            told.add("success");
        }

        @Override
        public void onFailure() {
            told.add("failed");
        }

        @Override
        public void onCancel() {
            told.add("cancel");
        }
    };

    /** The main screen, then a sign-in request as the app's callers make it (the login route). */
    private MainActivity askSignIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen settle, then clears Robolectric's latest alert dialog.
        // getLatestAlertDialog then returns only dialogs raised by the sign-in page.
        idle(300);
        ShadowAlertDialog.reset();
        // The sign-in page is in place once the following idle ends; tests read it through top and
        // view.
        LoginManager.getInstance().login(true, caller);
        idle(300);
        return activity;
    }

    private static Fragment top(MainActivity activity) {
        // The last fragment in the activity's fragment manager list; an empty list throws
        // IndexOutOfBoundsException.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static View view(MainActivity activity, int id) {
        // Looks up ids only inside the CustomSsoFragment's view; calling it after the page has
        // closed throws NullPointerException.
        return activity.findFragmentByClass(CustomSsoFragment.class).getView().findViewById(id);
    }

    private static boolean tracked(String arg1) {
        // Iterates while holding the list's own monitor, so writers that lock the same list cannot
        // change it mid-loop.
        synchronized (UTAnalytics.EVENTS) {
            for (Map<String, String> event : UTAnalytics.EVENTS) {
                // An event counts when either its "arg1" or its "point" value equals the name.
                if (arg1.equals(event.get("arg1")) || arg1.equals(event.get("point"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void smsSignInOnTheLoginPageClosesItAndTellsTheCaller() throws Exception {
        MainActivity activity = askSignIn();
        // Right after the request, the sign-in fragment is the last one listed.
        assertTrue(top(activity) instanceof CustomSsoFragment);
        view(activity, R.id.user_agree_check).performClick();
        view(activity, R.id.tb_login_ll).performClick();
        idle(600);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // The caller heard exactly one outcome, a success.
        assertEquals("[success]", told.toString());
        // The sign-in fragment is removed and the main fragment is on top again.
        assertNull(activity.findFragmentByClass(CustomSsoFragment.class));
        assertTrue(top(activity) instanceof MainFragment);
        assertTrue(tracked("IHome_Account_Login_Success"));
    }

    @Test
    public void withoutTheTickBothLoginsAskForTheTermsAndAgreeingTicks() throws Exception {
        MainActivity activity = askSignIn();
        // With the box unticked, the login row raises the terms dialog instead of signing in.
        view(activity, R.id.tb_login_ll).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        // Refusing closes the dialog without ticking the box.
        terms.findViewById(R.id.refuse).performClick();
        assertFalse(terms.isShowing());
        // Reset so the next check sees a new dialog rather than the dismissed one.
        ShadowAlertDialog.reset();
        // The single-sign-on button asks for the terms too, even though it may be INVISIBLE:
        // performClick runs the listener whatever the visibility.
        view(activity, R.id.tb_login_btn).performClick();
        terms = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(terms);
        idle(300);
        // Merely raising the terms dialog does not sign in.
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // Agreeing in the dialog ticks the box, so the login row now signs in without a separate
        // tick.
        terms.findViewById(R.id.same_as).performClick();
        view(activity, R.id.tb_login_ll).performClick();
        idle(600);
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void ssoLoginWithoutSsoSupportIsHiddenAndOffersTheDownload() throws Exception {
        MainActivity activity = askSignIn();
        // With no sign-in app installed the button is INVISIBLE, yet the test clicks it anyway.
        assertEquals(View.INVISIBLE, view(activity, R.id.tb_login_btn).getVisibility());
        view(activity, R.id.user_agree_check).performClick();
        view(activity, R.id.tb_login_btn).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        // Instead of signing in, the page offers a download dialog with this title.
        assertEquals("暂未找到手机淘宝", shadowOf(download).getTitle().toString());
        idle(300);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // The caller is told nothing: no failure and no cancel.
        assertTrue(told.isEmpty());
    }

    @Test
    public void ssoLoginThroughTheInstalledAppSignsInAndClosesThePage() throws Exception {
        // sso.app names the package the page looks for, and installing a package under that name
        // makes the button visible.
        System.setProperty("sso.app", "com.example.signin");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.signin";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        try {
            MainActivity activity = askSignIn();
            assertEquals(View.VISIBLE, view(activity, R.id.tb_login_btn).getVisibility());
            view(activity, R.id.user_agree_check).performClick();
            view(activity, R.id.tb_login_btn).performClick();
            // Confirms the dialog; the main activity then starts the sign-in app's intent.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            // Creating AlipaySSOResultActivity from that started intent completes the sign-in.
            Robolectric.buildActivity(AlipaySSOResultActivity.class, shadowOf(activity).getNextStartedActivity()).create();
            idle(600);
            assertEquals("[success]", told.toString());
            assertNull(activity.findFragmentByClass(CustomSsoFragment.class));
            assertTrue(tracked("IHome_SSO_Login_Success"));
        } finally {
            // Cleared so later tests find no sign-in app.
            System.clearProperty("sso.app");
        }
    }

    @Test
    public void cancelClosesThePageAndTellsTheCaller() throws Exception {
        MainActivity activity = askSignIn();
        // Cancel closes only the page; the caller hears cancel once and stays signed out.
        view(activity, R.id.cancel_btn).performClick();
        idle(300);
        assertEquals("[cancel]", told.toString());
        assertNull(activity.findFragmentByClass(CustomSsoFragment.class));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void withTheSwitchOpenBackClosesEveryPage() throws Exception {
        // With this switch on, the page hides its cancel button.
        System.setProperty("orange.ihome_login.abTestSwitch", "true");
        try {
            MainActivity activity = askSignIn();
            assertEquals(View.INVISIBLE, view(activity, R.id.cancel_btn).getVisibility());
            // Back then reports cancel and finishes the main activity itself, not just the sign-in
            // page.
            activity.onBackPressed();
            idle(300);
            assertEquals("[cancel]", told.toString());
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("orange.ihome_login.abTestSwitch");
        }
    }

    @Test
    public void signInFailureKeepsThePageAndIsReported() throws Exception {
        MainActivity activity = askSignIn();
        // A local broadcast with this action reports a network failure. The caller hears failed
        // once, the page stays on top and the failure event is tracked.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.ali.user.sdk.login.NETWORK_ERROR"));
        idle(300);
        assertEquals("[failed]", told.toString());
        assertTrue(top(activity) instanceof CustomSsoFragment);
        assertTrue(tracked("IHome_Account_Login_Failed"));
    }
}
