/*
 * Stand-in for a JS engine scope (handles opened while it is open are released at b()).
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.d;

public class c {
    public c(d engine) {
    }

    public void b() {
    }
}
