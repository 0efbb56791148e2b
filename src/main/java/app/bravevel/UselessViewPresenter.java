package app.bravevel;

import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.PlaceholderView;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

/**
 * Binds the entry to the folded reviews; a tap goes to CommentUselessEventHandler.
 */
public class UselessViewPresenter extends ComponentBinding<PlaceholderView, CardData> {

    public UselessViewPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData data) {
        view.placeholderText.setText(R.string.rate_useless_entry);
    }
}
