package com.taobao.homeai.message.sdk;

import android.app.Application;

import com.taobao.homeai.message.util.ImLogger;
import com.taobao.message.kit.core.GlobalContainer;

import java.io.Serializable;
import java.util.HashMap;

import app.bravevel.ChatPlugin;
import app.bravevel.DailyAdviserPresenter;

/**
 * Launcher task of the message module. It registers the app's chat plugin (the daily adviser
 * speech) with the IM container; the IM SDK itself is started only when "noSdkInit" is not true.
 */
public class Launcher_InitMessage implements Serializable {

    public void init(Application application, HashMap<String, Object> params) {
        GlobalContainer.getInstance().register(ChatPlugin.class, new DailyAdviserPresenter());
        if (params != null && Boolean.TRUE.equals(params.get("noSdkInit"))) {
            ImLogger.log(ImLogger.MODULE, "message init: plugins registered, IM SDK not started (noSdkInit)", false);
            return;
        }
        // No IM SDK ships with this build, so there is nothing further to start.
        ImLogger.log(ImLogger.MODULE, "message init: no IM SDK to start", true);
    }
}
