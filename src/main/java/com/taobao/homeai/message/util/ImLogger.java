package com.taobao.homeai.message.util;

import com.taobao.tao.log.TLog;

/**
 * Log lines of the IM module, under one module tag.
 */
public class ImLogger {
    public static final String MODULE = "iHomeIM";

    /** Errors go to the error log, the rest to the info log. */
    public static void log(String module, String message, boolean error) {
        if (error) {
            TLog.loge(module, message);
        } else {
            TLog.logi(module, message);
        }
    }
}
