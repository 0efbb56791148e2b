package com.taobao.detail.rate.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.model.itemrates.entity.PicInfo;
import com.taobao.detail.rate.model.itemrates.entity.VideoInfo;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.bravevel.ImageSuccListener;

import java.util.Collections;
import java.util.Set;

/**
 * Screen sizes, dp to px, counts, colours, image URLs and the JSON of the review pages and
 * pictures.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : Globals.getApplication()).getResources().getDisplayMetrics();
    }

    /** Rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    /** The whole display, system bars included. */
    public static int getDisplayWidth() {
        return realMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return realMetrics().heightPixels;
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) Globals.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(real);
        return real;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(Globals.getApplication());
    }

    /** The system's status bar height, else 24dp. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(context, 24);
    }

    public static boolean hasDisplayCutout(Context context, WindowInsets insets) {
        return getDisplayCutoutHeight(context, insets) > 0;
    }

    /** The height the cutout takes at the top of the screen, 0 without one. */
    public static int getDisplayCutoutHeight(Context context, WindowInsets insets) {
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** 9999 stays "9999", 12345 gives "1.2万", 100000000 gives "1亿". */
    public static String formatCount(int count) {
        return formatLongCount(count);
    }

    public static String formatLongCount(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        double value = count < 100000000L ? count / 10000.0 : count / 100000000.0;
        String text = String.format(java.util.Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + (count < 100000000L ? "万" : "亿");
    }

    /** The colour of "#rrggbb" (or "#aarrggbb"), transparent for anything else. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /** A URL as images and pages load it: "//host/x" gets https, null gives "". */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.startsWith("//") ? "https:" + url : url;
    }

    public static String resolveImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static String toImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static void setImageUrl(TUrlImageView view, String url) {
        view.setImageUrl(normalizeUrl(url));
    }

    /** Loads url with placeholder shown until it loads, and on failure. */
    public static void loadImage(TUrlImageView view, String url, int placeholder) {
        view.setPlaceHoldImageResId(placeholder);
        view.setErrorImageResId(placeholder);
        setImageUrl(view, url);
    }

    /** Loads url; listener hears a failed load. */
    public static void loadImage(TUrlImageView view, String url, ImageSuccListener listener) {
        view.failListener(listener);
        setImageUrl(view, url);
    }

    /** GIFs are shown at full size: they are small and scaling breaks their frames. */
    public static boolean shouldAutoSizeGif() {
        return false;
    }

    /** True while an activity is only being recreated (e.g. rotated): its caches are still needed. */
    public static boolean shouldKeepCache(Context context) {
        return context instanceof Activity && ((Activity) context).isChangingConfigurations();
    }

    public static Set<String> getQueryKeys(Uri uri) {
        return uri == null || uri.isOpaque() ? Collections.<String>emptySet() : uri.getQueryParameterNames();
    }

    /** Copies every entry of from into into. */
    public static void mergeJson(JSONObject from, JSONObject into) {
        if (from != null && into != null) {
            into.putAll(from);
        }
    }

    /** A part of a review's text: {"title", "text"}. */
    public static JSONObject textToJson(String title, String text) {
        JSONObject part = new JSONObject();
        part.put("title", title);
        part.put("text", text);
        return part;
    }

    /** A part with its own "fontSize" (sp) and "fontColor". */
    public static JSONObject styledTextToJson(String title, String text, String size, String color) {
        JSONObject part = textToJson(title, text);
        part.put("fontSize", size);
        part.put("fontColor", color);
        return part;
    }

    /** The parts of a structured review ({"title", "text"} each), each text ending a line. */
    public static JSONArray structureToJson(JSONArray structure) {
        JSONArray parts = new JSONArray();
        for (int i = 0; structure != null && i < structure.size(); i++) {
            JSONObject item = structure.getJSONObject(i);
            if (item != null && !TextUtils.isEmpty(item.getString("text"))) {
                parts.add(textToJson(item.getString("title"), item.getString("text") + "\n"));
            }
        }
        return parts;
    }

    /** A viewer page for a picture: {"type": "pic", "picUrl", "pic": {"picUrl", "backgroundColor"}}. */
    public static JSONObject picToJson(PicInfo pic) {
        JSONObject page = new JSONObject();
        JSONObject picJson = new JSONObject();
        picJson.put("picUrl", toImageUrl(pic.getThumbnail()));
        picJson.put("backgroundColor", pic.getBackgroundColor());
        page.put("type", "pic");
        page.put("picUrl", picJson.getString("picUrl"));
        page.put("pic", picJson);
        return page;
    }

    public static JSONObject buildPicData(PicInfo pic) {
        return picToJson(pic);
    }

    /**
     * A viewer page for a video: {"type": "video", "picUrl" (the cover), "video": {"videoId",
     * "videoUrl", "picUrl", "mute", "bizCode", "uTParams"}}.
     */
    public static JSONObject videoToJson(VideoInfo video) {
        JSONObject page = new JSONObject();
        JSONObject videoJson = new JSONObject();
        videoJson.put("videoId", video.getVideoId());
        videoJson.put("videoUrl", video.getCloudVideoUrl());
        videoJson.put("picUrl", toImageUrl(video.getCoverUrl()));
        videoJson.put("mute", !video.isVideoVoice());
        videoJson.put("bizCode", video.getBizCode());
        videoJson.put("uTParams", video.getUtParams());
        page.put("type", "video");
        page.put("picUrl", videoJson.getString("picUrl"));
        page.put("video", videoJson);
        return page;
    }

    public static JSONObject buildVideoData(VideoInfo video) {
        return videoToJson(video);
    }
}
