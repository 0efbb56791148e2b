/*
 * Stand-in for the image loader. Images are read from http(s) URLs with HttpURLConnection (file
 * paths and file:// from disk) on a small background pool, kept as bytes in a memory LRU cache,
 * decoded with BitmapFactory and handed to the request's listeners on the main thread.
 */
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.Resources;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix extends b {
    private static final Phenix INSTANCE = new Phenix();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "phenix-loader");
        t.setDaemon(true);
        return t;
    });
    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(16 << 20) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };
    private volatile Context context;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
        return this;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    /** Reads every URL into the memory cache, so that later loads of them need no network. */
    public PreloadCreator preload(String bizName, List<String> urls) {
        return new PreloadCreator(this, urls);
    }

    @Override
    public b a(Context context) {
        return with(context);
    }

    @Override
    public PhenixCreator a(String url) {
        return load(url);
    }

    @Override
    public PreloadCreator a(String bizName, List<String> urls) {
        return preload(bizName, urls);
    }

    Resources resources() {
        Context c = context;
        return c != null ? c.getResources() : Resources.getSystem();
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    /** The bytes at url, from the cache or from their source. Runs on a loader thread. */
    byte[] bytes(String url) throws IOException {
        byte[] data = cache.get(url);
        if (data == null) {
            data = read(url);
            cache.put(url, data);
        }
        return data;
    }

    private static byte[] read(String url) throws IOException {
        String u = url.startsWith("//") ? "http:" + url : url;
        InputStream in;
        HttpURLConnection conn = null;
        if (u.startsWith("http://") || u.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(u).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                conn.disconnect();
                throw new HttpError(code);
            }
            in = conn.getInputStream();
        } else if (u.startsWith("file://")) {
            in = new FileInputStream(u.substring("file://".length()));
        } else if (u.startsWith("/")) {
            in = new FileInputStream(u);
        } else {
            throw new IOException("unsupported image url: " + url);
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A non-2xx answer; its status becomes the failure event's result code. */
    static final class HttpError extends IOException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
