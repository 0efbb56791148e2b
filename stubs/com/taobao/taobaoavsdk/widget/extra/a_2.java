/*
 * Stand-in for the video SDK's controller-view holder (obfuscated name a_2): the views a
 * PlayerController drives. Only the progress SeekBar (field f) is used.
 */
package com.taobao.taobaoavsdk.widget.extra;

import android.widget.SeekBar;

public class a_2 {
    public SeekBar f;
}
