/*
 * Builds the environment configuration for the WindVane web container from the startup parameter
 * map and initialises the SDK with it. Each read from the map has its own try block, so a failed
 * read is logged and skipped instead of stopping startup. envIndex chooses online, pre-release or
 * daily mode and which app key to read. Bridge and monitor setup runs before WindVaneSDK.init, and
 * package-app registration and the extra initializer run after it.
 */
package com.taobao.homeai.launcher;

import android.app.Application;
import android.taobao.util.d;
import android.taobao.util.f;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.h;
import android.taobao.windvane.extra.jsbridge.b;
import android.taobao.windvane.monitor.g;

import com.taobao.homeai.AppConfig;
import com.taobao.homeai.AppPackageInfo;
import com.taobao.homeai.jsbridge.JsBridgeInitializer;
import com.ut.device.UTDevice;

import java.io.Serializable;
import java.util.HashMap;

import app.bravevel.WvInitializer;
import app.bravevel.WvPackageAppConfig;
import app.bravevel.WvPackageRegistry;

public class InitWindVane implements Serializable {
	public static final String KEY_TOUT2 = " A2U/x";
    /**
     * Read from AppConfig when the object is built and later copied into the environment config.
     */
    public String[] ucAppkeySecs = AppConfig.ucKeys;

    /**
     * Passed as the second argument to WindVaneSDK.init.
     */
    private String path = AppConfig.ucPath;

    public InitWindVane() {
    }

    public void init(Application application, HashMap<String, Object> param) {
        initWindVaneFirst(application, param);
    }

    private void initWindVaneFirst(Application application, HashMap<String, Object> param) {
        // 环境变量参数
        h envConfig = new h();
        // 手机imei号
        try {
            envConfig.b = d.a(application);
            // 手机imsi号
            envConfig.c = d.b(application);
        } catch (Throwable e) {
            f.a("InitWindVane", "failed to get imei & imsi");
        }
        // ttid
        try {
            // A missing ttid yields null without throwing. Only a null map or a value that is not
            // a String reaches the catch.
            envConfig.a = (String) param.get("ttid");
        } catch (Throwable e) {
            f.a("InitWindVane", "failed to get ttid");
        }
        // 环境
        int envIndex = 0;
        try {
            // A missing envIndex makes the unboxing throw. The exception is caught, so the value
            // stays 0 and online mode is chosen.
            envIndex = ((Integer)param.get("envIndex")).intValue();
        } catch (Throwable e) {
            f.a("InitWindVane", "failed to get envIndex");
        }
        // 0 selects online, 1 pre-release and any other value daily. For example, envIndex 2 reads
        // dailyAppkey and sets DAILY mode.
        if ( envIndex == 0 ) {
            // 线上环境
            try {
                envConfig.e = (String) param.get("onlineAppKey");
            } catch (Throwable e) {
                f.a("InitWindVane", "failed to get onlineAppKey");
                // The package app key is used only when the read throws, for example with a null
                // map or a value that is not a String. An absent key simply gives null.
                envConfig.e = AppPackageInfo.getAppKey();
            }
            WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
        } else if ( envIndex == 1) {
            // 预发环境
            try {
                envConfig.e = (String) param.get("onlineAppKey");
            } catch (Throwable e) {
                envConfig.e = AppPackageInfo.getAppKey();
                f.a("InitWindVane", "failed to get onlineAppKey");
            }
            WindVaneSDK.setEnvMode(EnvEnum.PRE);
        } else {
            // 日常环境
            try {
                envConfig.e = (String) param.get("dailyAppkey");
            } catch (Throwable e) {
                envConfig.e = AppPackageInfo.getAppKey();
                f.a("InitWindVane", "failed to get dailyAppkey");
            }
            WindVaneSDK.setEnvMode(EnvEnum.DAILY);
        }
        
        envConfig.f = null;
        // 接入方唯一标识
        envConfig.g = AppPackageInfo.getAppTagName();
        // 宿主app当前的版本
        try {
            envConfig.h = (String) param.get("appVersion");
        } catch (Throwable e) {
            f.a("InitWindVane", "failed to get appVersion");
        }
        // ucapppkey
        envConfig.i = ucAppkeySecs;
        // utdid
        envConfig.d = UTDevice.getUtdid(application);

        
        android.taobao.windvane.jsbridge.api.d.a();
        g.init();
        b.a();
        JsBridgeInitializer.init();

        // Runs only after every envConfig field has been assigned and the bridge setup above has
        // finished. It passes 0 as the third argument.
        WindVaneSDK.init(application, path, 0, envConfig);

        WvPackageRegistry.registerWvPackageAppConfig(new WvPackageAppConfig());
        
        // Package-app registration and this initializer both run after the SDK init call.
        WvInitializer.getInstance().init(application, true);
    }
}
