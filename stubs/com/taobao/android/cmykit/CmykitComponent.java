/*
 * Stand-in for cmykit's component bundle, which pages add to a liquid tab controller as an
 * extension. Its widgets are drawn by the plain cell views here, so it adds nothing to a feed.
 */
package com.taobao.android.cmykit;

public class CmykitComponent {
}
