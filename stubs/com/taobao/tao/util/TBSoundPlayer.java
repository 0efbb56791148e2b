/*
 * Stand-in for the app framework's scene sound player: plays the system click effect for a
 * scene (the app ships no sound files of its own).
 */
package com.taobao.tao.util;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.taobao.tao.Globals;

public class TBSoundPlayer {
    private static final TBSoundPlayer INSTANCE = new TBSoundPlayer();

    public static TBSoundPlayer getInstance() {
        return INSTANCE;
    }

    public void playScene(int scene) {
        Application app = Globals.getApplication();
        AudioManager am = app == null ? null : (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        Log.d("TBSoundPlayer", "playScene " + scene);
    }
}
