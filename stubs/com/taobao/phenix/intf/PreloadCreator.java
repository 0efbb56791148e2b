/*
 * Stand-in for the image loader's preload request: a() reads each URL into the loader's memory
 * cache in the background; failures are skipped.
 */
package com.taobao.phenix.intf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreloadCreator {
    private final Phenix phenix;
    private final List<String> urls;

    PreloadCreator(Phenix phenix, List<String> urls) {
        this.phenix = phenix;
        this.urls = urls != null ? new ArrayList<>(urls) : new ArrayList<String>();
    }

    public void a() {
        for (final String url : urls) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            phenix.execute(() -> {
                try {
                    phenix.bytes(url);
                } catch (IOException ignored) {
                    // a later load of this URL reports the failure
                }
            });
        }
    }
}
