/*
 * Reports whether a pre-initialization step succeeded.
 */
package com.alibaba.acetiny;

import android.support.annotation.NonNull;

public interface PreInitCallback {

    void onFinished(@NonNull boolean successful);
}
