/*
 * Builds the icon-and-text row whose two views IconTextBinding fills.
 */
package app.bravevel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * The "iconText" card: an icon-font glyph followed by a line of text.
 */
public class IconTextView extends BaseCard {
    /**
     * Both views are null until createView runs; the binding writes to them directly.
     */
    public TIconFontTextView iconView;
    public TextView textView;

    public IconTextView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp horizontally and half that (6dp) vertically. The text gets a 6dp start gap from the
        // icon.
        int padding = DisplayUtil.dpToPx(12);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        iconView = new TIconFontTextView(context);
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        layout.addView(iconView);
        layout.addView(textView);
        return layout;
    }
}
