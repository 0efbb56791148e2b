package app.bravevel;

import android.view.View;

import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.List;

/**
 * A plugin of a layout container (the liquid cell list). The container sets itself on the plugin
 * and calls these hooks; each does nothing here, so a plugin overrides only what it needs.
 */
public class BaseLayoutContainerPlugin {
    private LayoutContainer layoutContainer;

    public void setLayoutContainer(LayoutContainer layoutContainer) {
        this.layoutContainer = layoutContainer;
    }

    public LayoutContainer getLayoutContainer() {
        return layoutContainer;
    }

    /** While the list scrolls. */
    public void onScroll() {
    }

    /**
     * When the list stops scrolling.
     *
     * @deprecated the container is the plugin's own; kept for plugins written against it.
     */
    @Deprecated
    public void onScrollIdle(LayoutContainer layoutContainer) {
    }

    /** After the container was given new cells. */
    public void onLayoutContainerSetData(List<CellData> cellDataList) {
    }

    /** After a refresh; isFirst for the first page. */
    public void onRefresh(boolean isFirst) {
    }

    /** When a cell's view leaves the list. */
    public void unMountView(BaseCell cell, View view) {
    }

    /** When the container's page becomes visible or hidden. */
    public void onVisibleChanged(boolean visible) {
    }
}
