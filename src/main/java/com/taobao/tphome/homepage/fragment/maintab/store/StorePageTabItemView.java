/*
 * Builds one tab title for the store page's tab strip from a TabItem: an image sized in dp for
 * image items, otherwise a single-line text label. The constructor keeps the item and then builds
 * the child view, so the item's type decides once which of imageView and textView exists. Only
 * text tabs react to selection, switching between the normal and selected colours; both colours
 * start at 0 and need setting before the first selection. Each method other than the constructor
 * first hands the call to $ipChange when one is installed, skipping its own body.
 */
package com.taobao.tphome.homepage.fragment.maintab.store;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.view.widgets.TPImageView;
import com.taobao.homearch.frontpage.model.TabItem;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class StorePageTabItemView extends FrameLayout implements IPagerTitleView {
    public static transient volatile IpChange $ipChange;
    private TPImageView imageView;
    private TextView textView;
    private LottieAnimationView lottieView;

    /**
     * Both colours start at 0, which is fully transparent, until setSelectedColor and
     * setNormalColor run; StorePageTabLayout sets them right after creating each title.
     */
    public int mSelectedColor;
    public int mNormalColor;

    private TabItem tabItem;

    /**
     * The item is stored before init runs because init reads its type, image URL, size and text.
     */
    public StorePageTabItemView(Context context, TabItem tabItem) {
        super(context, null);
        this.tabItem = tabItem;
        init(context);
    }

    private void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }

        // Any type other than IMAGE falls to the text branch, so textView is null only for image
        // tabs. The image width and height come from the item in dp and are converted to pixels.
        if (TabItem.TYPE.IMAGE == tabItem.getType()) {
            imageView = new TPImageView(context);
            imageView.setImageUrl(tabItem.getImageUrl());
            LayoutParams layoutParams = new LayoutParams(DensityUtil2.dpToPx(tabItem.getImageWidth()), DensityUtil2.dpToPx(tabItem.getImageHeight()));
            layoutParams.gravity = Gravity.CENTER;
            addView(imageView, layoutParams);
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabItem.getText());
            // The size is in dip, so the label does not follow the user's font-scale setting. Long
            // titles are cut to one line that ends in an ellipsis.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // CENTER_VERTICAL leaves the wrapped label at the left edge of the frame, while image
            // tabs are centred both ways.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(textView, layoutParams);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onSelected.(II)V", new Object[]{this, new Integer(index), new Integer(totalCount)});
            return;
        }

        // The TEXT check keeps image tabs, whose textView is null, from being touched. A tab of
        // any other non-image type has a label but never changes style.
        if (TabItem.TYPE.TEXT == tabItem.getType()) {
            textView.setTextColor(mSelectedColor);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onDeselected.(II)V", new Object[]{this, new Integer(index), new Integer(totalCount)});
            return;
        }

        // Restores the normal colour and plain weight, undoing what onSelected applied.
        if (TabItem.TYPE.TEXT == tabItem.getType()) {
            textView.setTextColor(mNormalColor);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // No scroll-progress effect is applied here; text style changes only at the selection
        // switch in onSelected and onDeselected.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onEnter.(IIFZ)V", new Object[]{this, new Integer(index), new Integer(totalCount), new Float(enterPercent), new Boolean(leftToRight)});
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onLeave.(IIFZ)V", new Object[]{this, new Integer(index), new Integer(totalCount), new Float(leavePercent), new Boolean(leftToRight)});
        }
    }

    public int getSelectedColor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("getSelectedColor.()I", new Object[]{this})).intValue();
        }

        return mSelectedColor;
    }

    public void setSelectedColor(int mSelectedColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setSelectedColor.(I)V", new Object[]{this, new Integer(mSelectedColor)});
            return;
        }

        this.mSelectedColor = mSelectedColor;
    }

    public int getNormalColor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("getNormalColor.()I", new Object[]{this})).intValue();
        }

        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setNormalColor.(I)V", new Object[]{this, new Integer(mNormalColor)});
            return;
        }

        this.mNormalColor = mNormalColor;
    }
}
