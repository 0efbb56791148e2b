/*
 * Evaluates to the constant 450, ignoring both its arguments and the runtime context object.
 */
package com.taobao.tphome.mallcategory;

import com.taobao.android.dinamicx.u;

import app.bravevel.DataParser;

public class DefaultEvalFunction extends DataParser {

    public DefaultEvalFunction() {
    }

    @Override
    public Object evalWithArgs(Object[] args, u dxRuntimeContext) {
        return 450;
    }
}
