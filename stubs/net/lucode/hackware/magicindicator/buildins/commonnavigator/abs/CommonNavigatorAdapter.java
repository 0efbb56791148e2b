/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter: gives a CommonNavigator its titles and its
 * indicator (null for none).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** Share of the width title index takes when the navigator spreads titles evenly. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
