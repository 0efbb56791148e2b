/*
 * Stand-in for the liquid base UI's fragment: a SupportFragment that makes its presenter on first
 * use (createPresenter), attaches it to getUi() and detaches it when destroyed.
 */
package com.taobao.liquid.baseui;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment<P extends LiquidBaseView<V>, V> extends SupportFragment {

    private P presenter;

    public abstract P createPresenter();

    public abstract V getUi();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attach(getUi());
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
