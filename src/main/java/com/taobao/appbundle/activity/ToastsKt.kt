/*
 * Shows the given text as a long-duration toast over a SplitDownloadActivity.
 */
package com.taobao.appbundle.activity

import android.widget.Toast

/** Easily display Toasts. */
fun SplitDownloadActivity.toastAndLog(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}
