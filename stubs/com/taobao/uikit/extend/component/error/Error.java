/*
 * Stand-in for the UI kit's error description shown by TBErrorView: a code, a message, the
 * mapping code and HTTP status of a failed mtop answer, and the URL it concerns.
 */
package com.taobao.uikit.extend.component.error;

public class Error {
    public String errorCode;
    public String errorMsg;
    public String mappingCode;
    public int responseCode;
    public String url;

    public static class Factory {

        public static Error newError(String errorCode, String errorMsg) {
            Error error = new Error();
            error.errorCode = errorCode;
            error.errorMsg = errorMsg;
            return error;
        }

        public static Error fromMtopResponse(int responseCode, String mappingCode, String retCode, String retMsg) {
            Error error = newError(retCode, retMsg);
            error.responseCode = responseCode;
            error.mappingCode = mappingCode;
            return error;
        }
    }
}
