/*
 * Stand-in for DinamicX's widget-node builder interface (obfuscated name x): the engine keeps one
 * per widget type id and calls build to make a fresh node.
 */
package com.taobao.android.dinamicx.widget;

public interface x {
    DXWidgetNode build(Object tag);
}
