/*
 * Stand-in for a liquid feed's view holders; ErrorHolder is the failed first page handed to an
 * error view provider.
 */
package com.taobao.homeai.liquid_ext.feeds;

public class FeedsHolder {

    public static class ErrorHolder extends FeedsResult.ErrorInfo {
        public ErrorHolder(String code) {
            super(code);
        }
    }
}
