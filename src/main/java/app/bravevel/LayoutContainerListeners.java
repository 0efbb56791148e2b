package app.bravevel;

import android.view.View;

/**
 * Callbacks of a layout container's own scrolls.
 */
public interface LayoutContainerListeners {

    interface OnScrollFinishListener {
        /** The scroll started by scrollToPosition has ended; scrolledView is the container's list. */
        void onScrollFinished(View scrolledView);
    }
}
