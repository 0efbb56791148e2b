/*
 * Each bind rebuilds the card from the content JSON. The text is set from "count", then one new
 * 72dp square, center-cropped image is added per "elments" entry, with a 6dp gap after each.
 */
package app.bravevel;

import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.BuyerPicsView;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Binds the buyer album entry: the picture count and a strip of up to four pictures (the
 * "elments" built by RateItemBuilder.buildAlbumEntry, each with a "path").
 */
public class AlbumEntryPresenter extends ComponentBinding<BuyerPicsView, CardData> {
    private static final int MAX_PICS = 4;

    public AlbumEntryPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindData(CardData data) {
        // With no data the card keeps whatever the previous bind showed.
        if (data == null || data.content == null) {
            return;
        }
        JSONObject content = data.content;
        view.buyerInfo.setText(view.getView().getResources()
                .getString(R.string.rate_album_entry_info, content.getString("count")));
        // Clears the pictures of the last bind, so that binding again does not append a second
        // set.
        view.albumPicLayout.removeAllViews();
        JSONArray pics = content.getJSONArray("elments");
        int size = DisplayUtil.dp2px(72);
        // The loop stops at MAX_PICS, so with six entries only the first four get images; a
        // missing array adds none.
        for (int i = 0; pics != null && i < Math.min(pics.size(), MAX_PICS); i++) {
            JSONObject pic = pics.getJSONObject(i);
            TUrlImageView image = new TUrlImageView(view.getView().getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = DisplayUtil.dp2px(6);
            image.setScaleType(TUrlImageView.ScaleType.CENTER_CROP);
            // A null entry still gets an image view, with a null URL, so the later pictures keep
            // their positions.
            image.setImageUrl(pic == null ? null : DisplayUtil.normalizeUrl(pic.getString("path")));
            view.albumPicLayout.addView(image, lp);
        }
    }
}
