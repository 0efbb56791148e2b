/*
 * Drives a DinamicX node that shows a list of images in a paging TPHPagingImageView. The image
 * list arrives through the list attribute setter and is kept in imageDatas. Each render binds that
 * list to the view and starts playback, and one event id makes onEvent stop it. Every method first
 * checks the static $ipChange hook and forwards there when it is set; ipc$super and the super$
 * helpers give that hook access to the superclass versions.
 */
package com.taobao.tphome.common.dxcomponent;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.x;
import com.taobao.tphome.common.dxcomponent.paging.TPHPagingImageView;

import app.bravevel.WidgetEvent;

public class PagingImageWidget extends DXWidgetNode {
    public static transient volatile IpChange $ipChange;
    /**
     * Key under which onSetListAttribute stores the image list.
     */
    public static final long DXTPHPAGINGIMAGEVIEW_IMAGEDATAS = 2897478531321622266L;
    public static final long DXTPHPAGINGIMAGEVIEW_TPHPAGINGIMAGEVIEW = -6424086537209512238L;

    /**
     * Image list from the template; null until set, and shared by reference with clones.
     */
    private JSONArray imageDatas;

    /**
     * Returns a new, empty instance; the argument is not read.
     */
    @Override
    public DXWidgetNode build(Object additional) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, additional});
        }
        return new PagingImageWidget();
    }

    /**
     * Runs the superclass copy and then takes the source's imageDatas, so both nodes point at the
     * same JSONArray. A source of another type, or null, is ignored entirely.
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClone.(Lcom/taobao/android/dinamicx/widget/DXWidgetNode;Z)V", new Object[]{this, dxWidgetNode, new Boolean(z)});
        } else if (dxWidgetNode != null && (dxWidgetNode instanceof PagingImageWidget)) {
            super.onClone(dxWidgetNode, z);
            this.imageDatas = ((PagingImageWidget) dxWidgetNode).imageDatas;
        }
    }

    /**
     * The view is not stored on the node: onRenderView works on the view it is given, and onEvent
     * fetches one from the runtime context.
     */
    @Override
    public View onCreateView(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/content/Context;)Landroid/view/View;", new Object[]{this, context});
        }
        return new TPHPagingImageView(context);
    }

    /**
     * On every render, binds imageDatas before calling play, so playback starts on the current
     * list. A view of another type gets only the superclass render.
     */
    @Override
    public void onRenderView(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRenderView.(Landroid/content/Context;Landroid/view/View;)V", new Object[]{this, context, view});
            return;
        }
        super.onRenderView(context, view);
        if (view != null && (view instanceof TPHPagingImageView)) {
            TPHPagingImageView tPHPagingImageView = (TPHPagingImageView) view;
            tPHPagingImageView.bindData(this.imageDatas);
            tPHPagingImageView.play();
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long j) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onBindEvent.(Landroid/content/Context;Landroid/view/View;J)V", new Object[]{this, context, view, new Long(j)});
            return;
        }
        super.onBindEvent(context, view, j);
    }

    @Override
    public boolean onEvent(WidgetEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("onEvent.(Ltb/asx;)Z", new Object[]{this, event})).booleanValue();
        }
        // Stops the paging playback when this event id arrives.
        if (!event.isHandled() && event.getEventId() == 5388973340095122049L) {
            View hostView = getDXRuntimeContext().q();
            if (hostView != null) {
                ((TPHPagingImageView) hostView).stop();
            }
        }
        // The event always continues to the superclass, whose answer is returned whether or not
        // playback was stopped.
        return super.onEvent(event);
    }

    @Override
    public void onMeasure(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMeasure.(II)V", new Object[]{this, new Integer(i), new Integer(i2)});
            return;
        }
        super.onMeasure(i, i2);
    }

    /**
     * Stores the array reference without copying; rendering reads it later.
     */
    @Override
    public void onSetListAttribute(long j, JSONArray jSONArray) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSetListAttribute.(JLcom/alibaba/fastjson/JSONArray;)V", new Object[]{this, new Long(j), jSONArray});
        } else if (j == DXTPHPAGINGIMAGEVIEW_IMAGEDATAS) {
            // Other keys go to the superclass.
            this.imageDatas = jSONArray;
        } else {
            super.onSetListAttribute(j, jSONArray);
        }
    }

    /**
     * Gives the $ipChange hook access to superclass methods by matching the requested name's
     * hashCode to a super$ helper and unboxing os in order. An unmatched name throws
     * InstantReloadException.
     */
    public static Object ipc$super(PagingImageWidget widget, String s, Object... os) throws InstantReloadException {
        switch (s.hashCode()) {
            case -1775895211:
                widget.super$onBindEvent((Context) os[0], (View) os[1], ((Number) os[2]).longValue());
                return null;
            case -879570230:
                widget.super$onSetListAttribute(((Number) os[0]).longValue(), (JSONArray) os[1]);
                return null;
            case -303753557:
                widget.super$onRenderView((Context) os[0], (View) os[1]);
                return null;
            case 650865254:
                widget.super$onMeasure(((Number) os[0]).intValue(), ((Number) os[1]).intValue());
                return null;
            case 1876086576:
                return new Boolean(widget.super$onEvent((WidgetEvent) os[0]));
            case 2119721610:
                widget.super$onClone((DXWidgetNode) os[0], (Boolean) os[1]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "com/taobao/tphome/common/dxcomponent/b"));
        }
    }

    /**
     * Factory whose build returns a new PagingImageWidget, the same as the node's own build.
     */
    public static class PagingImageFactory implements x {
        public static transient volatile IpChange $ipChange;

        @Override // com.taobao.android.dinamicx.widget.x
        public DXWidgetNode build(Object additional) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, additional});
            }
            return new PagingImageWidget();
        }
    }

    /**
     * Private helpers reached only from ipc$super; each calls the superclass method directly.
     */
    private void super$onBindEvent(Context p0, View p1, long p2) {
        super.onBindEvent(p0, p1, p2);
    }

    private void super$onSetListAttribute(long p0, JSONArray p1) {
        super.onSetListAttribute(p0, p1);
    }

    private void super$onRenderView(Context p0, View p1) {
        super.onRenderView(p0, p1);
    }

    private void super$onMeasure(int p0, int p1) {
        super.onMeasure(p0, p1);
    }

    private boolean super$onEvent(WidgetEvent p0) {
        return super.onEvent(p0);
    }

    private void super$onClone(DXWidgetNode p0, boolean p1) {
        super.onClone(p0, p1);
    }
}
