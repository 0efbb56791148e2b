/*
 * Stand-in for Weex's font registry: fonts by family name.
 */
package com.taobao.weex.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceUtil {
    private static final Map<String, FontDO> sFonts = new ConcurrentHashMap<>();

    public static FontDO getFontDO(String fontFamilyName) {
        return fontFamilyName == null ? null : sFonts.get(fontFamilyName);
    }

    public static void putFontDO(FontDO fontDO) {
        if (fontDO != null && fontDO.getFontFamilyName() != null) {
            sFonts.put(fontDO.getFontFamilyName(), fontDO);
        }
    }
}
