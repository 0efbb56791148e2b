/*
 * Fills an icon-and-label header: content.icon is a string resource id whose text goes into the
 * icon view, content.text goes into the label, and model.style.fontColor sets the label color.
 */
package app.bravevel;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.component.view.IconLabelView;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.tao.Globals;

public class ScoreHeaderPresenter extends ComponentBinding<IconLabelView,CardData>{

    public ScoreHeaderPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData model) {
        if(model == null){
            return;
        }
        JSONObject content = model.content;
        if(content == null){
            return;
        }
        int icon = content.getIntValue("icon");
        // A zero or missing icon id, and likewise empty text, leaves the previous value in place.
        if(icon > 0) {
            this.view.iconView.setText(Globals.getApplication().getString(icon));
        }
        String text = content.getString("text");
        if(!TextUtils.isEmpty(text)) {
            this.view.textView.setText(text);
        }
        JSONObject styles = model.style;
        if(styles != null) {
            // The color comes from model.style, not from content.
            this.view.textView.setTextColor(Color.parseColor(styles.getString("fontColor")));
        }
    }
}
