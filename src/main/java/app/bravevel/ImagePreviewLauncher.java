/*
 * Turns a JSON array of URLs into a media post for the image viewer activity and starts it from
 * the app context.
 */
package app.bravevel;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.taobao.homeai.AppContextHolder;
import com.taobao.tphome.imageviewer.biz.activity.HomeArchImageViewerActivity;
import com.taobao.tphome.imageviewer.biz.data.MediaPostModel;
import com.taobao.tphome.imageviewer.core.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the image viewer on a list of image URLs at one of them.
 */
public class ImagePreviewLauncher {

    public static void launch(JSONArray urls, int index) {
        // The two-argument form shows the page indicator.
        launch(urls, index, true);
    }

    /** @param showIndicator whether the viewer shows its page indicator */
    public static void launch(JSONArray urls, int index, boolean showIndicator) {
        Context context = AppContextHolder.getContext();
        // With no URLs or no app context, nothing opens.
        if (urls == null || urls.isEmpty() || context == null) {
            return;
        }
        List<MediaModel> media = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            MediaModel model = new MediaModel();
            model.setUrl(urls.getString(i));
            media.add(model);
        }
        MediaPostModel post = new MediaPostModel();
        post.setMediaList(media);
        post.setTotalNum(media.size());
        // Clamps the start index into the list, e.g. index 7 with 3 URLs gives 2, and -1 gives 0.
        post.setCurrentIndex(Math.max(0, Math.min(index, media.size() - 1)));
        post.setShowIndicator(showIndicator);
        // The context here is the app context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        context.startActivity(new Intent(context, HomeArchImageViewerActivity.class)
                .putExtra("data", post).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
