/*
 * Stand-in for the network-state listener of the shared network utilities.
 */
package com.taobao.litetao.network;

public interface NetStateChangeListener {
    void onDisconnected();

    /** type: the network type name in lower case, e.g. "wifi" or "mobile". */
    void onConnected(String type);
}
