/*
 * Tests the life-cycle reports of the 3D model render view under Robolectric, both on the item
 * page and on the sample TestActivity. Reports records each LifeCycleListener callback as a line
 * of text, so tests assert on the order and wording of callbacks. openModel signs in, opens an
 * item URL through navigation and taps the header switch. It then finds the render view by walking
 * the view tree, hands a SurfaceTexture to the engine view's listener and waits for 80% progress.
 * pass advances the main looper's clock for the view's timers, while until polls with idle. The
 * engine-library test restores the library property in finally.
 */
package com.taobao.arhome.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.acetiny.AceTiny;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.arhome.sdk.component.ARHome3DRenderView;
import com.taobao.arhome.sdk.component.RenderTextureView;
import com.taobao.arhome.sdk.model.ARHome3DConfig;
import com.taobao.arhome.sdk.model.ARHome3DModel;
import com.taobao.tphome.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bravevel.LifeCycleListener;

@RunWith(RobolectricTestRunner.class)
public class ARHome3DTest extends AppTest {

    /** What the host of the render view is told, one line per report. */
    static class Reports implements LifeCycleListener {
        /**
         * Reports are kept in arrival order; tests read the first or last entry and search for
         * exact strings, so the text formats below are part of the assertions.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void engineStartSuccess() {
            got.add("started");
        }

        @Override
        public void engineStartFailed() {
            got.add("start failed");
        }

        @Override
        public void engineConfigureSuccess(ARHome3DConfig config) {
            // Configuration reports carry the config's app id, which lets tests tell configs
            // apart: homearch, YOUR_APP_ID or again.
            got.add("configured " + config.getAppId());
        }

        @Override
        public void engineConfigureFailed(ARHome3DConfig config) {
            got.add("configure failed " + config.getAppId());
        }

        @Override
        public void modelLoadingProgress(String modelId, int percent) {
            // Progress lines have the form model id, space, percent, for example m1001 80%.
            got.add(modelId + " " + percent + "%");
        }

        @Override
        public void modelLoadFinished(String modelId) {
            got.add(modelId + " loaded");
        }

        @Override
        public void modelLoadFailed(String msg) {
            // Failures are stored as the bare message, for example Time out.
            got.add(msg);
        }
    }

    /** Lets ms of time pass on the main looper at once (the view's load timer runs there). */
    static void pass(long ms) {
        // idleFor moves the looper's virtual clock forward and runs the tasks that fall due, so
        // 25300 ms pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 200 times with idle(50) between checks, then asserts once more, so a condition
     * that never holds fails the test here.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search: returns root if it is the render view, otherwise the first match among
     * its children in order, or null. A view that is not a ViewGroup ends the loop at once,
     * because the instanceof test is part of the loop condition.
     */
    private static ARHome3DRenderView renderView(View root) {
        if (root instanceof ARHome3DRenderView) {
            return (ARHome3DRenderView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ARHome3DRenderView found = renderView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item page switched to its 3D model, whose engine has started loading it into texture. */
    private static ARHome3DRenderView openModel(Reports reports, SurfaceTexture texture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in before opening the item, then idles before navigating.
        LoginManager.getInstance().login(false, null);
        idle(100);
        // The item URL must be routed by the app; the page class is read from the started intent
        // and loaded by name, so the test does not depend on which class handles it.
        assertTrue(Nav.from(app).toUri("https://item.taobao.com/item.htm?id=1001"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        View switchIcon = activity.findViewById(com.taobao.homearch.detail.R.id.detail_header_switch);
        // Waits until the header switch is visible before clicking it.
        until(() -> switchIcon.getVisibility() == View.VISIBLE);
        switchIcon.performClick();
        // The click puts the render view into the window, where it is found by walking the decor
        // view.
        ARHome3DRenderView model = renderView(activity.getWindow().getDecorView());
        // The listener is attached only after the click; the tests then expect configured homearch
        // as the first recorded report.
        model.setLifeCycleListener(reports);
        // Child 0 is the engine's texture view; children 1 and 2 are checked as the APNG preview
        // and the cover.
        RenderTextureView engineView = (RenderTextureView) model.getChildAt(0);
        // Robolectric creates no real surface, so the test calls the surface listener itself with
        // a 320 by 320 texture to start loading.
        engineView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 320);
        // Returns once 80% is reported, before any frame has been signalled.
        until(() -> reports.got.contains("m1001 80%"));
        return model;
    }

    @Test
    public void itemPageShowsTheItemsModelOnceTheEngineHasLoadedIt() throws Exception {
        Reports reports = new Reports();
        SurfaceTexture texture = new SurfaceTexture(0);
        ARHome3DRenderView model = openModel(reports, texture);
        RenderTextureView engineView = (RenderTextureView) model.getChildAt(0);
        assertEquals("configured homearch", reports.got.get(0));
        // The engine has drawn the model's first frame into the view's texture.
        idle(200);
        // Only after this update does the view report loaded; the 100% line then comes after the
        // loaded line, as the last report.
        engineView.getSurfaceTextureListener().onSurfaceTextureUpdated(texture);
        until(() -> reports.got.contains("m1001 loaded"));
        assertEquals("m1001 100%", reports.got.get(reports.got.size() - 1));
        // The engine view (under the APNG preview and the cover) shows once the preview has played.
        assertEquals(View.VISIBLE, engineView.getVisibility());
        // Once the engine view is visible, both the preview and the cover are hidden.
        assertEquals(View.INVISIBLE, model.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, model.getChildAt(2).getVisibility());
    }

    @Test
    public void aModelViewDestroyedWhileTheModelLoadsIgnoresTheEnginesLaterFrames() throws Exception {
        Reports reports = new Reports();
        SurfaceTexture texture = new SurfaceTexture(0);
        ARHome3DRenderView model = openModel(reports, texture);
        idle(200);
        // Destroys the view between 80% and the frame, so the later update must produce no loaded
        // report.
        model.destroy();
        ((RenderTextureView) model.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureUpdated(texture);
        idle(200);
        assertFalse(reports.got.contains("m1001 loaded"));
    }

    @Test
    public void testScreenReportsATimeOutWhenTheSampleFilesCannotBeHad() throws Exception {
        // The sample screen's config carries app id YOUR_APP_ID, and its configuration is reported
        // as failed.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ARHome3DRenderView view = renderView(activity.findViewById(R.id.render_view_container));
        Reports reports = new Reports();
        view.setLifeCycleListener(reports);
        // Three children: the engine view, hidden until a model loads, then the preview and the
        // cover.
        assertEquals(3, view.getChildCount());
        assertEquals(View.INVISIBLE, view.getChildAt(0).getVisibility());
        until(() -> reports.got.contains("configure failed YOUR_APP_ID"));
        // 25300 ms of looper time lets the view's load timer fire; the last report is then Time
        // out. and the preview stays visible.
        pass(25300);
        assertEquals("Time out.", reports.got.get(reports.got.size() - 1));
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
        // Bound again, it keeps one engine view under the APNG preview and the cover.
        view.bindData(new ARHome3DConfig(), new ARHome3DModel());
        // Binding a second time must not add another engine view, so the count stays at 3.
        pass(1000);
        assertEquals(3, view.getChildCount());
    }

    @Test
    public void withoutTheEngineLibraryTheStartFailsAndALaterBindingCountsItsOwnTime() throws Exception {
        // Points the library property at a file name that does not exist and clears
        // AceTiny.soLoaded, so the engine cannot load; the property is restored in finally, before
        // the rebinding below.
        String library = System.getProperty("acetiny.lib");
        System.setProperty("acetiny.lib", library + ".missing");
        AceTiny.soLoaded = false;
        ARHome3DRenderView view;
        Reports reports = new Reports();
        try {
            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            view = renderView(activity.findViewById(R.id.render_view_container));
            view.setLifeCycleListener(reports);
            // Without an engine the view adds no children, and the timer's Time out. is the only
            // report.
            assertEquals(0, view.getChildCount());
            pass(25300);
            assertEquals("[Time out.]", reports.got.toString());
        } finally {
            System.setProperty("acetiny.lib", library);
        }
        // Clears the earlier reports so only the new binding's outcome is checked; its timer
        // counts from this binding, so after 1000 ms there is started and no time-out.
        reports.got.clear();
        ARHome3DConfig config = new ARHome3DConfig();
        config.setAppId("again");
        view.bindData(config, new ARHome3DModel());
        pass(1000);
        assertEquals("[started]", reports.got.toString());
        // With the engine loaded, the rebound view now holds three children.
        assertEquals(3, view.getChildCount());
    }
}
