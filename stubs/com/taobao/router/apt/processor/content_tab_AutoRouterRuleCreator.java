/*
 * Stand-in for the router annotation processor's output for the content-tab module (the
 * "content_tab" bottom tab, 分类): the @RouterRule routes of its fragment MallFragment.
 */
package com.taobao.router.apt.processor;

import com.taobao.router.core.RouterRuleCreator;
import com.taobao.tphome.homepage.fragment.maintab.mall.MallFragment;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public class content_tab_AutoRouterRuleCreator implements RouterRuleCreator {

    @Override
    public void initRule(Map<String, Class<? extends ISupportFragment>> rules) {
        rules.put("homearch://m.homearch.com/mall", MallFragment.class);
    }
}
