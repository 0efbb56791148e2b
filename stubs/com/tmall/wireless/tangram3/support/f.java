/*
 * Stand-in for the tangram user-track support: a renderer calls a(type, event, args) for each
 * exposure or click event; subclasses forward them. The base keeps nothing.
 */
package com.tmall.wireless.tangram3.support;

import java.util.Map;

public class f {

    public void a(int type, String event, Map<String, Object> args) {
    }
}
