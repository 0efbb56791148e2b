/*
 * Stand-in for the instant-patch runtime's IpChange: the hook a hot patch would install in a
 * class's $ipChange field. Nothing installs one here, so every $ipChange stays null and each
 * method runs its own body.
 */
package com.android.alibaba.ip.runtime;

public interface IpChange {

    Object ipc$dispatch(String methodSignature, Object... args);
}
