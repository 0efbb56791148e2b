package app.bravevel;

import android.content.Context;

/**
 * {@link NavigatorAdapter} as the front-page and category tab bars name it, with their
 * {@link TabIndicator} mark.
 */
public abstract class TabNavigatorAdapter extends NavigatorAdapter {

    @Override
    public abstract TabIndicator getIndicator(Context context);
}
