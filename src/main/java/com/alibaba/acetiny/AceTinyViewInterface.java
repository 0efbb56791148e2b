package com.alibaba.acetiny;

/**
 * Start callbacks of an engine view: the engine started (or could not start), and its first scene
 * finished loading so it can be interacted with. Called on the engine thread.
 */
public interface AceTinyViewInterface {

    void onSuccess();

    void onFailed();

    void onSceneLoadFinished();
}
