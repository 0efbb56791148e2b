/*
 * Shows an AceTiny renderer on a TextureView. The constructor starts the renderer's engine thread,
 * the surface texture callbacks are passed on to the renderer, and touch events become renderer
 * touch calls. Most public methods delegate to the RendererImpl, and destroy sets it to null. A
 * one-shot hook reports the next texture update to a listener once it is armed.
 */
package com.taobao.arhome.sdk.component;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.AceTinyEventInterface;
import com.alibaba.acetiny.AceTinyInitConfigure;
import com.alibaba.acetiny.AceTinyViewInterface;
import com.alibaba.acetiny.RendererImpl;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private RendererImpl mRenderer = null;
    private AceTiny mAceTiny = null;

    public RenderTextureView(Context context, AceTiny aceTiny) {
        super(context);
        mAceTiny = aceTiny;
        // The renderer holds this view only through a WeakReference, so it does not keep the view
        // from being garbage-collected.
        mRenderer = new RendererImpl(new WeakReference<View>(this));
        mRenderer.runAceTinyThread(mAceTiny, null);
        setSurfaceTextureListener(this);
    }

    private boolean canTouch = false;

    /**
     * Pointer down and up are mapped to 0 and 1, the values of ACTION_DOWN and ACTION_UP, and sent
     * for the pointer at the action index only. Move, cancel and outside send every pointer with
     * its raw action code, and the event is always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        final int pointCount = event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN: {
                final int index = event.getActionIndex();
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    action = 0;
                } else if (action == MotionEvent.ACTION_POINTER_UP) {
                    action = 1;
                }
                if (mRenderer != null) {
                    mRenderer.touchevent(event.getPointerId(index), action,
                            (int) event.getX(index), (int) event.getY(index));
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                for (int i = 0; i < pointCount; i++) {
                    if (mRenderer != null) {
                        final int pointerId = event.getPointerId(i);
                        mRenderer.touchevent(pointerId, action, (int) event
                                .getX(i), (int) event.getY(i));
                    }
                }
                break;
            default:
        }

        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mRenderer != null) {
            mRenderer.onSurfaceTextureAvailable(surface, getLeft(), getTop(), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderer != null) {
            mRenderer.onSurfaceTextureSizeChanged(surface, width, height);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mRenderer != null) {
            mRenderer.onSurfaceTextureDestroyed(surface);
        }
        // Returning false means TextureView does not release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    private boolean needUpdateCallback;

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // The flag is cleared only when a listener was present, so arming it before setListener
        // still fires on the first frame after a listener is set.
        if (needUpdateCallback) {
            if (listener != null) {
                listener.onTextureUpdated(surface);
                needUpdateCallback = false;
            }
        }
    }

    public void pause() {
        if (mRenderer != null) {
            AceTiny.log("AceTiny", "RenderTextureView pause");
            mRenderer.pause();
        }
    }

    public void resume() {
        // Setting the view opaque and then not opaque leaves it non-opaque before the renderer
        // resumes.
        setOpaque(true);
        setOpaque(false);
        if (mRenderer != null) {
            AceTiny.log("AceTiny", "RenderTextureView resume");
            mRenderer.resume();
        }
    }

    public void destroy() {
        if (mRenderer != null) {
            AceTiny.log("AceTiny", "RenderTextureView destroy");
            mRenderer.destroy();
            // With the renderer set to null, a second destroy, and any later pause, resume or
            // surface callback, does nothing.
            mRenderer = null;
        }
    }

    /**
     * Set the config information and callback interface of container
     *
     * @param config       The config data
     * @param aceTinyInterface The callback interface
     */
    public void startRemote(Context context, AceTinyInitConfigure config, AceTinyViewInterface aceTinyInterface) {
        mRenderer.startRemote(context, config, aceTinyInterface);
    }

    public void startRemoteMiniApp(Context context, AceTinyInitConfigure config, AceTinyViewInterface aceTinyInterface) {
        mRenderer.startRemoteMiniApp(context, config, aceTinyInterface);
    }

    /**
     * 向JS发送消息
     */
    public void sendEvent(JSONObject json, AceTinyEventInterface aceTinyEvent) {
        mRenderer.sendEvent(json, aceTinyEvent);
    }

    public void setForceDownloadWasm(boolean forceDownload) {
        mRenderer.setForceDownloadWasm(forceDownload);
    }

    /**
     * 返回框架线程
     *
     * @return 线程对象
     */
    public RendererImpl.AceTinyThread getAceTinyThread() {
        return mRenderer.getThread();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setNeedUpdateCallback(boolean needUpdateCallback) {
        this.needUpdateCallback = needUpdateCallback;
    }

    private TextureUpdateListener listener;

    public void setListener(TextureUpdateListener listener) {
        this.listener = listener;
    }

    public interface TextureUpdateListener {

        void onTextureUpdated(SurfaceTexture surface);

    }

}
