package com.taobao.tphome.mallcategory;

import com.taobao.android.dinamicx.u;

import app.bravevel.DinamicXFunction;

/**
 * Expression function that ignores its arguments and runtime context.
 */
public class DefaultEvalFunction extends DinamicXFunction {

    public DefaultEvalFunction() {
    }

    /**
     * Always returns the fixed value 450, whatever the arguments.
     */
    @Override
    public Object evalWithArgs(Object[] args, u dxRuntimeContext) {
        return 450;
    }
}
