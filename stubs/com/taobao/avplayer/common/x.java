/*
 * Stand-in for the short-video player SDK's root-view tap hook (obfuscated name x): true means the tap
 * was handled and the player does not toggle play/pause itself.
 */
package com.taobao.avplayer.common;

public interface x {
    boolean hook();
}
