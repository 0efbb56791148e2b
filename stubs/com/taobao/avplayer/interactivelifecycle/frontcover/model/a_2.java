/*
 * Stand-in for the short-video player SDK's front-cover holder (obfuscated name a_2): the view shown
 * over the video until it plays.
 */
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

import android.view.View;

public class a_2 {
    private View cover;

    public void a(View cover) {
        this.cover = cover;
    }

    public View a() {
        return cover;
    }
}
