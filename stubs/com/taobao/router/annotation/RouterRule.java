/*
 * Stand-in for the fragment router's @RouterRule: marks a fragment class with the URL patterns
 * ("scheme://host/path?name=[placeholder]") that open it. Kept at run time; the rule creators
 * (hand-written or the generated *AutoRouterRuleCreator classes) register the same patterns.
 */
package com.taobao.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterRule {
    String[] value();
}
