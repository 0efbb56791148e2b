/*
 * Adds to RefreshComponent the callbacks for pulling down, releasing, and the release that starts
 * a refresh.
 */
package app.bravevel;

public interface RefreshHeader extends RefreshComponent {
    void onPullingDown(float percent, int offset, int footerHeight, int extrMove);

    void onReleasing(float percent, int offset, int footerHeight, int extraHeight);

    void onRefreshReleased(RefreshLayout layout, int footerHeight, int extscrollHeight);
}
