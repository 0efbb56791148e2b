/*
 * Shows a 3D model in a FrameLayout by stacking an AceTiny engine texture view, an APNG preview
 * and a cover image, and reports each stage to an optional LifeCycleListener. bindData sets both
 * image URLs, starts a 25 s timeout counter and asks AceTiny to pre-initialise; on success it
 * builds the engine view, and runAceTiny starts the remote engine, whose JSON events load the
 * prefab. Most engine callbacks are posted as RenderHandler messages, which report progress,
 * enable touch and, after the first texture frame that follows a good model load, declare success
 * and stop the counter. The host must forward pause, resume and destroy.
 */
package com.taobao.arhome.sdk.component;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.AceTinyEventInterface;
import com.alibaba.acetiny.AceTinyInitConfigure;
import com.alibaba.acetiny.AceTinyViewInterface;
import com.alibaba.acetiny.PreInitCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.arhome.sdk.JsiInitializer;
import com.taobao.arhome.sdk.model.ARHome3DConfig;
import com.taobao.arhome.sdk.model.ARHome3DModel;
import com.taobao.phenix.animate.b;
import com.taobao.phenix.animate.c;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.bravevel.ImageEvent;
import app.bravevel.ImageSuccListener;
import app.bravevel.ImageSuccessEvent;
import app.bravevel.LifeCycleListener;

public class ARHome3DRenderView extends FrameLayout {

    /**
     * Passed to AceTiny.setEngineID each time preInit succeeds, just before a new AceTiny instance
     * is built.
     */
    public static final int ENGINE_ID = 0;

    public static final String TAG = "ARHome3DRenderView";

    private Context applicationContext;
    private AceTiny aceTiny;
    private LifeCycleListener lifeCycle;
    /**
     * Null until the preInit callback in bindData succeeds, which is why pause, resume and
     * setModelCanInteraction check it first.
     */
    private RenderTextureView aceTinyView;

    /**
     * Set by the first handled success message and not reset anywhere, so loadSuccess acts at most
     * once for the lifetime of this view.
     */
    private boolean isLoadSuccess;
    private TUrlImageView coverImageView;
    private TUrlImageView apngImageView;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so every
     * message below is handled on that thread.
     */
    private RenderHandler handler = new RenderHandler();

    /**
     * The two shorter constructors chain into this one, so init runs once per instance whichever
     * constructor is used.
     */
    public ARHome3DRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ARHome3DRenderView(@NonNull Context context) {
        this(context, null);
    }

    public ARHome3DRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The image views are created here but are only added to the layout when the engine view is
     * built in the preInit callback.
     */
    private void init() {
        //初始化jsi so
        JsiInitializer.initialize(getContext());
        this.applicationContext = getContext().getApplicationContext();
        coverImageView = new TUrlImageView(getContext());
        coverImageView.setFadeIn(false);
        apngImageView = new TUrlImageView(getContext());
        apngImageView.setFadeIn(false);
    }

    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.lifeCycle = lifeCycleListener;
    }

    /**
     * 绑定数据
     *
     * @param config
     * @param model
     */
    public void bindData(final ARHome3DConfig config, final ARHome3DModel model) {
        // Both URLs are set before the engine starts, so the cover shows until the APNG decodes
        // and the listener below hides it.
        coverImageView.setImageUrl(model.getImageUrl());
        apngImageView.setImageUrl(model.getApngUrl());
        apngImageView.succListener(new ImageSuccListener() {
            // Runs when the APNG image loads. If the drawable is a b, it calls a(1), registers a c
            // callback and calls b(); any other drawable only hides the cover.
            @Override
            public boolean onHappen(ImageEvent imageEvent) {
                return startApngPlayback((ImageSuccessEvent) imageEvent);
            }

            public boolean startApngPlayback(ImageSuccessEvent imageSuccessEvent) {
                coverImageView.setVisibility(View.INVISIBLE);
                if (imageSuccessEvent.getDrawable() instanceof b) {
                    b apngDrawable = (b) imageSuccessEvent.getDrawable();
                    apngDrawable.a(1);
                    apngDrawable.a(new c() {
                        // The engine view is made visible only when this is called with both
                        // arguments equal to 1; every other call just returns true.
                        @Override
                        public boolean onLoopCompleted(final int i, final int i1) {
                            if (i == 1 && i1 == 1) {
                                if (aceTinyView != null) {
                                    aceTinyView.setVisibility(View.VISIBLE);
                                }
                            }
                            return true;
                        }
                    });
                    apngDrawable.b();
                }
                return false;
            }
        });
        // Each successful preInit builds a new AceTiny and engine view. On failure only
        // engineStartFailed is reported, and the timeout counter started below later reports "Time
        // out." as well.
        AceTiny.preInit(new PreInitCallback() {
            @Override
            public void onFinished(@NonNull boolean initResult) {
                if (initResult) {
                    if (lifeCycle != null) {
                        lifeCycle.engineStartSuccess();
                    }
                    AceTiny.setEngineID(ENGINE_ID);
                    aceTiny = new AceTiny(applicationContext);
                    aceTinyView = new RenderTextureView(applicationContext, aceTiny);
                    aceTinyView.setVisibility(INVISIBLE);
                    // FrameLayout draws later children on top, so the order is cover over APNG
                    // over engine view. A repeated binding first takes out the views of the last one.
                    removeAllViews();
                    addView(aceTinyView);
                    addView(apngImageView);
                    addView(coverImageView);
                    // runAceTiny and the resume call both use aceTinyView, so they must come after
                    // it is created here.
                    runAceTiny(config, model);
                    aceTinyView.resume();
                } else {
                    if (lifeCycle != null) {
                        lifeCycle.engineStartFailed();
                    }
                }
            }
        });

        //开始3D资源加载超时计数器
        handler.removeCallbacksAndMessages(null);
        handler.elapsedTime = 0;
        // Clearing first keeps a repeated bindData from running two counters, and each binding
        // counts from zero. There is one tick
        // every 100 ms, and elapsedTime grows by 100 per tick. The failure fires when it exceeds
        // 25000, on tick 252, about 25.2 s after binding.
        handler.sendEmptyMessageDelayed(RenderHandler.MSG_COUNT_TIME, 100);
    }

    /**
     * 启动引擎
     *
     * @param config
     * @param model
     */
    private void runAceTiny(final ARHome3DConfig config, final ARHome3DModel model) {
        // Copies the config fields into an AceTinyInitConfigure and starts the remote engine. An
        // exception here is printed and not rethrown, which leaves the timeout counter as the only
        // failure report.
        try {

            AceTinyInitConfigure configure = new AceTinyInitConfigure();
            configure.AppId = config.getAppId();
            configure.UserID = config.getUserId();
            configure.RemotePath = config.getRemotePath();
            configure.LocalDownloadSubDir = config.getLocalDownloadDir();
            configure.AssemblyName = config.getAssemblyName();
            configure.JSName = config.getJsName();
            aceTinyView.setForceDownloadWasm(config.getForceDownloadWasm());
            aceTinyView.startRemote(applicationContext, configure, new AceTinyViewInterface() {

                @Override
                public void onSuccess() {
                    if (lifeCycle != null) {
                        lifeCycle.engineConfigureSuccess(config);
                    }
                    // The event handler is installed only once the remote start reports success,
                    // and each event is a JSON string whose funcName picks the branch below.
                    aceTiny.setEventHandler(new AceTinyEventInterface() {
                        @Override
                        public void onResponse(String s) {

                            // A non-JSON string makes parseObject throw, and an event without
                            // funcName makes contentEquals throw on null.
                            JSONObject ret = JSON.parseObject(s);
                            String funcName = ret.getString("funcName");
                            if (funcName.contentEquals("OnReady")) {//引擎启动成功
                                // The progress steps are 80 when the engine is ready, 90 when the
                                // replacement streams load, and 100 in loadSuccess.
                                sendProgressMsg(model.getModelId(), 80);
                                // The command ids 1 and 2 tag these two calls, and only a
                                // CommandResult with id 2, the loadPrefab request, is acted on
                                // below.
                                aceTiny.getJSBridge().callJS("{\"funcName\":\"Command.setPrefabRoot\",\"params\":[1, [\"" + model.getModelPathUrl() + "\"]]}", true);
                                aceTiny.getJSBridge().callJS("{\"funcName\": \"Command.loadPrefab\", \"params\": [2, [\"" + model.getModelId() + "\", false, 30000]]}", true);

                            } else if (funcName.contentEquals("SceneLoadStart")) {//资源加载开始
                            } else if (funcName.contentEquals("OnPrefabLoaded")) {//资源 json 文件下载成功
                            } else if (funcName.contentEquals("SceneLoadFinish")) {//场景加载完成
                            } else if (funcName.contentEquals("streamLoaded")) {//替换资源加载完成
                                sendProgressMsg(model.getModelId(), 90);
                            } else if (funcName.contentEquals("CommandResult")) {
                                JSONObject result = ret.getJSONObject("params");
                                if (result != null) {
                                    final int code = result.getIntValue("id");
                                    final boolean status = result.getBooleanValue("success");
                                    // A successful id-2 result with status 0 arms the next-frame
                                    // success hook, and any other status fails at once. A result
                                    // with success false is ignored, so the timeout reports it
                                    // instead.
                                    if (2 == code && status) {
                                        int isModelInfoReady = result.getIntValue("status");
                                        if (0 == isModelInfoReady) {
                                            //加载模型主块成功，等待纹理更新回调
                                            sendNeedUpdateMsg(model);
                                        } else {
                                            loadFailed("Model load failed.");
                                        }
                                    }
                                }
                            } else if (funcName.contains("orbit")) {
                                if (ret.get("params") == null) {
                                    return;
                                }
                            }
                        }
                    });
                }

                // Only the listener is told; the timeout counter keeps running and reports "Time
                // out." about 25 s after bindData.
                @Override
                public void onFailed() {
                    if (lifeCycle != null) {
                        lifeCycle.engineConfigureFailed(config);
                    }
                }

                @Override
                public void onSceneLoadFinished() {//场景加载完成回调，可进行交互操作
                    // Goes through the handler so that touch input is enabled on the handler's
                    // thread, once the scene can take interaction.
                    sendModelCanInteractionMsg();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner handler, so it reads and writes the enclosing view's fields directly;
     * each engine callback posted here runs on the view's thread in arrival order.
     */
    class RenderHandler extends Handler {

        /**
         * Grows in 100 ms steps with each MSG_COUNT_TIME tick and is reset to 0 by bindData.
         */
        private long elapsedTime = 0;
        public static final long TIME_OUT_THRESHOLD = 25 * 1000;

        public static final int MSG_SUCCESS = 1;
        public static final int MSG_COUNT_TIME = 2;
        public static final int MSG_MODEL_LOADING_PROGRESS = 3;
        public static final int MSG_MODEL_CAN_INTERACTION = 4;
        public static final int MSG_NEED_RENDER_UPDATE_CALLBACK = 5;

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_SUCCESS:
                    loadSuccess((ARHome3DModel) msg.obj);
                    break;
                case MSG_COUNT_TIME:
                    if (elapsedTime > TIME_OUT_THRESHOLD) {
                        loadFailed("Time out.");
                    } else {
                        sendEmptyMessageDelayed(MSG_COUNT_TIME, 100);
                        elapsedTime += 100;
                    }
                    break;
                case MSG_MODEL_LOADING_PROGRESS:
                    if (lifeCycle != null) {
                        lifeCycle.modelLoadingProgress(data.getString("modelId"), data.getInt("progress"));
                    }
                    break;
                case MSG_MODEL_CAN_INTERACTION:
                    setModelCanInteraction();
                    break;
                case MSG_NEED_RENDER_UPDATE_CALLBACK:
                    // This arms a one-shot hook: the next texture update after this point calls
                    // sendSuccessMsg, which posts MSG_SUCCESS 100 ms later.
                    aceTinyView.setNeedUpdateCallback(true);
                    final ARHome3DModel model = (ARHome3DModel) msg.obj;
                    aceTinyView.setListener(new RenderTextureView.TextureUpdateListener() {
                        @Override
                        public void onTextureUpdated(SurfaceTexture surface) {
                            sendSuccessMsg(model);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Success is the first texture frame after a status-0 loadPrefab result, so the reported model
     * is shown rather than just loaded.
     */
    private void loadSuccess(ARHome3DModel model) {
        //加载成功,确保只加载一次
        if (!isLoadSuccess) {
            //隐藏apng
            apngImageView.setVisibility(INVISIBLE);
            if (lifeCycle != null) {
                lifeCycle.modelLoadFinished(model.getModelId());
                lifeCycle.modelLoadingProgress(model.getModelId(), 100);
            }
            isLoadSuccess = true;
            // Stops the timeout, so a success reached before the 252nd tick suppresses the "Time
            // out." report.
            handler.removeMessages(RenderHandler.MSG_COUNT_TIME);
        }
    }

    /**
     * This does not stop the timeout counter, so a "Model load failed." report is later followed
     * by a "Time out." report for the same binding.
     */
    private void loadFailed(String msg) {
        //显示apng
        apngImageView.setVisibility(VISIBLE);
        if (lifeCycle != null) {
            lifeCycle.modelLoadFailed(msg);
        }
    }

    /**
     * 发送模型加载进度消息
     *
     * @param modelId
     * @param progress
     */
    private void sendProgressMsg(String modelId, int progress) {
        // handler is null only after destroy, so progress that arrives after it is dropped.
        if (handler == null) {
            return;
        }
        // handleMessage reads these values back from the Bundle under the same "progress" and
        // "modelId" keys.
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putString("modelId", modelId);
        Message message = new Message();
        message.what = RenderHandler.MSG_MODEL_LOADING_PROGRESS;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 发送需要渲染更新回调消息
     *
     * @param model
     */
    private void sendNeedUpdateMsg(ARHome3DModel model) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = RenderHandler.MSG_NEED_RENDER_UPDATE_CALLBACK;
        message.obj = model;
        handler.sendMessage(message);
    }

    /**
     * 发送模型可交互消息
     */
    private void sendModelCanInteractionMsg() {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(RenderHandler.MSG_MODEL_CAN_INTERACTION);
    }

    /**
     * 设置模型可交互
     */
    private void setModelCanInteraction() {
        if (aceTinyView != null) {
            aceTinyView.setCanTouch(true);
        }
    }

    /**
     * 发送模型加载成功消息
     *
     * @param model
     */
    private void sendSuccessMsg(ARHome3DModel model) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = RenderHandler.MSG_SUCCESS;
        message.obj = model;
        // The 100 ms delay means success is reported shortly after the frame that triggered it,
        // not during the texture callback.
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * This needs the engine view, so it works only after preInit has succeeded. The value goes
     * into the command as a quoted string, so 45.0 is sent as "45.0" with command id 4; setPitch
     * does the same with id 5.
     */
    public void setYaw(double yaw) {
        String jsonString = "{\"funcName\":\"Command.setOrbitYaw\",\"params\":[4,[\"" + yaw + "\",true]]}";
        JSONObject object = JSON.parseObject(jsonString);
        aceTinyView.getAceTinyThread().sendEventToJS(object);
    }

    public void setPitch(double pitch) {
        String jsonString = "{\"funcName\":\"Command.setOrbitPitch\",\"params\":[5,[\"" + pitch + "\",true]]}";
        JSONObject object = JSON.parseObject(jsonString);
        aceTinyView.getAceTinyThread().sendEventToJS(object);
    }

    /**
     * Before preInit succeeds there is no engine view, so pause and resume then do nothing.
     */
    public void pause() {
        if (aceTinyView != null) {
            aceTinyView.pause();
        }
    }

    public void resume() {
        if (aceTinyView != null) {
            aceTinyView.resume();
        }
    }

    public void destroy() {
        // Setting the handler to null makes a second destroy() skip this block, and the senders
        // above drop the engine's events that still come after it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The engine view is destroyed after the handler is cleared, so no pending message can
        // call into it after this.
        if (aceTinyView != null) {
            aceTinyView.destroy();
        }
    }

}
