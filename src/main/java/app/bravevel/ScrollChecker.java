/*
 * Decides, for a given view, whether it can still scroll down or up.
 */
package app.bravevel;

import android.view.View;

public interface ScrollChecker {
    boolean canScrollDown(View targetView);

    boolean canScrollUp(View targetView);
}
