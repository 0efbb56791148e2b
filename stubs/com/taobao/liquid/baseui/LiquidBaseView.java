/*
 * Stand-in for the liquid base UI's presenter: holds the view it reports to while attached
 * (getView and getCallback are the same), null after detach.
 */
package com.taobao.liquid.baseui;

public class LiquidBaseView<V> {

    private V view;

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public V getCallback() {
        return view;
    }
}
