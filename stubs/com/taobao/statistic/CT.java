/*
 * Stand-in for the statistic SDK's control type.
 */
package com.taobao.statistic;

public enum CT {
    Button
}
