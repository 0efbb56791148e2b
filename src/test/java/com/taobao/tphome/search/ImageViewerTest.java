/*
 * Robolectric tests of the image viewer activity. Each test builds a MediaPostModel and starts the
 * activity through an Intent that carries the model as "data" and a "toggle_ui" flag. The tests
 * then read the page labels, drive the ViewPager and check the tracked events, the header's
 * visibility or whether the activity is finishing. The view helper always opens post "p1" at index
 * 1 with the indicator on, and the label expectations below rest on that start.
 */
package com.taobao.tphome.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.bifrost.protocal.EventTracker;
import com.taobao.tphome.AppTest;
import com.taobao.tphome.R;
import com.taobao.tphome.imageviewer.biz.activity.HomeArchImageViewerActivity;
import com.taobao.tphome.imageviewer.biz.data.MediaPostModel;
import com.taobao.tphome.imageviewer.core.data.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends AppTest {

    private static HomeArchImageViewerActivity view(List<MediaModel> media, int total, boolean toggleUi) throws Exception {
        MediaPostModel post = new MediaPostModel();
        post.setMediaList(media);
        post.setTotalNum(total);
        post.setCurrentIndex(1);
        post.setPostId("p1");
        post.setShowIndicator(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeArchImageViewerActivity.class)
                .putExtra("data", post).putExtra("toggle_ui", toggleUi);
        // setup() takes the activity through create, start and resume, so its views can be found
        // right away.
        HomeArchImageViewerActivity viewer = Robolectric.buildActivity(HomeArchImageViewerActivity.class, intent).setup().get();
        idle(100);
        return viewer;
    }

    private static List<MediaModel> pictures(int n) {
        List<MediaModel> media = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            MediaModel m = new MediaModel();
            // Every picture uses the same image path under the host from the mtop.gateway system
            // property; if that property is unset the URL starts with "null".
            m.setUrl(System.getProperty("mtop.gateway") + "/img/blue.png");
            media.add(m);
        }
        return media;
    }

    private static String label(HomeArchImageViewerActivity viewer, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent from the layout.
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void pagingMovesTheIndexAndIsTracked() throws Exception {
        HomeArchImageViewerActivity viewer = view(pictures(3), 3, false);
        // With current index 1 and a total of 3, the test expects one-based, two-digit labels:
        // "02" of "03".
        assertEquals("02", label(viewer, R.id.home_arch_image_detail_current_page_index));
        assertEquals("03", label(viewer, R.id.home_arch_image_detail_total_page_index));
        // Moving to zero-based item 2 should update the label to "03" at once, with no idle in
        // between.
        views(viewer.getWindow().getDecorView(), ViewPager.class).get(0).setCurrentItem(2);
        assertEquals("03", label(viewer, R.id.home_arch_image_detail_current_page_index));
        // The newest EventTracker record should be the scroll event, and its last element a map
        // whose "index" is the new zero-based position as a string.
        Object[] last = EventTracker.getInstance().records.get(EventTracker.getInstance().records.size() - 1);
        assertTrue(Arrays.asList(last).contains("scroll"));
        assertEquals("2", ((Map<?, ?>) last[last.length - 1]).get("index"));
    }

    @Test
    public void tapTogglesTheInterfaceWhenTheOptionIsOnElseCloses() throws Exception {
        // With toggle_ui on, the first tap on the page hides the header and keeps the viewer open,
        // and a second tap shows the header again.
        HomeArchImageViewerActivity viewer = view(pictures(2), 2, true);
        ViewPager pager = views(viewer.getWindow().getDecorView(), ViewPager.class).get(0);
        View header = viewer.findViewById(R.id.home_media_preview_header_layout);
        pager.getChildAt(0).performClick();
        assertFalse(header.isShown());
        assertFalse(viewer.isFinishing());
        pager.getChildAt(0).performClick();
        assertTrue(header.isShown());

        // A fresh viewer with the option off closes on the same tap.
        viewer = view(pictures(2), 2, false);
        views(viewer.getWindow().getDecorView(), ViewPager.class).get(0).getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void totalLabelShowsTheTotalWithoutAMediaList() throws Exception {
        // A null media list still shows the total from setTotalNum and must not close the viewer.
        HomeArchImageViewerActivity viewer = view(null, 4, false);
        assertEquals("04", label(viewer, R.id.home_arch_image_detail_total_page_index));
        assertFalse(viewer.isFinishing());
    }
}
