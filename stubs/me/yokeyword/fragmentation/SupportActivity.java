/*
 * Stand-in for Fragmentation's SupportActivity: an AppCompatActivity that loads root fragments into
 * a container, shows/hides them, finds them by class, and routes the back key to the top visible
 * fragment (children first) before onBackPressedSupport, which pops the back stack or finishes.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragment.load(getSupportFragmentManager(), containerId, 0, true, false, toFragment);
    }

    /** Adds all fragments to the container; the one at showPosition is shown, the others hidden. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        SupportFragment.load(getSupportFragmentManager(), containerId, showPosition, true, false, fragments);
    }

    /** Shows one fragment and hides the other; with hide null, hides every other one in its container. */
    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        SupportFragment.showHide(getSupportFragmentManager(), show, hide);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    /** The animations this activity asks for; kept as a plain holder, transactions do not animate. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBack(getSupportFragmentManager(), false)) {
            onBackPressedSupport();
        }
    }

    /** Back press no fragment handled: pops the back stack, or finishes when it is empty. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
