/*
 * Drives a DinamicX page indicator. The template engine feeds page count, current index, item
 * sizes and colors through the typed attribute setters, onCreateView makes a
 * DXTPHHomearchPageIndicator, and onRenderView pushes the stored values onto it and rebuilds its
 * child views. Later page changes arrive as a PageChangeEvent in onEvent, which moves the
 * selection on the kept view without a full render. Every method first checks the static $ipChange
 * hook and, when one is set, forwards the call there and skips its own body; ipc$super and the
 * private super$ helpers let that hook reach the superclass versions.
 */
package com.taobao.tphome.common.dxcomponent;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.x;
import com.taobao.homeai.view.DimensionUtil;
import com.taobao.tao.util.SystemUtils;

import app.bravevel.PageChangeEvent;
import app.bravevel.WidgetEvent;

public class PageIndicatorWidget extends DXWidgetNode {
    public static transient volatile IpChange $ipChange;
    /**
     * Attribute keys matched by the three onSet*Attribute methods; a key not matched there falls
     * through to the superclass setter. CURIDX and NUMBEROFPAGES arrive as ints, the two COLOR
     * keys as strings, and the height and width keys as doubles.
     */
    public static final long DXTPHHOMEARCHPAGEINDICATOR_CURIDX = 8986754328072885L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_ITEMHEIGHT = -889779179579457774L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_NORMALCOLOR = -3839249724436785773L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_NORMALITEMWIDTH = -8029948401444163289L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_NUMBEROFPAGES = 8301019087255545147L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_SELECTEDCOLOR = 4437732142744601685L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_SELECTEDITEMWIDTH = 3357321852235687913L;
    public static final long DXTPHHOMEARCHPAGEINDICATOR_TPHHOMEARCHPAGEINDICATOR = -7774799736087806907L;

    /**
     * Index of the highlighted page, set by the CURIDX attribute and overwritten by each
     * PageChangeEvent; passed to addChildViews on render and to setSelectedView on a page change.
     */
    private int selectedIndex;

    /**
     * Item height and the two widths are in units of a 750-wide layout and become pixels only
     * through scaleToScreen at render time.
     */
    private double itemHeight;

    /**
     * Color strings are read by Color.parseColor only during a render with more than one page.
     */
    private String normalColor;

    private double normalItemWidth;

    /**
     * Number of pages; onRenderView configures the indicator only when this is greater than 1, so
     * with 0 or 1 the view keeps whatever settings and children it already had.
     */
    private int pageCount;

    private String selectedColor;

    private double selectedItemWidth;

    /**
     * Indicator view last created or rendered by this node; stays null until onCreateView, or a
     * render with more than one page, sets it, and onEvent skips the view update while it is null.
     */
    private DXTPHHomearchPageIndicator indicatorView;

    /**
     * Returns a new, unconfigured instance; the additional argument is not read.
     */
    @Override
    public DXWidgetNode build(Object additional) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, additional});
        }
        return new PageIndicatorWidget();
    }

    /**
     * Runs the superclass copy, then copies every attribute field from a PageIndicatorWidget
     * source. indicatorView is not copied, so the clone keeps its own view reference. For a source
     * of any other type, or null, nothing is done, not even the superclass copy.
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClone.(Lcom/taobao/android/dinamicx/widget/DXWidgetNode;Z)V", new Object[]{this, dxWidgetNode, new Boolean(z)});
        } else if (dxWidgetNode != null && (dxWidgetNode instanceof PageIndicatorWidget)) {
            super.onClone(dxWidgetNode, z);
            PageIndicatorWidget pageIndicatorWidget = (PageIndicatorWidget) dxWidgetNode;
            this.selectedIndex = pageIndicatorWidget.selectedIndex;
            this.itemHeight = pageIndicatorWidget.itemHeight;
            this.normalColor = pageIndicatorWidget.normalColor;
            this.normalItemWidth = pageIndicatorWidget.normalItemWidth;
            this.pageCount = pageIndicatorWidget.pageCount;
            this.selectedColor = pageIndicatorWidget.selectedColor;
            this.selectedItemWidth = pageIndicatorWidget.selectedItemWidth;
        }
    }

    /**
     * Keeps the new view in indicatorView so onEvent can move the selection later.
     */
    @Override
    public View onCreateView(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/content/Context;)Landroid/view/View;", new Object[]{this, context});
        }
        this.indicatorView = new DXTPHHomearchPageIndicator(context);
        return this.indicatorView;
    }

    /**
     * The superclass render runs first. The view is configured only when pageCount exceeds 1 and
     * the view is a DXTPHHomearchPageIndicator; in that case the view also replaces indicatorView.
     */
    @Override
    public void onRenderView(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRenderView.(Landroid/content/Context;Landroid/view/View;)V", new Object[]{this, context, view});
            return;
        }
        super.onRenderView(context, view);
        if (this.pageCount > 1 && view != null && (view instanceof DXTPHHomearchPageIndicator)) {
            this.indicatorView = (DXTPHHomearchPageIndicator) view;
            // Height and widths are rescaled from the current screen width on every render; the
            // margin of 20 is passed as is, without scaling.
            this.indicatorView.setItemHeight(scaleToScreen(context, this.itemHeight));
            this.indicatorView.setItemNormalWidth(scaleToScreen(context, this.normalItemWidth));
            this.indicatorView.setItemSelectedWidth(scaleToScreen(context, this.selectedItemWidth));
            this.indicatorView.setItemMargin(20);
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; any other string throws
            // IllegalArgumentException and ends the render here, before addChildViews.
            this.indicatorView.setSelectedDrawable(Color.parseColor(this.selectedColor));
            this.indicatorView.setUnselectedDrawable(Color.parseColor(this.normalColor));
            // Runs last, once sizes, margin and colors are already set on the view.
            this.indicatorView.addChildViews(this.pageCount, this.selectedIndex);
        }
    }

    // Scales a value given for a 750-wide layout to the current screen width.
    private int scaleToScreen(Context context, double d) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/content/Context;D)I", new Object[]{this, context, new Double(d)})).intValue();
        }
        // Example: a screen width of 1080 and d of 24 give 1080 × 24 / 750 = 34.56, which the int
        // cast truncates to 34 before DimensionUtil.dp2px.
        return DimensionUtil.dp2px((int) ((SystemUtils.getScreenWidth(context) * d) / 750.0d));
    }

    /**
     * onBindEvent and onMeasure add nothing beyond the $ipChange check and pass straight to the
     * superclass.
     */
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
     * Stores the two color strings as given; they are checked only when Color.parseColor reads
     * them in onRenderView.
     */
    @Override
    public void onSetStringAttribute(long j, String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSetStringAttribute.(JLjava/lang/String;)V", new Object[]{this, new Long(j), str});
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_NORMALCOLOR) {
            this.normalColor = str;
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_SELECTEDCOLOR) {
            this.selectedColor = str;
        } else {
            super.onSetStringAttribute(j, str);
        }
    }

    @Override
    public void onSetDoubleAttribute(long j, double d) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSetDoubleAttribute.(JD)V", new Object[]{this, new Long(j), new Double(d)});
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_ITEMHEIGHT) {
            this.itemHeight = d;
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_NORMALITEMWIDTH) {
            this.normalItemWidth = d;
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_SELECTEDITEMWIDTH) {
            this.selectedItemWidth = d;
        } else {
            super.onSetDoubleAttribute(j, d);
        }
    }

    /**
     * Stores the current index and page count; the view sees these values only at the next
     * onRenderView, or at a PageChangeEvent for the index.
     */
    @Override
    public void onSetIntAttribute(long j, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSetIntAttribute.(JI)V", new Object[]{this, new Long(j), new Integer(i)});
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_CURIDX) {
            this.selectedIndex = i;
        } else if (j == DXTPHHOMEARCHPAGEINDICATOR_NUMBEROFPAGES) {
            this.pageCount = i;
        } else {
            super.onSetIntAttribute(j, i);
        }
    }

    /**
     * On a PageChangeEvent, records its pageIndex and, if a view exists, moves the highlight
     * there; a change to page 2, for example, calls setSelectedView(2). Every event is then passed
     * to the superclass and its result returned, so this method never itself consumes the event.
     */
    @Override
    public boolean onEvent(WidgetEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("onEvent.(Ltb/asx;)Z", new Object[]{this, event})).booleanValue();
        }
        if (event != null && (event instanceof PageChangeEvent)) {
            this.selectedIndex = ((PageChangeEvent) event).pageIndex;
            DXTPHHomearchPageIndicator dXTPHHomearchPageIndicator = this.indicatorView;
            if (dXTPHHomearchPageIndicator != null) {
                dXTPHHomearchPageIndicator.setSelectedView(this.selectedIndex);
            }
        }
        return super.onEvent(event);
    }

    /**
     * Lets the $ipChange hook invoke superclass versions. The requested name is matched by its
     * String hashCode to a private super$ helper, arguments are unboxed from os in order, and void
     * calls return null. A name with no matching case throws InstantReloadException.
     */
    public static Object ipc$super(PageIndicatorWidget widget, String s, Object... os) throws InstantReloadException {
        switch (s.hashCode()) {
            case -1775895211:
                widget.super$onBindEvent((Context) os[0], (View) os[1], ((Number) os[2]).longValue());
                return null;
            case -740240234:
                widget.super$onSetIntAttribute(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
                return null;
            case -638169079:
                widget.super$onSetDoubleAttribute(((Number) os[0]).longValue(), ((Number) os[1]).doubleValue());
                return null;
            case -303753557:
                widget.super$onRenderView((Context) os[0], (View) os[1]);
                return null;
            case 650865254:
                widget.super$onMeasure(((Number) os[0]).intValue(), ((Number) os[1]).intValue());
                return null;
            case 1115049375:
                widget.super$onSetStringAttribute(((Number) os[0]).longValue(), (String) os[1]);
                return null;
            case 1876086576:
                return new Boolean(widget.super$onEvent((WidgetEvent) os[0]));
            case 2119721610:
                widget.super$onClone((DXWidgetNode) os[0], (Boolean) os[1]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "com/taobao/tphome/common/dxcomponent/a"));
        }
    }

    /**
     * Factory whose build ignores its argument and returns a new PageIndicatorWidget, the same as
     * the widget's own build.
     */
    public static class PageIndicatorFactory implements x {
        public static transient volatile IpChange $ipChange;

        @Override // com.taobao.android.dinamicx.widget.x
        public DXWidgetNode build(Object additional) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, additional});
            }
            return new PageIndicatorWidget();
        }
    }

    /**
     * The super$ helpers are reached only through ipc$super. Each calls the matching superclass
     * method directly, bypassing this class's overrides.
     */
    private void super$onBindEvent(Context p0, View p1, long p2) {
        super.onBindEvent(p0, p1, p2);
    }

    private void super$onSetIntAttribute(long p0, int p1) {
        super.onSetIntAttribute(p0, p1);
    }

    private void super$onSetDoubleAttribute(long p0, double p1) {
        super.onSetDoubleAttribute(p0, p1);
    }

    private void super$onRenderView(Context p0, View p1) {
        super.onRenderView(p0, p1);
    }

    private void super$onMeasure(int p0, int p1) {
        super.onMeasure(p0, p1);
    }

    private void super$onSetStringAttribute(long p0, String p1) {
        super.onSetStringAttribute(p0, p1);
    }

    private boolean super$onEvent(WidgetEvent p0) {
        return super.onEvent(p0);
    }

    private void super$onClone(DXWidgetNode p0, boolean p1) {
        super.onClone(p0, p1);
    }
}
