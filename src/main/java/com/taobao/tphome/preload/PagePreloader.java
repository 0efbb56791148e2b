/*
 * Preloads pages through PraManager and initializes it on demand. While the static ready flag is
 * false, preload calls go to preloadPage, which starts PraManager.init with a web-view factory and
 * a page map read from Orange config. Its callback sets ready and preloads the default front page.
 * After that, each request is posted to the handler after a 100 ms delay, and any pending request
 * is removed first. The singleton and the flag are shared by all callers.
 */
package com.taobao.tphome.preload;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.PRA.PraAdapter;
import com.taobao.PRA.PraManager;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.browser.BrowserHybridWebView;
import com.taobao.orange.OrangeConfig;

/**
 * 页面预加载
 */
public class PagePreloader {

    private final static PagePreloader instance = new PagePreloader();
    private static String defaultData = "{}";
    private static String frontPageName = "frontPage";
    private static int preloadMessage = 101010;

    /**
     * Set to true only by the init callback; while false, no request reaches the handler.
     */
    private static boolean ready = false;

    public static boolean setReady(boolean ready) {
        PagePreloader.ready = ready;
        return ready;
    }

    public static int getPreloadMessage() {
        return preloadMessage;
    }

    public static String getDefaultData() {
        return defaultData;
    }

    public static String getDefaultPageName() {
        return frontPageName;
    }

    /**
     * Runs queued PreloadTasks; a message with any other what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == preloadMessage) {
                PreloadTask task = (PreloadTask) msg.obj;
                PraManager.preload(task.pageName, task.activity);
            }
        }
    };

    /**
     * Non-static inner class, so each task keeps both the preloader and the Activity referenced
     * until its message runs.
     */
    public class PreloadTask {
        public String pageName;
        public Activity activity;

        public PreloadTask(String pageName, Activity activity) {
            this.pageName = pageName;
            this.activity = activity;
        }
    }

    private PagePreloader() {
    }

    public static PagePreloader getInstance() {
        return instance;
    }

    private void preloadPage(final Activity activity) {
        PraManager.init(new PraAdapter.Provider() {
            @Override
            public WVUCWebView createWebView(Context context) {
                return new BrowserHybridWebView(context);
            }

            @Override
            public Application getApplication() {
                return AppContextHolder.getApplication();
            }

            @Override
            public String getPageMap() {
                // The page map comes from the "pageMap" key of the "PRA" config, with "{}" as the
                // fallback.
                return OrangeConfig.getInstance().
                        getConfig("PRA", "pageMap", getDefaultData());
            }
        }, 100, new PraManager.InitCallback() {
            @Override
            public void onInitialized() {
                setReady(true);
                PraManager.preload(getDefaultPageName(), activity);
            }
        });
    }

    public void preload(String pageName, Activity activity) {
        if (!ready) {
            // The pageName argument is not used on this path; the init callback preloads the
            // default front page instead.
            preloadPage(activity);
        } else {
            // 延迟 100 毫秒处理，短时间内多次调用只保留最后一次
            handler.removeMessages(preloadMessage);
            Message msg = Message.obtain();
            msg.what = preloadMessage;
            msg.obj = new PreloadTask(resolvePageName(pageName), activity);
            handler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * The comparison is case-sensitive: only "frontpage" becomes "frontPage", while "FrontPage" or
     * null passes through unchanged.
     */
    private String resolvePageName(String p) {
        if ("frontpage".equals(p)) {
            return frontPageName;
        }
        return p;
    }
}
