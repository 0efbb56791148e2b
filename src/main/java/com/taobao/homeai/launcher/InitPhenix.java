/*
 * Startup task that turns on the image configuration flags and registers a background checker with
 * the security SDK. It then reports the device CPU architecture as a tracking event and
 * initialises the font manager and the debug tool.
 */
package com.taobao.homeai.launcher;

import android.app.Application;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.monitor.terminator.common.a_2;
import com.taobao.tphome.ttf.TTFManager;

import java.io.Serializable;
import java.util.HashMap;

import app.bravevel.BgSecurityChecker;
import app.bravevel.CpuUtils;
import app.bravevel.ImageFeatureConfig;
import app.bravevel.PhenixConfig;
import app.bravevel.WhiteScreenMonitor;
import app.bravevel.WhiteScreenReporter;

public class InitPhenix implements Serializable{
    public void init(Application application, HashMap<String, Object> param) {
        PhenixConfig.setEnabled(true);
        ImageFeatureConfig.setEnabled(true);

        APSecuritySdk.getInstance(application).registerBgChecker(new BgSecurityChecker());
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns the architecture value into text, which is sent under cpuArch in
        // the iHome_cpu event.
        map.put("cpuArch", String.valueOf(CpuUtils.getCpuArch()));
        PageTracker.trackEvent("iHome_cpu", "cpuArch", map);
        TTFManager.getInstance().init(application);

        new InitDebugTool().init(application);

    }

    /**
     * Starts the white-screen monitor and gives the startup parameter map to the white-screen
     * reporter.
     */
    private void initWhiteScreen(Application application, HashMap<String, Object> param) {
        a_2.a().a(application);
        new WhiteScreenMonitor().start();
        new WhiteScreenReporter(param).start();
    }
}
