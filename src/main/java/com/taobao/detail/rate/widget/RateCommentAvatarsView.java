/*
 * Shows a horizontal row of user avatars loaded from URL lists. Each child is inflated from the
 * same avatar layout and given fixed 28 dp square params with 5 dp side margins. If the row has no
 * children at its first layout, it fills itself with as many empty slots as fit its width, capped
 * at six. Callers then push URL lists through updateUserRateComments or updateAvatarsView. The
 * unfolded path reuses existing slots and hides the spares, while the folded path rebuilds the row
 * as up to three avatars plus a trailing more icon.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.detail.rate.R;
import com.taobao.detail.rate.model.itemrates.entity.UserFoldInfo;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 图文点评用户头像组件
 * 最多支持6个头像，超过则不显示
 */
public class RateCommentAvatarsView extends LinearLayout {
    /**
     * Upper bound on the slots created by onLayout and by the first fill in getAvatarView.
     * getAvatarViewMore does not apply it.
     */
    private static final int MAX_DISPLAY = 6;

    public RateCommentAvatarsView(Context context) {
        this(context, null);
    }

    public RateCommentAvatarsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private LinearLayout.LayoutParams mLayoutParams;

    /**
     * Builds the shared layout params used for every added child. It must run before any addView,
     * which is why both constructors reach it.
     */
    private void init() {
        int w = DisplayUtil.dip2px(getContext(), 28);
        mLayoutParams = new LayoutParams(w, w);
        int m = DisplayUtil.dip2px(getContext(), 5);
        mLayoutParams.setMargins(m, 0, m, 0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Slots are created only once, on the first layout with no children. Example: 300 px of
        // inner width with a 40 px avatar dimension gives 7, which is capped to 6. The divisor is
        // the rate_avatar_size dimension, not the 28 dp used in the params.
        if(getChildCount() == 0) {
            float imageSize = getContext().getResources().getDimension(R.dimen.rate_avatar_size);
            int measureWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int measureHeight = getHeight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int childCount = (int) (measureWidth / imageSize);
            childCount = childCount > MAX_DISPLAY ? MAX_DISPLAY : childCount;

            for (int i = 0; i < childCount; i++) {
                addView(LayoutInflater.from(getContext()).inflate(R.layout.rate_comment_avatar, null), mLayoutParams);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void updateUserRateComments(UserFoldInfo foldInfo) {
        if(foldInfo == null) {
            return;
        }

        List<String> list = foldInfo.getDefaultRateHeadPics();
        getAvatarView(list);

    }

    /**
     * 更新头像视图信息
     *
     * @param list 传入头像Url列表
     */
    private void getAvatarView(List<String> list) {
        // Expects a non-null list.
        int avatarsSize = list.size();
        int childNum = Math.min(getChildCount(), avatarsSize);
        // When the row is still empty, up to six slots are created here, so the first update does
        // not depend on a prior layout pass.
        if(childNum == 0 && avatarsSize != 0) {
            for (int i = 0; i < Math.min(MAX_DISPLAY,avatarsSize); i++) {
                addView(LayoutInflater.from(getContext()).inflate(R.layout.rate_comment_avatar, null), mLayoutParams);
            }
            childNum = Math.min(MAX_DISPLAY,avatarsSize);
        }

        // Example: 6 slots and 4 URLs fill slots 0 to 3 and hide 4 and 5. An empty list hides
        // every slot. URLs beyond the slot count are not shown.
        for (int i = 0; i < childNum; i++) {
            View subView = getChildAt(i);
            TUrlImageView im = (TUrlImageView) subView.findViewById(R.id.avatar);
            im.setOnClickListener(mOnClickListener);
            DisplayUtil.setImageUrl(im, list.get(i));
            im.setVisibility(VISIBLE);
        }

        for (int i = childNum; i < getChildCount(); i++) {
            View subView = getChildAt(i);
            ImageView im = (ImageView) subView.findViewById(R.id.avatar);
            im.setVisibility(GONE);
        }

        requestLayout();
    }

    public void updateAvatarsView(List<String> list, boolean isfold) {
        if(list != null) {
            if (isfold) {
                // Folded mode keeps at most the first three URLs. subList is a view of the
                // caller's list, not a copy.
                List<String> temList = list.subList(0, Math.min(list.size(), 3));
                getAvatarViewMore(temList);
            } else {
                getAvatarView(list);
            }
        }
    }

    private void getAvatarViewMore(List<String> list) {
        // Rebuilds from scratch each time, so slots left from the unfolded path or from onLayout
        // are discarded. Example: 3 URLs give 4 children, with index 3 showing the more icon; an
        // empty list gives only the icon.
        removeAllViews();
        int avatarsSize = list.size();
        int childNum = avatarsSize + 1;
        int avatarsSize2 = list.size();

        if(childNum != 0) {
            for (int i = 0; i < childNum; i++) {
                addView(LayoutInflater.from(getContext()).inflate(R.layout.rate_comment_avatar, null), mLayoutParams);
            }
        }

        for (int i = 0; i < avatarsSize2 + 1; i++) {
            View subView = getChildAt(i);
            TUrlImageView im = (TUrlImageView) subView.findViewById(R.id.avatar);
            // The extra last slot gets the bundled icon instead of a URL. Slots built here get no
            // click listener.
            if(i == avatarsSize2){
                im.setImageResource(R.mipmap.rate_avatar_more);
            } else {
                DisplayUtil.setImageUrl(im, list.get(i));
            }
        }
        requestLayout();
    }

    private AvatarClickListener mOnAvatarClickListener;

    public void setAvatarClickListener(AvatarClickListener listener){
        mOnAvatarClickListener = listener;
    }

    /**
     * 点击事件响应
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                long memberId = (long) v.getTag();
                if(mOnAvatarClickListener != null){
                    // the listener interface declares no callback
                }
            }
        }
    };

    public interface AvatarClickListener{
    }
}
