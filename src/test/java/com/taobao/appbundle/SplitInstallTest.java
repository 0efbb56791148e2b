/*
 * Drives the install of a feature module through navigation under Robolectric. A URL for the
 * arhome feature is routed to SplitDownloadActivity, which takes the module from the folder named
 * by the splitinstall.source system property. On success it starts the URL again; on failure it
 * shows a toast and opens the URL with the hybrid UI category. open points the property at a
 * per-test temporary folder, checks the route and builds the activity from the captured intent;
 * clearSource removes the property after each test. Whether the folder holds arhome.apk decides
 * between the success path and the failure path.
 */
package com.taobao.appbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.appbundle.activity.SplitDownloadActivity;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** A URL of a feature module not installed yet: the download page installs it, then reopens the URL. */
@RunWith(RobolectricTestRunner.class)
public class SplitInstallTest extends AppTest {
    /**
     * The feature query parameter names the module, arhome, which the download page installs and
     * names in its texts.
     */
    private static final String URL = "tphome://m.tphome.com/ar?feature=arhome";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A fresh, empty folder for each test serves as the module source; writing arhome.apk into it
     * is what makes an install succeed.
     */
    @Rule
    public TemporaryFolder source = new TemporaryFolder();

    /**
     * The order is required: the source property must be set before navigating, because the
     * activity is built from the intent that navigation started.
     */
    private SplitDownloadActivity open() throws Exception {
        System.setProperty("splitinstall.source", source.getRoot().getPath());
        assertTrue(Nav.from(app).toUri(URL));
        // getNextStartedActivity removes the recorded intent from the shadow's queue, so later
        // calls see only newer starts.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplitDownloadActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(SplitDownloadActivity.class, start).setup().get();
    }

    @After
    public void clearSource() {
        System.clearProperty("splitinstall.source");
    }

    @Test
    public void featureUrlDownloadsTheModuleWithProgressThenReopensTheUrl() throws Exception {
        // The file holds 20000 zero bytes; that size becomes the progress bar's max and its final
        // progress.
        Files.write(source.newFile("arhome.apk").toPath(), new byte[20000]);
        SplitDownloadActivity page = open();
        // Waits until the page finishes itself after installing.
        assertTrue(await(page::isFinishing));
        ProgressBar bar = page.findViewById(R.id.split_progress_bar);
        assertEquals(20000, bar.getMax());
        assertEquals(20000, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("正在安装arhome", ((TextView) page.findViewById(R.id.split_progress_text)).getText().toString());
        // The next start carries the same URL, which shows the page reopened it.
        assertEquals(URL, shadowOf(app).getNextStartedActivity().getDataString());
        // Installed now: the URL no longer goes to the download page.
        assertFalse(Nav.from(app).toUri(URL));
        // toUri now returns false and nothing is started, so the route no longer sends this URL to
        // the download page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moduleTheSourceLacksIsToldAndTheUrlGoesToTheWebContainer() throws Exception {
        // No apk is written, so the source folder is empty and the install fails.
        SplitDownloadActivity page = open();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("[arhome]加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(URL, web.getDataString());
        // The fallback intent keeps the URL and has the hybrid UI category, while the download
        // page itself stays open.
        assertTrue(web.hasCategory("com.taobao.intent.category.HYBRID_UI"));
        assertFalse(page.isFinishing());
    }
}
