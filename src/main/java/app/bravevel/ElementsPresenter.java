/*
 * Shows a card's media grid from the JSON array content.elements, and hands the grid the view
 * controller and a copy of the track parameters tagged with the card's rate_id. The grid is hidden
 * at the start of each bind and shown only when the array holds 1 to 9 entries; a null model or
 * content leaves it untouched.
 */
package app.bravevel;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.component.view.MultimediaGridsView;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

public class ElementsPresenter extends ComponentBinding<MultimediaGridsView,CardData> {

    /**
     * Kept so that each bind can pass it to the grid view.
     */
    private BaseViewController viewController;

    public ElementsPresenter(BaseViewController viewController) {
        super(viewController);
        this.viewController = viewController;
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
        JSONArray elements = content.getJSONArray("elements");
        this.view.gridView.setVisibility(View.GONE);
        if(elements == null || elements.size() == 0){
            return ;
        }
        //验证数据合法性
        if(elements.size() > 0 && elements.size() <= 9) {
            this.view.gridView.setVisibility(View.VISIBLE);
            JSONObject trackArgs = null;
            // trackArgs stays null when model.trackParams is missing or not a JSONObject, and
            // setData receives null.
            if(model.trackParams != null && model.trackParams instanceof JSONObject) {
                // The rate_id put goes to the clone, not to model.trackParams itself.
                trackArgs = (JSONObject) model.trackParams.clone();
                if(trackArgs != null) {
                    trackArgs.put("rate_id", content.getString("rate_id"));
                }
            }
            this.view.gridView.setViewController(viewController);
            this.view.gridView.setData(elements,trackArgs);
        } else {
            this.view.gridView.setVisibility(View.GONE);
        }
    }
}
