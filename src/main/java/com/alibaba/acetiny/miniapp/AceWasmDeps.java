/*
 * Starts loading the AceTiny native libraries on a pool thread and lets callers block until
 * loading succeeds or a time limit passes.
 */
package com.alibaba.acetiny.miniapp;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.PreInitCallback;
import com.alibaba.acetiny.ihome.TaskGroup;
import com.alibaba.triver.wasm.IWasmDeps;

@Keep
public class AceWasmDeps implements IWasmDeps {
    /**
     * Limit on the total sleep spent polling, in milliseconds: 4000 / 5 gives at most 800 polls.
     */
    private final static int ANR_TIMEOUT_MILLISECONDS = 4000;
    private static volatile boolean SoLoaded = false;

    public static void waitForSoLoaded() {
        synchronized (AceWasmDeps.class) {
            // Each call made before loading succeeds submits another preInit. The class lock lets
            // only one caller wait at a time.
            if (!SoLoaded) {
                TaskGroup.getThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        AceTiny.preInit(new PreInitCallback() {
                            @Override
                            public void onFinished(@NonNull boolean Success) {
                                // A failed load leaves the flag false, so the next call tries
                                // again.
                                SoLoaded = Success;
                            }
                        });
                    }
                });
            }

            // poll in 5 ms steps until the native libraries are ready or the timeout is reached
            long waitTime = 0;
            // After the limit the method returns with the flag still false and does not report it.
            while (!SoLoaded && waitTime < ANR_TIMEOUT_MILLISECONDS) {
                waitTime += 5;
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AceTiny.log("AceTiny", "AceWasmDeps in step up");
            }

        }
    }

    public void receiveEngineId(int engineID, String AppId) {
        // Engine id and app id are set only after the wait, whether or not loading succeeded.
        waitForSoLoaded();
        AceTiny.setEngineID(engineID);
        AceTiny.setAppId(AppId);
    }
}
