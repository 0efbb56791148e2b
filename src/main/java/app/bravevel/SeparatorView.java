package app.bravevel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The "separator" card: a plain grey band; SeparatorBinding sets its height and colour.
 */
public class SeparatorView extends BaseCard {
    public View separator;

    public SeparatorView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        separator = new View(context);
        separator.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return separator;
    }
}
