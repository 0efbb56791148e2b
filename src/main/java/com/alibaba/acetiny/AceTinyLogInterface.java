package com.alibaba.acetiny;

/**
 * Log sink for the engine's messages (AceTiny.LogCallBack).
 */
public interface AceTinyLogInterface {

    void log(String tag, String msg);
}
