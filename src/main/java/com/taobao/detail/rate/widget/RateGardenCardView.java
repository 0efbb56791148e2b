/*
 * Lays out exactly five image tiles as one large square on the left and a two-by-two grid of
 * smaller squares beside it. setData replaces the tiles from a JSON array, creating one image view
 * per item's "pic" URL. It keeps them in childViewList, which onMeasure and onLayout read instead
 * of the view's own child list. Tiles are sized from the screen width, while the view itself
 * measures as the given width by half of it. Below API 23, a foreground drawable is kept locally
 * and drawn after the content.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.detail.rate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateGardenCardView extends ViewGroup {

    /**
     * Required tile count. Any other amount of data leaves the view empty and measured as zero.
     */
    private int picNum = 5;
    private int childWidth = 0;
    private int childHeight = 0;
    private List<View> childViewList;
    private Drawable mForeground;

    public RateGardenCardView(Context context) {
        super(context);
        init();
    }

    private void init() {
        childViewList = new ArrayList<View>();
        // Each small tile is a square a quarter of the screen width, and the first tile is
        // doubled. With a 1080 px screen, small tiles are 270 px and the big one is 540 px, so the
        // five tiles cover 1080 by 540.
        childWidth = DisplayUtil.getScreenWidth() / 4;
        childHeight = childWidth ;
    }

    public RateGardenCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RateGardenCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int leftLocation = 0;
        for(int i=0;i<childViewList.size();i++){
            View view = childViewList.get(i);
            if(view == null){
                continue;
            }
            int w = childWidth;
            int h = childHeight;
            if(i==0){
                w = childWidth << 1;
                h = childHeight << 1;
            }
            // For i from 1 to 4 this maps onto the grid to the right of the big tile. For example,
            // i=3 gives row 1, col 0, so the tile sits 2 x childWidth from the left and one
            // childHeight down.
            int row = (i-1)/2;
            int col = (i-1)%2;
            if(i == 0) {
                int left1 = getPaddingLeft() + leftLocation;
                int top1 = getPaddingTop() + 0;
                view.layout(left1, top1, left1 + w, top1 + h);
                // Small tiles are shifted right by the big tile's width, which is carried in
                // leftLocation.
                leftLocation += w;
            } else{
                int left1 = getPaddingLeft() + leftLocation+childWidth*col;
                int top1  = getPaddingTop()+childHeight*row;
                view.layout(left1,top1,left1+w,top1+h);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Anything other than exactly picNum tiles collapses the view to zero size, so a card
        // without valid data takes no space.
        if(childViewList == null || childViewList.size() == 0 || childViewList.size() != picNum) {
            setMeasuredDimension(0,0);
            return;
        }
        for(int i=0;i<childViewList.size();i++){
            View view = childViewList.get(i);
            int w = childWidth;
            int h = childHeight;
            if(i==0){
                w = childWidth << 1;
                h = childHeight << 1;
            }
            // AT_MOST limits each tile to its slot size, but onLayout still places it at the full
            // slot size.
            int childMeasureW = MeasureSpec.makeMeasureSpec(w,MeasureSpec.AT_MOST);
            int childMeasureH = MeasureSpec.makeMeasureSpec(h,MeasureSpec.AT_MOST);
            measureChild(view,childMeasureW,childMeasureH);
        }
        // Height is half the given width, which matches the two-tile-high grid when the width
        // equals the screen width.
        setMeasuredDimension(widthSize,widthSize/2);
    }

    @Override
    public void setForeground(Drawable foreground) {
        // View.setForeground exists from API 23. On earlier releases the drawable is stored and
        // painted in onDraw.
        if (Build.VERSION.SDK_INT >= 23) {
            super.setForeground(foreground);
        } else {
            mForeground = foreground;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT < 23 && mForeground != null) {
            mForeground.setBounds(getLeft(), getTop(), getRight(), getBottom());
            mForeground.draw(canvas);
        }
    }

    public RateGardenCardView setData(JSONArray datas) throws JSONException {
        childViewList.clear();
        removeAllViews();
        // Old tiles are cleared before this check, so invalid data leaves the card empty.
        // getString throws JSONException if an item lacks "pic".
        if(datas == null || datas.length()!= picNum){
            return this;
        }
        for(int i=0;i<datas.length();i++){
            JSONObject item = datas.getJSONObject(i);
            ForegroundUrlImageView urlImageView = new ForegroundUrlImageView(getContext());
            urlImageView.setImageUrl(item.getString("pic"));
            urlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            childViewList.add(urlImageView);
            addView(urlImageView);
        }

        return this;
    }
}
