/*
 * Binds a card's list of structured text segments into a text view with a line limit and an expand
 * flag, and opens the card's detail page on click. bindView stores the model in currentData before
 * anything else. The single shared click listener reads currentData at click time, so it acts on
 * the most recently bound model. The listener is set on both the view and its content view.
 */
package app.bravevel;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.component.view.RateStructuredTextView;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.tao.Globals;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class StructuredTextPresenter extends BaseRatePresenter<RateStructuredTextView> {

    /**
     * Holds the segment array from the last bind whose content was non-null.
     */
    JSONArray structureTexts;
    /**
     * Set by bindView and read by clickListener; it stays null until the first bind with a
     * non-null model.
     */
    private CardData currentData;

    public StructuredTextPresenter(BaseViewController viewController) {
        super(viewController);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final JSONObject content = currentData.content;
            if (content == null) {
                return;
            }
            // Clicks do nothing unless hasDetail is present and true; the tracking below runs even
            // when targetUrl is empty.
            if(content.containsKey("hasDetail") && content.getBoolean("hasDetail")) {
                String targetUrl = content.getString("targetUrl");
                if(!TextUtils.isEmpty(targetUrl)) {
                    Nav.from(Globals.getApplication()).toUri(targetUrl);
                }

                if(currentData.trackParams != null) {
                    // This writes into the model's own trackParams, so rate_id remains there after
                    // the click.
                    currentData.trackParams.put("rate_id",content.getString("rate_id"));
                }
                {//设置下一页的spm-url
                    Map<String, String> spmExtra = new HashMap<>();
                    spmExtra.put("spm-url","a1z0b.11346571");
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(spmExtra);
                }
                RateTrackUtil.trackClick("Page_DetailComments","CommentsDetail",currentData.trackParams);
            }
        }
    };

    @Override
    public void bindView(CardData model) {
        if (model == null) {
            return;
        }
        currentData = model;
        JSONObject content = model.content;
        if (content == null) {
            return;
        }

        // A missing rowMax gives 0, which is passed to setMaxLines unchanged.
        final int rowMax = content.getIntValue("rowMax");
        this.rateView.structuredTextView.setMaxLines(rowMax);

        structureTexts = content.getJSONArray("structureTextList");

        boolean showAll = content.getBooleanValue("expand");
        this.rateView.structuredTextView.setText(structureTexts);
        this.rateView.structuredTextView.setShowAll(showAll);

        this.rateView.structuredTextView.setOnClickListener(clickListener);
        this.rateView.structuredTextView.setContentViewClickListener(clickListener);
    }

    @Override
    public void reportTracking(CardData model, boolean featureTracked) {

    }
}
