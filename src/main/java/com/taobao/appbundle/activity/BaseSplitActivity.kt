/*
 * Calls SplitCompat.installActivity right after the base context is attached, so subclass
 * activities can reach code and resources from on-demand modules.
 */
package com.taobao.appbundle.activity

import android.content.Context
import android.support.v7.app.AppCompatActivity
import com.google.android.play.core.splitcompat.SplitCompat

abstract class BaseSplitActivity: AppCompatActivity() {
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        SplitCompat.installActivity(this)
    }
}
