/*
 * Hook a fragment implements to start loading before it is shown.
 */
package com.taobao.homearch.frontpage;

public interface Preloadable {
    /**
     * 预加载
     */
    void preLoad();
}
