/*
 * Reads the folded-review info through LikeUserPresenter.parse and shows only its first head
 * picture and the default-review count. When parse gives null, nothing is bound.
 */
package app.bravevel;

import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.BigLikeUserItemView;
import com.taobao.detail.rate.model.itemrates.entity.UserFoldInfo;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import java.util.List;

/**
 * Binds the folded default-review card of a page without reviews: the first buyer's avatar, large,
 * and the count.
 */
public class BigLikeUserPresenter extends ComponentBinding<BigLikeUserItemView, CardData> {

    public BigLikeUserPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData data) {
        UserFoldInfo info = LikeUserPresenter.parse(data);
        if (info == null) {
            return;
        }
        List<String> pics = info.getDefaultRateHeadPics();
        // An empty or missing picture list passes a null URL instead of indexing into it.
        view.likedAvatars.setImageUrl(pics != null && !pics.isEmpty() ? pics.get(0) : null);
        view.likeDescription.setText(view.getView().getResources()
                .getString(R.string.rate_default_rate_count, info.getDefaultRateCount()));
    }
}
