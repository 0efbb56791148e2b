/*
 * Stand-in for the Weex SDK's checked exception (bad registration).
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String msg) {
        super(msg);
    }
}
