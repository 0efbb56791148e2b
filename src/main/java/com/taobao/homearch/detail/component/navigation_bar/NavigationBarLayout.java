/*
 * A tab strip whose entries are built from a JSON array, where each object's "name" becomes the
 * label and its "id" is stored as a view tag. setData rebuilds the items and
 * setSelectedNavigatorId highlights the item whose id matches. The strip starts hidden, and
 * DetailToolbar.setNavigatorData makes it visible. All items share one click listener, so the
 * caller reads the id tag from the clicked view to tell the items apart.
 */
package com.taobao.homearch.detail.component.navigation_bar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.homearch.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarLayout extends LinearLayout {

    /**
     * Holds one holder per created item, in the same order as the child views;
     * setSelectedNavigatorId walks this list.
     */
    private List<NavigationItemHolder> mViewHolderList = new ArrayList<>();
    /**
     * Holds the id that was last applied as selected. It is reset to null on each rebuild so that
     * the same id can be applied again to the new items.
     */
    private String mNavigatorId;

    public NavigationBarLayout(Context context) {
        this(context, null);
        init();
    }

    public NavigationBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public NavigationBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The view is GONE from construction until a caller makes it visible.
     */
    private void init() {
        setVisibility(GONE);
    }

    public void setData(JSONArray navigatorData, OnClickListener clickListener) {
        // A null or empty array returns early and leaves the current items and selection as they
        // are.
        if (navigatorData == null || navigatorData.size() == 0) {
            return;
        }
        removeAllViews();
        mViewHolderList.clear();
        mNavigatorId = null;
        // The weight sum equals the item count and each item has weight 1, so with 4 entries each
        // item takes a quarter of the width.
        setWeightSum(navigatorData.size());
        for (int i = 0; i < navigatorData.size(); i++) {
            // 创建每个条目
            createItem(navigatorData.getJSONObject(i), clickListener);
        }
    }

    private void createItem(JSONObject jsonObject, OnClickListener clickListener) {
        // The item is inflated with no parent, and its layout params are supplied later in
        // addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_nav, null);
        TextView textView = view.findViewById(R.id.item_tv_nav_name);
        View indicatorView = view.findViewById(R.id.item_indicator);
        textView.setText(jsonObject.getString("name"));
        // 把条目id存为tag，选中时用来匹配
        view.setTag(R.id.store_item_container, jsonObject.getString("id"));
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);// 根据权重分配按钮所占的空间
        params.weight = 1f;// 将条目所占的比重设置为1
        params.gravity = Gravity.CENTER;// 条目在父布局中居中
        NavigationItemHolder viewHolder = new NavigationItemHolder(view, indicatorView, textView);
        mViewHolderList.add(viewHolder);
        // Every item gets the same listener. The clicked view's tag under
        // R.id.store_item_container tells the caller which id was tapped.
        view.setOnClickListener(clickListener);
        addView(view, params);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

    }

    public class NavigationItemHolder {
        public View itemView;
        public View indicatorView;
        public TextView titleView;

        public NavigationItemHolder(View itemView, View indicatorView, TextView titleView) {
            this.itemView = itemView;
            this.indicatorView = indicatorView;
            this.titleView = titleView;
        }

        /**
         * Selection shows a bold title and a visible indicator. INVISIBLE keeps the indicator's
         * space, so the label does not shift when the selection changes.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                indicatorView.setVisibility(VISIBLE);
            } else {
                titleView.setTypeface(Typeface.DEFAULT);
                indicatorView.setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * An empty id is ignored. An id equal to the current one, ignoring case, is skipped, so
     * repeated calls do no work.
     */
    public void setSelectedNavigatorId(String selectedId) {
        if (TextUtils.isEmpty(selectedId)) {
            return;
        }
        if (selectedId.equalsIgnoreCase(mNavigatorId)) {
            return;
        }
        mNavigatorId = selectedId;
        // Every holder is updated, which also clears the previous highlight. For example,
        // selecting "a1" bolds the item tagged "A1" and unbolds all the others.
        for (NavigationItemHolder holder : mViewHolderList) {
            holder.setSelected(selectedId.equalsIgnoreCase(holder.itemView.getTag(R.id.store_item_container).toString()));
        }

    }

}
