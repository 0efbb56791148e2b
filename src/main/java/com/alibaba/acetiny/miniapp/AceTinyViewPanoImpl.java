/*
 * Renders a panorama through an AceTinyPanoView and configures it from bridge messages. getView
 * creates the render view once, taking mViewID from the id view param; initView calls
 * AceWasmDeps.waitForSoLoaded and then sends an onInited event through the delegate. A later
 * sendEvent message whose funcName is initPano reaches start, which copies the attribute keys
 * present into the shared PanoViewAttributes and resets the render view. pause and resume toggle
 * the render view's paused flag, and onDestroy destroys it before the base references are cleared.
 */
package com.alibaba.acetiny.miniapp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.alibaba.acetiny.ihome.PanoViewAttributes;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 全景小程序view实现类
 * */
public class AceTinyViewPanoImpl extends AceTinyBaseEmbedView {
    /**
     *renderView
     * */
    private AceTinyPanoView mRenderView;


    /**
     * 全景view属性
     * */
    private PanoViewAttributes attri = new PanoViewAttributes();


    /**
     * initView
     * @param mContext ctx
     */
    public void initView(Context mContext) {
        // This is called before AceTinyPanoView is constructed, so the render view is built only
        // after it returns.
        AceWasmDeps.waitForSoLoaded();
        this.mContext = mContext;
        // An existing render view is reused, but the onInited event is still sent on each call.
        if (this.mRenderView == null) {
            this.mRenderView = new AceTinyPanoView(this.mContext);
        }
        // Builds the payload {eventAction: {funcName: onInited, params: {}}}, which is sent with
        // the event type aceTinyEvent.
        JSONObject event = new JSONObject();
        event.put("funcName", "onInited");
        event.put("params", new JSONObject());

        JSONObject param = new JSONObject();
        param.put("eventAction", event);

        // delegate must already be set here; AceTinyView assigns it before calling getView.
        delegate.sendAceTinyEvent("aceTinyEvent", param);
    }

    /**
     * onCreate
     * @param params bridge params
     */
    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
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
        // Only the first call creates and sizes the view; later calls return it unchanged,
        // whatever width and height they pass.
        if (mRenderView == null) {
            // viewparams must not be null here; when it has no id key, mViewID keeps its previous
            // value, which is empty by default.
            if (viewparams.containsKey("id")) {
                mViewID = viewparams.get("id");
            }
            initView(this.mOuterApp.getAppContext().getContext());
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
            mRenderView.setLayoutParams(param);
        }
        return this.mRenderView;
    }

    /**
     * resume rendering
     */
    @Override
    public void resume() {
        if(mRenderView!=null){
            mRenderView.setPaused(false);
        }
    }

    /**
     * paused rendering
     */
    @Override
    public void pause() {
        if(mRenderView!=null){
            mRenderView.setPaused(true);
        }
    }


    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        if (this.mRenderView != null) {
            this.mRenderView.onDestroy();
            this.mRenderView = null;
        }
        super.onDestroy();
    }

    /**
     * onReceivedMessage
     * @param message bridge message
     * @param params bridge params
     * @param callback bridge callback
     */
    @Override
    public void onReceivedMessage(String message, JSONObject params, BridgeCallback callback) {
        RVLogger.d(TAG, message);
        // Only sendEvent is handled; any other message is logged as an error and ignored, and the
        // callback is not used in either case.
        switch (message) {
            case "sendEvent": {
                String funcName = params.getString("funcName");
                // Within sendEvent, only the funcName initPano has an effect; other function names
                // are ignored.
                if (funcName.contentEquals("initPano")) {
                    start(params);
                }
            }
            break;
            default: {
                Log.e(TAG, "unknow message " + message);
            }
            break;
        }
    }


    /**
     * start
     * @param params bridge params
     */
    public void start(JSONObject params) {
        // Without an attributes object nothing changes, not even data.
        JSONObject jsonAttributes = params.getJSONObject("attributes");
        if (jsonAttributes == null) {
            return;
        }
        // Each attribute is copied only when its key is present, and attri is shared across calls.
        // Keys missing from this call therefore keep the values from earlier calls, or the
        // PanoViewAttributes defaults.
        if (jsonAttributes.containsKey("panoResolusion")) {
            attri.panoResolusion = jsonAttributes.getInteger("panoResolusion");
        }
        if (jsonAttributes.containsKey("lineSize")) {
            attri.lineSize = jsonAttributes.getFloat("lineSize");
        }
        if (jsonAttributes.containsKey("backHeight")) {
            attri.backHeight = jsonAttributes.getFloat("backHeight");
        }
        if (jsonAttributes.containsKey("tagSize")) {
            attri.tagSize = jsonAttributes.getFloat("tagSize");
        }
        if (jsonAttributes.containsKey("nameOriginY")) {
            attri.nameOriginY = jsonAttributes.getFloat("nameOriginY");
        }
        if (jsonAttributes.containsKey("priceOriginY")) {
            attri.priceOriginY = jsonAttributes.getFloat("priceOriginY");
        }
        if (jsonAttributes.containsKey("remainWidth")) {
            attri.remainWidth = jsonAttributes.getFloat("remainWidth");
        }
        if (jsonAttributes.containsKey("fontHeight")) {
            attri.fontHeight = jsonAttributes.getFloat("fontHeight");
        }
        if (jsonAttributes.containsKey("priceFontSize")) {
            attri.priceFontSize = jsonAttributes.getInteger("priceFontSize");
        }
        if (jsonAttributes.containsKey("fontSize")) {
            attri.fontSize = jsonAttributes.getInteger("fontSize");
        }
        if (jsonAttributes.containsKey("tagLeft")) {
            attri.tagLeft = jsonAttributes.getFloat("tagLeft");
        }
        if (jsonAttributes.containsKey("rotateSpeed")) {
            attri.rotateSpeed = jsonAttributes.getFloat("rotateSpeed");
        }
        if (jsonAttributes.containsKey("imageHome")) {
            attri.imageHome = jsonAttributes.getString("imageHome");
        }
        // The whole params object, not just attributes, is handed to the render view as data.
        attri.data = params;
        // This needs getView to have created mRenderView first, and initView to have set mContext.
        mRenderView.reset(mContext, attri);
    }
}
