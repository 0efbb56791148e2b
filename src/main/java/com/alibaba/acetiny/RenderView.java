/*
 * Forwards a surface's lifecycle callbacks, touch input and app-control calls to the RendererImpl
 * it owns. The constructor registers this view as its holder's callback, installs the touch
 * listener, and then starts the renderer's thread with the configuration and holder. Touches are
 * turned into per-pointer touchevent(id, type, x, y) calls. pause, resume and destroy log a line
 * and delegate, and the other public methods delegate directly.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback {
    public RenderView(Context context, AceTiny cfg) {
        super(context);
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        // The renderer is built before the listener and the thread start, because both use
        // mRenderer.
        this.mRenderer = new RendererImpl();
        this.initEventListener();
        this.mRenderer.runAceTinyThread(cfg, this.getHolder());
    }

    /**
     * Set once the touch listener is installed, so later calls to initEventListener do nothing.
     */
    public boolean HasEventListener = false;

    private void initEventListener() {
        if (this.HasEventListener) {
            return;
        }

        this.HasEventListener = true;
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The masked action drops the pointer-index bits, so a second finger going down
                // reads as 5.
                int e_type = motionEvent.getActionMasked();
                switch (e_type) {
                    case 0: // Down
                    case 5: // PointerDown
                    case 1: // Up
                    case 6: // PointerUp
                    {
                        int index = motionEvent.getActionIndex();
                        int ee_type;
                        // Secondary pointer down and up are folded into the primary codes, so the
                        // renderer sees only 0 for down and 1 for up; a second finger with id 1
                        // lifting becomes touchevent(1, 1, x, y).
                        if (e_type == 5) {
                            ee_type = 0;
                        } else if (e_type == 6) {
                            ee_type = 1;
                        } else {
                            ee_type = e_type;
                        }
                        mRenderer.touchevent(motionEvent.getPointerId(index), ee_type, (int) motionEvent.getX(index), (int) motionEvent.getY(index));
                    }
                    break;

                    case 2: // Move
                    case 3: // Cancel
                    case 4: // Outside
                        // Move, cancel and outside name no single changed pointer, so every active
                        // pointer is reported with the raw action code.
                        int size = motionEvent.getPointerCount();
                        for (int i = 0; i < size; i++) {
                            int id = motionEvent.getPointerId(i);
                            mRenderer.touchevent(id, e_type, (int) motionEvent.getX(i), (int) motionEvent.getY(i));
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the event, so the rest of the gesture keeps reaching
                // this listener.
                return true;
            }
        });
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.mRenderer.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.mRenderer.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder_) {
        AceTiny.log("AceTiny", "RenderView surfaceDestroyed");
        this.mRenderer.surfaceDestroyed(holder_);
    }

    public void pause() {
        AceTiny.log("AceTiny", "RenderView pause");
        this.mRenderer.pause();
    }

    public void resume() {
        AceTiny.log("AceTiny", "RenderView resume");
        this.mRenderer.resume();
    }

    public void destroy() {
        AceTiny.log("AceTiny", "RenderView destroy");
        this.mRenderer.destroy();
    }

    public void startRemote(Context context, AceTinyInitConfigure config, AceTinyViewInterface listener) {
        this.mRenderer.startRemote(context, config, listener);
    }

    public void startRemoteMiniApp(Context context, AceTinyInitConfigure config, AceTinyViewInterface listener) {
        this.mRenderer.startRemoteMiniApp(context, config, listener);
    }

    public void sendEvent(JSONObject event, AceTinyEventInterface callback) {
        this.mRenderer.sendEvent(event, callback);
    }

    public void sendEventToJS(JSONObject event) {
        this.mRenderer.sendEventToJS(event);
    }

    public void setForceDownloadWasm(boolean force) {
        this.mRenderer.setForceDownloadWasm(force);
    }

    private RendererImpl mRenderer = null;
}
