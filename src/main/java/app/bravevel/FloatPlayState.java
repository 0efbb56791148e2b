package app.bravevel;

/**
 * The player in a small floating window. Nothing enters this state yet; StateContext releases it with the others.
 */
public class FloatPlayState extends PlayState {
    private static FloatPlayState instance;

    public static FloatPlayState getInstance() {
        if (instance == null) {
            instance = new FloatPlayState();
        }
        return instance;
    }

    @Override
    public void release(StateContext context) {
        instance = null;
    }
}
