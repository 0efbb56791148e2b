/*
 * Stand-in for Fragmentation's SupportFragment: a support-library Fragment that loads, shows and
 * hides child fragments in a container, pushes (start) and pops fragments on its own container,
 * takes back presses first (onBackPressedSupport) and reports when it becomes visible to the user
 * (onLazyInitView once, then onSupportVisible / onSupportInvisible). Transactions are committed
 * allowing state loss and run at once unless the manager is busy (then on the next main-loop turn).
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedState;

    @Override
    public void onAttach(Context context) {
        _mActivity = getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mSupportVisible && shouldBeVisible()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden && mSupportVisible) {
            dispatchVisible(false);
        } else if (!hidden && !mSupportVisible && shouldBeVisible()) {
            dispatchVisible(true);
        }
    }

    /** Called once, the first time this fragment becomes visible, before onSupportVisible. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        load(getChildFragmentManager(), containerId, 0, true, false, toFragment);
    }

    /** Adds the fragment at showPosition (all of them when loadAll) to the container and shows it. */
    public void loadMultipleRootFragment(int containerId, int showPosition, boolean loadAll, ISupportFragment... fragments) {
        load(getChildFragmentManager(), containerId, showPosition, loadAll, false, fragments);
    }

    /** As above; with preload the fragments are added hidden, so nothing on screen changes. */
    public void loadMultipleRootFragment(int containerId, int showPosition, boolean loadAll, boolean preload,
                                         ISupportFragment... fragments) {
        load(getChildFragmentManager(), containerId, showPosition, loadAll, preload, fragments);
    }

    /** Shows one fragment and hides the other; with hide null, hides every other one in its container. */
    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        showHide(getChildFragmentManager(), show, hide);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /** Pushes a fragment onto this fragment's container, hiding this one until it is popped. */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        FragmentManager fm = getFragmentManager();
        if (fm == null || to == null) {
            return;
        }
        String tag = to.getClass().getName();
        commit(fm, fm.beginTransaction().add(getId(), to, tag).hide(this).addToBackStack(tag));
    }

    /** Takes the top entry off this fragment's stack; a fragment loaded as a root removes itself. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            commit(fm, fm.beginTransaction().remove(this));
        }
    }

    private boolean shouldBeVisible() {
        Fragment parent = getParentFragment();
        return !isHidden() && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible);
    }

    private void dispatchVisible(boolean visible) {
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (!(child instanceof SupportFragment)) {
                continue;
            }
            SupportFragment c = (SupportFragment) child;
            if (visible && !c.mSupportVisible && c.isResumed() && c.shouldBeVisible()) {
                c.dispatchVisible(true);
            } else if (!visible && c.mSupportVisible) {
                c.dispatchVisible(false);
            }
        }
    }

    // ---- transactions shared with SupportActivity ----

    static void load(FragmentManager fm, int containerId, int showPosition, boolean loadAll, boolean preload,
                     ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        boolean any = false;
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = (Fragment) fragments[i];
            // Skip empty slots and fragments already added (or pending) somewhere.
            if (f == null || f.getFragmentManager() != null || (!loadAll && i != showPosition)) {
                continue;
            }
            ft.add(containerId, f, f.getClass().getName());
            if (preload || i != showPosition) {
                ft.hide(f);
            }
            any = true;
        }
        if (any) {
            commit(fm, ft);
        }
    }

    static void showHide(FragmentManager fallback, ISupportFragment show, ISupportFragment hide) {
        Fragment s = (Fragment) show;
        if (s == null) {
            return;
        }
        FragmentManager fm = s.getFragmentManager() != null ? s.getFragmentManager() : fallback;
        FragmentTransaction ft = fm.beginTransaction().show(s);
        if (hide == null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f != s && f.getId() == s.getId()) {
                    ft.hide(f);
                }
            }
        } else if (hide != show && ((Fragment) hide).getFragmentManager() == fm) {
            ft.hide((Fragment) hide);
        }
        commit(fm, ft);
    }

    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        if (cls == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * Offers a back press to the top visible fragment of fm, its children first. Inside a fragment
     * (nested) an unhandled press pops that manager's back stack when it has entries.
     */
    static boolean dispatchBack(FragmentManager fm, boolean nested) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                if (dispatchBack(f.getChildFragmentManager(), true) || ((ISupportFragment) f).onBackPressedSupport()) {
                    return true;
                }
                break;
            }
        }
        if (nested && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        try {
            ft.commitAllowingStateLoss();
            if (!fm.isDestroyed()) {
                fm.executePendingTransactions();
            }
        } catch (IllegalStateException e) {
            // Called from inside this manager's own transaction: it runs on the next main-loop turn.
            if (!String.valueOf(e.getMessage()).contains("already executing")) {
                b.report(e);
            }
        }
    }
}
