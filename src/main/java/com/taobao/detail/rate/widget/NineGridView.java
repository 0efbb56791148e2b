/*
 * Lays out up to Max_Count media tiles, pictures and videos described by JSON entries, in a grid
 * of square cells. setData turns each entry into a view built by a holder, records it in
 * childViewList and adds it as a child. onMeasure then derives the shared cell size childWidth
 * from the available width and the column count, and onLayout places each view in childViewList by
 * its index using that size. Picture holders are cached per index, and a lone picture or a lone
 * video uses its own cached holder, so repeated setData calls reuse views instead of inflating new
 * ones. Clicks on any tile go to one ItemClickListener with the tile's index.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.List;

import com.taobao.homeai.AppContextHolder;

/**
 * 视频，图片文件
 */
public class NineGridView extends ViewGroup {
    /**
     * The tile click handlers read this field at click time, so a listener set after setData still
     * receives those clicks.
     */
    private ItemClickListener onItemClickListener;
    /**
     * Views in the order setData added them; measuring and layout work from this list, not from
     * the child views. It is null after destroy, which onMeasure and onLayout treat as empty.
     */
    private List<View> childViewList;
    
    /**
     * 最大容量
     */
    private int Max_Count = 9;
    /**
     * 宽度
     */
    private int childWidth = 0;
    /**
     * //图片之间的间隙
     */
    private int itemSpacing = 3;
    /**
     * 列数
     */
    private int numColumns = 3;
    /**
     * 单个子项采用固定宽高
     */
    private boolean isOneDiffSize = false;
    /**
     * 单个子项固定宽高的大小值
     */
    private int mOneDiffSize = 180;
    
    private Context mContext;
    /**
     * Holder reused whenever the data holds exactly one entry and that entry is a picture.
     */
    private MediaItemHolder onePicViewHolder;
    /**
     * Holder built with last factory argument 1 for a lone video; kept and reused across setData
     * calls.
     */
    private MediaItemHolder oneVideoViewHolder;
    /**
     * Picture holder for the entry currently being bound; only meaningful while setData runs.
     */
    private MediaItemHolder picViewHolder;
    /**
     * Video holder kept between entries and between setData calls; it is replaced only when
     * missing, or when it reports type 1 while the data has several entries.
     */
    private MediaItemHolder videoViewHolder;
    /**
     * Picture holders for multi-item data, looked up by the entry's index in the data and appended
     * when that index is past the end of the list.
     */
    private List<MediaItemHolder> viewHolderList;
    
    /**
     * Passed to RateWidgetFactory whenever a holder is created, so set it before setData for new
     * holders to receive it.
     */
    private BaseViewController mController;
    
    /**
     * This constructor skips init, so the grid settings keep their field defaults and
     * viewHolderList is not created.
     */
    public NineGridView(Context context) {
        super(context);
        this.mContext = context;
        childViewList = new ArrayList<View>();
    }
    
    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
        childViewList = new ArrayList<View>();
    }
    
    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
        childViewList = new ArrayList<View>();
    }
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init(context, attrs);
        childViewList = new ArrayList<View>();
    }
    
    /**
     * Reads the grid settings from the rate_nine_gridview styleable; when an attribute is absent,
     * the dimension defaults 3 and 180 are used as raw pixels. Without an attribute set, the field
     * initial values stay.
     */
    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.rate_nine_gridview);
            Max_Count = a.getInteger(R.styleable.rate_nine_gridview_MaxCount, 9);
            numColumns = a.getInteger(R.styleable.rate_nine_gridview_numColumns, 3);
            itemSpacing = (int)a.getDimension(R.styleable.rate_nine_gridview_itemSpacing, 3);
            isOneDiffSize = a.getBoolean(R.styleable.rate_nine_gridview_isOneDiffSize, false);
            mOneDiffSize = (int)a.getDimension(R.styleable.rate_nine_gridview_OneDiffSize, 180);
            // Returns the TypedArray to the framework pool; it must not be read after this.
            a.recycle();
        }
        viewHolderList = new ArrayList<MediaItemHolder>();
    }
    
    public void setViewController(BaseViewController controller) {
        this.mController = controller;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to place before setData or after destroy.
        if (childViewList == null || childViewList.size() == 0) {
            return;
        }
        
        int childrenCount = childViewList.size();
        // More views than Max_Count is an error at layout time, while onMeasure only returns early
        // in that case.
        if (childrenCount > Max_Count) {
            throw new IllegalStateException("nine grid view's children must be less than Max_count");
        }
        //特殊情况 四个图片 要按2个一行来
        int rowNum = numColumns;
        // Four tiles are placed 2 by 2 while measurement still sizes cells for numColumns. With
        // cell 98 and spacing 3, tile index 3 lands in row 1, column 1, at left = paddingLeft +
        // 101.
        if (childrenCount == 4) {
            rowNum = 2;
        }
        
        for (int z = 0; z < childrenCount; z++) {
            View childrenView = childViewList.get(z);
            // A null entry keeps its slot, so the tiles after it do not shift.
            if (childrenView == null) {
                continue;
            }
            int childRow = z / rowNum;
            int childColumn = z % rowNum;
            int childLeft = getPaddingLeft() + childColumn * (childWidth + itemSpacing);
            int childTop = getPaddingTop() + childRow * (childWidth + itemSpacing);
            childrenView.layout(childLeft,
                    childTop,
                    childLeft + childWidth,
                    childTop + childWidth);
        }
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size first, and that size stays in effect when the count
        // check below returns early.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (childViewList == null || childViewList.size() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        
        // Content width available for cells, used by both the multi-item and the single-item
        // branch.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childrenCount = childViewList.size();
        
        if (childrenCount < 0 || childrenCount > Max_Count) {
            return;
        }
        
        if (childrenCount > 1) {
            
            // Example: content width 300, spacing 3 and 3 columns give (300 - 6) / 3 = 98 per
            // cell; integer division drops any remainder.
            childWidth = (width - itemSpacing * (numColumns - 1)) / numColumns;
            //把每张图片均分出来
            
            //这个可以让每个图片大小不一样
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
            // AT_MOST lets each child choose its own size up to the cell, while onLayout still
            // assigns the full childWidth square.
            measureChildren(childWidthSpec, childHeightSpec);
            
            //行数按numColumns计算
            int row = (int)Math.ceil((double)childrenCount / (double)numColumns);//行
            // Five tiles with cell 98 and spacing 3 give ceil(5/3) = 2 rows and a height of 2 * 98
            // + 3 = 199 before padding.
            int height = row * childWidth + itemSpacing * (row - 1);
            // Two or four tiles use two columns, so the width shrinks to two cells plus one gap
            // (199 for cell 98). The row count above still divides by numColumns, so four tiles
            // give 2 rows and two tiles give 1 row.
            if (childrenCount == 4 || childrenCount == 2) {
                //两列处理
                setMeasuredDimension(childWidth * 2 + itemSpacing + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
            } else {
                //三列处理
                setMeasuredDimension(childWidth * numColumns + itemSpacing * (numColumns - 1) + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
            }
        } else {
            int height = 0;
            // A single tile uses either the fixed mOneDiffSize or one column's share of the width,
            // for example 300 / 3 = 100.
            if (isOneDiffSize) {
                childWidth = mOneDiffSize;
                height = childWidth;
            } else {
                childWidth = width / numColumns;
                height = width / numColumns;
            }

            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
            
            //这个可以让每个图片大小不一样
            measureChildren(childWidthSpec, childHeightSpec);
            // A single tile reports the full available width even though the tile is only
            // childWidth wide; onLayout puts it at the top-left padding corner.
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
    }
    
    /**
     * Rebuilds the children from datas. Entries typed "pic" or "video" become tiles, while null
     * entries and other types are skipped. For video entries, custom is first stored under
     * "custom". Ends with requestLayout so the new list is measured and placed.
     */
    public void setData(JSONArray datas, final JSONObject custom) {
        // Both lists are cleared first, because reused holder views may still be children from the
        // previous pass.
        childViewList.clear();
        removeAllViews();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                // Captured for the click handler. It is the index in datas, so skipped entries
                // leave gaps in the reported positions.
                final int position = i;
                JSONObject obj = datas.getJSONObject(i);
                if (obj != null) {
                    String type = obj.getString("type");
                    if (type.equals("pic")) {
                        // A lone picture uses onePicViewHolder; otherwise a holder is taken from
                        // the cache by index, or created and appended when the index is past the
                        // end.
                        if (datas.size() == 1) {
                            if (onePicViewHolder == null) {
                                onePicViewHolder = getComponentViewHolder();
                            }
                            picViewHolder = onePicViewHolder;
                        } else {
                            if (i < viewHolderList.size()) {
                                picViewHolder = viewHolderList.get(i);
                            } else {
                                picViewHolder = getComponentViewHolder();
                                viewHolderList.add(picViewHolder);
                            }
                        }
                        
                        final View itemView = picViewHolder.getView();
                        childViewList.add(itemView);
                        picViewHolder.bindData(obj);
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(itemView, position);
                                }
                            }
                        });
                        // A reused holder view may still be attached to this or another parent,
                        // and ViewGroup.addView throws if the child already has one, so it is
                        // detached first.
                        ViewParent parent = itemView.getParent();
                        if (parent != null && (parent instanceof ViewGroup)) {
                            ((ViewGroup)parent).removeView(itemView);
                        }
                        addView(itemView);
                        
                    } else if (type.equals("video")) {
                        // A lone video goes through oneVideoViewHolder, which then becomes the
                        // current videoViewHolder.
                        if (datas.size() == 1) {
                            if (oneVideoViewHolder == null) {
                                View v = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.rate_card_grids_multimedia_video, null);
                                oneVideoViewHolder = RateWidgetFactory.create(mContext, v, 2, mController, 1);
                            }
                            videoViewHolder = oneVideoViewHolder;
                        }
                        
                        if (videoViewHolder == null) {
                            View v = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.rate_card_grids_multimedia_video, null);
                            videoViewHolder = RateWidgetFactory.create(mContext, v, 2, mController, 2);
                        } else if (videoViewHolder.getType() == 1 && datas.size() > 1) {
                            View v = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.rate_card_grids_multimedia_video, null);
                            videoViewHolder = RateWidgetFactory.create(mContext, v, 2, mController, 2);
                        }
                        
                        final View itemView = videoViewHolder.getView();
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(itemView, position);
                                }
                            }
                        });
                        // The holder also receives the current listener and index; a listener set
                        // later reaches only the click handler above.
                        videoViewHolder.bindClickListener(onItemClickListener, position);
                        if (custom != null) {
                            // Mutates the caller's JSON entry, so the holder sees custom inside
                            // obj.
                            obj.put("custom", custom);
                        }
                        childViewList.add(itemView);
                        videoViewHolder.bindData(obj);
                        ViewParent parent = itemView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup)parent).removeView(itemView);
                        }
                        addView(itemView);
                    }
                }
            }
        }
        requestLayout();
    }
    
    /**
     * Inflates the picture tile layout without a parent and wraps it in a holder built with
     * factory argument 1.
     */
    private MediaItemHolder getComponentViewHolder() {
        View itemView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.rate_card_grids_multimedia_pic, null);
        return RateWidgetFactory.create(mContext, itemView, 1, mController);
    }
    
   
    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    /**
     * Detaches all children and drops childViewList. Afterwards onMeasure reports 0 by 0 and
     * onLayout does nothing, while setData relies on the list being present.
     */
    public void destroy() {
        removeAllViews();
        if (childViewList != null) {
            childViewList.clear();
            childViewList = null;
        }
    }
    
}
