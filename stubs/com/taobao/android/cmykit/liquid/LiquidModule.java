/*
 * Stand-in for the liquid module that a page may ask the engine to load before it shows: here it
 * is part of the app, so loading it has nothing to fetch.
 */
package com.taobao.android.cmykit.liquid;

public class LiquidModule {
}
