package app.bravevel;

import android.content.Context;
import android.content.Intent;

import com.taobao.detail.rate.model.piclist.entity.RatePictureInfo;
import com.taobao.detail.rate.view.EventCallback;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The review media viewer's view/presenter pair: the viewer screen shows what the presenter hands
 * it; the presenter holds the picture list, paging, likes, favourites and tracking.
 */
public interface RatePreviewContract {

    /** The viewer screen. */
    interface PreviewView {
        void setPresenter(PreviewPresenter presenter);

        void setLikedState(boolean liked);

        void setLikeCount(String likeCount);

        /** Text of the last (loading) page, from a string resource. */
        void setLoadingTipRes(boolean pullRefresh, int textRes);

        void setLoadingTip(boolean pullRefresh, String text);

        /** Shows the shop garden card (contents, totalCount, link, ...) as the last page. */
        void bindGardenData(JSONObject results);

        void showToast(String toast);

        /** A further page of pictures was added to the presenter's list. */
        void appendPictures();

        /** The page at position is now shown, with its review text parts. */
        void onPageChanged(int position, int currentIndex, com.alibaba.fastjson.JSONArray text);
    }

    /** What the viewer asks of its data. */
    interface PreviewPresenter {
        /** Reads the viewer's intent; false when there is nothing to show. */
        boolean handleIntent(Intent intent);

        /** The extraLoad of the new preview (scrollText, releaseText, targetUrl), or null. */
        com.alibaba.fastjson.JSONObject getPageInfo();

        void loadMore();

        void onPageChanged(boolean refresh, int index, float percent, int pixel);

        void onPageSelected(int position);

        void onPageShow(Context context);

        void onPageResume(Context context);

        /** FromVideo or FromPic: what the viewer was opened on. */
        String getPageName();

        boolean hasNext();

        boolean hasPrevious();

        void openShareUrl();

        void openUserIndex();

        void shareItem();

        void openItemDetail();

        void openComment();

        /** The cache key (tagId) the viewer's data came under. */
        String getTitle();

        String getPageTrackName();

        boolean isPaged();

        void toggleLike();

        /** Adds or removes the current entry's favourite; the callback gets the new state. */
        void toggleCollect(EventCallback callback);

        boolean isSameItem(int position, int refresh);

        boolean isLoadingMore();

        int getCurrentIndex();

        /** The source thumbnail's x, y, width and height on screen, or null. */
        String[] getTabNames();

        List<RatePictureInfo> getPictureList();

        /** Like and comment counts by target id. */
        HashMap<String, JSONObject> getPicInfoMap();

        /** Item cards by item id. */
        HashMap<String, JSONObject> getLikeMap();

        /** Fetches the item cards of the comma-separated item ids. */
        void requestPage(String itemIds, EventCallback callback);

        /** Fetches like/comment counts for a batch query keyed by namespace. */
        void replaceItem(com.alibaba.fastjson.JSONObject batchQuery, EventCallback callback);

        /** Asks whether the entry of collectInfo is a favourite; the callback gets the answer. */
        void bindPicData(com.alibaba.fastjson.JSONObject collectInfo, EventCallback callback);

        com.alibaba.fastjson.JSONArray getTagArray();

        com.alibaba.fastjson.JSONObject getPictureInfo(int index);

        int getTotalCount();

        void refresh();
    }
}
