/*
 * Checks, under Robolectric, the pay wiring the app sets up. It covers five things: a pay-view
 * broadcast that refreshes the security token only while a system-property switch is on, the
 * cleaning of the Wi-Fi name in the cashier receiver's environment report, the keyboard config
 * found through the adapt service manager, the label-input styleable indexes, and a security plan
 * that is skipped because of a mark in shared preferences. Tests that change process-wide state
 * (system properties, SdkStatTracker.context, ConfigStore.configJson) put it back in finally
 * blocks. reportedToken is the common read path: it asks the receiver singleton to build request
 * info and returns its token.
 */
package com.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.alipay.android.safepaysdk.styleable;
import com.alipay.apmobilesecuritysdk.apdid.OneApdidBridge;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.edge.observer.receiver.EdgeCashierReceiver;
import com.alipay.mobile.antui.service.IAntuiKeyboardConfig;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.ConfigStore;
import app.bravevel.SdkStatTracker;
import app.bravevel.TokenStore;

/** The pay pieces the app wires at start: cashier receiver, pay keyboard config, device-security helpers. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {
    /**
     * The Robolectric application, used as the context for broadcasts, system services and
     * preferences in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the receiver's request info for key "k" through its singleton and keeps only the
     * token, so tests check what a report would carry.
     */
    private String reportedToken() {
        return EdgeCashierReceiver.collectRequestInfo(EdgeCashierReceiver.getInstance(), app, "k").token;
    }

    @Test
    public void payViewBroadcastRefreshesTheSecurityTokenOnlyWhenSwitchedOn() throws Exception {
        // Clears the static token first, so the first assertion can tell whether the broadcast
        // wrote one; a value left by an earlier test would hide the result.
        TokenStore.token = "";
        app.sendBroadcast(new Intent("KEnterMiniPayViewNotification"));
        idle(100);
        // With the switch property unset, the broadcast must leave the token empty.
        assertEquals("", reportedToken());
        // Turns the switch on through a system property; the finally block clears it so other
        // tests see it off.
        System.setProperty("orange.AliSecSecuritySDK.proactive_on", "true");
        try {
            app.sendBroadcast(new Intent("KEnterMiniPayViewNotification"));
            // The expected value is the token the security SDK gives itself; the refresh may land
            // later, so the comparison is polled with await instead of made once.
            String token = APSecuritySdk.getInstance(app).getTokenResult().apdidToken;
            assertTrue(await(() -> token.equals(reportedToken())));
        } finally {
            System.clearProperty("orange.AliSecSecuritySDK.proactive_on");
        }
    }

    @Test
    public void securityReportStripsSeparatorsAndQuotesFromTheWifiName() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID has surrounding quotes, a semicolon and a percent sign; the receiver must drop
        // all of them, giving HomeNet5G.
        shadowOf(wifi).setSSID("\"Home;Net%5G\"");
        // Installs the Wi-Fi info on the shadow WifiManager, where the receiver reads the
        // connection.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // envInfo is a JSON string, parsed here to read its wifiName field.
        JSONObject env = new JSONObject(EdgeCashierReceiver.collectRequestInfo(EdgeCashierReceiver.getInstance(), app, "k").envInfo);
        assertEquals("HomeNet5G", env.getString("wifiName"));
    }

    @Test
    public void payKeyboardConfigRegisteredByTheAppGivesItsArt() {
        // The config is looked up by its interface, so this test fails if the app registered
        // nothing for it.
        IAntuiKeyboardConfig config = (IAntuiKeyboardConfig) AliAdaptServiceManager.getInstance().findAliAdaptService(IAntuiKeyboardConfig.class);
        // The boolean picks the art: true gives the dark backspace and false the plain one; each
        // drawable's source resource id is read through its shadow.
        assertEquals(R.drawable.antui_keyboard_backspace_dark, shadowOf(config.getBackspaceDrawable(app, true)).getCreatedFromResId());
        assertEquals(R.drawable.antui_keyboard_backspace, shadowOf(config.getBackspaceDrawable(app, false)).getCreatedFromResId());
        assertEquals(R.drawable.antui_keyboard_down_arrow, shadowOf(config.getDownArrowDrawable(app)).getCreatedFromResId());
    }

    @Test
    public void labelInputAttributesReadAtTheirIndexes() {
        // Resolves an attribute set with both attributes against the labelInput styleable; the
        // index constants must match that styleable's order, or the reads below hit other values.
        TypedArray a = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelName, "支付密码").addAttribute(R.attr.maxInputLength, "6").build(), styleable.labelInput);
        assertEquals("支付密码", a.getString(styleable.labelInput_labelName));
        // maxInputLength is given as the string 6 and read as an int; 0 is only the default for a
        // missing value.
        assertEquals(6, a.getInt(styleable.labelInput_maxInputLength, 0));
        // Returns the TypedArray once it has been read, as the API requires.
        a.recycle();
    }

    @Test
    public void securityPlanThatCrashedLastRunIsNotStartedAgain() {
        // A value of 1 under the plan id is the mark; commit writes it synchronously, so
        // initOneSDK sees it at once.
        SharedPreferences marks = app.getSharedPreferences("7ed0fe82", Context.MODE_PRIVATE);
        marks.edit().putString("7659264", "1").commit();
        // initOneSDK uses the static tracker context, so the test sets it here and resets it to
        // null in finally.
        SdkStatTracker.context = app;
        try {
            Map<String, String> init = new HashMap<>();
            // The call fills init; its CRASH entry is a JSON array of the marked ids, here exactly
            // one.
            OneApdidBridge.initOneSDK(app, init);
            assertEquals("[\"7659264\"]", init.get("CRASH"));
            // The mark is still set after initialization.
            assertEquals("1", marks.getString("7659264", null));
        } finally {
            SdkStatTracker.context = null;
            // Also resets the static ConfigStore.configJson to empty for later tests.
            ConfigStore.configJson = "";
        }
    }
}
