/*
 * Adds to RefreshComponent the callbacks for pulling up, releasing and the load-more release, and
 * reports finishing as a boolean.
 */
package app.bravevel;

public interface LoadmoreFooter extends RefreshComponent {

    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);
    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);

    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    boolean setLoadmoreFinished(boolean success);
}
