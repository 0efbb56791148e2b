package app.bravevel;

import com.alibaba.fastjson.JSON;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.LikeUserItemView;
import com.taobao.detail.rate.model.itemrates.entity.UserFoldInfo;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

/**
 * Binds the folded default-review card: the avatars of those buyers and their count.
 */
public class LikeUserPresenter extends ComponentBinding<LikeUserItemView, CardData> {

    public LikeUserPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData data) {
        UserFoldInfo info = parse(data);
        if (info != null) {
            view.likedAvatars.updateUserRateComments(info);
            view.likeDescription.setText(view.getView().getResources()
                    .getString(R.string.rate_default_rate_count, info.getDefaultRateCount()));
        }
    }

    /** The fold info stored as a JSON string under "userFoldInfo", or null. */
    static UserFoldInfo parse(CardData data) {
        if (data == null || data.content == null || data.content.getString("userFoldInfo") == null) {
            return null;
        }
        return JSON.parseObject(data.content.getString("userFoldInfo"), UserFoldInfo.class);
    }
}
