package com.taobao.tphome.common.bottombar.maintab;

import com.taobao.homeai.utils.RedDotManager;

/**
 * Red dots of the main tabs: a rebuilt bar starts without dots, and a dot is shown only while
 * RedDotManager has it on.
 */
public class MainTabRedDotHelper {

    public static void clearRedDots() {
        RedDotManager.getInstance().clearAll();
    }

    public static boolean hasRedDot(int tabIndex) {
        return RedDotManager.getInstance().isRedDotVisible(tabIndex);
    }
}
