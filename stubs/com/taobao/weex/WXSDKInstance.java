/*
 * Stand-in for a Weex page instance. a(...) is render(pageName, url, options, initData, strategy):
 * the JS bundle cannot be run here, so the render listener is told, on the main thread, that the
 * render failed (onException), and the caller's fallback runs. d() destroys the instance.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance extends l {
    private RenderContainer mContainer;
    private IWXRenderListener mListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        super(context);
    }

    public void setRenderContainer(RenderContainer container) {
        mContainer = container;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mListener = listener;
    }

    public void a(String pageName, final String url, Map<String, Object> options, String initData,
                  WXRenderStrategy strategy) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onException(WXSDKInstance.this, "wx_render_error",
                            "Weex bundles cannot be rendered here: " + url);
                }
            }
        });
    }

    public void d() {
        mDestroyed = true;
        mListener = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }
}
