/*
 * Robolectric tests of shared views and of services the Application registers with
 * AliAdaptServiceManager. They cover the exit toast on the first back, the cross-activity
 * lifecycle callbacks, the location provider and a video view that starts playing by itself.
 * Services are looked up by their interface class and cast, and each test builds its own activity
 * or view.
 */
package com.taobao.homeai.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.amap.api.location.AMapLocation;
import com.taobao.homeai.view.video.BaseVideoView;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.R;
import com.taobao.tphome.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bravevel.AppLifecycle;
import app.bravevel.LocationProvider;
import app.bravevel.VideoPresenter;

/** The app's shared views and the services the Application registers. */
@RunWith(RobolectricTestRunner.class)
public class ViewsAndServicesTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstBackOnTheHomeTabShowsTheCentredExitToast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        activity.onBackPressed();
        // The first back does not close the screen; it shows the app_exit toast, centred.
        assertEquals(app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void appLifecycleServiceHearsTheAppComeToTheFrontAndGo() {
        AppLifecycle lifecycle = (AppLifecycle) AliAdaptServiceManager.getInstance().findAliAdaptService(AppLifecycle.class);
        List<String> heard = new ArrayList<>();
        AppLifecycle.CrossActivityCallback callback = new AppLifecycle.CrossActivityCallback() {
            public void onCreated(Activity a) { heard.add("created"); }
            public void onStarted(Activity a) { heard.add("started"); }
            public void onStopped(Activity a) { heard.add("stopped"); }
            public void onDestroyed(Activity a) { heard.add("destroyed"); }
        };
        // Registered before the activity is built, so its creation is heard.
        lifecycle.registerCrossActivityLifecycleCallback(callback);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.stop();
        // Unregistered before destroy, so the list holds only the three calls made while
        // registered, in order, and never "destroyed".
        lifecycle.unregisterCrossActivityLifecycleCallback(callback);
        page.destroy();
        assertEquals(List.of("created", "started", "stopped"), heard);
    }

    @Test
    public void locationProviderAnswersWithTheDeviceFix() throws Exception {
        // Grants the location and phone-state permissions before asking for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationProvider provider = (LocationProvider) AliAdaptServiceManager.getInstance().findAliAdaptService(LocationProvider.class);
        List<AMapLocation> fixes = new ArrayList<>();
        provider.getLocation(new LocationProvider.LocationCallback() {
            public void onSuccess(AMapLocation location) { fixes.add(location); }
            public void onFail(int errorType, String errorInfo) { }
        }, false);
        // The answer comes back asynchronously; the wait ends at the first delivered location.
        assertTrue(await(() -> !fixes.isEmpty()));
        assertEquals("杭州", fixes.get(0).getCity());
        // The provider keeps the delivered object itself as its last location.
        assertSame(fixes.get(0), provider.getLastLocation());
    }

    @Test
    public void videoViewAutoPlaysItsVideoAndPauses() {
        // The subclass installs a VideoPresenter in initPresenter and makes setMediaAspectRatio do
        // nothing.
        BaseVideoView video = new BaseVideoView(app) {
            @Override
            public void initPresenter() {
                videoViewPresenter = new VideoPresenter(this);
            }

            @Override
            public void setMediaAspectRatio(MediaAspectRatio ratio) {
            }
        };
        video.setAutoPlay(true);
        video.setVideoUrl("http://127.0.0.1/video/a.mp4");
        // Runs the work posted on the main looper; that is when auto-play starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        video.pausePlay();
        assertFalse(video.isPlaying());
    }
}
