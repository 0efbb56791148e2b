/*
 * Stand-in for the short-video player SDK's screen modes.
 */
package com.taobao.avplayer;

public enum DWVideoScreenType {
    NORMAL, PORTRAIT_FULL_SCREEN, LANDSCAPE_FULL_SCREEN
}
