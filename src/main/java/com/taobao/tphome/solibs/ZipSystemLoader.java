package com.taobao.tphome.solibs;

import java.util.Locale;

/**
 * Loads the app's native libraries. A library named N is loaded from the file given by the system
 * property "n.lib" (lower-case name, e.g. "acetiny.lib" for AceTiny) when that is set, otherwise
 * from the library path via System.loadLibrary. A missing library throws UnsatisfiedLinkError to
 * the caller.
 */
public class ZipSystemLoader {

    public static void loadLibrary(String name) {
        String path = System.getProperty(name.toLowerCase(Locale.ROOT) + ".lib");
        if (path != null && path.length() > 0) {
            System.load(path);
        } else {
            System.loadLibrary(name);
        }
    }
}
