/*
 * Gives a SeparatorView's separator full width and an 11dp height, and tints it when the card
 * style has a color.
 */
package app.bravevel;

import android.graphics.Color;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

public class SeparatorBinding extends ComponentBinding<SeparatorView, CardData> {

    public SeparatorBinding(BaseViewController mViewController) {
        super(mViewController);
    }

    @Override
    public void bindData(CardData data) {
        if (data == null) {
            return;
        }
        JSONObject style = data.style;
        // Both branches set the same 11dp height. Only a style with a "color" string changes the
        // background, so without one the view keeps its existing background.
        if (style != null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(11));
            if (style.getString("color") != null) {
                // Color.parseColor throws on a string it cannot parse, ending the bind before the
                // height is set.
                view.separator.setBackgroundColor(Color.parseColor(style.getString("color")));
            }
            view.separator.setLayoutParams(params);
        }
        else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(11));
            view.separator.setLayoutParams(params);
        }
    }
}
