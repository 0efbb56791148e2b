/*
 * Stand-in for the image loader's listener: receives a SuccPhenixEvent or a FailPhenixEvent on the
 * main thread. The return value tells whether the listener handled the event.
 */
package com.taobao.phenix.intf.event;

public interface PhenixListener {
    boolean onPhenixEvent(PhenixEvent event);
}
