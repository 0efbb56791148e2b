/*
 * Stand-in for DinamicX's expression-function base (data parser): a template expression
 * "@name{arg, ...}" calls the parser registered under name with the evaluated arguments.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.u;

public abstract class DXAbsDinamicDataParser {
    public abstract Object evalWithArgs(Object[] args, u dxRuntimeContext);
}
