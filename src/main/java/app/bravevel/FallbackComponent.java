package app.bravevel;

import android.content.Context;
import android.view.View;

/**
 * The card for a type no factory knows: an empty view, so the list skips it.
 */
public class FallbackComponent extends BaseCard {

    public FallbackComponent(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return new View(context);
    }
}
