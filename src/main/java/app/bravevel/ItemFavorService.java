package app.bravevel;

/**
 * Adds, removes and looks up the user's favourite items; found through AliAdaptServiceManager.
 */
public interface ItemFavorService {

    /** Answers with the favourite state once the call succeeded. */
    interface Callback {
        void onResult(boolean favored);
    }

    /** Makes the item a favourite (favored true) or not. */
    void setFavored(String itemId, String bizCode, boolean favored, Callback callback);

    void queryFavored(String itemId, String bizCode, Callback callback);
}
