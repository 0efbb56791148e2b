package com.taobao.detail.rate.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Carried with a review request and handed back to its listener: the query it was sent for
 * (e.g. the list tag under "TAG").
 */
public class RateRequestContext {
    private HashMap<String, String> params = new HashMap<String, String>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }
}
