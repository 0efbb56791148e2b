/*
 * Stand-in for the video SDK's player config (obfuscated name c): a business id and three int
 * switches the caller sets (decoder/scenario choices a real player reads; kept as plain values).
 */
package com.taobao.taobaoavsdk.widget.media;

public class c {
    public final String bizId;
    public int a;
    public int b;
    public int c;

    public c(String bizId) {
        this.bizId = bizId;
    }
}
