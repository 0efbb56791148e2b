/*
 * Hosts the front page as a routed fragment that inflates its layout and puts a single child
 * fragment into the layout's container. The child comes from preLoad, which callers may run before
 * the view exists. Otherwise onViewCreated creates the child on first use. Refresh calls are
 * passed on to that child.
 */
package com.taobao.homearch.frontpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.homearch.R;
import com.taobao.homearch.frontpage.v1.FrontPageV1Fragment;
import com.taobao.router.annotation.RouterRule;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 前页
 */
@RouterRule("https://m.homearch.com/frontpage")
public class FrontPageFragment extends SupportFragment {
    /**
     * Child shown in R.id.container; it is kept across view recreation, so a new view reattaches
     * the same instance.
     */
    public SupportFragment targetFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frontpage_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The null check lets an earlier preLoad call keep its instance instead of building a
        // second one.
        if (targetFragment == null) {
            preLoad();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.container, targetFragment).commit();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 预加载fragment
     */
    public void preLoad() {
        // Each call builds a fresh instance and drops any earlier one; the Preloadable hook runs
        // only if that class implements it.
        targetFragment = new FrontPageV1Fragment();
        if (targetFragment instanceof Preloadable) {
            ((Preloadable) targetFragment).preLoad();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (targetFragment != null) {
            targetFragment.onRefresh();
        }
    }
}
