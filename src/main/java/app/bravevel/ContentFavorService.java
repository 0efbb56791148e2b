package app.bravevel;

/**
 * Adds, removes and looks up the user's favourite contents (a review or post, with the url, title,
 * picture and summary the favourites list shows); found through AliAdaptServiceManager.
 */
public interface ContentFavorService {

    void setFavored(String contentId, String bizCode, int bizId, boolean favored, String contentUrl,
                    String title, String imgUrl, String summary, ItemFavorService.Callback callback);

    void queryFavored(String contentId, String bizCode, int bizId, ItemFavorService.Callback callback);
}
