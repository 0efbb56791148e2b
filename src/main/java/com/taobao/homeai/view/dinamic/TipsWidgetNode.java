/*
 * Shows a DinamicX tip node only the first time its key is seen and hides it when tapped or after
 * a set duration. The key attribute decides visibility right away by reading and updating default
 * SharedPreferences. The duration attribute is used in onRenderView, which posts a delayed hide on
 * a main-looper handler and installs a click listener. Both hide paths set the runtime context's
 * c() object to GONE and ask for a new layout. Cloning copies delay, duration and key.
 */
package com.taobao.homeai.view.dinamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.taobao.android.dinamicx.ac;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.g;
import com.taobao.android.dinamicx.widget.x;
import com.taobao.homeai.AppContextHolder;

import app.bravevel.DesignSizeUtil;

public class TipsWidgetNode extends g {

    public static final long DXTPTIPS_TPTIPS = 7883103603153610L;
    public static final long DXTPTIPS_CDELAY = 8972845666526040L;
    public static final long DXTPTIPS_CDURATION = 714563835525580210L;
    public static final long DXTPTIPS_CKEY = 33243106960L;


    private int delay;
    /**
     * The same toPx expression is returned by getDefaultValueForIntAttr, so the field's initial
     * value and the reported default agree.
     */
    private int duration = DesignSizeUtil.toPx(ac.d(), 0.0F);
    private String key;
    /**
     * Bound to the application's main looper, so delayed hides run on the UI thread; each node has
     * its own handler.
     */
    public Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    @Override
    public DXWidgetNode build(Object tag) {
        return new TipsWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isManualBubble) {
        // A null or foreign node copies nothing, not even base-class attributes.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof TipsWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isManualBubble);
        TipsWidgetNode tipsWidgetNode = (TipsWidgetNode) oldWidgetNode;
        delay = tipsWidgetNode.delay;
        duration = tipsWidgetNode.duration;
        key = tipsWidgetNode.key;
    }

    @Override
    public View onCreateView(Context context) {
        Log.e("DXTPTipsWidgetNode", "onCreateView");
        return super.onCreateView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        Log.e("DXTPTipsWidgetNode", "onRenderView");
        // hide the tip automatically once the duration has passed
        if (duration > 0) {
            // postDelayed takes milliseconds, so duration is treated as a millisecond count. Every
            // render posts another hide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDXRuntimeContext().c().setVisibility(View.GONE);
                    // GONE alone does not reflow the tree; setNeedLayout asks for layout again so
                    // the space is reclaimed.
                    getDXRuntimeContext().c().setNeedLayout();
                }
            }, duration);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hides the tip the same way the timer does.
                getDXRuntimeContext().c().setVisibility(View.GONE);
                getDXRuntimeContext().c().setNeedLayout();
            }
        });
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("DXTPTipsWidgetNode", "onMeasure");
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onSetStringAttribute(long index, String value) {
        Log.e("DXTPTipsWidgetNode", "onSetStringAttribute");
        if (index == DXTPTIPS_CKEY) {
            key = value;
            // the tip is shown only the first time for a given key
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
            // A missing key reads as true, so the first render shows the tip and stores false.
            // commit writes synchronously, so a later node with the same key reads false and sets
            // GONE.
            if (!sp.getBoolean(key, true)) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, false);
                editor.commit();
            }
        } else {
            super.onSetStringAttribute(index, value);
        }
    }

    @Override
    public void onSetIntAttribute(long index, int value) {
        if (index == DXTPTIPS_CDELAY) {
            // Stored and copied on clone.
            delay = value;
            return;
        } else if (index == DXTPTIPS_CDURATION) {
            duration = value;
            return;
        } else if (index == 5802348655878590802L) {
            // Any value for this attribute hides the node, whatever the integer is.
            setVisibility(View.GONE);
            return;
        }
        super.onSetIntAttribute(index, value);
    }

    @Override
    public int getDefaultValueForIntAttr(long attrName) {
        // Gives the framework the default duration when the attribute is absent.
        if (attrName == DXTPTIPS_CDURATION) {
            return DesignSizeUtil.toPx(ac.d(), 0.0F);
        }
        return super.getDefaultValueForIntAttr(attrName);
    }

    /**
     * Builder that returns a fresh node and ignores the tag.
     */
    public static class TipsWidgetNodeBuilder implements x {

        @Override
        public DXWidgetNode build(Object tag) {
            return new TipsWidgetNode();
        }
    }
}
