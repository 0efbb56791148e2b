/*
 * Hosts an embedded native view inside a mini-app page and hands the actual rendering to an inner
 * AceTinyBaseEmbedView chosen at render time. getView first returns an empty container group.
 * onReceivedRender then creates the inner implementation, fills in its delegate, app and context,
 * and adds its view to that container. Messages, pause, resume and destroy are forwarded to the
 * inner view once it exists. The inner view sends events back through sendAceTinyEvent, because
 * this class is its delegate.
 */
package com.alibaba.acetiny.miniapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

@Keep
/**
 * 小程序view类
 * */
public class AceTinyView extends BaseEmbedView implements EmbadDelegate {

    /**
     * 要创建的embed-view的类型名
     */
    static String Type = "acetiny-view";
    /**
     * Reports the type string the host uses to match this embed view; AceTinyExtension compares
     * against the same value when destroying views on page exit.
     */
    public String getType() {
        return Type;
    }

    /**
     * viewId
     * */
    String viewId;

    /**
     * viewtype
     * */
    String viewtype;

    /**
     * viewparams
     * */
    Map<String, String> viewparams;

    /**
     * 内部view
     * */
    AceTinyBaseEmbedView _internalEmbadView = null;

    /**
     * 内部viewGroup
     * */
    AceTinyViewGroup _internalViewGroup = null;

    /**
     * TAG
     * */
    String TAG = "acetiny";


    /**
     * onCreate
     * @param params bridge params
     */
    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        Log.e("acetiny", "onCreate");
    }


    /**
     * getView
     * @param width embadView width
     * @param height embadView height
     * @param viewId embadView id
     * @param viewtype embadView type
     * @param viewparams embadView params
     * @return view
     */
    public View getView(int width, int height, String viewId, String viewtype, Map<String, String> viewparams) {
        // Stores the creation arguments so that onReceivedRender can pass the same id, type and
        // params on to the inner view it creates later.
        this.viewId = viewId;
        this.viewtype = viewtype;
        this.viewparams = viewparams;

        // The container is created once; later calls return the same group and keep its first
        // layout params, ignoring any new width and height.
        if( _internalViewGroup == null ) {
            _internalViewGroup = new AceTinyViewGroup(mOuterApp.getAppContext().getContext());
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
            _internalViewGroup.setLayoutParams(param);
        }
        return _internalViewGroup;
    }


    /*
     * onReceivedMessage
     * @param message bridge message
     * @param params bridge params
     * @param callback bridge callback
     */

    public void onReceivedMessage(String message, JSONObject params, BridgeCallback callback) {
        // Messages that arrive before the first render request are dropped, since no inner view
        // exists yet and the callback is not used.
        if( _internalEmbadView != null ) {
            _internalEmbadView.onReceivedMessage(message, params,callback);
        }
    }


    /**
     * onReceivedRender
     * @param params bridge params
     * @param callback bridge callback
     */
    public void onReceivedRender(JSONObject params, BridgeCallback callback) {
        // Only the first render request builds the inner view; later requests just answer success.
        if( _internalEmbadView == null ) {
            // A params key rhi equal to pano selects the panorama implementation; any other value,
            // or a missing key, falls through to AceTinyViewUnityImpl.
            if( params.containsKey("rhi") && params.getString("rhi").contentEquals("pano")) {
               _internalEmbadView = new AceTinyViewPanoImpl();
            }
            if( _internalEmbadView == null ) {
                _internalEmbadView = new AceTinyViewUnityImpl();
            }
            // These fields are filled before onCreate and getView, because the panorama getView
            // reads mOuterApp and its initView sends an event through delegate.
            _internalEmbadView.delegate = this;
            _internalEmbadView.mOuterApp = mOuterApp;
            _internalEmbadView.mContext = mOuterApp.getAppContext().getContext();

            _internalEmbadView.onCreate(null);

            // The container's current width and height are passed; before its first layout these
            // are 0, and the child's real size then comes from AceTinyViewGroup.onLayout.
            _internalViewGroup.addView(_internalEmbadView.getView( _internalViewGroup.getWidth(), _internalViewGroup.getHeight(), viewId, viewtype, viewparams));
            // Requests a new layout pass so the newly added child gets measured and placed.
            _internalViewGroup.requestLayout();
        }

        // Success is reported whether the inner view was just built or already existed.
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }


    /**
     * resume rendering
     */
    public void resume() {
        if( _internalEmbadView != null ) {
            _internalEmbadView.resume();
        }
    }


    /**
     * paused rendering
     */
    public void pause() {
        if( _internalEmbadView != null ) {
            _internalEmbadView.pause();
        }
    }


    /**
     * embedView visibility
     */
    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    /**
     * onRequestPermissionResult
     * @param requestCode requestCode
     * @param permissions permission strings
     * @param grantResults permission grant results
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * onWebViewResume
     */
    @Override
    public void onWebViewResume() {
        // Webview resume and attach both resume the inner renderer, while webview pause and detach
        // pause it.
        resume();
    }

    /**
     * onWebViewPause
     */
    @Override
    public void onWebViewPause() {
        pause();
    }

    /**
     * onAttachedToWebView
     */
    @Override
    public void onAttachedToWebView() {
        resume();
    }

    /**
     * onDetachedToWebView
     */
    @Override
    public void onDetachedToWebView() {
        pause();
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // The inner view is destroyed after the base class; it clears its own references, and the
        // panorama version also destroys its render view.
        super.onDestroy();
        if( _internalEmbadView != null ) {
            _internalEmbadView.onDestroy();
        }
    }

    /**
     * onParamChanged
     * @param names param names
     * @param values param values
     */
    @Override
    public void onParamChanged(String[] names, String[] values) {
        // Exceptions from the base parameter handling are logged rather than passed on to the
        // host.
        try {
            super.onParamChanged(names, values);
        } catch (Exception exception) {
            Log.e("acetiny", "onParamChanged exception:", exception);
        }
    }

    /**
     * SnapShot
     */
    public Bitmap getSnapshot() {
        return null;
    }


    /**
     * sendAceTinyEvent
     * @param eventType eventType
     * @param data data
     */
    @Override
    public void sendAceTinyEvent(String eventType, JSONObject data) {
        // Each event gets a new AceTinyEmbedCallback, so a response is not tied back to the code
        // that sent the event.
        AceTinyEmbedCallback callback = new AceTinyEmbedCallback();
        sendEvent(eventType, data, callback);
    }


    /**
     * AceTinyViewGroup
     * aceTinyView的包含ViewGroup, 用于大小更新时更新子view
     * */
    public class AceTinyViewGroup extends ViewGroup {
        public AceTinyViewGroup(Context context) {
            super(context);
        }

        /**
         * Places every child over the whole group at its origin, measured with EXACTLY specs of
         * the group's size; for example, bounds 0,0 to 720,1280 give each child a 720x1280 measure
         * and a layout at 0,0. This is how the inner view follows size changes after being added
         * with a possibly zero size.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int count = getChildCount();
            for(int index= 0;index < count;index++) {
                View child = getChildAt(index);
                child.measure(View.MeasureSpec.makeMeasureSpec(right-left, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(bottom-top, View.MeasureSpec.EXACTLY));
                child.layout(0,0, right-left,bottom - top);
            }
        }
    }
}
