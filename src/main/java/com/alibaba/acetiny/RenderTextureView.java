/*
 * A TextureView that hosts AceTiny rendering by forwarding everything to a RendererImpl. The
 * constructor creates the renderer with a weak reference to this view, installs a touch listener
 * and starts the AceTiny thread. Surface-texture lifecycle callbacks, pause, resume, destroy,
 * remote start and event calls are passed straight to the renderer. Touches are turned into
 * per-pointer calls carrying the pointer id, the action and integer coordinates.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Makes sure the touch listener is installed only once.
     */
    public boolean HasEventListener = false;
    private RendererImpl mRenderer = null;
    private AceTiny mAceTiny = null;

    public RenderTextureView(Context context, AceTiny acetiny) {
        super(context);
        mAceTiny = acetiny;
        this.setSurfaceTextureListener(this);
        if (mRenderer == null) {
            // A WeakReference, so the renderer's reference does not by itself keep the view alive.
            mRenderer = new RendererImpl(new WeakReference<View>(this));
            this.initEventListener();
            mRenderer.runAceTinyThread(mAceTiny, null);
        }
    }

    private void initEventListener() {
        if (HasEventListener)
            return;
        HasEventListener = true;
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // A single MOVE event carries the positions of all active pointers, so
                        // each pointer is reported separately.
                        for (int i = 0; i < event.getPointerCount(); ++i) {
                            int id = event.getPointerId(i);
                            // Coordinates are truncated to whole pixels.
                            mRenderer.touchevent(id, action, (int) event.getX(i), (int) event.getY(i));
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Down and up events concern only the pointer at the action index.
                        int over_index = event.getActionIndex();
                        int action_id = action;
                        // A second finger touching down arrives as ACTION_POINTER_DOWN at index 1
                        // and is sent as ACTION_DOWN with that pointer's id and position; the
                        // renderer tells pointers apart by id.
                        if (action == MotionEvent.ACTION_POINTER_DOWN) {
                            action_id = MotionEvent.ACTION_DOWN;
                        }
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            action_id = MotionEvent.ACTION_UP;
                        }
                        mRenderer.touchevent(event.getPointerId(over_index), action_id, (int) event.getX(over_index), (int) event.getY(over_index));
                        break;
                    default:
                        // Other actions are ignored.
                        break;
                }
                // Consuming every event keeps the view receiving the rest of the gesture.
                return true;
            }
        });
    }

    //< TextureView.SurfaceTextureListener >-----------------------------------------------------------------------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Passes the view's position within its parent together with the surface size.
        mRenderer.onSurfaceTextureAvailable(surfaceTexture, getLeft(), getTop(), width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        mRenderer.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mRenderer.onSurfaceTextureDestroyed(surfaceTexture);
        // true: release SurfaceTexture
        // false: handler it
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    // </TextureView.SurfaceTextureListener> ----------------------------------------------------------------------

    public void pause() {
        // Guarded, since this can be called at any point in the view's lifecycle.
        if (mRenderer != null) {
            AceTiny.log("AceTiny", "RenderTextureView pause");
            mRenderer.pause();
        }
    }

    public void resume() {
        // Toggle opacity to force the view to refresh
        this.setOpaque(true);
        this.setOpaque(false);
        if (mRenderer != null) {
            AceTiny.log("AceTiny", "RenderTextureView resume");
            mRenderer.resume();
        }
    }

    public void destroy() {
        if (mRenderer != null) {
            AceTiny.log("AceTiny", "RenderTextureView destroy");
            mRenderer.destroy();
        }
    }

    public void startRemote(Context context, AceTinyInitConfigure config, AceTinyViewInterface cb) {
        // Not null-checked, since the constructor always creates the renderer.
        mRenderer.startRemote(context, config, cb);
    }

    public void startRemoteMiniApp(Context context, AceTinyInitConfigure config, AceTinyViewInterface cb) {
        mRenderer.startRemoteMiniApp(context, config, cb);
    }

    public void sendEvent(final JSONObject event, final AceTinyEventInterface cb) {
        mRenderer.sendEvent(event, cb);
    }

    public void setForceDownloadWasm(boolean enable) {
        mRenderer.setForceDownloadWasm(enable);
    }
}
