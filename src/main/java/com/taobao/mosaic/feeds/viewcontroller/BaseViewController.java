/*
 * Splits a screen into a tree of controllers, each holding a context, a parameter object and a
 * view that is either passed in or inflated by setView. A controller built with a parent copies
 * the parent's fragment at construction time; a root controller takes the fragment directly. A
 * child is only listed under its parent once addViewController is called, and from then on
 * onResume, onPause, onStop and onDestroy are forwarded down the tree in the order children were
 * added. Subclasses that override these callbacks must call super to keep their children in step.
 */
package com.taobao.mosaic.feeds.viewcontroller;

import android.content.Context;
import android.view.View;

import com.taobao.mosaic.feeds.fragment.BasicFragment;
import com.taobao.mosaic.feeds.param.TBViewControllerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a screen with its own view: it knows its fragment, its parent and its children, and
 * passes the fragment's lifecycle on to the children.
 */
public class BaseViewController {
    protected View mView;
    protected Context mContext;
    protected BaseViewController mParent;
    protected TBViewControllerParam mParam;
    private BasicFragment mFragment;
    private final List<BaseViewController> mChildren = new ArrayList<BaseViewController>();

    public BaseViewController(BaseViewController parent, Context context, TBViewControllerParam param) {
        this(parent, context, param, null);
    }

    public BaseViewController(BaseViewController parent, Context context, TBViewControllerParam param,
            View container) {
        mParent = parent;
        mContext = context;
        mParam = param;
        mView = container;
        // The fragment is read once here, so a parent given its fragment later does not pass it on
        // to children built before that.
        mFragment = parent != null ? parent.getFragment() : null;
    }

    public BaseViewController(BasicFragment host, TBViewControllerParam param, View container) {
        this(null, host.getActivity(), param, container);
        // Set after the delegated constructor, which leaves the fragment null because it has no
        // parent.
        mFragment = host;
    }

    public BasicFragment getFragment() {
        return mFragment;
    }

    public Context getContext() {
        return mContext;
    }

    public View getView() {
        return mView;
    }

    public void setView(int layoutId) {
        // Inflated with no root, so the new view is not attached anywhere until a caller adds it.
        mView = View.inflate(mContext, layoutId, null);
    }

    public View findViewById(int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    /** Taps on view go to onViewClick. */
    public void bindClick(final View view) {
        // Replaces any click listener already on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }

    protected void onViewClick(View view) {
    }

    public void addViewController(BaseViewController child) {
        // Null and already-listed children are ignored, so each child receives a lifecycle
        // callback only once per call.
        if (child != null && !mChildren.contains(child)) {
            mChildren.add(child);
        }
    }

    /** Loads the controller's content again; nothing to load here. */
    public void refresh() {
    }

    public void onResume() {
        for (BaseViewController child : mChildren) {
            child.onResume();
        }
    }

    public void onPause() {
        for (BaseViewController child : mChildren) {
            child.onPause();
        }
    }

    public void onStop() {
        for (BaseViewController child : mChildren) {
            child.onStop();
        }
    }

    public void onDestroy() {
        for (BaseViewController child : mChildren) {
            child.onDestroy();
        }
    }
}
