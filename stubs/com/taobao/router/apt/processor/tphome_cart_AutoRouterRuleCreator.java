/*
 * Stand-in for the router annotation processor's output for the cart module: the @RouterRule
 * routes of its fragments (CartFragment, package com.taobao.tphome.homepage.fragment.maintab).
 */
package com.taobao.router.apt.processor;

import com.taobao.router.core.RouterRuleCreator;
import com.taobao.tphome.homepage.fragment.maintab.CartFragment;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public class tphome_cart_AutoRouterRuleCreator implements RouterRuleCreator {

    @Override
    public void initRule(Map<String, Class<? extends ISupportFragment>> rules) {
        rules.put("homearch://m.homearch.com/cart", CartFragment.class);
    }
}
