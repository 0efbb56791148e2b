package app.bravevel;

/**
 * One toast: its text and duration (0 short, 1 long), shown by ToastManager.
 */
public class ToastMessage {
    final String text;
    final int duration;

    protected ToastMessage(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    public static ToastMessage create(String text, int duration) {
        return new ToastMessage(text, duration);
    }
}
