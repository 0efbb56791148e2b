/*
 * Stand-in for the instant-patch runtime's InstantReloadException: thrown by an ipc$super
 * dispatcher that is asked for a method it doesn't know.
 */
package com.android.alibaba.ip.runtime;

public class InstantReloadException extends RuntimeException {

    public InstantReloadException(String message) {
        super(message);
    }
}
