package app.bravevel;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * Supplies a tab bar (CommonNavigator) with its titles and its selected-tab mark (null for none).
 */
public abstract class NavigatorAdapter extends CommonNavigatorAdapter {

    @Override
    public abstract TabSelectionListener getTitleView(Context context, int index);

    @Override
    public abstract NavigatorIndicator getIndicator(Context context);
}
