/*
 * Stand-in for the tangram cell-click support service: the type under which a renderer looks up
 * the page's click handler. The plain cell container registers none.
 */
package com.tmall.wireless.tangram3.support;

public class c {
}
