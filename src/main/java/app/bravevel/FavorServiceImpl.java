/*
 * Both favourite services share one send path: each public method builds a FavorRequest naming the
 * action, the target type and the ids, and send starts it. The action word picks the API, and the
 * reply's favored flag is the only value passed back.
 */
package app.bravevel;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Favourites of items and contents kept by the backend: mtop.taobao.social.favorite.add / .remove
 * / .check with {type item|content, targetId, bizCode, bizId, ...}; each answers {favored}.
 * The callback runs on the main thread, only when the call succeeded.
 */
public class FavorServiceImpl implements ItemFavorService, ContentFavorService {

    @Override
    public void setFavored(String itemId, String bizCode, boolean favored, Callback callback) {
        // Item favourites carry bizId 0; favored true picks the add API and false picks remove.
        send(new FavorRequest(favored ? "add" : "remove", "item", itemId, bizCode, 0), callback);
    }

    @Override
    public void queryFavored(String itemId, String bizCode, Callback callback) {
        send(new FavorRequest("check", "item", itemId, bizCode, 0), callback);
    }

    @Override
    public void setFavored(String contentId, String bizCode, int bizId, boolean favored, String contentUrl,
                           String title, String imgUrl, String summary, Callback callback) {
        // Content favourites also send the link, title, image and summary. These are set after
        // construction and stay null for every other request.
        FavorRequest request = new FavorRequest(favored ? "add" : "remove", "content", contentId, bizCode, bizId);
        request.contentUrl = contentUrl;
        request.title = title;
        request.imgUrl = imgUrl;
        request.summary = summary;
        send(request, callback);
    }

    @Override
    public void queryFavored(String contentId, String bizCode, int bizId, Callback callback) {
        send(new FavorRequest("check", "content", contentId, bizCode, bizId), callback);
    }

    private static void send(FavorRequest request, final Callback callback) {
        RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo out, Object context) {
                // The callback runs only when a callback was given and the reply has a data
                // object. optBoolean gives false when "favored" is absent, so a reply without it
                // reads as not favoured.
                if (callback != null && response.getDataJsonObject() != null) {
                    callback.onResult(response.getDataJsonObject().optBoolean("favored"));
                }
            }

            // Errors and system errors call nothing, so a caller gets no answer at all when the
            // request fails.
            @Override
            public void onError(int type, MtopResponse response, Object context) {
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
            }
        }).startRequest();
    }

    private static class FavorRequest implements IMTOPDataObject {
        /**
         * The uppercase fields tell mtop the API name, its version and that the call needs a
         * signed-in session. The other fields are the request's parameters.
         */
        private String API_NAME;
        private String VERSION = "1.0";
        private boolean NEED_SESSION = true;
        private String type;
        private String targetId;
        private String bizCode;
        private int bizId;
        String contentUrl;
        String title;
        String imgUrl;
        String summary;

        /**
         * The action becomes the API name's last part, e.g. "check" gives
         * mtop.taobao.social.favorite.check.
         */
        FavorRequest(String action, String type, String targetId, String bizCode, int bizId) {
            this.API_NAME = "mtop.taobao.social.favorite." + action;
            this.type = type;
            this.targetId = targetId;
            this.bizCode = bizCode;
            this.bizId = bizId;
        }
    }
}
