/*
 * Stand-in for a liquid feed's page outcome; ErrorInfo tells an error or empty view provider what
 * went wrong (the gateway's ret code, or "EMPTY").
 */
package com.taobao.homeai.liquid_ext.feeds;

public class FeedsResult {

    public static class ErrorInfo {
        public final String code;

        public ErrorInfo(String code) {
            this.code = code;
        }
    }
}
