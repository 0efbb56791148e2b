package com.alibaba.acetiny.ihome;

/**
 * Settings of an AceTinyPanoView, filled by its hosts (DinamicX, Weex, mini app) and applied by
 * AceTinyPanoView.reset. Lengths are in view units (see AceTinyPanoView); the defaults are the
 * template defaults.
 */
public class PanoViewAttributes {
    /** Height of a tag's background, as a share of the tag height. */
    public double backHeight = 0.8;
    /** Height of the name text. */
    public double fontHeight = 0.15;
    /** Length of the leader line from an item to its tag. */
    public double lineSize = 0.4;
    /** Offset of the name line above the tag centre. */
    public double nameOriginY = 0.1;
    /** Offset of the price line above the tag centre (negative: below). */
    public double priceOriginY = -0.1;
    /** Free space right of the text in a tag. */
    public double remainWidth = 0.15;
    /** Auto-rotation speed in degrees per second while not paused. */
    public double rotateSpeed;
    /** Space left of the text in a tag. */
    public double tagLeft = 0.05;
    /** Half height of a tag. */
    public double tagSize = 0.2;
    /** Font size of the name, in template units; priceFontSize is relative to it (0: same). */
    public int fontSize = 28;
    public int priceFontSize;
    /** Height in pixels the panorama picture is decoded to (at least). */
    public int panoResolusion = 750;
    /** URL of the panorama picture (equirectangular, 360 by 180 degrees). */
    public String imageHome;
    /** Items to tag: {"items":[{"name","price","yaw","pitch","pic","main"}]} as JSON text, a map or a JSON object. */
    public Object data;
}
