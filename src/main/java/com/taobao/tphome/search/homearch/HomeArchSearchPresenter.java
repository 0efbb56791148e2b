/*
 * Defines the search fragment's presenter, which adds nothing to its base class, and the empty
 * view interface that fragment implements.
 */
package com.taobao.tphome.search.homearch;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;

public class HomeArchSearchPresenter extends LiquidBaseView<HomeArchSearchPresenter.HomeArchSearchView> {
    public static transient volatile IpChange $ipChange;

    public interface HomeArchSearchView extends LiquidCallback {
    }
}
