/*
 * Stand-in for the state hub: an in-memory store of states by scope and name, with listeners per
 * scope and name. setState and publish store a value and tell the listeners; dispatchEvent tells
 * them without storing. Listeners are called on the caller's thread, with (name, value).
 */
package com.taobao.android.statehub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bravevel.PortalWidgetCallback;

public class StateEventCenter {

    private static final StateEventCenter INSTANCE = new StateEventCenter();

    private final Map<String, Object> states = new HashMap<>();
    private final Map<String, List<PortalWidgetCallback>> listeners = new HashMap<>();

    public static StateEventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String scope, String name, PortalWidgetCallback listener) {
        List<PortalWidgetCallback> list = listeners.get(scope + "/" + name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(scope + "/" + name, list);
        }
        list.add(listener);
    }

    public void subscribe(String scope, String name, PortalWidgetCallback listener) {
        register(scope, name, listener);
    }

    public synchronized void unregister(String scope, String name, PortalWidgetCallback listener) {
        List<PortalWidgetCallback> list = listeners.get(scope + "/" + name);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized Object get(String scope, String name) {
        return states.get(scope + "/" + name);
    }

    public void setState(String scope, String name, Object value) {
        synchronized (this) {
            states.put(scope + "/" + name, value);
        }
        dispatchEvent(scope, name, value);
    }

    public void publish(String scope, String name, Object value) {
        setState(scope, name, value);
    }

    public void dispatchEvent(String scope, String name, Object value) {
        List<PortalWidgetCallback> list;
        synchronized (this) {
            list = listeners.get(scope + "/" + name);
        }
        if (list != null) {
            for (PortalWidgetCallback listener : list) {
                listener.onStateUpdate(name, value);
            }
        }
    }
}
