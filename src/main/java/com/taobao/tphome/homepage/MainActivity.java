/*
 * Hosts the homepage, with a MainFragment as its root. Incoming intents go either to a target URL
 * through Nav or to that fragment as a "full_path" bundle. onCreate stops early when LaunchChecker
 * is not ready. Otherwise it queues layout pre-inflation through AsyncViewHelper, handles the
 * launch intent and pushes itself onto ActivityStackManager, which onDestroy pops. A pending
 * target URL can also come from AppConfig.lastTag, which handleIntent consumes and onResume
 * rechecks. On resume it may show an explanation dialog for the phone-state permission; dismissing
 * the dialog requests the permission and stores a marker so the dialog does not appear again.
 */
package com.taobao.tphome.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.poplayer.PopLayer;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.foundation.base.BaseFragmentActivity;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.homeai.utils.LaunchChecker;
import com.taobao.tao.Globals;
import com.taobao.tphome.common.launcher.LauncherStageTime;
import com.taobao.tphome.homepage.fragment.MainFragment;
import com.ut.mini.UTAnalytics;
import com.youku.asyncview.AsyncViewHelper;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import app.bravevel.ActivityStackManager;

@PopLayer.PopupAllowedFromFragment
public class MainActivity extends BaseFragmentActivity {
    public static transient volatile IpChange $ipChange;
    /**
     * Same value as the request code that requestPhoneStatePermission passes as a literal 123.
     */
    public static final int REQUEST_APP_SETTINGS = 123;
    private static String activityPageMap = "{\"com.taobao.tphome.homepage.MainActivity\":\"frontPage\"}";
    private final String pilotResetMode = "resetPilotMode";

    /**
     * Static bridge that lets the dialog's dismiss listener reach the private
     * requestPhoneStatePermission.
     */
    public static void onPermissionDialogDismissed(MainActivity mainActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            mainActivity.requestPhoneStatePermission();
        } else {
            ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/homepage/MainActivity;)V", new Object[]{mainActivity});
        }
    }

    @Override
    public me.yokeyword.fragmentation.ISupportFragment createRootFragment(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (me.yokeyword.fragmentation.ISupportFragment) ipChange.ipc$dispatch("a.(Landroid/content/Intent;)Lme/yokeyword/fragmentation/ISupportFragment;", new Object[]{this, intent});
        }
        MainFragment newInstance = MainFragment.newInstance(intent);
        // The key contains a literal "[tab]" placeholder rather than a real tab name, so lookups
        // in HomepageFragmentCache must use this exact string.
        HomepageFragmentCache.cache.put("homearch://m.homearch.com/main?tab=[tab]", newInstance);
        return newInstance;
    }

    @Override
    public void onPostCreate(@Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onPostCreate(bundle);
            MainFragment.setUpTransparentFullscreenStatusBar(getWindow());
            return;
        }
        ipChange.ipc$dispatch("onPostCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
    }

    @Override
    public me.yokeyword.fragmentation.anim.FragmentAnimator onCreateFragmentAnimator() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (me.yokeyword.fragmentation.anim.FragmentAnimator) ipChange.ipc$dispatch("onCreateFragmentAnimator.()Lme/yokeyword/fragmentation/anim/FragmentAnimator;", new Object[]{this});
        }
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Recorded before the readiness check, so the timestamp is set on both the ready and
            // not-ready paths.
            LauncherStageTime.ACTIVITY_ONCREATE_TIME = System.currentTimeMillis();
            // On the not-ready path, super.onCreate still runs, because Android requires it before
            // onCreate returns. The rest of setup is then skipped: no async views, no intent
            // handling and no activity-stack push.
            if (!LaunchChecker.isReady()) {
                super.onCreate(bundle);
                LaunchChecker.handleNotReady(this);
                return;
            }
            // Runs before super.onCreate. The helper obtained here is later cleared in onLowMemory
            // and onDestroy.
            bindAsyncViews();
            super.onCreate(bundle);
            UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
            // The launch intent is handled unless a CustomSsoFragment is present without a
            // MainFragment. Passing false means an unhandled intent does not fall through to
            // onUnhandledNewIntent.
            if (findFragmentByClass(MainFragment.class) != null || findFragmentByClass(CustomSsoFragment.class) == null) {
                handleIntent(getIntent(), false);
            }
            ActivityStackManager.getInstance().pushToActivityStack(this);
            return;
        }
        ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
    }

    @Override
    public void onActivityReenter(int i, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onActivityReenter(i, intent);
        } else {
            ipChange.ipc$dispatch("onActivityReenter.(ILandroid/content/Intent;)V", new Object[]{this, new Integer(i), intent});
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onNewIntent(intent);
            // setIntent must come first, because handleIntent reads the extras through getIntent()
            // while reading the data URI from the intent passed in.
            setIntent(intent);
            handleIntent(intent, true);
            return;
        }
        ipChange.ipc$dispatch("onNewIntent.(Landroid/content/Intent;)V", new Object[]{this, intent});
    }

    private void handleIntent(Intent intent, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String str;
            // The target URL is chosen in this order: AppConfig.lastTag if non-empty; otherwise
            // the "targetUrl" extra; otherwise, only when that extra is empty, the "targetUrl"
            // query parameter of the data URI.
            if (!TextUtils.isEmpty(AppConfig.lastTag)) {
                str = AppConfig.lastTag;
            } else {
                String stringExtra = getIntent().getStringExtra("targetUrl");
                String stringExtra2 = getIntent().getStringExtra("from");
                // When the query parameters are used, "from" is read from the URI as well,
                // replacing the extra. Example: no extras and data "...?targetUrl=x&from=otherapp"
                // sets AppConfig.initialized and navigates to "x".
                if (TextUtils.isEmpty(stringExtra) && intent.getData() != null) {
                    stringExtra = intent.getData().getQueryParameter("targetUrl");
                    stringExtra2 = intent.getData().getQueryParameter("from");
                }
                if (TextUtils.equals("otherapp", stringExtra2)) {
                    AppConfig.initialized = true;
                }
                str = stringExtra;
            }
            Log.e("MainActivityV2", "targetUrl:" + str);
            if (!TextUtils.isEmpty(str)) {
                // Clearing lastTag before navigating stops onResume from handling the same target
                // again.
                AppConfig.lastTag = "";
                Log.e("MainActivityV2", "targetUrl set null");
                Nav.from(Globals.getApplication()).toUri(str);
                return;
            }
            MainFragment mainFragment = (MainFragment) findFragmentByClass(MainFragment.class);
            // With no target URL, the data URI goes to MainFragment as "full_path". If the
            // fragment or the data is missing, onUnhandledNewIntent runs only for new intents,
            // where z is true.
            if (mainFragment == null || intent.getData() == null) {
                if (z) {
                    onUnhandledNewIntent();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("full_path", intent.getData().toString());
                mainFragment.onNewBundle(bundle);
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Intent;Z)V", new Object[]{this, intent, new Boolean(z)});
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("onKeyDown.(ILandroid/view/KeyEvent;)Z", new Object[]{this, new Integer(i), keyEvent})).booleanValue();
        } else if (isFinishing()) {
            // Key events that arrive while the activity is finishing are consumed and not passed
            // on.
            return true;
        } else {
            // Holding volume-down in debug mode opens the debug page.
            if (keyEvent.getRepeatCount() <= 0 || i != 25 || !AppConfig.isDebug) {
                return super.onKeyDown(i, keyEvent);
            }
            // A failure to open the debug page is printed, and the key still counts as handled.
            try {
                Nav.from(this).toUri("test://debug");
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
                return true;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onAttachedToWindow();
        } else {
            ipChange.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onResume();
            // Sent on every resume through LocalBroadcastManager, so only receivers in this
            // process get it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_welcome_need_finish"));
            Log.e("MainActivityV2", "targetUrl onresume");
            // Checked on every resume; the dialog appears only under the conditions in
            // checkPhonePermission.
            checkPhonePermission();
            // A lastTag set while the activity was paused is picked up here by re-running
            // handleIntent with the current intent.
            if (!TextUtils.isEmpty(AppConfig.lastTag)) {
                handleIntent(getIntent(), false);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onPause();
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
            return;
        }
        ipChange.ipc$dispatch("onPause.()V", new Object[]{this});
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDestroy();
            // Pops what onCreate pushed. Cached async views are then cleared and the helper is
            // removed; onLowMemory does only the clearing step.
            ActivityStackManager.getInstance().popFromActivityStack(this);
            releaseAsyncViews();
            AsyncViewHelper.remove(this);
            return;
        }
        ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
    }

    private void bindAsyncViews() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // obtain is used here, while releaseAsyncViews uses peek and a null check. Release
            // therefore does nothing when peek finds no helper.
            AsyncViewHelper helper = AsyncViewHelper.obtain(this);
            helper.preinflate(R.layout.view_main);
            helper.preinflate(R.layout.flight_main_bottom_view);
            helper.preinflate(R.layout.flight_page_loading);
            helper.preinflate(R.layout.flight_main_tab_bar);
            return;
        }
        ipChange.ipc$dispatch("d.()V", new Object[]{this});
    }

    @Override
    public void onLowMemory() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onLowMemory();
            releaseAsyncViews();
            return;
        }
        ipChange.ipc$dispatch("onLowMemory.()V", new Object[]{this});
    }

    private void releaseAsyncViews() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            AsyncViewHelper helper = AsyncViewHelper.peek(this);
            if (helper != null) {
                helper.clearCache();
            }
        } else {
            ipChange.ipc$dispatch("e.()V", new Object[]{this});
        }
    }

    public void checkPhonePermission() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String str = "readPhoneState";
            // A result of 0 means granted. The dialog is shown only while the permission is not
            // granted and the stored "readPhoneState" value is empty. Once
            // requestPhoneStatePermission stores "1", the dialog never shows again, whatever the
            // user answered.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0 && TextUtils.isEmpty(ConfigUtils.getString("ihomeHP", str, ""))) {
                showPermissionDialog();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("c.()V", new Object[]{this});
    }

    private void showPermissionDialog() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("屋颜需要使用您的设备信息，\n为您更好的提供搜索、推荐等服务");
            builder.setTitle("屋颜想访问您的以下权限，来为您提供服务");
            // The positive button only dismisses the dialog; the permission request itself comes
            // from the dismiss listener.
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialogInterface, new Integer(i)});
                    } else if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            });
            // Android calls a dismiss listener for any dismissal, including cancel, so the system
            // permission request follows however the dialog is closed.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onDismiss.(Landroid/content/DialogInterface;)V", new Object[]{this, dialogInterface});
                    } else {
                        MainActivity.onPermissionDialogDismissed(MainActivity.this);
                    }
                }
            });
            builder.show();
            return;
        }
        ipChange.ipc$dispatch("f.()V", new Object[]{this});
    }

    private void requestPhoneStatePermission() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 123);
            // "1" is stored straight after the request is issued, before the user answers. This is
            // the marker that checkPhonePermission tests to suppress the dialog.
            ConfigUtils.putString("ihomeHP", "readPhoneState", "1");
            return;
        }
        ipChange.ipc$dispatch("g.()V", new Object[]{this});
    }
}
