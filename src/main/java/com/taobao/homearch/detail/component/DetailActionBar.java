/*
 * Drives the buy bar of an item detail page. bindView looks up the child views and makes this
 * object their click listener, and it must run before bindData, which writes to those views and to
 * rootView. bindData sets the icons, the two navigation URLs and the buyable or disabled state
 * from a JSON object, while the setters supply the ids that clicks use. onClick dispatches on the
 * clicked view's id, either navigating to a stored URL or opening SKU selection, and it logs the
 * click with the item id.
 */
package com.taobao.homearch.detail.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.homearch.R;
import com.taobao.homearch.detail.SkuNavigator;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.widgets.TPImageView;

import java.util.HashMap;

/**
 * 详情页的操作区域
 */
public class DetailActionBar implements View.OnClickListener{


    /**
     * Sent with every click log and passed to SkuNavigator; it stays null until setItemId is
     * called.
     */
    private String itemId;
    private String shopId;
    private String skuId;
    private String orderParam;
    private String channel;
    private ViewGroup rootView;
    private boolean visible;

    public static final String FIELD_ICON_MSG = "iconMsg";
    public static final String FIELD_ICON_ADD_TO_CART = "iconCart";
    //各种点击操作
    private View addToIntentListButton;
    private View intentListView;
    private View customerServiceView; //消息
    private View buyButton;
    private View normalView;
    //各种元素
    private TPImageView msgIcon;
    private TPImageView cartIcon;
    private TextView disabledTextView;

    /**
     * Message and intent-list targets, stored by bindData and read only in onClick.
     */
    private String wwUrl;
    private String cartUrl;



    /**
     * 初始化元素
     */
    public void bindView(ViewGroup view) {
        //全局防止误点击
        view.setOnClickListener(this);

        this.intentListView = view.findViewById(R.id.intent_list);
        cartIcon = view.findViewById(R.id.cart_icon);
        intentListView.setOnClickListener(this);
        customerServiceView = view.findViewById(R.id.msg_container);
        msgIcon = view.findViewById(R.id.msg_icon);
        customerServiceView.setOnClickListener(this);
        disabledTextView = view.findViewById(R.id.disabled_text);
        this.normalView = view.findViewById(R.id.normal_view);
        buyButton = view.findViewById(R.id.buy_button);
        buyButton.setOnClickListener(this);
        this.addToIntentListButton = view.findViewById(R.id.add_to_cart_button);
        addToIntentListButton.setOnClickListener(this);

        // Kept so that bindData can show the whole bar once data arrives.
        this.rootView = view;
    }

    /**
     * 我们假定都是有值的，一定要先调用bindView
     */
    public void bindData(JSONObject dataObject) {
        // Null data leaves every view untouched, so the bar keeps whatever visibility it already
        // had.
        if (dataObject == null) {
            return;
        }
        //处理图片
        String icon1 = dataObject.getString(FIELD_ICON_ADD_TO_CART);
        String icon2 = dataObject.getString(FIELD_ICON_MSG);
        cartIcon.setImageUrl(icon1);
        msgIcon.setImageUrl(icon2);
        this.wwUrl = dataObject.getString("wwUrl");
        this.cartUrl = dataObject.getString("cartUrl");
        // An empty or missing disabledType means the item can be bought. Otherwise it is the key
        // for the reason text, which replaces the normal buttons.
        String disabledType = dataObject.getString("disabledType");
        //显示与隐藏
        if (TextUtils.isEmpty(disabledType)) {//可购买
            this.normalView.setVisibility(View.VISIBLE);
            this.disabledTextView.setVisibility(View.GONE);
        } else {//不可购买，显示原因
            this.disabledTextView.setVisibility(View.VISIBLE);
            // The reason comes from disabledMap with disabledType as the key, so the data needs
            // disabledMap whenever disabledType is set.
            String disabledTex = dataObject.getJSONObject("disabledMap").getString(disabledType);
            disabledTextView.setText(disabledTex);
            this.normalView.setVisibility(View.GONE);
        }

        this.rootView.setVisibility(View.VISIBLE); //显示根View
    }


    public void setItemId(String itemId) {

        this.itemId = itemId;
    }

    public void setSkuId(String skuId) {

        this.skuId = skuId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShopId(String shopId) {

        this.shopId = shopId;
    }

    public void setOrderParam(String orderParam) {

        this.orderParam = orderParam;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    //统一处理所有的点击
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each click gets a new map that carries only itemId to the tracker.
        HashMap<String, String> args = new HashMap<>();
        args.put("itemId", itemId);
        // The root view is registered too, but its id matches no branch, so taps on the bar
        // background are absorbed and do nothing.
        if (R.id.intent_list == id) {//意向单
            Nav.from(view.getContext()).toUri(cartUrl);
            PageTracker.trackClick("Page_WYHome_Detail", "ToIntentList", args);
        } else if (R.id.msg_container == id) {//消息
            Nav.from(view.getContext()).toUri(wwUrl);
            PageTracker.trackClick("Page_WYHome_Detail", "CustomerService", args);
        } else if (R.id.buy_button == id) {//马上购买
            // Buy and add-to-intent-list open the same SKU navigation with the same request code.
            // Only the tracked event name differs.
            SkuNavigator.navigate(view.getContext(), itemId, skuId, orderParam, channel, 4097);
            PageTracker.trackClick("Page_WYHome_Detail","Button-Buy", args);
        } else if (R.id.add_to_cart_button == id) { //加入意向单
            SkuNavigator.navigate(view.getContext(), itemId, skuId, orderParam, channel, 4097);
            PageTracker.trackClick("Page_WYHome_Detail","Button-AddToIntentList", args);
        }
    }
}
