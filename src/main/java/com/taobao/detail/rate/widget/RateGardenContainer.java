/*
 * Wraps the garden card, an avatar row, and title and participation labels, all inflated from one
 * layout, into a tappable card that opens a link. setData decides visibility from the content and
 * total counts. It then feeds the first five contents to the card view, the first three avatars to
 * the avatar row in folded mode, and the text fields. The link it stores is read by the click
 * listener set in init. onLayout confines the children to a band at most half as tall as the width
 * and anchors each child to that band's bottom.
 */
package com.taobao.detail.rate.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateGardenContainer extends RelativeLayout {
    private Context mContext;
    private RateGardenCardView rateGardenCardView;
    private RateCommentAvatarsView avatarsView;
    private String mLink;
    private TextView titleText;
    private TextView brawseText;

    public RateGardenContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RateGardenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RateGardenContainer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: l=0, r=1000, t=0, b=800 gives h=500, so t becomes 150 and b 650, centring a
        // band half the width tall. A height already below the width is kept.
        int w = r - l;
        int h = b - t;
        if (h >= w) {
            h = w / 2;
        }
        int sum = t + b;
        t = (sum - h) / 2;
        b = (sum + h) / 2;
        super.onLayout(changed, l, t, r, b);
        final int childCount = getChildCount();

        for (int i = 0; i <= childCount - 1; i++) {
            final View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            LayoutParams prms = (LayoutParams) (child.getLayoutParams());
            // Converts the band's bottom to the container's own coordinates. In the example above,
            // with getTop() at 0, this is 650.
            int pos = b - getTop();
            int bMargin = prms.bottomMargin;
            int height = child.getHeight();
            // When the top margin exceeds the bottom margin, the negated top margin is used. The
            // child is then pushed that far below the band's bottom instead of lifted above it.
            if (bMargin < prms.topMargin) {
                bMargin = -prms.topMargin;
            }

            pos = pos - bMargin;
            // Keeps the horizontal placement and current height from the super pass and moves the
            // child only vertically, so its bottom lands at pos.
            child.layout(
                    child.getLeft(),
                    pos - height,
                    child.getRight(),
                    pos);
        }
    }

    private void init() {
        // Inflates rate_card_garden into this view. The four ids looked up below must exist in it.
        LayoutInflater.from(mContext).inflate(R.layout.rate_card_garden, this);
        rateGardenCardView = (RateGardenCardView) findViewById(R.id.rate_garden_view);
        avatarsView = (RateCommentAvatarsView) findViewById(R.id.rate_garden_avatars);
        titleText = (TextView) findViewById(R.id.rate_garden_title);
        brawseText = (TextView) findViewById(R.id.rate_garden_browse);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setData has stored a non-empty link.
                if(!TextUtils.isEmpty(mLink)) {
                    Nav.from(getContext()).toUri(mLink);
                }
            }
        });
    }

    /**
     * Vertical linear gradient from fully transparent at the top to translucent black at the
     * bottom, used as a darkening foreground over the card tiles. The only caller checks
     * JELLY_BEAN before calling it.
     */
    @TargetApi(16)
    private GradientDrawable createBackgroundDrawable() {
        /*
         * Make a background.
         */
        final GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0, 0x9A000000} );
        grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        grad.setShape(GradientDrawable.RECTANGLE);
        return grad;
    }

    public void setData(JSONObject data) throws JSONException {
        if(data == null){
            return;
        }
        JSONArray datas = data.optJSONArray("contents");
        long totalCount = data.optLong("totalCount", 0);

        // The card is hidden below five contents or ten in total. More than five contents passes
        // this check, and the card view is given only the first five.
        if(datas == null || datas.length() < 5 || totalCount < 10){
            setVisibility(GONE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rateGardenCardView.setForeground(createBackgroundDrawable());
        }

        JSONArray cardDatas = new JSONArray();
        // The check above guarantees at least five entries, so indices 0 to 4 exist. The card view
        // requires exactly five.
        for (int i = 0; i < 5; i++) {
            cardDatas.put(datas.get(i));
        }
        rateGardenCardView.setData(cardDatas);

        List<String> avatarUrls = new ArrayList<>();
        // optString does not throw on a missing avatar, so the list has one entry per content.
        for(int i = 0; i < datas.length(); i++) {
            avatarUrls.add(datas.getJSONObject(i).optString("avatar"));
        }
        // Folded mode shows these up to three avatars followed by the more icon.
        avatarsView.updateAvatarsView(avatarUrls.subList(0, Math.min(3, avatarUrls.size())), true);

        titleText.setText(data.optString("title", ""));
        // pv is shown as text and defaults to "0" when absent.
        brawseText.setText(String.format("%s 人参与", data.optString("pv", "0")));
        // getString throws JSONException when link is missing. By then the views above are already
        // filled, and the previous link stays in place.
        mLink = data.getString("link");
    }

}
