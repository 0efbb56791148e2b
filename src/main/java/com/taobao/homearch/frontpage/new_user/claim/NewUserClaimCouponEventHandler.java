/*
 * Sends a new-user coupon claim when a cell's claim event fires and updates that cell on the
 * reply. handleEvent parses the cell's claimCouponParams into a ClaimCouponRequest and registers
 * this object as the listener, so onSuccess or onError runs when the reply arrives.
 */
package com.taobao.homearch.frontpage.new_user.claim;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.tmall.wireless.tangram3.structure.BaseCell;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import app.bravevel.LayoutContainer;

public class NewUserClaimCouponEventHandler implements IRemoteListener {
    public static final String TAG = "NewUserClaimCoupon";


    private LayoutContainer layoutContainer;
    private Mtop mtop;
    private BaseCell data;

    public NewUserClaimCouponEventHandler(LayoutContainer layoutContainer) {
        this.layoutContainer = layoutContainer;
        // Created once per handler and reused for every claim it sends.
        this.mtop = Mtop.instance("INNER", Globals.getApplication());
    }

    public void handleEvent(Object[] args, BaseCell data) {
        // Stored before sending because the listener callbacks receive no cell; a second event
        // before the reply replaces it, so the reply updates the latest cell.
        this.data = data;
        JSONObject claimCouponParams = data.l.getJSONObject("claimCouponParams");
        String json = claimCouponParams.toJSONString();
        ClaimCouponRequest request = JSON.parseObject(json, ClaimCouponRequest.class);
        MtopBusiness.build(mtop, request).registerListener(this).useWua().startRequest();
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        String result = "onSuccess: " + new String(mtopResponse.getBytedata());
        Toast.makeText(Globals.getApplication(), "领取成功", Toast.LENGTH_SHORT).show();
        if (data == null) return;
        // Marks the cell claimed and flagged for invalidation; these map writes show nothing until
        // refreshCell re-renders it, and the front-page refresh event is sent only when a
        // container exists.
        data.l.put("disableClick", true);
        data.l.put("statusDescription", "已领取");
        data.l.put("_flag_invalidate_", true);
        if (layoutContainer == null) return;
        layoutContainer.refreshCell(data);
        StateEventCenter.getInstance().dispatchEvent("frontpage",
                "event_refresh_frontpage", true);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        byte[] bytedata = mtopResponse.getBytedata();
        String result = "onError: " + (bytedata == null ? "" : new String(bytedata));
        String retMsg = mtopResponse.getRetMsg();
        // Falls back to a fixed message when the server gives no message text, whether null or
        // empty.
        if (TextUtils.isEmpty(retMsg)) {
            retMsg = "网络竟然崩溃了";
        }
        Toast.makeText(Globals.getApplication(), retMsg, Toast.LENGTH_SHORT).show();
    }
}
