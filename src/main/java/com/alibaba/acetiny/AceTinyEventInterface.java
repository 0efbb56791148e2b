package com.alibaba.acetiny;

/**
 * Receives what the engine reports back: onResponse(String) gets an engine event or a frame
 * capture as JSON text, onResponse(int) the result code of a sendEvent / sendBufferEvent. Each
 * listener overrides only the form it needs.
 */
public interface AceTinyEventInterface {

    default void onResponse(String eventJson) {
    }

    default void onResponse(int code) {
    }
}
