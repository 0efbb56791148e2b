package com.taobao.detail.rate.model.itemrates.response;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A shop's buyer garden: its pictures (contents), how many buyers joined and where it opens.
 */
public class RateGardenResponseData {
    private List<JSONObject> contents;
    private int totalCount;
    private String link;

    public List<JSONObject> getContents() {
        return contents;
    }

    public void setContents(List<JSONObject> contents) {
        this.contents = contents;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
