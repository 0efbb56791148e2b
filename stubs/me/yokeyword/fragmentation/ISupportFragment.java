/*
 * Stand-in for Fragmentation's ISupportFragment: what the app calls on a fragment it holds only by
 * this type. Implemented by SupportFragment (a support-library Fragment).
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    /** New arguments for a fragment that is already on screen. */
    void onNewBundle(Bundle args);

    /** Asks the fragment to reload its content (e.g. its tab was tapped again). */
    void onRefresh();

    /** Back press offered to the fragment first; true when it handled it. */
    boolean onBackPressedSupport();
}
