/*
 * Stand-in for the fragment router's rule-creator type: what Router.addRule takes. Each module
 * (or the annotation processor, for the *AutoRouterRuleCreator classes) supplies one that puts
 * its URL patterns and the fragment classes they open.
 */
package com.taobao.router.core;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public interface RouterRuleCreator {

    /** Puts this module's routes into rules: URL pattern (as in @RouterRule) -> fragment class. */
    void initRule(Map<String, Class<? extends ISupportFragment>> rules);
}
