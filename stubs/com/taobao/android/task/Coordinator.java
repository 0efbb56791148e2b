/*
 * Stand-in for the task Coordinator: runs tasks on a small pool of background threads.
 */
package com.taobao.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Coordinator {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Coordinator");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
