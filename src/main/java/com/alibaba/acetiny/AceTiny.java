/*
 * Java front end to a native engine library: preInit loads the library once for the process, and
 * each instance then forwards lifecycle calls (surface setup, start, per-frame ticks, pause,
 * resume, destroy) to native methods, passing its native context handle. When built with a host
 * App object found by reflection, it also routes code loading through a reflected WasmManager and
 * unloads that instance on destroy. A JS bridge, event sending on a caller-supplied handler, and
 * static text measuring and rasterizing helpers sit on the same object. AppContext, the log and
 * event callbacks and mAppId are static, so every instance shares them.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.Log;
import android.view.Surface;

import com.taobao.tphome.solibs.ZipSystemLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import app.bravevel.SoLoadListener;
import app.bravevel.SoLoadResult;
import app.bravevel.SoLoaderManager;

@Keep
public class AceTiny {

    /**
     * Set only by preInit. Native methods can be called only after it is true, since until the
     * library is linked they throw UnsatisfiedLinkError.
     */
    public static boolean soLoaded = false;

    private long mAceTinyContext = 0;
    public AceTinyJSBridge mJSBridge = null;

    public static Context AppContext = null;
    public static AceTinyLogInterface LogCallBack = null;
    public static AceTinyEventInterface SendEventCallBack = null;
    public static String mAppId = "";
    /**
     * Stays -1 until setDevicePerformance is called; nothing in this class reads it besides the
     * getter.
     */
    public static int mDevicePerformance = -1;

    public static int getDevicePerformance(){
        return mDevicePerformance;
    }

    public static void setDevicePerformance(int Performance){
        mDevicePerformance = Performance;
    }
    public static void setAppId(String Id){
        mAppId = Id;
    }

    /**
     * Forwards only to LogCallBack and drops the message when none is set, unlike loge, which
     * always writes to Logcat.
     */
    public static void log(String tag, String msg){
        if(LogCallBack != null){
            LogCallBack.log(tag, msg);
        }
    }

    public static void loge(String tag, String msg){
        Log.e(tag, msg);
    }

    /**
     * Returns through the callback at once when the library is already loaded. Otherwise it tries
     * the async loader, and if that path throws synchronously it falls back to a blocking
     * ZipSystemLoader load. soLoaded is updated before the callback runs on every path.
     */
    public static void preInit(@NonNull final PreInitCallback callback) {
        if (soLoaded) {
            callback.onFinished(true);
            return;
        }
        try {
            // A class probe: if the class is absent, ClassNotFoundException jumps straight to the
            // fallback loader below.
            Class.forName("tb.bcr");
            // Captures the caller's looper so the result can be posted back to the calling thread
            // when the listener fires on another looper. With no looper (null), the callback runs
            // on whatever thread the listener uses.
            final Looper callLooper = Looper.myLooper();
            SoLoaderManager.getInstance().loadAsync("AceTiny", new SoLoadListener() {
                @Override
                public void onLoadFinished(@NonNull SoLoadResult loadResult) {
                    if (loadResult.isSuccess()) {
                        soLoaded = true;
                        if (callLooper != null && callLooper != Looper.myLooper()) {
                            new Handler(callLooper).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFinished(true);
                                }
                            });
                        } else {
                            callback.onFinished(true);
                        }
                    } else {
                        soLoaded = false;
                        if (callLooper != null && callLooper != Looper.myLooper()) {
                            new Handler(callLooper).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFinished(false);
                                }
                            });
                        } else {
                            callback.onFinished(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("AceTiny", "RemoteSo loadAsync AceTiny failed, try System loadLibrary", e);
            try {
                // This fallback runs on the calling thread, so here the callback is delivered
                // synchronously.
                ZipSystemLoader.loadLibrary("AceTiny");
                soLoaded = true;
                callback.onFinished(true);
            } catch (Exception | UnsatisfiedLinkError ex) {
                Log.e("AceTiny", "System loadLibrary AceTiny failed, init Acetiny failed!");
                ex.printStackTrace();
                soLoaded = false;
                callback.onFinished(false);
            }
        }
    }

    public void initSurface(Surface surface, int w, int h, int vw, int vh) {
        onInitSurface(mAceTinyContext, surface, w, h, vw, vh);
        log("AceTiny: ", "AceTiny initSurface");
    }

    public Object mApp = null;
    public Class<?> mWasmManagerClass = null;
    public Class<?> mAppClass = null;
    public Object mWasmManager = null;
    public int mWasmInstance = -1;

    public AceTiny() {

    }

    /**
     * A Context argument replaces the static AppContext shared by all instances and CaptureSystem.
     * Reflection failures are swallowed, so a missing host class leaves the instance in plain,
     * non-mini-app mode with mWasmManager null.
     */
    public AceTiny(Object obj) {
        if (obj instanceof Context) {
            AppContext = (Context) obj;
            CaptureSystem.AppContext = AppContext;
        }

        if (obj != null) {
            try {
                mAppClass = Class.forName("com.alibaba.ariver.app.api.App");

                if (mAppClass.isInstance(obj)) {
                    // Field initializers such as InMiniApp = false run before the constructor
                    // body, so this assignment is not overwritten.
                    InMiniApp = true;
                    mApp = obj;
                    mWasmManagerClass = Class.forName("com.alibaba.triver.wasm.WasmManager");
                    Method getInstance = mWasmManagerClass.getMethod("getInstance");
                    mWasmManager = getInstance.invoke(null);
                }
            } catch (Exception ex) {
            }
        }
    }

    public Handler AceMainHandler = null;

    public void start(String data, String id) {
        onStart(mAceTinyContext, data, id);
    }

    /**
     * The JS bridge ticks before the native frame, so work the bridge does in this tick is in
     * place before the native side runs.
     */
    public void frame() {
        if (mJSBridge != null) {
            mJSBridge.frame();
        }
        onFrame(mAceTinyContext);
    }

    /**
     * Does nothing after the first call. The bridge holds only a weak reference, so it does not
     * keep this object reachable.
     */
    public void initJSEngine(Context ctx) {
        if (mJSBridge == null) {
            mJSBridge = new AceTinyJSBridge(new WeakReference<>(this));
            mJSBridge.init(ctx);
        }
    }

    public AceTinyJSBridge getJSBridge(){
        return mJSBridge;
    }

    /**
     * The native context is destroyed only when the handle is positive, and the Wasm instance is
     * unloaded only when loadCodeFromBundle recorded a positive id. Clearing the static AppContext
     * also affects any other live instance. The bridge is torn down last.
     */
    public void destroy() {
        if (mAceTinyContext > 0) {
            onDestroy(mAceTinyContext);
        }

        if (mWasmManager != null && mApp != null) {
            try {
                if (mWasmInstance > 0) {
                    Method unloadWasmInstance = mWasmManagerClass.getMethod("unloadWasmInstance", String.class, int.class);
                    // Uses the static mAppId, the same id used when the instance was loaded, so
                    // setAppId must not change between load and destroy.
                    unloadWasmInstance.invoke(mWasmManager, mAppId, mWasmInstance);
                }
            } catch (Exception ex) {
                Log.e("AceTiny", "unloadWasmInstance", ex);
                ex.printStackTrace();
            }

            mWasmManager = null;
            mWasmManagerClass = null;
        }

        AppContext = null;
        CaptureSystem.AppContext = null;

        if (mJSBridge != null) {
            mJSBridge.destroy();
            mJSBridge = null;
        }
    }

    private native void onInitSurface(long ctx, Surface surface, int w, int h, int vw, int vh);

    private native void onStart(long ctx, String data, String id);

    private native void onFrame(long ctx);

    private native void onDestroy(long ctx);

    public native void onFocusChanged(boolean focusChanged);

    public native void touchevent(int action, int x, int y, int id);

    public native void setAssetManager(AssetManager mgr);

    public native boolean onSceneLoadFinished();

    public static native String getVersion();

    public boolean InMiniApp = false;

    public void setFrameBufferSize(int w, int h) {
    }

    private native int nativeLoadCodeFromBundle(String data);

    private native void initContextWithWasmInstanceID(int id);

    private static native void setEngine(int id);

    public void pause() {
        onpause(mAceTinyContext);
    }

    public void resume() {
        onresume(mAceTinyContext);
    }

    private native void onpause(long ctx);

    private native void onresume(long ctx);

    public long getAceTinyContext(){
        return mAceTinyContext;
    }

    /**
     * With a WasmManager, the worker load is tried first with path as both of its last two
     * arguments. A positive id binds the native context to that instance and is kept for destroy.
     * An id of zero or less, a thrown exception, or a null result (the Integer unboxing throws
     * NullPointerException) falls back to the native bundle load.
     */
    public int loadCodeFromBundle(String path) {
        if (mWasmManager != null) {
            try {
                Method loadWasmToWasmWorker = mWasmManagerClass.getMethod("loadWasmToWasmWorker", String.class, String.class, String.class);
                int id = (Integer) loadWasmToWasmWorker.invoke(mWasmManager, mAppId, path, path);
                if (id <= 0 ){
                    return nativeLoadCodeFromBundle(path);
                } else {
                    initContextWithWasmInstanceID(id);
                    mWasmInstance = id;
                    return id;
                }
            } catch (Exception e) {
                Log.e("AceTiny", "loadWasmToWasmWorker failed", e);
                return nativeLoadCodeFromBundle(path);
            }
        } else {
            return nativeLoadCodeFromBundle(path);
        }
    }

    public static void setEngineID(int id) {
        setEngine(id);
    }

    public native int nativesSendEvent(long mAceTinyContext, String data);

    public native int nativesSendEventToJS(long mAceTinyContext, String data);

    public int sendEvent(String data) {
        return nativesSendEvent(mAceTinyContext, data);
    }

    public int sendEventToJS(String data) {
        return nativesSendEventToJS(mAceTinyContext, data);
    }

    /**
     * Does nothing when AceMainHandler is null, and in that case response is never called. The
     * buffer is filled on the handler's thread, and the result code is delivered on the main
     * looper.
     */
    public void sendBufferEvent(final String eventName, final AceTinyBufferBuilder eventBuilder, final AceTinyEventInterface response) {
        if (AceMainHandler != null) {
            Runnable buildEvent = new Runnable() {
                @Override
                public void run() {
                    AceTinyBuffer eventBuffer = getEventBuffer();
                    eventBuffer.begin(eventName);

                    if (eventBuilder != null) {
                        eventBuilder.build(eventBuffer);
                    }
                    final int res = eventBuffer.end();

                    if (response != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                response.onResponse(res);
                            }
                        });
                    }
                }
            };

            AceMainHandler.post(buildEvent);
        }
    }

    public AceTinyBuffer mEventBuffer = null;

    /**
     * Created lazily on the first event and reused by every later event of this instance, so each
     * event's begin and end must not interleave with another's.
     */
    private AceTinyBuffer getEventBuffer() {
        if (mEventBuffer == null) {
            mEventBuffer = new AceTinyBuffer(this);
        }

        return mEventBuffer;
    }

    /**
     * The static SendEventCallBack keeps only the most recent handler across all instances, while
     * the native side receives it per context.
     */
    public void setEventHandler(AceTinyEventInterface callback) {
        SendEventCallBack = callback;
        setEventHandler(mAceTinyContext, callback);
    }

    private native void setEventHandler(long mAceTinyContext, AceTinyEventInterface callback);

    // 把 RTColor 转换成 Android 的 #AARRGGBB格式
    public static int ColorFromString(String rtcolor){
        // The first four characters are dropped, then the first and last characters of the rest,
        // and the remainder is split on commas. Example: "rgba(255,0,0,0.5)" becomes
        // "(255,0,0,0.5)", then the values 255, 0, 0 and 0.5, with alpha (int)(0.5*255) = 127.
        // Fewer than four values throws ArrayIndexOutOfBoundsException.
        String sub = rtcolor.substring(4);
        String[] vals = sub.substring(1, sub.length() - 1).split(",");
        return Color.argb((int)(Float.parseFloat(vals[3])*255), Integer.parseInt(vals[0]), Integer.parseInt(vals[1]), Integer.parseInt(vals[2]));
    }

    /**
     * result[0] width
     * result[1] height
     */
    public static void MeasureText(String text, String font, float fontsize, int fontweight, float[] result) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontsize);
        textPaint.setStyle(Paint.Style.FILL);

        Typeface actualFont = Typeface.SANS_SERIF;
        // Spaces are removed before splitting, so "Arial, Helvetica" yields "Arial" and
        // "Helvetica". The first name whose Typeface.create result is not the SANS_SERIF instance
        // wins; otherwise SANS_SERIF is kept. fontweight is passed as the style argument.
        font = font.replace(" ", "");
        String[] fontlist = font.split(",");
        for(String fontname : fontlist){
            Typeface fontface = Typeface.create(fontname, fontweight);
            if(fontface != Typeface.SANS_SERIF){
                actualFont = fontface;
                break;
            }
        }
        textPaint.setTypeface(actualFont);

        result[0] = textPaint.measureText(text);
        Paint.FontMetrics metrices = textPaint.getFontMetrics();
        // Height is descent minus ascent, and ascent is negative. For ascent -30 and descent 8,
        // the height is 38.
        result[1] = metrices.descent - metrices.ascent;

        log("AceTiny", "MeasureText text: " + text + " font: " + font + " size:" + fontsize + " weight:" + fontweight +
                " w:" + result[0] + " h:" + result[1]);
    }

    public static int TextBitmapFromString(int w, int h, int[] piexls, String text, String font, float fontsize, int fontweight, String fillStyle, String strokeStyle, int strokewidth, int align){
        // Left (bit 4) is tested before right (bit 8), so when both bits are set the text is
        // left-aligned. With neither bit set, the text is centred around w/2.
        Paint.Align alignH = Paint.Align.CENTER;
        int offset = w/2;

        if((align&4) > 0){
            alignH = Paint.Align.LEFT;
            offset = 0;
        } else if((align&8)>0){
            alignH = Paint.Align.RIGHT;
            offset = w;
        }

        Typeface actualFont = Typeface.SANS_SERIF;
        font = font.replace(" ", "");
        String[] fontlist = font.split(",");
        for(String fontname : fontlist){
            Typeface fontface = Typeface.create(fontname, fontweight);
            if(fontface != Typeface.SANS_SERIF){
                actualFont = fontface;
                break;
            }
        }

        int fillStyleColor = ColorFromString(fillStyle);
        TextPaint fillTextPaint = new TextPaint();
        fillTextPaint.setTextSize(fontsize);
        fillTextPaint.setColor(fillStyleColor);
        fillTextPaint.setStyle(Paint.Style.FILL);
        fillTextPaint.setTextAlign(alignH);
        fillTextPaint.setTypeface(actualFont);

        int strokeStyleColor = ColorFromString(strokeStyle);
        TextPaint strokeTextPaint = new TextPaint();
        strokeTextPaint.setTextSize(fontsize);
        strokeTextPaint.setStrokeWidth(strokewidth);
        strokeTextPaint.setColor(strokeStyleColor);
        strokeTextPaint.setStyle(Paint.Style.STROKE);
        strokeTextPaint.setTextAlign(alignH);
        strokeTextPaint.setTypeface(actualFont);

        String actualText = text;
        // The prefix grows until the prefix plus "..." measures at least w, and the prefix one
        // character shorter is the one kept.
        if(fillTextPaint.measureText(text) > w){
            int i = 1;
            while (fillTextPaint.measureText(text.substring(0, i)+"...") < w){
                ++i;
            }
            actualText = text.substring(0, i - 1)+"...";
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The vertical flip followed by the translate maps a drawing point (x, y) to bitmap pixel
        // (x + offset, h - y). The rows therefore come out bottom-up, and the horizontal anchor is
        // already applied, which is why drawText uses x = 0.
        canvas.scale(1, -1);
        canvas.translate(offset, -h);

        if(strokewidth == 0){
            canvas.drawBitmap(bitmap, 0, 0, fillTextPaint);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, strokeTextPaint);
        }

        Paint.FontMetricsInt fontMetrics = fillTextPaint.getFontMetricsInt();
        int baseline = 0;
        if((align&1) > 0){
            // Baselines are in the unflipped drawing coordinates. With h = 40, top = -30 and
            // bottom = 8, (bottom + top) / 2 is -11, which gives 26 for top (bit 1), 36 for bottom
            // (bit 2) and 20 + 11 = 31 for middle.
            baseline = -(fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top / 2;
        } else if((align&2) > 0) {
            baseline = h - (fontMetrics.bottom + fontMetrics.top) / 2 + fontMetrics.top / 2;
        } else {
            baseline = h / 2 - (fontMetrics.bottom + fontMetrics.top) / 2;
        }

        // Fill is drawn before stroke, so the outline sits over the fill.
        canvas.drawText(actualText, 0, baseline, fillTextPaint);
        canvas.drawText(actualText, 0, baseline, strokeTextPaint);

        // piexls must hold at least w*h ints. Rows are copied with stride w, starting at index 0.
        bitmap.getPixels(piexls,0,w,0,0,w,h);
        return 0;
    }

    public boolean executeJS(String script, String Id) {
        boolean ret = false;
        if(mJSBridge != null){
            ret = mJSBridge.executeJS(script, Id);
        } else {
            log("AceTiny", "JSBridge is null!");
        }
        log("AceTiny", "executeJS " + (ret ? "success" : "failed"));
        return ret;
    }

    /**
     * Center and Middle are both 0, so an align value with no bits set means centred on both axes.
     * The mask is 1|2|4|8 = 15.
     */
    public static final int AlignmentCenter = 0;
    public static final int AlignmentMiddle = 0;
    public static final int AlignmentTop = 1;
    public static final int AlignmentBottom = 2;
    public static final int AlignmentLeft = 4;
    public static final int AlignmentRight = 8;
    public static final int AlignmentByteMask = AlignmentTop|AlignmentBottom|AlignmentLeft|AlignmentRight;

    private native float getFPS(long context);

    /**
     * Reports 30 while the native context handle is still 0, and asks the native side otherwise.
     */
    public float getNativeFps(){
        float fps = 30.0f;
        if(mAceTinyContext != 0){
            fps = getFPS(mAceTinyContext);
        }
        return fps;
    }

    public static void addPreloadFiles(Context context, String files){
        Downloader.addPreloadFiles(context, files);
    }
}
