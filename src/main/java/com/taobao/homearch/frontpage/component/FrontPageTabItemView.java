/*
 * Renders one tab title in one of three forms, chosen once from the TabItem type: a looping Lottie
 * view, a remote image, or a single-line text label. Image and Lottie views are centered and sized
 * from the item's width and height, converted with DensityUtil2.dip2px. Text uses wrap-content
 * sizes. The pager title callbacks restyle only the text form, switching between the normal and
 * selected colors, so those colors must be set before the first selection callback.
 */
package com.taobao.homearch.frontpage.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.view.widgets.TPImageView;
import com.taobao.homearch.frontpage.model.TabItem;

import java.io.IOException;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class FrontPageTabItemView extends FrameLayout implements IPagerTitleView {

    private TextView textView;
    private TPImageView imageView;
    private LottieAnimationView lottieView;

    /**
     * Fixed at construction; init and both selection callbacks branch on its type.
     */
    private TabItem tabItem;
    /**
     * Both colors start at 0 and are applied only in onSelected and onDeselected, so callers set
     * them right after construction.
     */
    public int mSelectedColor;
    public int mNormalColor;

    public FrontPageTabItemView(Context context, TabItem tabItem) {
        super(context, null);
        this.tabItem = tabItem;
        init(context);
    }

    private void init(Context context) {
        // Types are compared by reference; any type other than LOTTIE or IMAGE, including TEXT,
        // takes the text branch.
        if (TabItem.TYPE.LOTTIE == tabItem.getType()) {
            lottieView = new LottieAnimationView(context);
            lottieView.loop(true);
            loadUrl(tabItem.getLottieUrl());
            FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(DensityUtil2.dip2px(tabItem.getImageWidth()), DensityUtil2.dip2px(tabItem.getImageHeight()));
            lottieParams.gravity = Gravity.CENTER;
            addView(lottieView, lottieParams);
        } else if (TabItem.TYPE.IMAGE == tabItem.getType()) {
            imageView = new TPImageView(context);
            imageView.setImageUrl(tabItem.getImageUrl());
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(DensityUtil2.dip2px(tabItem.getImageWidth()), DensityUtil2.dip2px(tabItem.getImageHeight()));
            imageParams.gravity = Gravity.CENTER;
            addView(imageView, imageParams);
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabItem.getText());
            // The dip unit scales with screen density but ignores the user's font-size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // -2 is WRAP_CONTENT; only vertical centering is set, so in a wider frame the label
            // sits at the left edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(textView, params);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The TEXT check guards textView, which is created only on the text branch; image and
        // Lottie tabs look the same whether selected or not.
        if (TabItem.TYPE.TEXT == tabItem.getType()) {
            textView.setTextColor(mSelectedColor);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Mirrors onSelected with the normal color and the regular typeface.
        if (TabItem.TYPE.TEXT ==  tabItem.getType()) {
            textView.setTextColor(mNormalColor);
            textView.setTypeface(Typeface.DEFAULT);
        }

    }

    /**
     * No per-scroll transition; the look changes only when selection changes.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    /**
     * Sends a one-off asynchronous GET through a new OkHttpClient; on a response only the body is
     * closed, and on failure nothing happens.
     */
    private void loadUrl(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The callback runs on OkHttp's worker thread, not the UI thread, and closing the
                // body releases the connection.
                response.body().close();
            }
        });
    }
}
