/*
 * Stand-in for a mini-app's context holder: the Android context the app's views are made in.
 */
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
