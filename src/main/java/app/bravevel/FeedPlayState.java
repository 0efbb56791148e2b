package app.bravevel;

/**
 * The player in a feed. Nothing enters this state yet; StateContext releases it with the others.
 */
public class FeedPlayState extends PlayState {
    private static FeedPlayState instance;

    public static FeedPlayState getInstance() {
        if (instance == null) {
            instance = new FeedPlayState();
        }
        return instance;
    }

    @Override
    public void release(StateContext context) {
        instance = null;
    }
}
