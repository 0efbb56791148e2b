/*
 * Weex component that shows an AceTinyPanoView inside a FrameLayout and lets script pause or
 * resume it. The constructor copies the optional tag attributes into a PanoViewAttributes object
 * and queues an inited event on the main thread. initComponentHostView later builds the view and
 * hands it those attributes, so the attributes are always set before the view exists. The pause
 * and resume JS methods and the activity pause, resume and destroy hooks all act on the single
 * mPanoView field, which is null before the host view is built and after destroy.
 */
package com.alibaba.acetiny.weex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.alibaba.acetiny.ihome.PanoViewAttributes;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;

/**
 * Pano View Weex组件对外接口类.
 */
@Keep
public class WeexAceTinyPanoComponent extends WXComponent<FrameLayout> implements Serializable {
    /**
     * The methods that check this field hand their call and arguments to ipc$dispatch when it is
     * non-null, and their own body is skipped.
     */
    public static transient volatile IpChange $ipChange;


    private static final String TAG = "WeexAceTinyPanoComponent";

    private String mInstanceId;
    public static final String COMPONENT_NAME = "acetiny-pano-view";
    /**
     * Null until initComponentHostView runs and again after onActivityDestroy, which is why pause,
     * resume and destroy test it first.
     */
    public AceTinyPanoView mPanoView = null;
    /**
     * Taken from the lookAtMainItem attribute; only a value above zero makes the host view call
     * lookAtMainItem, while 0 or a negative value leaves it off.
     */
    public int mLookAtMainItem = 0;
    /**
     * Filled by the constructor and passed to mPanoView.reset when the host view is built.
     */
    public PanoViewAttributes attri = new PanoViewAttributes();

    public WeexAceTinyPanoComponent(l instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mInstanceId = instance.N();

        WXAttr attrs = basicComponentData.getAttrs();

        // Each attribute is optional: an absent one keeps the PanoViewAttributes default, and a
        // present one is turned to text and parsed, so "12" gives 12 but "2.5" for this int field
        // throws NumberFormatException out of the constructor.
        if (attrs.get("panoResolusion") != null)
            attri.panoResolusion = Integer.parseInt(String.valueOf(attrs.get("panoResolusion")));
        if (attrs.get("lineSize") != null)
            attri.lineSize = Float.parseFloat(String.valueOf(attrs.get("lineSize")));
        if (attrs.get("backHeight") != null)
            attri.backHeight = Float.parseFloat(String.valueOf(attrs.get("backHeight")));
        if (attrs.get("tagSize") != null)
            attri.tagSize = Float.parseFloat(String.valueOf(attrs.get("tagSize")));
        if (attrs.get("nameOriginY") != null)
            attri.nameOriginY = Float.parseFloat(String.valueOf(attrs.get("nameOriginY")));
        if (attrs.get("priceOriginY") != null)
            attri.priceOriginY = Float.parseFloat(String.valueOf(attrs.get("priceOriginY")));

        if (attrs.get("remainWidth") != null)
            attri.remainWidth = Float.parseFloat(String.valueOf(attrs.get("remainWidth")));
        if (attrs.get("fontHeight") != null)
            attri.fontHeight = Float.parseFloat(String.valueOf(attrs.get("fontHeight")));
        // priceFontSize and fontSize are parsed as integers, unlike the float fields around them,
        // so they must be whole numbers.
        if (attrs.get("priceFontSize") != null)
            attri.priceFontSize = Integer.parseInt(String.valueOf(attrs.get("priceFontSize")));
        if (attrs.get("fontSize") != null)
            attri.fontSize = Integer.parseInt(String.valueOf(attrs.get("fontSize")));
        if (attrs.get("tagLeft") != null)
            attri.tagLeft = Float.parseFloat(String.valueOf(attrs.get("tagLeft")));
        if (attrs.get("rotateSpeed") != null)
            attri.rotateSpeed = Float.parseFloat(String.valueOf(attrs.get("rotateSpeed")));


        if (attrs.get("imageHome") != null)
            attri.imageHome = String.valueOf(attrs.get("imageHome"));

        // The data attribute is read as text and parsed by fastjson into a JSON object, so it must
        // hold a JSON object such as {"k":1}; other text makes parsing fail in the constructor.
        if (attrs.get("data") != null) {
            String dataStr = String.valueOf(attrs.get("data"));
            attri.data = JSON.parseObject(dataStr);
        }
        if (attrs.get("lookAtMainItem") != null) {
            mLookAtMainItem = Integer.parseInt(String.valueOf(attrs.get("lookAtMainItem")));
        }
        // Posting to the main looper, not firing inline, makes inited run only after the
        // constructor has returned and the current main-thread message has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }

                // The inited event is fired with no parameters.
                WeexAceTinyPanoComponent.this.fireEvent("inited", null);
            }
        });


    }

    @Override
    public FrameLayout initComponentHostView(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (FrameLayout) ipChange.ipc$dispatch("initComponentHostView.(Landroid/content/Context;)Landroid/widget/FrameLayout;", new Object[]{this, context});
        }


        FrameLayout layout = new FrameLayout(context);
        mPanoView = new AceTinyPanoView(context);

        // lookAtMainItem is called before reset, so the flag is in place when the attributes are
        // applied.
        if (mLookAtMainItem > 0) {
            mPanoView.lookAtMainItem();
        }

        mPanoView.enableDrawFirstImage();
        layout.addView(mPanoView);
        // Color.alpha(0) is 0, so the background color is 0, which is fully transparent.
        layout.setBackgroundColor(Color.alpha(0));
        // The view is added to the layout first and then reset with the attributes gathered in the
        // constructor.
        mPanoView.reset(context, attri);
        return layout;
    }

    @JSMethod
    public void pause() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("pause.()V", new Object[]{this});
            return;
        }

        // Before the host view is built or after destroy there is no view, so the call does
        // nothing.
        if (mPanoView == null) {
            return;
        }
        mPanoView.setPaused(true);
    }

    @JSMethod
    public void resume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("resume.()V", new Object[]{this});
            return;
        }

        if (mPanoView == null) {
            return;
        }
        mPanoView.setPaused(false);
    }

    @Override
    public void onActivityResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityResume.()V", new Object[]{this});
            return;
        }


        // The Weex base behaviour runs first, then the same resume path that script can call.
        super.onActivityResume();
        resume();
    }

    @Override
    public void onActivityPause() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityPause.()V", new Object[]{this});
            return;
        }

        // Mirrors onActivityResume: base behaviour first, then the script-callable pause.
        super.onActivityPause();
        pause();
    }

    @Override
    public void onActivityDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityDestroy.()V", new Object[]{this});
            return;
        }

        super.onActivityDestroy();

        // Guards against destroy before the host view exists and against a second destroy.
        if (mPanoView == null) {
            return;
        }
        mPanoView.onDestroy();
        // Clearing the field makes later pause and resume calls no-ops and stops a second
        // onDestroy.
        mPanoView = null;

    }

    // Instant-reload entry point: routes super calls by the hash of the method name
    public static Object ipc$super(WeexAceTinyPanoComponent component, String methodName, Object... args)
            throws InstantReloadException {
        // Only the three activity hooks are handled; each case reaches the WXComponent version
        // through a private super$ helper, and any other name throws InstantReloadException
        // carrying the name and its hash.
        switch (methodName.hashCode()) {
            case -17468269:
                component.super$onActivityDestroy();
                return null;
            case 474982114:
                component.super$onActivityResume();
                return null;
            case 1692842255:
                component.super$onActivityPause();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/acetiny/weex/WeexAceTinyPanoComponent"));
        }
    }

    /**
     * These helpers let the static ipc$super reach WXComponent's own versions, which it cannot
     * call with super directly.
     */
    private void super$onActivityPause() {
        super.onActivityPause();
    }

    private void super$onActivityResume() {
        super.onActivityResume();
    }

    private void super$onActivityDestroy() {
        super.onActivityDestroy();
    }


}
