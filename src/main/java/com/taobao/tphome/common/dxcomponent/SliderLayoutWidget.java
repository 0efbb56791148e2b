/*
 * Supplies a DinamicX layout node whose view is a TPHDXNativeAutoLoopRecyclerView, built in
 * onCreateView from the context and the result of a(). Render, event binding, measure and layout
 * add nothing of their own: after the static $ipChange check, each passes straight to the
 * superclass, and when the hook is set the call goes to the hook instead. ipc$super maps a
 * requested method name to the private super$ helpers so the hook can still reach those superclass
 * versions. SliderLayoutFactory, like build, returns a new instance.
 */
package com.taobao.tphome.common.dxcomponent;

import android.content.Context;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.t;
import com.taobao.android.dinamicx.widget.x;

public class SliderLayoutWidget extends t {
    public static transient volatile IpChange $ipChange;
    public static final long DXTPHSLIDERLAYOUT_TPHSLIDERLAYOUT = 3095504018082608604L;

    /**
     * Returns a new instance. The additional argument is not read, and no state is carried over
     * because this node declares no instance fields of its own.
     */
    @Override
    public DXWidgetNode build(Object additional) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, additional});
        }
        return new SliderLayoutWidget();
    }

    /**
     * Each call makes a new TPHDXNativeAutoLoopRecyclerView from the context and a(); the node
     * keeps no reference to it.
     */
    @Override
    public View onCreateView(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/content/Context;)Landroid/view/View;", new Object[]{this, context});
        }
        return new TPHDXNativeAutoLoopRecyclerView(context, a());
    }

    /**
     * Render, bind, measure and layout only delegate after the hook check, so the slider's
     * behavior comes from the superclass and the view class, not from this class.
     */
    @Override
    public void onRenderView(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRenderView.(Landroid/content/Context;Landroid/view/View;)V", new Object[]{this, context, view});
            return;
        }
        super.onRenderView(context, view);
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
    public void onMeasure(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMeasure.(II)V", new Object[]{this, new Integer(i), new Integer(i2)});
            return;
        }
        super.onMeasure(i, i2);
    }

    /**
     * Layout bounds are passed on unchanged. When the hook is set, the boolean and four ints are
     * boxed into the dispatch array in signature order.
     */
    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onLayout.(ZIIII)V", new Object[]{this, new Boolean(z), new Integer(i), new Integer(i2), new Integer(i3), new Integer(i4)});
            return;
        }
        super.onLayout(z, i, i2, i3, i4);
    }

    /**
     * The onLayout case reads os[0] as a Boolean and os[1] to os[4] as ints, in the order onLayout
     * boxes them. Any name without a case throws InstantReloadException.
     */
    public static Object ipc$super(SliderLayoutWidget widget, String s, Object... os) throws InstantReloadException {
        switch (s.hashCode()) {
            case -1775895211:
                widget.super$onBindEvent((Context) os[0], (View) os[1], ((Number) os[2]).longValue());
                return null;
            case -303753557:
                widget.super$onRenderView((Context) os[0], (View) os[1]);
                return null;
            case -244855388:
                widget.super$onLayout((Boolean) os[0], ((Number) os[1]).intValue(), ((Number) os[2]).intValue(),
                        ((Number) os[3]).intValue(), ((Number) os[4]).intValue());
                return null;
            case 650865254:
                widget.super$onMeasure(((Number) os[0]).intValue(), ((Number) os[1]).intValue());
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "com/taobao/tphome/common/dxcomponent/c"));
        }
    }

    /**
     * Factory whose build returns a new SliderLayoutWidget, the same as the node's own build.
     */
    public static class SliderLayoutFactory implements x {
        public static transient volatile IpChange $ipChange;

        @Override // com.taobao.android.dinamicx.widget.x
        public DXWidgetNode build(Object additional) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, additional});
            }
            return new SliderLayoutWidget();
        }
    }

    /**
     * Private helpers reached only from ipc$super; each calls the superclass method directly,
     * bypassing this class's overrides.
     */
    private void super$onBindEvent(Context p0, View p1, long p2) {
        super.onBindEvent(p0, p1, p2);
    }

    private void super$onRenderView(Context p0, View p1) {
        super.onRenderView(p0, p1);
    }

    private void super$onLayout(boolean p0, int p1, int p2, int p3, int p4) {
        super.onLayout(p0, p1, p2, p3, p4);
    }

    private void super$onMeasure(int p0, int p1) {
        super.onMeasure(p0, p1);
    }
}
