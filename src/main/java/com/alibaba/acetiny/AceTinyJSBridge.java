/*
 * Connects an AceTiny instance to a JS engine and context built in init, and routes calls both
 * ways through a JS-side AceTinyEngine object. init must run first, because frame, executeJS,
 * callJS and callBufferPtrJS all dereference mJSContext, which only init assigns. The first frame
 * also creates a native pointer from the JS context and the AceTiny context, and every frame ticks
 * it before the optional onFrame call. destroy releases the context, scope and engine, then the
 * native pointer, and clears mInited so a later init and frame start over.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.alibaba.jsi.standard.c;
import com.alibaba.jsi.standard.d;
import com.alibaba.jsi.standard.js.i;
import com.alibaba.jsi.standard.js.w;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

@Keep
public class AceTinyJSBridge {

    public d mJSEngine = null;
    public c mJSContext = null;
    public com.alibaba.jsi.standard.js.c mScope = null;
    /**
     * Held weakly; frame calls get() on it during first-time setup, so the AceTiny must still be
     * reachable then.
     */
    public WeakReference<AceTiny> mAceTiny = null;
    /**
     * Native pointer from initJSContext; 0 until the first frame and again after destroy.
     */
    private long mPtr = 0;
    private boolean mInited = false;
    public static transient volatile IpChange $ipChange;

    public AceTinyJSBridge(WeakReference<AceTiny> a) {
        mAceTiny = a;
        AceTiny.log("AceTiny-JSI: ", "AceTinyJSBridge construct");
    }

    /**
     * Java view of the JS object named AceTinyEngine, fetched from mJSContext each time it is
     * needed instead of being cached.
     */
    interface AceTinyEngine {
        void onFrame();

        String onNativeCall(String param);

        int onNativeCallBufferPtr(int bufferPtr, int bufferSize);

        void onWindVaneEvent(String param);
    }

    private native void nativeDestroy(long ptr);

    private native void tick(long ptr);

    private native long initJSContext(long ctx, long aceCtx);

    // Binds the native side to the JS context on first use, then ticks and calls onFrame in JS if defined
    public void frame() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("frame.()V", new Object[]{this});
            return;
        }

        // mInited is set before the native call, so if initJSContext throws, later frames skip
        // setup and tick with mPtr still 0.
        if (!mInited) {
            mInited = true;
            mPtr = initJSContext(mJSContext.f(), mAceTiny.get().getAceTinyContext());

            AceTiny.log("AceTiny: ", "AceTinyJSBridge initJSContext");
        }

        tick(mPtr);

        try {
            AceTinyEngine engineInterface =
                    mJSContext.l().a("AceTinyEngine", AceTinyEngine.class);

            if (engineInterface == null) {
                return;
            }

            // onFrame is called only when the JS-side object is found to define it, so scripts
            // without an onFrame handler still tick without error.
            if (mJSContext.a("AceTinyEngine").d()
                    .b(mJSContext, "onFrame")) {
                engineInterface.onFrame();
            }
        } catch (Exception e) {
            AceTiny.loge("AceTiny", e.toString());
        }
    }

    /**
     * Returns true unless evaluation throws or mJSContext.i() reports true afterwards; in that
     * case the message, text and stack from j() are logged before the exception object is
     * released.
     */
    public boolean executeJS(String src, String fileName) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("executeJS.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{this, src, fileName});
        }

        boolean bRet = true;

        try {
            w result = mJSContext.a(src, fileName);

            if (mJSContext.i()) {
                bRet = false;
                i exception = mJSContext.j();

                if (exception != null) {
                    AceTiny.log("AceTiny-JSI exception ", exception.a(mJSContext));
                    AceTiny.log("AceTiny-JSI msg", exception.c(mJSContext));
                    AceTiny.log("AceTiny-JSI stack", exception.d(mJSContext));

                    exception.a();
                }
            }

            // The value from evaluating src is released right away; callers get only the success
            // flag.
            if (result != null) {
                result.a();
            }
        } catch (Exception e) {
            bRet = false;

            AceTiny.loge("AceTiny-JSI", e.toString());
        }

        return bRet;
    }

    // Forwards a WindVane event or a native call to the JS engine
    public String callJS(String param, boolean bWindVanEvent) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("callJS.(Ljava/lang/String;Z)Ljava/lang/String;", new Object[]{this, param, new Boolean(bWindVanEvent)});
        }

        String strRet = "error!";

        AceTinyEngine engineInterface =
                mJSContext.l().a("AceTinyEngine", AceTinyEngine.class);

        if (engineInterface == null) {
            AceTiny.loge("AceTiny-JSI", "callJS: AceTinyEngine is null!");
            return strRet;
        }

        if (bWindVanEvent) {
            try {
                engineInterface.onWindVaneEvent(param);
            } catch (Exception e) {
                AceTiny.loge("AceTiny-JSI", e.toString());
            }

            return "";
        }

        try {
            strRet = engineInterface.onNativeCall(param);
        } catch (Exception e) {
            AceTiny.loge("AceTiny-JSI", e.toString());
        }

        return strRet;
    }

    /**
     * Returns -1 when the AceTinyEngine object is missing, 0 when onNativeCallBufferPtr throws,
     * and the JS result otherwise, so a caller cannot tell a thrown error from a real 0.
     */
    public int callBufferPtrJS(int bufferPtr, int bufferSize) {

        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number) $ipChange.ipc$dispatch("callBufferPtrJS.(II)I", new Object[]{this, new Integer(bufferPtr), new Integer(bufferSize)})).intValue();
        }

        AceTinyEngine engineInterface =
                mJSContext.l().a("AceTinyEngine", AceTinyEngine.class);

        if (engineInterface == null) {
            AceTiny.loge("AceTiny-JSI", "callBufferPtrJS: AceTinyEngine is null!");
            return -1;
        }

        int iRet = 0;

        try {
            iRet = engineInterface.onNativeCallBufferPtr(bufferPtr, bufferSize);
        } catch (Exception e) {
            AceTiny.loge("AceTiny-JSI", e.toString());
        }

        return iRet;
    }

    /**
     * Builds the engine from a Bundle carrying name and version, then creates the scope and a
     * single context named AceTiny-Context0.
     */
    public void init(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }

        Bundle b = new Bundle();
        d.a(context, new Bundle());
        b.putString("name", "AceTiny");
        b.putString("version", "1.0");

        mJSEngine = d.b(context, b);

        mScope = new com.alibaba.jsi.standard.js.c(mJSEngine);
        mJSContext = mJSEngine.a("AceTiny-Context0");

        AceTiny.log("AceTiny-JSI: ", "AceTinyJSBridge init ok!");
    }

    /**
     * Each JS object is released only if non-null, so repeated destroy calls skip them;
     * nativeDestroy still runs each time with the current mPtr.
     */
    public void destroy() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("destroy.()V", new Object[]{this});
            return;
        }

        if (mJSContext != null) {
            mJSContext.b();
            mJSContext = null;
        }

        AceTiny.log("AceTiny: ", "JSContext destroy");

        if (mScope != null) {
            mScope.b();
            mScope = null;
        }

        AceTiny.log("AceTiny: ", "JSScope destroy");

        if (mJSEngine != null) {
            mJSEngine.d();
            mJSEngine = null;
        }

        AceTiny.log("AceTiny: ", "JSEngine destroy");

        nativeDestroy(mPtr);
        mPtr = 0;
        // Clearing mInited makes the next frame after a new init create a fresh native pointer.
        mInited = false;

        AceTiny.log("AceTiny: ", "AceTinyJSBridge has been destroy");
    }
}
