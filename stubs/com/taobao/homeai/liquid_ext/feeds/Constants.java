/*
 * Stand-in for the liquid feed constants: AUTO feeds request their first page when built, MANUAL
 * feeds show only the data they are given until asked.
 */
package com.taobao.homeai.liquid_ext.feeds;

public class Constants {

    public enum RunningMode { AUTO, MANUAL }
}
