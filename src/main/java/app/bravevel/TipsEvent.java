package app.bravevel;

/**
 * A tip for TipsCenter: its text and duration (0 short, 1 long).
 */
public class TipsEvent extends ToastMessage {
    private TipsEvent(String text, int duration) {
        super(text, duration);
    }

    public static TipsEvent create(String text, int duration) {
        return new TipsEvent(text, duration);
    }
}
