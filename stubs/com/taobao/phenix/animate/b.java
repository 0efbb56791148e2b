/*
 * Stand-in for the image loader's animated-PNG drawable (obfuscated name). The loader makes one
 * when the bytes are an APNG (an acTL chunk): it shows the default image that BitmapFactory
 * decodes, and plays the loop timing read from the frame-control chunks. a(int) sets the loop
 * count, a(c) the loop listener, b() starts; the listener is told at the end of each loop.
 */
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

public class b extends BitmapDrawable {
    private final long loopMillis;
    private int loopCount;
    private int loopsDone;
    private c listener;
    private boolean running;
    private final Runnable loopEnd = this::onLoopEnd;

    private b(Resources res, Bitmap bitmap, int loopCount, long loopMillis) {
        super(res, bitmap);
        this.loopCount = loopCount;
        this.loopMillis = loopMillis;
    }

    /** An animate.b for APNG bytes, else a plain BitmapDrawable of the decoded bitmap. */
    public static BitmapDrawable from(Resources res, Bitmap bitmap, byte[] data) {
        if (data.length < 8 || (data[0] & 0xff) != 0x89 || data[1] != 'P' || data[2] != 'N' || data[3] != 'G') {
            return new BitmapDrawable(res, bitmap);
        }
        boolean animated = false;
        int plays = 0;
        long millis = 0;
        for (int pos = 8; pos + 8 <= data.length; ) {
            int len = int32(data, pos);
            String type = new String(data, pos + 4, 4, StandardCharsets.US_ASCII);
            int body = pos + 8;
            if (len < 0 || body + len > data.length || "IEND".equals(type)) {
                break;
            }
            if ("acTL".equals(type) && len >= 8) {
                animated = true;
                plays = int32(data, body + 4);
            } else if ("fcTL".equals(type) && len >= 26) {
                int num = ((data[body + 20] & 0xff) << 8) | (data[body + 21] & 0xff);
                int den = ((data[body + 22] & 0xff) << 8) | (data[body + 23] & 0xff);
                millis += num * 1000L / (den == 0 ? 100 : den);
            }
            pos = body + len + 4;
        }
        return animated ? new b(res, bitmap, plays, Math.max(millis, 10)) : new BitmapDrawable(res, bitmap);
    }

    private static int int32(byte[] d, int p) {
        return ((d[p] & 0xff) << 24) | ((d[p + 1] & 0xff) << 16) | ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff);
    }

    /** Number of loops to play; 0 plays until the listener returns false. */
    public void a(int loopCount) {
        this.loopCount = loopCount;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Starts playing. Only the loop listener sees the loops, so nothing runs without one. */
    public void b() {
        if (running || listener == null) {
            return;
        }
        running = true;
        loopsDone = 0;
        new Handler(Looper.getMainLooper()).postDelayed(loopEnd, loopMillis);
    }

    private void onLoopEnd() {
        loopsDone++;
        boolean more = listener == null || listener.onLoopCompleted(loopsDone, loopCount);
        running = more && (loopCount <= 0 || loopsDone < loopCount);
        if (running) {
            new Handler(Looper.getMainLooper()).postDelayed(loopEnd, loopMillis);
        }
    }
}
