/*
 * Stand-in for DinamicX's DXWidgetNode: one node of a rendered template tree. The engine builds it
 * (build + onClone), sets its attributes by long key (onSet*Attribute), measures and lays it out
 * (onMeasure / onLayout), makes and fills its view (onCreateView / onRenderView) and hands it
 * events (onEvent). Subclasses override these hooks; the base handles size, visibility,
 * background colour and user id.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.u;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.bravevel.WidgetEvent;

public class DXWidgetNode implements x {
    /** Attribute keys the base node handles (sizes are px, or -1 match parent, -2 wrap content). */
    public static final long KEY_WIDTH = 1L, KEY_HEIGHT = 2L, KEY_VISIBILITY = 3L,
            KEY_BACKGROUND_COLOR = 4L, KEY_USER_ID = 5L;

    private String userId;
    int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int visibility = View.VISIBLE;
    private String backgroundColor;
    private int measuredWidth, measuredHeight;
    private final List<DXWidgetNode> children = new ArrayList<>();
    private WeakReference<View> wrView = new WeakReference<>(null);
    private u runtimeContext;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXWidgetNode();
    }

    /** Copies the base attributes of the template node this one is cloned from. */
    public void onClone(DXWidgetNode source, boolean deepClone) {
        userId = source.userId;
        layoutWidth = source.layoutWidth;
        layoutHeight = source.layoutHeight;
        visibility = source.visibility;
        backgroundColor = source.backgroundColor;
    }

    public View onCreateView(Context context) {
        return new View(context);
    }

    public void onRenderView(Context context, View view) {
        view.setVisibility(visibility);
        if (backgroundColor != null) {
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }

    /** Hook for binding the template event eventId to the view; the base binds none. */
    public void onBindEvent(Context context, View view, long eventId) {
    }

    /** Measures the children and takes the largest of them as content size. */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0, contentHeight = 0;
        for (DXWidgetNode child : children) {
            child.onMeasure(childSpec(widthMeasureSpec, child.layoutWidth), childSpec(heightMeasureSpec, child.layoutHeight));
            contentWidth = Math.max(contentWidth, child.measuredWidth);
            contentHeight = Math.max(contentHeight, child.measuredHeight);
        }
        setMeasuredDimension(resolve(layoutWidth, widthMeasureSpec, contentWidth),
                resolve(layoutHeight, heightMeasureSpec, contentHeight));
    }

    /** Children are placed at the top left of this node. */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (DXWidgetNode child : children) {
            child.onLayout(changed, 0, 0, child.measuredWidth, child.measuredHeight);
        }
    }

    public void onSetIntAttribute(long key, int value) {
        if (key == KEY_WIDTH) {
            layoutWidth = value;
        } else if (key == KEY_HEIGHT) {
            layoutHeight = value;
        } else if (key == KEY_VISIBILITY) {
            visibility = value;
        }
    }

    public void onSetStringAttribute(long key, String value) {
        if (key == KEY_USER_ID) {
            userId = value;
        } else if (key == KEY_BACKGROUND_COLOR) {
            backgroundColor = value;
        }
    }

    public void onSetDoubleAttribute(long key, double value) {
    }

    public void onSetListAttribute(long key, JSONArray value) {
    }

    public void onSetObjAttribute(long key, Object value) {
    }

    /** The value an int attribute takes when its expression gives nothing. */
    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    public double getDefaultValueForDoubleAttr(long key) {
        return 0;
    }

    /** Called for each event posted to the rendered tree; true when this node consumed it. */
    public boolean onEvent(WidgetEvent event) {
        return false;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /** Brings the rendered view in line with a changed visibility. */
    public void setNeedLayout() {
        View view = wrView.get();
        if (view != null) {
            view.setVisibility(visibility);
            view.requestLayout();
        }
    }

    public u getDXRuntimeContext() {
        if (runtimeContext == null) {
            runtimeContext = new u(this);
        }
        return runtimeContext;
    }

    public WeakReference<View> getWRView() {
        return wrView;
    }

    /** Measured width in px. */
    public int getWidth() {
        return measuredWidth;
    }

    public int getHeight() {
        return measuredHeight;
    }

    /** This node or the first descendant (depth first) with the given user id, else null. */
    public DXWidgetNode queryWidgetNodeByUserId(String id) {
        if (id != null && id.equals(userId)) {
            return this;
        }
        for (DXWidgetNode child : children) {
            DXWidgetNode found = child.queryWidgetNodeByUserId(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void addChild(DXWidgetNode child) {
        children.add(child);
    }

    public List<DXWidgetNode> getChildren() {
        return children;
    }

    /**
     * Makes this node's view (onCreateView, onRenderView) and adds its children's views to it
     * when it is a ViewGroup.
     */
    public View renderView(Context context) {
        View view = onCreateView(context);
        wrView = new WeakReference<>(view);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
        }
        onRenderView(context, view);
        if (view instanceof ViewGroup && !(this instanceof t)) {
            for (DXWidgetNode child : children) {
                ((ViewGroup) view).addView(child.renderView(context));
            }
        }
        return view;
    }

    protected final void setMeasuredDimension(int width, int height) {
        measuredWidth = visibility == View.GONE ? 0 : width;
        measuredHeight = visibility == View.GONE ? 0 : height;
    }

    /** The spec a child of layout size childSize gets inside parentSpec. */
    protected static int childSpec(int parentSpec, int childSize) {
        int mode = View.MeasureSpec.getMode(parentSpec), size = View.MeasureSpec.getSize(parentSpec);
        if (childSize >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY);
        }
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            return parentSpec;
        }
        return View.MeasureSpec.makeMeasureSpec(size, childSize == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** The size a node of layout size layoutSize and content size content takes within spec. */
    protected static int resolve(int layoutSize, int spec, int content) {
        int mode = View.MeasureSpec.getMode(spec), size = View.MeasureSpec.getSize(spec);
        if (layoutSize >= 0) {
            return layoutSize;
        }
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            return content;
        }
        return layoutSize == ViewGroup.LayoutParams.MATCH_PARENT ? size : Math.min(content, size);
    }
}
