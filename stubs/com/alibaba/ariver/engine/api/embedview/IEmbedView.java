/*
 * Stand-in for a mini-app embed view (a native view placed in a page): its type and view id.
 */
package com.alibaba.ariver.engine.api.embedview;

public interface IEmbedView {
    String getType();

    String getViewId();

    void onDestroy();
}
