/*
 * Stand-in for one tab of the liquid tab controller: an H5 page (url) or a liquid feed (name,
 * msCode, request params, whether its first page is cached, and a reply already at hand).
 */
package com.taobao.homeai.liquid_ext.bestpractice;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class LiquidRequestInfo {

    public enum TYPE { H5, LIQUID }

    private TYPE type = TYPE.LIQUID;
    private String url;
    private String name;
    private String msCode;
    private HashMap<String, String> params = new HashMap<>();
    private boolean cacheEnabled;
    private JSONObject preloadData;

    public TYPE getType() { return type; }
    public void setType(TYPE type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setKey(String key) { setName(key); }
    public void setId(String id) { setName(id); }

    public String getMsCode() { return msCode; }
    public void setMsCode(String msCode) { this.msCode = msCode; }
    public void setServiceId(String serviceId) { setMsCode(serviceId); }

    public HashMap<String, String> getParams() { return params; }
    public void setParams(HashMap<String, String> params) { this.params = params; }

    public boolean isCacheEnabled() { return cacheEnabled; }
    public void setCacheEnabled(boolean enabled) { cacheEnabled = enabled; }
    public void setCacheable(boolean cacheable) { setCacheEnabled(cacheable); }
    public void setEnabled(boolean enabled) { setCacheEnabled(enabled); }

    public JSONObject getPreloadData() { return preloadData; }
    public void setPreloadData(JSONObject reply) { preloadData = reply; }
}
