/*
 * Stand-in for the image loader's failure event: the HTTP status (or -1 when no answer came or the
 * bytes could not be decoded) and a message.
 */
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private final int resultCode;
    private final String resultMessage;

    public FailPhenixEvent(String url, int resultCode, String resultMessage) {
        super(url);
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
