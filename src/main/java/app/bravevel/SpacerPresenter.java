/*
 * Sizes a separator row to full width and a fixed 10dp height on each bind.
 */
package app.bravevel;

import android.widget.AbsListView;

import com.taobao.detail.rate.component.view.RateSeparatorView;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

public class SpacerPresenter extends ComponentBinding<RateSeparatorView,CardData>{

    public SpacerPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData model) {
        if(model == null){
            return;
        }
        // AbsListView.LayoutParams suits a view placed directly in a list; the model's content is
        // not read.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(10));
        this.view.separatorView.setLayoutParams(params);
    }

}
