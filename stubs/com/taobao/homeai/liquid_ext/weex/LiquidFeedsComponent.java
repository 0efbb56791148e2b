/*
 * Stand-in for the Weex "feedsview" component: a liquid feed (LiquidFeedsController) in the
 * component's view, for the page's liquidName and msCode attributes; it loads once both are set.
 */
package com.taobao.homeai.liquid_ext.weex;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;

public class LiquidFeedsComponent extends WXComponent<FrameLayout> {

    private String liquidName;
    private String msCode;
    private LiquidFeedsController feeds;

    public LiquidFeedsComponent(l instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }

    @WXComponentProp(name = "liquidName")
    public void setLiquidName(String liquidName) {
        this.liquidName = liquidName;
        start();
    }

    @WXComponentProp(name = "msCode")
    public void setMsCode(String msCode) {
        this.msCode = msCode;
        start();
    }

    private void start() {
        if (feeds == null && liquidName != null && msCode != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("liquidName", liquidName);
            feeds = new LiquidFeedsController.FeedsBuilder(liquidName, msCode).setContainer(getHostView())
                    .setParams(params).setLoadMoreEnabled(true).build();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (feeds != null) {
            feeds.release();
        }
    }
}
