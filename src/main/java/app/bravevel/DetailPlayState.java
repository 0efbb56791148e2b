package app.bravevel;

/**
 * The player on its own page. Nothing enters this state yet; StateContext releases it with the others.
 */
public class DetailPlayState extends PlayState {
    private static DetailPlayState instance;

    public static DetailPlayState getInstance() {
        if (instance == null) {
            instance = new DetailPlayState();
        }
        return instance;
    }

    @Override
    public void release(StateContext context) {
        instance = null;
    }
}
