/*
 * Stand-in for the image loader's request: listeners for success and failure, an optional size
 * limit (the bitmap is downsampled by a power of two so it is not much larger than that), and
 * fetch(), which loads in the background and reports on the main thread.
 */
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.animate.b;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.PhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhenixCreator {
    private final Phenix phenix;
    private final String url;
    private PhenixListener succListener;
    private PhenixListener failListener;
    private int maxWidth;
    private int maxHeight;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator succListener(PhenixListener listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(PhenixListener listener) {
        failListener = listener;
        return this;
    }

    /** Decode no larger than needed for a width x height target (0 = no limit). */
    public PhenixCreator limitSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void fetch() {
        if (url == null || url.isEmpty()) {
            post(new FailPhenixEvent(url, -1, "empty url"));
            return;
        }
        phenix.execute(() -> {
            PhenixEvent event;
            try {
                byte[] data = phenix.bytes(url);
                Bitmap bitmap = decode(data);
                event = bitmap == null
                        ? new FailPhenixEvent(url, -1, "not a decodable image")
                        : new SuccPhenixEvent(url, b.from(phenix.resources(), bitmap, data), false, false);
            } catch (Phenix.HttpError e) {
                event = new FailPhenixEvent(url, e.status, e.getMessage());
            } catch (Exception e) {
                event = new FailPhenixEvent(url, -1, String.valueOf(e));
            }
            post(event);
        });
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private void post(final PhenixEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            PhenixListener listener = event instanceof SuccPhenixEvent ? succListener : failListener;
            if (listener != null) {
                listener.onPhenixEvent(event);
            }
        });
    }
}
