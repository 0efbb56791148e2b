/*
 * Shows a ToastMessage from any thread. show does nothing for a null message or when no
 * application context is set. Otherwise it builds the toast inline on the main thread, or posts
 * the same Runnable to a main-looper Handler from other threads.
 */
package app.bravevel;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.homeai.AppContextHolder;

/**
 * Shows toasts over whatever page is open (on the application context, from any thread).
 */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(final ToastMessage message) {
        if (message == null || AppContextHolder.getContext() == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), message.text, message.duration).show();
            }
        };
        // Only a caller already on the main looper sees the toast shown before show returns.
        // Callers on other threads return first, and the toast appears when the main thread runs
        // the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            main.post(show);
        }
    }
}
