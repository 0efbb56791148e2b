/*
 * Shows a SKU picker for one item, rendered as a three-section list by a LiquidFeedsController: a
 * top summary cell, then property rows plus a quantity row, then a bottom button cell. Launch
 * arguments supply the item id, a preselected sku id, "pid:vid" pairs and a quantity. On a
 * background thread the JSON cached under "detailSKU" is parsed and passed to convertData, and the
 * controller's responses go through the same method. convertData indexes skus and properties,
 * seeds the per-property choices and calls changPropsStatus, which resolves a sku, edits the cells
 * inside mDatas in place and fills the result object. Property clicks change the choices and
 * re-render through refreshUI, while buy and cart clicks pass the current sku id and quantity to
 * the handlers.
 */
package com.taobao.homearch.sku;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.homeai.liquid_ext.feeds.Constants;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homearch.sku.handle.SkuBuyHandler;
import com.taobao.homearch.sku.handle.SkuCartHandler;
import com.taobao.homearch.sku.handle.SkuQuantityHandler;
import com.taobao.homearch.sku.handle.SkuStockUtils;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.bravevel.ToastManager;
import app.bravevel.ToastMessage;
import app.bravevel.UrlCallback;
import app.bravevel.VideoStateListener;

public class HASkuFragment extends Fragment {
    private static final String TAG = "HASkuFragment";
    private View mRootView;
    private FrameLayout mPanel;
    private View mTopEmptyView;
    private LiquidFeedsController mLiquidFeedView;
    /**
     * Render sections taken from the response's data array: index 0 is the top cell, index 1 holds
     * the property and quantity rows, and index 2 is the button cell. It stays null until a
     * response with more than one section arrives.
     */
    private JSONArray mDatas = null;
    /**
     * Chosen value id per property id. An empty string means the property exists but has no choice
     * yet, which changePropsSelectState counts as an incomplete selection.
     */
    private HashMap<String, String> mSelectProps = new HashMap<>();
    /**
     * Sku id to propPath, a ';'-separated list of "pid:vid" pairs. Empty ids and the id "0" are
     * never added, so only concrete skus are matched.
     */
    private HashMap<String, String> mValidPropPaths = new HashMap<>();
    /**
     * Every sku by id, including the "0" entry, which is read whenever no single sku is resolved.
     */
    private HashMap<String, JSONObject> mAllSkus = new HashMap<>();
    /**
     * Property row JSON by pid, filled from section 1 during convertData.
     */
    private HashMap<String, JSONObject> mAllProps = new HashMap<>();
    private String mItemId = "";
    private String mSelectedSkuId = "";
    private String mSelectedPVids = "";
    /**
     * Reset to 1 on every property click, and used as the buy and cart quantity.
     */
    private int mQuantity = 1;
    /**
     * True only after the last selection pass found a value for every property; quantity clicks
     * copy into result only while this holds.
     */
    private boolean hasSelctedProps = false;
    /**
     * Position of the quantity row inside section 1's items; it stays 0 when no row has that
     * component name.
     */
    private int quantityIndex = 0;
    //sku返回给调用方的结果集
    private JSONObject result = new JSONObject();
    /**
     * Arguments must be set before onCreate because the bundle is dereferenced directly; a missing
     * "quantity" reads as 0. Parsing runs on a new thread, so mDatas may or may not be filled by
     * the time initPanel checks it.
     */
    private void initData(){
        Bundle bundle = getArguments();
        mItemId = bundle.getString("itemId");
        mSelectedSkuId = bundle.getString("skuId");
        mSelectedPVids = bundle.getString("pvids");
        mQuantity = bundle.getInt("quantity");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The state hub value is cast to String before parsing; when the parse gives null,
                // convertData returns at once.
                JSONObject skuResultJson = JSON.parseObject((String) StateEventCenter.getInstance().get("detailSKU",mItemId));
                convertData(skuResultJson);
            }
        }).start();
    }
    /**
     * Does nothing before inflation; both the blank area above the panel and the cancel button
     * close the panel.
     */
    private void initView(){
        if (mRootView == null){
            return;
        }
        mPanel = mRootView.findViewById(R.id.item_detail_sku_panel);
        mTopEmptyView = mRootView.findViewById(R.id.item_detail_sku_top_empty_view);
        //顶部空白区域点击
        mTopEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSku();
            }
        });
        //面板关闭按钮
        mRootView.findViewById(R.id.item_detail_sku_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSku();
            }
        });
        initPanel();
    }

    /**
     * Closes by handing off to the activity's back handling, and does nothing once the fragment is
     * detached.
     */
    private void dismissSku() {
        if (getActivity() != null ) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Builds the controller for the "item_skuinfo" layout with the item id as a parameter. If the
     * background parse already produced mDatas, the controller is put in MANUAL mode and given
     * that data directly. Every response it reports is sent to convertData.
     */
    private void initPanel() {
        LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder("item_skuinfo","2022022200");
        HashMap<String, String> params = new HashMap<>();
        params.put("liquidName", "item_skuinfo");
        params.put("itemId", mItemId);
        builder.setNetStrategy(NetStrategy.CACHE_NET);
        builder.setContainer(mPanel);
        builder.setParams(params);
        if(mDatas != null){
            builder.setRunningMode(Constants.RunningMode.MANUAL);
        }
        builder.setPullRefresh(false);
        mLiquidFeedView = builder.build();
        //sku区域点击
        mLiquidFeedView.setItemClickListener(new LiquidFeedsController.ItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull Object[] args, @Nullable BaseCell baseCell) {
                // args[0] carries the action name, so clicks without arguments are ignored.
                if (args == null || args.length <= 0){
                    return;
                }
                String actionName = (String)args[0];
                if ("haSkuMainImageClicked".equalsIgnoreCase(actionName)){
                    //图片点击
                } else if ("haSkuItemClicked".equalsIgnoreCase(actionName)){
                    //item点击时，刷新sku属性面板
                    haSkuItemClicked(args,baseCell);
                } else if ("haSkuMinusButtonClicked".equalsIgnoreCase(actionName)){
                    // The handler returns the new quantity; it reaches result only when a full sku
                    // is chosen and the value is positive, otherwise result keeps its earlier
                    // quantity.
                    mQuantity = SkuQuantityHandler.decreaseQuantity(getContext(),mLiquidFeedView,args,baseCell);
                    if (hasSelctedProps && mQuantity > 0){
                        result.put("quantity",String.valueOf(mQuantity));
                    }
                } else if ("haSkuPlusButtonClicked".equalsIgnoreCase(actionName)){
                    mQuantity = SkuQuantityHandler.increaseQuantity(getContext(),mLiquidFeedView,args,baseCell);
                    if (hasSelctedProps && mQuantity > 0){
                        result.put("quantity",String.valueOf(mQuantity));
                    }
                } else if ("haSkuBuyNow".equalsIgnoreCase(actionName)){
                    PageTracker.trackEvent("Page_WYHome_Detail_SKU","_Button-Buy",null);
                    // Stops here when checkAllSkuSelected returns false for the current choices.
                    if (!SkuStockUtils.checkAllSkuSelected(getContext(),mSelectProps,mAllProps)){
                        return;
                    }
                    SkuBuyHandler.buyOrAddToCartWithCallback(true,mItemId,mSelectedSkuId,mQuantity, new UrlCallback() {
                        @Override
                        public void onUrl(String url) {
                            ToastManager.getInstance().show(ToastMessage.create("下单失败，请重试！",0));
                        }
                    });
                } else if ("haSkuAddToCart".equalsIgnoreCase(actionName)){
                    PageTracker.trackEvent("Page_WYHome_Detail_SKU","AddToIntentList",null);
                    if (!SkuStockUtils.checkAllSkuSelected(getContext(),mSelectProps,mAllProps)){
                        return;
                    }
                    // onStateChanged shows the success toast and closes the panel, while
                    // onUrlChanged shows a failure toast and leaves the panel open.
                    SkuCartHandler.addToCartWithCallback(mItemId, mSelectedSkuId, mQuantity, new VideoStateListener() {
                        @Override
                        public void onStateChanged() {
                            ToastManager.getInstance().show(ToastMessage.create("加购成功",0));
                            dismissSku();
                        }

                        @Override
                        public void onUrlChanged(String url) {
                            ToastManager.getInstance().show(ToastMessage.create("加购失败，请重试！",0));
                        }
                    });
                } else if ("haSkuConfirm".equalsIgnoreCase(actionName)){
                    //选择完成，点击确定
                }
            }
        });
        if (mDatas != null){
            mLiquidFeedView.setData(mDatas);
        }
        // Every response, whether it comes from the cache, the network or an error, is converted
        // on a new thread without checking the flags.
        mLiquidFeedView.setResponseListener(new LiquidFeedsController.ResponseListener() {
            @Override
            public void onResponse(@NonNull JSONObject jsonObject, boolean fromCache, boolean error, boolean networkError) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        convertData(jsonObject);
                    }
                }).start();
            }
        });
    }
    /**
     * args[1] is the clicked value's JSON and baseCell holds its property row. Example: tapping
     * vid "28315" whose state is "0", in a row where another value is "1", makes the tapped value
     * "1", makes the other "0" and stores pid->"28315". Tapping a "1" value sets it to "0" and
     * stores pid->"". Because this method and convertData are both synchronized on the fragment,
     * they never run at the same time.
     */
    private synchronized void haSkuItemClicked(@Nullable Object[] args, @Nullable BaseCell baseCell){
        if (!(args.length > 1) || !(args[1] instanceof JSONObject)){
            return;
        }
        JSONObject itemJson = (JSONObject)args[1];
        String selectState = itemJson.getString("selectState");
        if (TextUtils.isEmpty(selectState) || "-1".equalsIgnoreCase(selectState)) {
            //不可点
            return;
        }
        String pid = baseCell.l.getString("pid");
        String vid = itemJson.getString("vid");
        if(TextUtils.isEmpty(vid)){
            return;
        }
        //属性点击，重置数量为1
        mQuantity = 1;
        // Setting mQuantity first means the later quantity-row update writes "1".
        if("0".equalsIgnoreCase(selectState)){
            //select the propsertity
            JSONArray values = baseCell.l.getJSONArray("values");
            int size = values.size();
            // Keeps one choice per property: the match becomes "1", any other "1" goes back to
            // "0", and values marked "-1" are left alone.
            for (int i = 0; i < size; i++) {
                JSONObject temp = values.getJSONObject(i);
                if (temp != null && vid.equalsIgnoreCase(temp.getString("vid"))){
                    temp.put("selectState","1");
                    mSelectProps.put(pid,vid);
                } else if ("1".equalsIgnoreCase(temp.getString("selectState"))){
                    temp.put("selectState","0");
                }
            }
        } else if ("1".equalsIgnoreCase(selectState)){
            //unselect the propsertity
            itemJson.put("selectState","0");
            mSelectProps.put(pid,"");
        }
        //change the props and sku status
        changPropsStatus();
        //update panel ui
        refreshUI();
    }
    /**
     * Sets "_flag_invalidate_" to "0" on the top cell, on every section-1 row and on the button
     * cell, then passes the same array back to the controller. It needs mDatas to have three
     * sections, each with items.
     */
    private void refreshUI(){
        mDatas.getJSONObject(0).getJSONArray("items").getJSONObject(0).put("_flag_invalidate_","0");
        if (mDatas.getJSONObject(1) != null && mDatas.getJSONObject(1).getJSONArray("items") != null){
            if (mDatas.getJSONObject(1).getJSONArray("items").size() > 0){
                int size = mDatas.getJSONObject(1).getJSONArray("items").size();
                for (int i = 0; i < size; i++) {
                    mDatas.getJSONObject(1).getJSONArray("items").getJSONObject(i).put("_flag_invalidate_","0");
                }
            }
        }
        mDatas.getJSONObject(2).getJSONArray("items").getJSONObject(0).put("_flag_invalidate_","0");
        mLiquidFeedView.setData(mDatas);
    }
    /**
     * updateStockStatus runs after the selection pass, so it sees the sku and cells that pass just
     * wrote.
     */
    private void changPropsStatus(){
        //先判断属性是否可点，再判断sku是否是缺货状态
        changePropsSelectState();
        SkuStockUtils.updateStockStatus(mAllProps,mAllSkus,mSelectProps);
    }
    /**
     * Splits the choices into chosen and unchosen pids and builds the chosen "pid:vid" strings
     * plus a ';'-joined path. It then drops every candidate sku whose path lacks any chosen pair
     * and branches on whether a property is still unchosen.
     */
    private void changePropsSelectState(){
        ArrayList<String> firstSelectedPros = new ArrayList<>();
        ArrayList<String> selectPropsList = new ArrayList<>();
        ArrayList<String> unselectPropsList = new ArrayList<>();
        StringBuilder propPathStringBuilder = new StringBuilder();
        Set<String> selectKeys = mSelectProps.keySet();
        for (String key : selectKeys){
            String valueStr = mSelectProps.get(key);
            if (TextUtils.isEmpty(valueStr)){
                unselectPropsList.add(key);
            } else {
                firstSelectedPros.add(key);
                String valueString = key + ":" + valueStr;
                selectPropsList.add(valueString);
                propPathStringBuilder.append(valueString);
                propPathStringBuilder.append(";");
            }
        }

        Set<String> removePropStrs = new HashSet<>();
        Set<String> validPropStrs = new HashSet<>();
        Set<String> validKeys = mValidPropPaths.keySet();
        // A sku stays a candidate only if its propPath has every selected "pid:vid" as a part,
        // e.g. "20509:28315" keeps a sku whose path is "1627207:28341;20509:28315".
        for (String key : validKeys){
            // Every sku starts as a candidate; with nothing chosen, none is removed.
            validPropStrs.add(key);
            String propPathTemp = mValidPropPaths.get(key);
            for (String str : selectPropsList){
                if (!SkuStockUtils.hasPart(propPathTemp, str)){
                    removePropStrs.add(key);
                }
            }
        }
        validPropStrs.removeAll(removePropStrs);
        // All properties have a value. The first remaining candidate comes from HashSet iteration,
        // so with more than one match the pick is not fixed; with no match the id falls back to
        // "0".
        if (unselectPropsList.isEmpty()){
            //sku为选中状态
            hasSelctedProps = true;
            String skuId = "";
            if (validPropStrs.iterator() != null && validPropStrs.iterator().hasNext()){
                skuId = validPropStrs.iterator().next();
                mSelectedSkuId = skuId;
            } else {
                mSelectedSkuId = "0";
            }
            SkuStockUtils.markOutOfStock(firstSelectedPros,validPropStrs,mValidPropPaths,mAllSkus,mAllProps);
            // Looks up the resolved sku, or the "0" entry when nothing matched.
            JSONObject skuJson = mAllSkus.get(mSelectedSkuId);
            updateTopCell(skuJson);
            // Inventory decides the stock state: 0 gives button type "3" and a quantity row of
            // 0/0, while 5 gives type "0" and a max of 5.
            int inventory = skuJson.getInteger("inventory");
            Boolean isOutOfStock = inventory <= 0 ? true : false;
            //update quantity
            updateBottomCell(isOutOfStock);
            updateQuantityCell(isOutOfStock,inventory);

            JSONObject priceJson = skuJson.getJSONObject("price");
            JSONArray nameJsonArray = JSON.parseArray(skuJson.getString("name"));
            StringBuilder skuStr = new StringBuilder();
            if (null != nameJsonArray && nameJsonArray.size() > 0){
                int size = nameJsonArray.size();
                for (int i = 0; i < size; i++) {
                    skuStr.append(nameJsonArray.getJSONObject(i).getString("value"));
                    skuStr.append(" ");
                }
            }
            // Joins each name entry's value with spaces and drops the trailing space:
            // [{"value":"Red"},{"value":"L"}] becomes "Red L".
            String nameStr = skuStr.length() > 0 ? skuStr.substring(0,skuStr.length()-1):"";
            SkuStockUtils.fillSkuFields(result,mSelectedSkuId,priceJson.getString("priceText"),priceJson.getString("originalPriceText"),skuJson.getString("inventory"),nameStr,"",-1);

        }else {
            //sku处于未选中状态
            hasSelctedProps = false;
            // With a property still unchosen, the top cell shows the "0" sku's pic and price, and
            // the button and quantity row stay in their normal state.
            JSONArray topItems = mDatas.getJSONObject(0).getJSONArray("items");
            mSelectedSkuId = "0";
            JSONObject defaultSku = mAllSkus.get(mSelectedSkuId);
            topItems.getJSONObject(0).put("pic",defaultSku.getString("pic"));
            topItems.getJSONObject(0).put("price", defaultSku.getJSONObject("price"));
            //update quantity
            updateBottomCell(false);
            // Uses 99 as the max quantity while no sku is resolved.
            updateQuantityCell(false, 99);
            StringBuilder sb = new StringBuilder();
            // buildSkuDescription appends into sb, and the last character is cut off afterwards.
            SkuStockUtils.buildSkuDescription(unselectPropsList,sb,validPropStrs,mValidPropPaths,mAllSkus,mAllProps);
            String skuName = sb.length() > 0 ? sb.substring(0,sb.length() - 1) : "";
            // The chosen-pairs path without its trailing ';', so "20509:28315;" becomes
            // "20509:28315".
            String skuDesc = propPathStringBuilder.length() > 0 ? propPathStringBuilder.substring(0,propPathStringBuilder.length()-1):"";
            SkuStockUtils.fillSkuFields(result,mSelectedSkuId,"","","",skuName,skuDesc,mQuantity);
        }
    }

    /**
     * Copies pic, whitePic and price from the chosen sku into the top cell.
     */
    private void updateTopCell(JSONObject skuJson) {
        JSONObject topItemJson = mDatas.getJSONObject(0).getJSONArray("items").getJSONObject(0);
        topItemJson.put("pic",skuJson.getString("pic"));
        topItemJson.put("whitePic",skuJson.getString("whitePic"));
        topItemJson.put("price", skuJson.getJSONObject("price"));
    }

    /**
     * Type "3" marks out of stock and "0" marks normal.
     */
    private void updateBottomCell(boolean isOutOfStock) {
        JSONObject buttonJson = mDatas.getJSONObject(2).getJSONArray("items").getJSONObject(0);
        buttonJson.put("buttonType",isOutOfStock ? "3" : "0");
    }

    /**
     * Edits the row at quantityIndex. Out of stock forces 0/0; otherwise the current value is
     * mQuantity when above 1, else "1". The max is written only for non-negative inventory, so a
     * negative value leaves the previous max in place.
     */
    private void updateQuantityCell(boolean isOutOfStock, int inventory) {
        JSONObject quantityJson = mDatas.getJSONObject(1).getJSONArray("items").getJSONObject(quantityIndex);
        if (isOutOfStock){
            quantityJson.put("currentQuantity","0");
            quantityJson.put("maxQuantity","0");
        } else {
            quantityJson.put("currentQuantity",mQuantity > 1 ? String.valueOf(mQuantity) : "1");
            if (inventory >= 0){
                quantityJson.put("maxQuantity",inventory);
            }
        }
    }

    /**
     * convert the recover data to liquid render data
     * @param resultJson
     */
    private synchronized void convertData(JSONObject resultJson) {
        // First fills the sku maps from extra.skuBase.skus and seeds the choices, then takes the
        // data sections and the property rows. The maps are never cleared, so a later response
        // overwrites entries with the same ids and keeps all others.
        if (resultJson == null){
            return;
        }
        if (resultJson.containsKey("extra") && resultJson.getJSONObject("extra") != null){
            JSONObject extraJson = resultJson.getJSONObject("extra");
            JSONObject skuBaseJson = null;
            if (extraJson.containsKey("skuBase")){
                skuBaseJson = extraJson.getJSONObject("skuBase");
            }
            if (skuBaseJson != null && skuBaseJson.containsKey("skus") && skuBaseJson.getJSONArray("skus") != null ){
                //init all skus and propPath info
                JSONArray skusJson = skuBaseJson.getJSONArray("skus");
                int size = skusJson.size();
                for (int i = 0; i < size; i++) {
                    JSONObject tempSkuJson = skusJson.getJSONObject(i);
                    mAllSkus.put(tempSkuJson.getString("skuId"), tempSkuJson);
                    if (!TextUtils.isEmpty(tempSkuJson.getString("skuId")) && !"0".equalsIgnoreCase(tempSkuJson.getString("skuId"))){
                        mValidPropPaths.put(tempSkuJson.getString("skuId"),tempSkuJson.getString("propPath"));
                    }
                }
            }
            if (!TextUtils.isEmpty(mSelectedSkuId) && !"0".equalsIgnoreCase(mSelectedSkuId) && mAllSkus.get(mSelectedSkuId) != null){
                //首先按skuId初始化属性选中状态
                String skuSelectedPvids = mAllSkus.get(mSelectedSkuId).getString("propPath");
                // A propPath such as "1627207:28341;20509:28315" splits into pairs, and each pair
                // stores pid->vid.
                String[] selctedPvidsArr = skuSelectedPvids.split(";");
                for (String props : selctedPvidsArr){
                    String[] pvids = props.split(":");
                    mSelectProps.put(pvids[0],pvids[1]);
                }
            }else if (!TextUtils.isEmpty(mSelectedPVids)){
                //如果skuId不存在则按照入参初始化属性选中状态
                String[] selctedPvidsArr = mSelectedPVids.split(";");
                for (String props : selctedPvidsArr){
                    String[] pvids = props.split(":");
                    mSelectProps.put(pvids[0],pvids[1]);
                }
            }
        }
        // Needs at least two sections; mDatas is replaced by this array, so edits made to the
        // previous array no longer apply.
        if (resultJson.containsKey("data") && resultJson.getJSONArray("data") != null && resultJson.getJSONArray("data").size() > 1){
            //第0项是顶部sku信息，第1项是属性集合
            mDatas = resultJson.getJSONArray("data");
            JSONObject propsJson = resultJson.getJSONArray("data").getJSONObject(1);
            if (propsJson != null && propsJson.getJSONArray("items") != null){
                int nums = propsJson.getJSONArray("items").size();
                JSONArray itemsJsonArray = propsJson.getJSONArray("items");
                //循环每条属性数据
                for (int i=0;i<nums;i++){
                    JSONObject itemJson = itemsJsonArray.getJSONObject(i);
                    //找到数量
                    if (itemJson.containsKey("componentName") && "homearch_sku_quantity".equalsIgnoreCase(itemJson.getString("componentName"))){
                        // The quantity row is found by its component name, and the last match
                        // wins.
                        quantityIndex = i;
                    }
                    // Only rows with both pid and values are treated as properties.
                    if (itemJson != null && itemJson.containsKey("values") && itemJson.containsKey("pid")){
                        //属性选中状态存储
                        JSONArray valuesJsonArray = itemJson.getJSONArray("values");
                        String pid = itemJson.getString("pid");
                        String vid = mSelectProps.get(pid);
                        mAllProps.put(pid,itemJson);
                        // With no preset value, the pid is stored as "" and then the last value
                        // marked "1" becomes its default.
                        if (TextUtils.isEmpty(vid)){
                            //首先按照默认值初始化，找到其中selectState为1的值做为属性默认按钮
                            mSelectProps.put(pid,"");
                            int size = valuesJsonArray.size();
                            for (int j = 0; j < size; j++) {
                                JSONObject tempValueJson = valuesJsonArray.getJSONObject(j);
                                if (tempValueJson != null && tempValueJson.containsKey("selectState") && "1".equalsIgnoreCase(tempValueJson.getString("selectState"))){
                                    mSelectProps.put(pid,tempValueJson.getString("vid"));
                                }
                            }
                        }else {
                            //按照传入进来的入参初始化
                            int size = valuesJsonArray.size();
                            // With a preset value, the matching entry is marked "1", and every
                            // other state stays as delivered.
                            for (int j = 0; j < size; j++) {
                                JSONObject tempValueJson = valuesJsonArray.getJSONObject(j);
                                if (tempValueJson != null && vid.equalsIgnoreCase(tempValueJson.getString("vid"))){
                                    tempValueJson.put("selectState","1");
                                }
                            }
                        }
                    }
                }
                //根据sku信息改变初始状态
                changPropsStatus();
            }
        }
    }


    /**
     * Returns the field itself, filled by fillSkuFields and by quantity clicks; it is empty until
     * a selection pass has run.
     */
    public JSONObject getResult() {
        return result;
    }

    /**
     * Inflates the panel layout without attaching it to the container, then wires its views and
     * the list controller.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ha_sku_panel, null);
        initView();
        return mRootView;
    }

    /**
     * initData runs here, so the background parse starts before onCreateView builds the panel.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
}
