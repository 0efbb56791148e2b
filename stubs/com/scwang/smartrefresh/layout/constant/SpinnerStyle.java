/*
 * Stand-in for SmartRefreshLayout's SpinnerStyle: how a refresh header or footer moves while the
 * content is pulled.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
