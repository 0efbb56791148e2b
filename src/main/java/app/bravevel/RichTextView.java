package app.bravevel;

import android.content.Context;
import android.view.View;

import com.taobao.mosaic.common.Label;

/**
 * The "richText" card: one Label that RichTextBinding fills with text and picture pieces.
 */
public class RichTextView extends BaseCard {
    public Label label;

    public RichTextView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        label = new Label(context);
        int padding = DisplayUtil.dpToPx(12);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        return label;
    }
}
