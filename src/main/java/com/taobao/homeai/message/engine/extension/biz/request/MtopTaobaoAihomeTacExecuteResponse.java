package com.taobao.homeai.message.engine.extension.biz.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of a TAC execute call: data holds one entry per msCode.
 */
public class MtopTaobaoAihomeTacExecuteResponse extends BaseOutDo {
    private JSONObject data;

    @Override
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
