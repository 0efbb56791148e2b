package app.bravevel;

import android.view.View;

import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * Container service that handles a tap on a cell's view (the cell's action).
 */
public interface CellEventHandler {
    void handleClick(BaseCell cell, View view);
}
