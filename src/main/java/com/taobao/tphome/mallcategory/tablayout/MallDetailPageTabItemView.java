/*
 * A tab title view for a pager indicator, built once from a TabItem at construction. IMAGE items
 * get a centered image sized from the item's dp width and height. Every other type gets a
 * single-line, 14sp, end-ellipsized text. Selection changes only TEXT tabs: they switch between
 * the selected color in bold and the normal color in the default typeface. onEnter and onLeave do
 * nothing.
 */
package com.taobao.tphome.mallcategory.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.view.widgets.TPImageView;
import com.taobao.homearch.frontpage.model.TabItem;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class MallDetailPageTabItemView extends FrameLayout implements IPagerTitleView {

    private TextView textView;
    private TPImageView imageView;
    /**
     * Declared but never created or added by this class.
     */
    private LottieAnimationView lottieView;

    /**
     * Both colors default to 0, which Android treats as fully transparent. They should be set
     * before the indicator first calls onSelected or onDeselected.
     */
    public int mNormalColor;
    public int mSelectedColor;

    private TabItem tabItem;

    /**
     * tabItem is assigned before init because init reads its type and content.
     */
    public MallDetailPageTabItemView(Context context, TabItem tabItem) {
        super(context, null);
        this.tabItem = tabItem;
        init(context);
    }

    private void init(Context context){
        // Exactly one of imageView or textView is created, and the other stays null.
        if (TabItem.TYPE.IMAGE == tabItem.getType()){
            imageView = new TPImageView(context);
            imageView.setImageUrl(tabItem.getImageUrl());
            LayoutParams imageLp = new LayoutParams(DensityUtil2.dip2px(tabItem.getImageWidth()), DensityUtil2.dip2px(tabItem.getImageHeight()));
            imageLp.gravity = Gravity.CENTER;
            addView(imageView,imageLp);
        }else{
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabItem.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unlike the image, the text is centered only vertically, and sits at the start
            // horizontally.
            textLp.gravity = Gravity.CENTER_VERTICAL;
            addView(textView,textLp);
        }
    }

    @Override
    public void onEnter(int position, int positionOffsetPixels, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int total) {
        // The TEXT check also keeps image tabs from touching the null textView. A non-IMAGE,
        // non-TEXT tab keeps its default text color.
        if (TabItem.TYPE.TEXT == tabItem.getType()) {
            textView.setTextColor(mSelectedColor);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int total) {
        if (TabItem.TYPE.TEXT == tabItem.getType()) {
            textView.setTextColor(mNormalColor);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onLeave(int position, int positionOffsetPixels, float leavePercent, boolean leftToRight) {

    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }
}
