/*
 * Stand-in for a mini-app bridge answer; SUCCESS is the plain success answer.
 */
package com.alibaba.ariver.engine.api.bridge.extension;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse();
}
