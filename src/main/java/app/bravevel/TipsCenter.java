package app.bravevel;

/**
 * Posts tips to the user; a tip stays visible after the page that posted it closes.
 */
public class TipsCenter {
    private static final TipsCenter INSTANCE = new TipsCenter();

    public static TipsCenter getInstance() {
        return INSTANCE;
    }

    public void post(TipsEvent event) {
        ToastManager.getInstance().show(event);
    }
}
