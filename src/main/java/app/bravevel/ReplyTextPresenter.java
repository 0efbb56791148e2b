/*
 * Renders a reply's text from model.content into the card's text view and divider, applying an
 * optional line limit and an optional style object. Empty or missing text hides the text view and
 * leaves its other settings as they were. Each style key present in content.style overrides a
 * default, and an absent key or an absent style object applies that default. This way most values
 * left by a previously bound card are reset.
 */
package app.bravevel;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.CardContentView;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

public class ReplyTextPresenter extends BaseRatePresenter<CardContentView> {

    public ReplyTextPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindView(CardData model) {
        if(model == null){
            return;
        }
        JSONObject content = model.content;
        if(content == null){
            return;
        }
        String text = content.getString("text");
        if (TextUtils.isEmpty(text)) {
            this.rateView.contentText.setVisibility(View.GONE);
        } else {
            this.rateView.contentText.setVisibility(View.VISIBLE);

            // rowMax arrives as a string and must hold a decimal integer, or Integer.valueOf
            // throws NumberFormatException; an empty or missing value lifts the limit through
            // Integer.MAX_VALUE.
            String rowMax = content.getString("rowMax");

            if (!TextUtils.isEmpty(rowMax)) {
                int maxLines = Integer.valueOf(rowMax);
                this.rateView.contentText.setMaxLines(maxLines);
            } else {
                this.rateView.contentText.setMaxLines(Integer.MAX_VALUE);
            }


            this.rateView.contentText.setText(text);

            //富文本样式
            JSONObject style = content.getJSONObject("style");
            if (style != null) {
                if(style.containsKey("fontColor")) {
                    // fontColor must be a string that Color.parseColor accepts, such as a
                    // '#RRGGBB' value, or parseColor throws IllegalArgumentException.
                    this.rateView.contentText.setTextColor(Color.parseColor(style.getString("fontColor")));
                } else {
                    this.rateView.contentText.setTextColor(Color.parseColor("#333333"));
                }

                if(style.containsKey("fontSize")) {
                    // fontSize is read as a string and parsed as a float in sp; for example, '14'
                    // gives 14sp, and without the key the size is 16sp.
                    this.rateView.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.valueOf(style.getString("fontSize")));
                } else {
                    this.rateView.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }

                if(style.containsKey("bg")) {
                    // Only the presence of the bg key matters here; its value is never read, and
                    // the padding is not touched in this branch.
                    this.rateView.contentText.setBackgroundResource(R.mipmap.rate_reply);
                } else {
                    // Without bg the background and padding are both cleared.
                    this.rateView.contentText.setBackgroundResource(0);
                    this.rateView.contentText.setPadding(0,0,0,0);
                }

                if(style.containsKey("divide")) {
                    this.rateView.divider.setVisibility(View.VISIBLE);
                    // The divide value is both the switch for the divider and its color string,
                    // and the text gets a 12dp top margin below the divider.
                    this.rateView.divider.setBackgroundColor(Color.parseColor(style.getString("divide")));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = DisplayUtil.dipToPx(12f);
                    this.rateView.contentText.setLayoutParams(lp);
                } else {
                    this.rateView.divider.setVisibility(View.GONE);
                    // The hidden divider still gets a fallback color.
                    this.rateView.divider.setBackgroundColor(Color.parseColor("#eeeeee"));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                    this.rateView.contentText.setLayoutParams(lp);
                }
            } else {
                this.rateView.contentText.setTextColor(Color.parseColor("#333333"));
                this.rateView.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                this.rateView.contentText.setBackgroundResource(0);
                this.rateView.contentText.setPadding(0,0,0,0);
                this.rateView.divider.setVisibility(View.GONE);

                // Fresh LayoutParams replace any 12dp top margin left from an earlier bind that
                // showed a divider.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 0;
                this.rateView.contentText.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void reportTracking(CardData model, boolean featureTracked) {

    }
}
