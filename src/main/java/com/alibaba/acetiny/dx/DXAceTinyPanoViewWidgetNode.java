/*
 * Connects a DinamicX widget node to an AceTinyPanoView panorama view. The typed attribute setters
 * match long keys and store text and layout settings in fields. onRenderView then packs those
 * fields into a PanoViewAttributes object and resets the view, unpausing it when autoRun is
 * positive. The node reaches the view only through a weak reference that is refreshed on create
 * and on render, so pause and resume events and rotation queries do nothing, or return null, once
 * no view is held. onClone copies every setting but not the view reference.
 */
package com.alibaba.acetiny.dx;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.alibaba.acetiny.ihome.PanoViewAttributes;
import com.alibaba.acetiny.ihome.Quaternion;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.x;

import java.lang.ref.WeakReference;

import app.bravevel.WidgetEvent;

public class DXAceTinyPanoViewWidgetNode extends DXWidgetNode {
    /**
     * Only its sign matters: resetView unpauses the view when this is above zero, and 0 or a
     * negative value leaves the paused state as reset left it.
     */
    private int autoRun = 0;
    private double backHeight = 0.8;
    private Object data;
    private double fontHeight = 0.15;
    private int fontSize = 28;
    private String imageHome;
    private double lineSize = 0.4;
    private double nameOriginY = 0.1;
    private int panoResolusion = 750;
    /**
     * Has no override in getDefaultValueForIntAttr, so it starts at 0 here and its template
     * default comes from the base class.
     */
    private int priceFontSize;
    private double priceOriginY = -0.1;
    private double remainWidth = 0.15;
    /**
     * Like priceFontSize, this has no default override, so it starts at 0.0 rather than a value
     * listed in getDefaultValueForDoubleAttr.
     */
    private double rotateSpeed;
    private double tagLeft = 0.05;
    private double tagSize = 0.2;

    /**
     * Attribute and event keys are compared by exact long equality in the setter and event
     * methods, so each constant must match the id the template engine sends.
     */
    public static final long DXACETINYPANOVIEW_ACETINYPANOVIEW = -3044220667649743643L;
    public static final long DXACETINYPANOVIEW_AUTORUN = 4657134460464034677L;
    public static final long DXACETINYPANOVIEW_BACKHEIGHT = 1184370864142112244L;
    public static final long DXACETINYPANOVIEW_DATA = 33556442494L;
    public static final long DXACETINYPANOVIEW_DISAPPEAR = 5388973340095122049L;
    public static final long DXACETINYPANOVIEW_FONTHEIGHT = -1606594169908296422L;
    public static final long DXACETINYPANOVIEW_FONTSIZE = 2639694846181456986L;
    public static final long DXACETINYPANOVIEW_IMAGEHOME = 8842287356653912469L;
    public static final long DXACETINYPANOVIEW_LINESIZE = 4399701344783890251L;
    public static final long DXACETINYPANOVIEW_NAMEORIGINY = -6849102650510740883L;
    public static final long DXACETINYPANOVIEW_PANORESOLUSION = 4264844481311746287L;
    public static final long DXACETINYPANOVIEW_PAUSE = 19040751435651L;
    public static final long DXACETINYPANOVIEW_PRICEFONTSIZE = 7095064391276597330L;
    public static final long DXACETINYPANOVIEW_PRICEORIGINY = 3374934433172132320L;
    public static final long DXACETINYPANOVIEW_RELEASEMEMORY = -7393820882602935961L;
    public static final long DXACETINYPANOVIEW_REMAINWIDTH = -4771619327154375545L;
    public static final long DXACETINYPANOVIEW_RESUME = 10075344671984215L;
    public static final long DXACETINYPANOVIEW_ROTATESPEED = 6667902619664577419L;
    public static final long DXACETINYPANOVIEW_TAGLEFT = 5360457803719043022L;
    public static final long DXACETINYPANOVIEW_TAGSIZE = 5360457819081842910L;
    /**
     * Weak so the node does not keep the view alive; every reader must check both the reference
     * and get() for null.
     */
    public WeakReference<AceTinyPanoView> mPanoView = null;

    /**
     * Factory the template engine can register to create fresh nodes of this type.
     */
    public static class Builder implements x {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXAceTinyPanoViewWidgetNode();
        }
    }

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXAceTinyPanoViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isCopyEventHandler) {
        // When the source is null or of another type, nothing is copied, not even the base-class
        // state, because super.onClone sits inside this check.
        if (oldWidgetNode != null && (oldWidgetNode instanceof DXAceTinyPanoViewWidgetNode)) {
            super.onClone(oldWidgetNode, isCopyEventHandler);
            DXAceTinyPanoViewWidgetNode dxAceTinyPanoViewWidgetNode = (DXAceTinyPanoViewWidgetNode) oldWidgetNode;
            this.autoRun = dxAceTinyPanoViewWidgetNode.autoRun;
            this.backHeight = dxAceTinyPanoViewWidgetNode.backHeight;
            // Only the reference to data is copied, so both nodes share the same data object.
            this.data = dxAceTinyPanoViewWidgetNode.data;
            this.fontHeight = dxAceTinyPanoViewWidgetNode.fontHeight;
            this.fontSize = dxAceTinyPanoViewWidgetNode.fontSize;
            this.imageHome = dxAceTinyPanoViewWidgetNode.imageHome;
            this.lineSize = dxAceTinyPanoViewWidgetNode.lineSize;
            this.nameOriginY = dxAceTinyPanoViewWidgetNode.nameOriginY;
            this.panoResolusion = dxAceTinyPanoViewWidgetNode.panoResolusion;
            this.priceFontSize = dxAceTinyPanoViewWidgetNode.priceFontSize;
            this.priceOriginY = dxAceTinyPanoViewWidgetNode.priceOriginY;
            this.remainWidth = dxAceTinyPanoViewWidgetNode.remainWidth;
            this.rotateSpeed = dxAceTinyPanoViewWidgetNode.rotateSpeed;
            this.tagLeft = dxAceTinyPanoViewWidgetNode.tagLeft;
            // mPanoView is deliberately left unset; the clone gets its own view reference in
            // onCreateView or onRenderView.
            this.tagSize = dxAceTinyPanoViewWidgetNode.tagSize;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Rebuilds the view's full configuration from the current fields every time it runs, so
     * attribute changes show up only after the next render.
     */
    public void resetView(Context context, AceTinyPanoView view) {
        PanoViewAttributes attributes = new PanoViewAttributes();
        attributes.backHeight = this.backHeight;
        attributes.fontHeight = this.fontHeight;
        attributes.data = this.data;
        attributes.fontSize = this.fontSize;
        attributes.priceFontSize = this.priceFontSize;
        attributes.lineSize = this.lineSize;
        attributes.nameOriginY = this.nameOriginY;
        attributes.priceOriginY = this.priceOriginY;
        attributes.remainWidth = this.remainWidth;
        attributes.rotateSpeed = this.rotateSpeed;
        attributes.tagLeft = this.tagLeft;
        attributes.tagSize = this.tagSize;
        attributes.imageHome = this.imageHome;
        attributes.panoResolusion = this.panoResolusion;
        // Reset runs before any unpausing so that auto-run applies to the newly configured
        // panorama.
        view.reset(context, attributes);
        if (this.autoRun > 0) {
            view.setPaused(false);
        }
    }

    @Override
    public View onCreateView(Context context) {
        // The node's measured size becomes the view's FrameLayout size, so a zero size here gives
        // a zero-sized view until layout changes it.
        int width = getWidth();
        int height = getHeight();
        AceTinyPanoView view = new AceTinyPanoView(context);
        // Set before the view is returned, so it is in place before the first render can reach
        // resetView.
        view.enableDrawFirstImage();
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // Stored now so pause, resume and rotation calls work even before the first render.
        this.mPanoView = new WeakReference<>(view);
        return view;
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view != null) {
            // Assumes the engine hands back the view made in onCreateView; any other view type
            // would fail this cast.
            AceTinyPanoView ace = (AceTinyPanoView) view;
            // Re-pointed on every render because the engine may pass a different view than the one
            // created for this node.
            this.mPanoView = new WeakReference<>(ace);
            resetView(context, ace);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetObjAttribute(long key, Object value) {
        // The data attribute arrives as an object; any other object key is handled by the base
        // class.
        if (key == DXACETINYPANOVIEW_DATA) {
            this.data = value;
            return;
        }
        super.onSetObjAttribute(key, value);
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == DXACETINYPANOVIEW_IMAGEHOME) {
            this.imageHome = value;
            return;
        }
        super.onSetStringAttribute(key, value);
    }

    @Override
    public void onSetDoubleAttribute(long key, double value) {
        // Each double key updates one field; a key not matched here goes to the base class and
        // changes no field of this node.
        if (key == DXACETINYPANOVIEW_BACKHEIGHT) {
            this.backHeight = value;
        } else if (key == DXACETINYPANOVIEW_FONTHEIGHT) {
            this.fontHeight = value;
        } else if (key == DXACETINYPANOVIEW_LINESIZE) {
            this.lineSize = value;
        } else if (key == DXACETINYPANOVIEW_NAMEORIGINY) {
            this.nameOriginY = value;
        } else if (key == DXACETINYPANOVIEW_PRICEORIGINY) {
            this.priceOriginY = value;
        } else if (key == DXACETINYPANOVIEW_REMAINWIDTH) {
            this.remainWidth = value;
        } else if (key == DXACETINYPANOVIEW_ROTATESPEED) {
            this.rotateSpeed = value;
        } else if (key == DXACETINYPANOVIEW_TAGLEFT) {
            this.tagLeft = value;
        } else if (key == DXACETINYPANOVIEW_TAGSIZE) {
            this.tagSize = value;
        } else {
            super.onSetDoubleAttribute(key, value);
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        // Integer attributes follow the same pattern, with unmatched keys handled by the base
        // class.
        if (key == DXACETINYPANOVIEW_AUTORUN) {
            this.autoRun = value;
        } else if (key == DXACETINYPANOVIEW_FONTSIZE) {
            this.fontSize = value;
        } else if (key == DXACETINYPANOVIEW_PANORESOLUSION) {
            this.panoResolusion = value;
        } else if (key == DXACETINYPANOVIEW_PRICEFONTSIZE) {
            this.priceFontSize = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public double getDefaultValueForDoubleAttr(long key) {
        // These defaults match the field initialisers, so a reset attribute gets the same value a
        // new node starts with.
        if (key == DXACETINYPANOVIEW_BACKHEIGHT) {
            return 0.8d;
        }
        if (key == DXACETINYPANOVIEW_FONTHEIGHT) {
            return 0.15d;
        }
        if (key == DXACETINYPANOVIEW_LINESIZE) {
            return 0.4d;
        }
        if (key == DXACETINYPANOVIEW_NAMEORIGINY) {
            return 0.1d;
        }
        if (key == DXACETINYPANOVIEW_PRICEORIGINY) {
            return -0.1d;
        }
        if (key == DXACETINYPANOVIEW_REMAINWIDTH) {
            return 0.15d;
        }
        if (key == DXACETINYPANOVIEW_TAGLEFT) {
            return 0.05d;
        }
        if (key == DXACETINYPANOVIEW_TAGSIZE) {
            return 0.2d;
        }
        return super.getDefaultValueForDoubleAttr(key);
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (key == DXACETINYPANOVIEW_AUTORUN) {
            // Returning 0 means auto-run is off unless the template sets a positive value.
            return 0;
        }
        if (key == DXACETINYPANOVIEW_FONTSIZE) {
            return 28;
        }
        if (key == DXACETINYPANOVIEW_PANORESOLUSION) {
            return 750;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    // Resume and pause events toggle the panorama playback.
    @Override
    public boolean onEvent(WidgetEvent event) {
        // An event with any other id just falls through to the base handler.
        long key = event.getEventId();
        if (key == DXACETINYPANOVIEW_RESUME) {
            // If the view has been collected, the resume request is dropped without error.
            if (this.mPanoView != null && this.mPanoView.get() != null) {
                this.mPanoView.get().setPaused(false);
            }
        } else if (key == DXACETINYPANOVIEW_PAUSE && this.mPanoView != null && this.mPanoView.get() != null) {
            this.mPanoView.get().setPaused(true);
        }
        // The base handler runs for every event, including pause and resume, and its result is
        // what the engine receives.
        return super.onEvent(event);
    }

    public Quaternion getViewRotation() {
        // Returns null both before any view exists and after the weak reference is cleared, so
        // callers must handle null.
        if (this.mPanoView == null || this.mPanoView.get() == null) {
            return null;
        }
        return this.mPanoView.get().getViewRotation();
    }
}
