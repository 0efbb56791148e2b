package com.taobao.homeai.beans.impl;

import app.bravevel.LoginCallback;

/**
 * Base adapter with empty {@link LoginCallback} implementations.
 */
public abstract class BaseLifecycleAdapter implements LoginCallback {
    /**
     * Subclasses override only the LoginCallback methods they need; these defaults do nothing.
     */
    @Override
    public void onStartup() {
    }

    @Override
    public void onShutdown() {
    }
}
