/*
 * Turns a frame captured natively into a base64 data-URL image and sends it out through
 * AceTiny.SendEventCallBack as a FrameImageCaptured event. onFrameCaptured makes a new
 * CaptureSystem for each frame, fills a bitmap from the native pixel pointer, compresses it, and
 * wraps the data URL in JSON. It reports the outcome through onSaveStatus: 0 with an empty message
 * on success, or -1 with a reason when the callback is missing or any step throws. Nothing runs
 * until AppContext has been set.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;

@Keep
public class CaptureSystem {

    public static transient volatile IpChange $ipChange;

    /**
     * Must be non-null before onFrameCaptured does anything; it is checked but not otherwise read
     * here.
     */
    public static Context AppContext = null;
    private native void fillBitmap(Bitmap bitmap, long ptr, int width, int height, int channels);
    private native void onSaveStatus(int status, String message);
    /**
     * Cached bitmap; since onFrameCaptured builds a new instance for each frame, the cache holds
     * one frame only.
     */
    private Bitmap mBitmap = null;

    /**
     * Creates and fills the ARGB_8888 bitmap only on the first call for this instance; later calls
     * return it unchanged, even with other sizes or another ptr.
     */
    public Bitmap getCaptureBitmap(long ptr, int width, int height, int channels) {
       if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Bitmap) $ipChange.ipc$dispatch("getCaptureBitmap.(JIII)Landroid/graphics/Bitmap;", new Object[]{this, new Long(ptr), new Integer(width), new Integer(height), new Integer(channels)});
        }

        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap(mBitmap, ptr, width, height, channels);
        }

        return mBitmap;
    }

    /**
     * Appends boundary, line and content in that order with no separators of its own.
     */
    private static void appendBoundary(StringBuffer buf, String boundary, String line, String content) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("appendBoundary.(Ljava/lang/StringBuffer;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{buf, boundary, line, content});
            return;
        }

        buf.append(boundary);
        buf.append(line);
        buf.append(content);
    }

    public static void onFrameCaptured(final long ptr, final int width, final int height, final int channels, final String Type, final String Quality) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onFrameCaptured.(JIIILjava/lang/String;Ljava/lang/String;)V", new Object[]{new Long(ptr), new Integer(width), new Integer(height), new Integer(channels), Type, Quality});
            return;
        }

       // Returns silently with no status report when AppContext is unset.
       if (AppContext == null) {
            return;
        }

       final CaptureSystem capture = new CaptureSystem();
       try {
           if (AceTiny.SendEventCallBack == null) {
               capture.onSaveStatus(-1, "no send event callback for acetiny");
               return;
           }

           final Bitmap image = capture.getCaptureBitmap(ptr, width, height, channels);
           try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // Only the exact string image/jpeg selects JPEG; any other Type gives PNG, and the
                // data-URL media type at 426 follows the same choice.
                Bitmap.CompressFormat compressFormat = Type.equals("image/jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                int iQuality = 92;
                try {
                    // Quality is read as a 0 to 1 fraction and scaled, so "0.8" gives 80; an
                    // unparseable string keeps the default of 92.
                    iQuality = (int)(Float.parseFloat(Quality) * 100);
                } catch (java.lang.NumberFormatException e)
                {
                    e.printStackTrace();
                }

                image.compress(compressFormat, iQuality, out);
                byte[] byteArray = out.toByteArray();
                String base64ByteArray = Base64.encodeToString(byteArray, Base64.DEFAULT);

                final JSONObject params = new JSONObject();
                params.put("imageBase64", String.format("data:%s;base64,%s", Type.equals("image/jpeg") ? "image/jpeg" : "image/png", base64ByteArray));

                final JSONObject obj = new JSONObject();
                obj.put("funcName", "FrameImageCaptured");
                obj.put("params", params);

                // Status 0 is reported only after the callback returns; if the callback throws,
                // the outer catch reports -1 with the exception text.
                AceTiny.SendEventCallBack.onResponse(obj.toJSONString());
                capture.onSaveStatus(0, "");
           }
       } catch (Exception e) {
           capture.onSaveStatus(-1, String.format("failed to get the captured image: %s", e.toString()));
           e.printStackTrace();
       }
    }
}
