package app.bravevel;

import android.view.View;

import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * Container service that finds the cell a view is showing.
 */
public interface CellLocator {
    Locator getLocator();

    interface Locator {
        /** The cell bound to view, or null. */
        BaseCell findCell(View view);
    }
}
