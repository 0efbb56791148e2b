/*
 * Stand-in for the media-play SDK's aspect-ratio modes.
 */
package com.taobao.mediaplay.player;

public enum MediaAspectRatio {
    DW_FIT_CENTER, DW_CENTER_CROP, DW_FIT_X_Y
}
