/*
 * Stand-in for a mini-app container's app: its id and its context holder.
 */
package com.alibaba.ariver.app.api;

public interface App {
    String getAppId();

    AppContext getAppContext();
}
