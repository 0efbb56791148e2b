/*
 * Callback through which the embedded view sends named JSON events outward.
 */
package com.alibaba.acetiny.miniapp;

import com.alibaba.fastjson.JSONObject;

public interface EmbadDelegate {

    void sendAceTinyEvent(String name, JSONObject value);
}
