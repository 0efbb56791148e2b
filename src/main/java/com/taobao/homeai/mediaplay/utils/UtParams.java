package com.taobao.homeai.mediaplay.utils;

import java.util.HashMap;

/**
 * Tracking parameters a video view reports with its play events: the page and its arguments.
 */
public class UtParams {
    public String page;
    public HashMap<String, String> args = new HashMap<>();
}
