/*
 * Startup task that passes login setup to the shared LoginManager singleton on each init call.
 */
package com.taobao.homeai.launcher;

import android.app.Application;

import com.taobao.homeai.beans.impl.LoginManager;

import java.io.Serializable;
import java.util.HashMap;

public class InitLogin implements Serializable{

    public void init(Application application, HashMap<String, Object> param) {
        LoginManager.getInstance().init();
    }
}
