/*
 * Builds one styled TextView for each hot-word entry, for callers to place in a word cloud.
 */
package app.bravevel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.taobao.tphome.search.entry.HotWordEntry;

/**
 * Makes the label views of the search word clouds: a one-line grey chip with the entry's keyword.
 */
public class LabelTextProvider {

    /**
     * Returns a new view on each call, which the caller adds to a parent. The entry must be
     * non-null because its keyword is read directly.
     */
    public TextView createLabel(Context context, HotWordEntry entry) {
        TextView label = new TextView(context);
        label.setText(entry.getKeyword());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setTextColor(Color.parseColor("#333333"));
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        // A long keyword stays on one line and is cut off with an end ellipsis once it reaches the
        // 200 dp width cap.
        label.setMaxWidth(DisplayUtils.dipToPx(context, 200));
        int h = DisplayUtils.dipToPx(context, 12);
        int v = DisplayUtils.dipToPx(context, 6);
        label.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setCornerRadius(DisplayUtils.dipToPx(context, 14));
        label.setBackground(background);
        return label;
    }
}
