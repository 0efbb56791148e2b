package com.taobao.homeai.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The red dots of the bottom tabs: keeps whether each tab's dot is on and tells the listeners
 * registered for that tab (on the main thread) when it changes.
 */
public class RedDotManager {
    private static final RedDotManager INSTANCE = new RedDotManager();
    private final Map<Integer, List<OnRedDotChangedListener>> mListeners = new HashMap<>();
    private final Map<Integer, Boolean> mVisible = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public interface OnRedDotChangedListener {
        void onRedDotVisibilityChanged(boolean visible);

        void onMessageArrived(String message);

        void onTabMessageArrived(String tabMessage);

        void onRedDotCleared();
    }

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    /** Listens to the dot of a tab; a dot already on is told at once. */
    public synchronized void register(int tab, OnRedDotChangedListener listener) {
        List<OnRedDotChangedListener> list = mListeners.get(tab);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(tab, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        if (Boolean.TRUE.equals(mVisible.get(tab))) {
            notify(listener, true, null);
        }
    }

    public synchronized void unregister(int tab, OnRedDotChangedListener listener) {
        List<OnRedDotChangedListener> list = mListeners.get(tab);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Turns a tab's dot on or off for a reason (e.g. "messageUpdate", "cleanWhenSelected"). A dot
     * turned on with extras tells the listeners the message (the extras as text); one turned off
     * is reported cleared.
     */
    public void updateRedDot(String reason, int tab, boolean visible, Map<String, String> extras) {
        List<OnRedDotChangedListener> targets;
        synchronized (this) {
            mVisible.put(tab, visible);
            List<OnRedDotChangedListener> list = mListeners.get(tab);
            targets = list == null ? new ArrayList<OnRedDotChangedListener>() : new ArrayList<>(list);
        }
        Log.i("RedDotManager", reason + " tab " + tab + " visible " + visible + " " + extras);
        String message = visible && extras != null && !extras.isEmpty() ? extras.toString() : null;
        for (OnRedDotChangedListener l : targets) {
            notify(l, visible, message);
        }
    }

    public synchronized boolean isRedDotVisible(int tab) {
        return Boolean.TRUE.equals(mVisible.get(tab));
    }

    /** Turns every dot off without telling the listeners, e.g. when the bar is rebuilt. */
    public synchronized void clearAll() {
        mVisible.clear();
    }

    private void notify(final OnRedDotChangedListener l, final boolean visible, final String message) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!visible) {
                    l.onRedDotCleared();
                } else if (message != null) {
                    l.onMessageArrived(message);
                } else {
                    l.onRedDotVisibilityChanged(true);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMain.post(r);
        }
    }
}
