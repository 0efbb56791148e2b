/*
 * Stand-in for the image loader's event base: what every load result carries (the URL asked for).
 */
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    private final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
