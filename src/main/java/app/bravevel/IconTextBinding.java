/*
 * Fills an IconTextView from a card's content and style each time a card is bound.
 */
package app.bravevel;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

/**
 * Binds "icon" (the glyph, hidden when empty), "text" and, from the card style, "fontColor".
 */
public class IconTextBinding extends ComponentBinding<IconTextView, CardData> {

    public IconTextBinding(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData data) {
        // With no data or content, nothing is written, so the view keeps what it showed before.
        if (data == null || data.content == null) {
            return;
        }
        String icon = data.content.getString("icon");
        view.iconView.setVisibility(icon == null || icon.isEmpty() ? View.GONE : View.VISIBLE);
        view.iconView.setText(icon);
        view.textView.setText(data.content.getString("text"));
        JSONObject style = data.style;
        // Without a fontColor, the text keeps its previous color. Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        if (style != null && style.getString("fontColor") != null) {
            view.textView.setTextColor(Color.parseColor(style.getString("fontColor")));
        }
    }
}
