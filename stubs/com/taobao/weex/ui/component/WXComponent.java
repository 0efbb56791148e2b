/*
 * Stand-in for a Weex component: made from its instance, parent and attributes (the parent is not
 * kept: nothing lays out a component tree here). getHostView() builds the native view once
 * (initComponentHostView) and applies each attribute to the component's @WXComponentProp setter
 * of that name. fireEvent sends an event towards the page's JS, which is not run here: the event
 * names are kept. The activity hooks do nothing by default.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final l mInstance;
    private final BasicComponentData mData;
    private final List<String> mFiredEvents = new ArrayList<>();
    private T mHost;

    public WXComponent(l instance, WXVContainer parent, BasicComponentData data) {
        mInstance = instance;
        mData = data;
    }

    protected abstract T initComponentHostView(Context context);

    public Context getContext() {
        return mInstance.getContext();
    }

    public T getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
            applyProps();
        }
        return mHost;
    }

    private void applyProps() {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            Object value = prop == null ? null : mData.getAttrs().get(prop.name());
            if (value == null || method.getParameterTypes().length != 1) {
                continue;
            }
            String text = String.valueOf(value);
            Class<?> type = method.getParameterTypes()[0];
            try {
                if (type == boolean.class || type == Boolean.class) {
                    method.invoke(this, Boolean.parseBoolean(text));
                } else if (type == int.class || type == Integer.class) {
                    method.invoke(this, (int) Float.parseFloat(text));
                } else if (type == float.class || type == Float.class) {
                    method.invoke(this, Float.parseFloat(text));
                } else {
                    method.invoke(this, type == String.class ? text : value);
                }
            } catch (Exception e) {
                Log.e("WXComponent", "cannot set " + prop.name() + "=" + text, e);
            }
        }
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mFiredEvents.add(type);
        Log.d("WXComponent", "fireEvent " + type + " " + params);
    }

    /** Names of the events fired so far, oldest first. */
    public List<String> getFiredEvents() {
        return mFiredEvents;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
