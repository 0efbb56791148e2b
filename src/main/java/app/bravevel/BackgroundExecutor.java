package app.bravevel;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs small jobs off the main thread on two shared background threads.
 */
public class BackgroundExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "background-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /** Runs the job in the background; a job that throws is logged and does not stop the others. */
    public static void execute(final Runnable job) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (Throwable t) {
                    Log.e("BackgroundExecutor", "background job failed", t);
                }
            }
        });
    }
}
