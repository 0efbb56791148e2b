/*
 * Embeds an AceTiny render surface in a mini-app page and relays messages both ways between the
 * page and the engine. The first getView call builds the RenderTextureView and its AceTiny engine
 * together, after waiting for the native libraries. It then wires touch forwarding, reports
 * "onInited" through the delegate and resumes rendering. onReceivedMessage handles pause, resume
 * and "sendEvent"; an "initAceTiny" sendEvent goes to start, which launches a remote mini app.
 * Launch callbacks and later engine events are wrapped as {"eventAction":{"funcName", "params"}}
 * and sent as "aceTinyEvent". sendEvent and start dereference mRenderView directly, so getView
 * must have run before them.
 */
package com.alibaba.acetiny.miniapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.AceTinyEventInterface;
import com.alibaba.acetiny.AceTinyInitConfigure;
import com.alibaba.acetiny.AceTinyLogInterface;
import com.alibaba.acetiny.AceTinyViewInterface;
import com.alibaba.acetiny.RenderTextureView;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AceTinyViewUnityImpl extends AceTinyBaseEmbedView {

    private RenderTextureView mRenderView;
    private AceTiny mAceTiny;

    /**
     * One shared instance routes engine log lines to RVLogger at debug level; it is installed as
     * the static AceTiny.LogCallBack whenever a view is built.
     */
    private static final AceTinyLogInterface LOG_CALLBACK = new AceTinyLogInterface() {
        @Override
        public void log(String TAG, String info) {
            RVLogger.d(TAG, info);
        }
    };


    public void initView(Context context) {
        // Blocks the calling thread until the native libraries report ready or the wait limit in
        // AceWasmDeps runs out; the engine objects below need those libraries.
        AceWasmDeps.waitForSoLoaded();

        mContext = context;

        // A repeated call keeps the existing view and engine, but still sends "onInited" again
        // below.
        if (mRenderView == null) {
            mAceTiny = new AceTiny(mOuterApp);
            mAceTiny.InMiniApp = true;
            // LogCallBack is static, so this setting applies to every AceTiny instance in the
            // process.
            AceTiny.LogCallBack = LOG_CALLBACK;

            mRenderView = new RenderTextureView(mContext, mAceTiny);
            mRenderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The masked action drops the pointer index bits, so secondary-finger down/up
                    // events can be compared against the plain constants.
                    int action = event.getActionMasked();

                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
                        // secondary pointers are reported to the engine as plain down/up
                        if (action == MotionEvent.ACTION_POINTER_DOWN) {
                            action = MotionEvent.ACTION_DOWN;
                        } else if (action == MotionEvent.ACTION_POINTER_UP) {
                            action = MotionEvent.ACTION_UP;
                        }

                        // For down/up only the pointer at the action index changed. For example, a
                        // second finger landing at index 1 sends ACTION_DOWN with that finger's id
                        // and coordinates.
                        int idx = event.getActionIndex();
                        int pointerId = event.getPointerId(idx);
                        float x = event.getX(idx);
                        float y = event.getY(idx);

                        // Coordinates are view-relative and truncated to whole pixels, so 12.9
                        // becomes 12.
                        mAceTiny.touchevent(action, (int) (x), (int) (y), pointerId);
                    } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
                        // Move and cancel carry every active pointer, so each one is sent with its
                        // own id and position.
                        for (int idx = 0; idx < event.getPointerCount(); idx++) {
                            int pointerId = event.getPointerId(idx);
                            float x = event.getX(idx);
                            float y = event.getY(idx);

                            mAceTiny.touchevent(action, (int) (x), (int) (y), pointerId);
                        }
                    } else {
                        RVLogger.d("AceTiny", "java UnKnow Touch Event " + action);
                    }
                    // Every event is consumed, unknown ones included, so this view keeps receiving
                    // the rest of the gesture.
                    return true;
                }
            });
        }

        // Same envelope the engine callbacks use: a funcName plus an empty params object, nested
        // under "eventAction".
        JSONObject aceTinyEvent = new JSONObject();
        aceTinyEvent.put("funcName", "onInited");
        aceTinyEvent.put("params", new JSONObject());

        JSONObject data = new JSONObject();
        data.put("eventAction", aceTinyEvent);
        delegate.sendAceTinyEvent("aceTinyEvent", data);
    }


    @Override
    public void onCreate(Map<String, String> bizParams) {
        super.onCreate(bizParams);
    }

    @Override
    public View getView(int width, int height, String url, String slot, Map<String, String> bizParams) {
        if (mRenderView == null) {
            // "id" is optional; if it is absent, mViewID is left as it was.
            if (bizParams.containsKey("id")) {
                mViewID = bizParams.get("id");
            }
            // Only the first call builds and sizes the view; later calls return the same view and
            // ignore their width and height.
            initView(mOuterApp.getAppContext().getContext());
            mRenderView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // Rendering starts as soon as the view is created, without waiting for a "resume"
            // message.
            resume();
        }
        return mRenderView;
    }

    @Override
    public void resume() {
        if (mRenderView != null) {
            mRenderView.resume();
        }
    }

    @Override
    public void pause() {
        if (mRenderView != null) {
            mRenderView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // The view is null when getView was never called, so destroy is skipped.
        if (mRenderView != null) {
            mRenderView.destroy();
        }

        super.onDestroy();

    }


    @Override
    public void onReceivedMessage(String type, JSONObject data, final BridgeCallback _callback) {
        RVLogger.d(TAG, type);
        switch (type) {
            case "pause":
                pause();
                break;
            case "resume":
                resume();
                break;
            case "sendEvent": {
                String funcName = data.getString("funcName");
                // funcName must be present in data, since contentEquals is called on it directly.
                if (funcName.contentEquals("initAceTiny")) {
                    start(data);
                } else {
                    // The whole data object is passed to the engine. A response code of 0 maps to
                    // success true; any other code maps to false.
                    mRenderView.sendEvent(data, new AceTinyEventInterface() {
                        @Override
                        public void onResponse(int responseCode) {
                            // The bridge callback is optional; without it the response is simply
                            // not reported.
                            if (_callback != null) {
                                JSONObject result = new JSONObject();
                                if (responseCode == 0) {
                                    result.put("success", true);
                                } else {
                                    result.put("success", false);
                                }
                                _callback.sendJSONResponse(result);
                            }
                        }
                    });
                }
                break;
            }
            default:
                Log.e(TAG, "unknow message " + type);
                break;
        }
    }

    public void start(JSONObject data) {
        JSONObject params = data.getJSONObject("params");
        // Without "params", start returns quietly and no onSuccess or onFailed event is sent.
        if (params == null) {
            return;
        }

        final AceTinyInitConfigure configure = new AceTinyInitConfigure();
        // The app id comes from the host app rather than from the message; the other fields may be
        // null if absent.
        configure.AppId = mOuterApp.getAppId();
        configure.RemotePath = params.getString("RemotePath");
        configure.UserID = params.getString("UserID");
        configure.MiniAppBundlePath = params.getString("BundlePath");
        configure.LocalDownloadSubDir = params.getString("LocalDownloadSubDir");
        configure.AssemblyName = params.getString("AssemblyName");

        // Captures the calling thread's looper so that failure, scene-load and engine events come
        // back on that thread; start must therefore run on a thread with a Looper.
        final Handler handlerSelf = new Handler(Looper.myLooper());
        mRenderView.startRemoteMiniApp(mContext, configure, new AceTinyViewInterface() {
            @Override
            public void onSuccess() {
                // Engine events are forwarded only once this handler is set, which happens after a
                // successful launch.
                mAceTiny.setEventHandler(new AceTinyEventInterface() {
                    @Override
                    public void onResponse(final String eventData) {
                        handlerSelf.post(new Runnable() {
                            @Override
                            public void run() {
                                // eventData is parsed only to read funcName. For example,
                                // {"funcName":"foo","x":1} becomes eventAction
                                // {"funcName":"foo","params":"{\"funcName\":\"foo\",\"x\":1}"},
                                // with params still the raw string.
                                JSONObject eventJsonObject = JSON.parseObject(eventData);
                                String funcName = eventJsonObject.getString("funcName");
                                JSONObject eventAction = new JSONObject();
                                eventAction.put("funcName", funcName);
                                eventAction.put("params", eventData);
                                JSONObject data0 = new JSONObject();
                                data0.put("eventAction", eventAction);
                                // Unlike the other posted events, this path skips sending when no
                                // delegate is set.
                                if (delegate != null) {
                                    delegate.sendAceTinyEvent("aceTinyEvent", data0);
                                }
                            }
                        });
                    }
                });

                // onSuccess is posted to the main looper, while the other callbacks use
                // handlerSelf. If start ran off the main thread, their relative order is not
                // fixed.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject aceTinyEvent = new JSONObject();
                        aceTinyEvent.put("funcName", "onSuccess");
                        aceTinyEvent.put("params", new JSONObject());

                        JSONObject data = new JSONObject();
                        data.put("eventAction", aceTinyEvent);
                        delegate.sendAceTinyEvent("aceTinyEvent", data);
                    }
                });
            }

            @Override
            public void onFailed() {
                handlerSelf.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject aceTinyEvent = new JSONObject();
                        aceTinyEvent.put("funcName", "onFailed");
                        aceTinyEvent.put("params", new JSONObject());

                        JSONObject data = new JSONObject();
                        data.put("eventAction", aceTinyEvent);
                        delegate.sendAceTinyEvent("aceTinyEvent", data);
                    }
                });
            }

            @Override
            public void onSceneLoadFinished() {
                handlerSelf.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject aceTinyEvent = new JSONObject();
                        aceTinyEvent.put("funcName", "onSceneLoadFinished");
                        aceTinyEvent.put("params", new JSONObject());

                        JSONObject data = new JSONObject();
                        data.put("eventAction", aceTinyEvent);
                        delegate.sendAceTinyEvent("aceTinyEvent", data);
                    }
                });
            }
        });
    }
}
