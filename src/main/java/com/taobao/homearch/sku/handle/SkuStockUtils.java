/*
 * Keeps the stock and selection flags of an SKU picker's property values in line with per-SKU
 * inventory. Properties are fastjson objects keyed by property name, with a "values" array whose
 * entries carry a "vid". SKUs hold "inventory" and a "propPath" of "pid:vid" parts, and paths are
 * matched only part by part through hasPart. markOutOfStock and buildSkuDescription set flags from
 * the first SKU that contains each value, updateStockStatus recomputes them against the other
 * current selections via findMatchingSkuIds, and checkAllSkuSelected checks that every property
 * has a choice. Flags are written into the property objects passed in, so callers see the changes
 * in place.
 */
package com.taobao.homearch.sku.handle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class SkuStockUtils {
    /**
     * 填充商品的sku信息
     */
    public static void fillSkuFields(JSONObject targetJson, String skuId,
                                     String price, String originalPrice, String inventory,
                                     String skuDes, String pvids, int quantity){
        // skuId, price, originalPrice, skuDescription and pvids are always put, even when null.
        // inventory is put only when non-empty and quantity only when above zero, so an earlier
        // value of either one stays.
        targetJson.put("skuId", skuId);
        targetJson.put("price", price);
        targetJson.put("originalPrice", originalPrice);
        if (!TextUtils.isEmpty(inventory)) {
            targetJson.put("inventory", inventory);
        }
        if(quantity>0) {
            targetJson.put("quantity", quantity);
        }
        targetJson.put("skuDescription", skuDes);
        targetJson.put("pvids", pvids);
    }

    /**
     * 标记每个规格值是否缺货：包含该值的第一个sku库存<=0时isOutOfStock置为1，否则为0
     */
    public static void markOutOfStock(ArrayList<String> propNameList, Set<String> skuKeyList, HashMap<String, String> skuPathMapRef, HashMap<String, JSONObject> skuInfoMap, HashMap<String, JSONObject> propInfoMap){
        // Property names that are empty or missing from propInfoMap are skipped.
        for (String propName : propNameList) {
            JSONObject props = findProperty(propInfoMap, propName);
            if (props != null) {
                JSONArray valArr = props.getJSONArray("values");
                for (int valIavl = 0, size = valArr.size(); valIavl < size; valIavl++) {
                    JSONObject valRef = valArr.getJSONObject(valIavl);
                    // The flag is reset first, so a value that no SKU path contains ends up marked
                    // in stock.
                    valRef.put("isOutOfStock", "0");
                    StringBuilder valueSb = new StringBuilder(propName);
                    valueSb.append(":").append(valRef.getString("vid"));
                    //找到skuKeyList中第一个包含该规格值的sku
                    for (String stockSkuId : skuKeyList) {
                        // Here skuPathMapRef maps a skuId to its propPath. "First" follows the
                        // Set's iteration order, so for an unordered set the SKU that decides is
                        // not fixed.
                        String tempPath = skuPathMapRef.get(stockSkuId);
                        // The path must hold "propName:vid" as a whole part.
                        if (!hasPart(tempPath, valueSb.toString())) {
                            continue;
                        }
                        JSONObject skuDetail = skuInfoMap.get(stockSkuId);
                        // An inventory of 0 or -1 marks the value out of stock, while 5 leaves it
                        // at "0". Later SKUs that contain the value are not checked.
                        if (skuDetail.getInteger("inventory") <= 0) {
                            valRef.put("isOutOfStock", "1");
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs the same scan as markOutOfStock and also appends each property name to mSelectBuilder
     * followed by a space, so names "A" and "B" give "A B ". selectState is "-1" for a value that
     * no SKU in skuKeyList contains and "0" for one that some SKU does; isOutOfStock then comes
     * from the first such SKU.
     */
    public static void buildSkuDescription(ArrayList<String> propNameList, StringBuilder mSelectBuilder, Set<String> skuKeyList, HashMap<String, String> skuPathMapRef, HashMap<String, JSONObject> skuInfoMap, HashMap<String, JSONObject> propInfoMap){
        for (String propName : propNameList) {
            JSONObject props = findProperty(propInfoMap, propName);
            if (props != null) {
                mSelectBuilder.append(props.getString("name")).append(" ");
                JSONArray valArr = props.getJSONArray("values");
                for (int valIavl = 0, size = valArr.size(); valIavl < size; valIavl++) {
                    JSONObject valRef = valArr.getJSONObject(valIavl);
                    valRef.put("selectState", "-1");
                    valRef.put("isOutOfStock", "0");
                    StringBuilder valueSb = new StringBuilder(propName);
                    valueSb.append(":").append(valRef.getString("vid"));
                    //找到skuKeyList中第一个包含该规格值的sku
                    for (String stockSkuId : skuKeyList) {
                        String tempPath = skuPathMapRef.get(stockSkuId);
                        if (!hasPart(tempPath, valueSb.toString())) {
                            continue;
                        }
                        valRef.put("selectState", "0");
                        JSONObject skuDetail = skuInfoMap.get(stockSkuId);
                        if (skuDetail.getInteger("inventory") <= 0) {
                            valRef.put("isOutOfStock", "1");
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 按属性名取规格信息，key为空时返回null
     */
    public static JSONObject findProperty(HashMap<String, JSONObject> propMap2Dim, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }else {
            return propMap2Dim.get(key);
        }
    }

    /**
     * Scans propMapDim, which maps a property key to its selected tag, for the first key whose tag
     * is empty or null, in the HashMap's key order. If one is found, a short toast asks for that
     * property by its name from propInfoMap and false is returned. An empty propMapDim returns
     * true.
     */
    public static boolean checkAllSkuSelected(@Nullable Context context, HashMap<String, String> propMapDim, HashMap<String, JSONObject> propInfoMap) {
        String selectedPropKey = "";
        for (String propKey : propMapDim.keySet()) {
            String selectedPropTag = propMapDim.get(propKey);
            if (!TextUtils.isEmpty(selectedPropTag)) {
                continue;
            }
            selectedPropKey = propKey;
            break;
        }
        if (!TextUtils.isEmpty(selectedPropKey)) {
            JSONObject jsonObject = (propInfoMap.get(selectedPropKey));
            Toast.makeText(context, String.format("请选择%s", (jsonObject).getString("name"))
                    , Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据其他已选规格更新每个规格值的缺货状态：
     * 匹配的sku都没有库存时isOutOfStock为1，否则为0；没有匹配的sku时不变
     */
    public static void updateStockStatus(HashMap<String, JSONObject> propInfoMap, HashMap<String, JSONObject> skuInfoMap, HashMap<String, String> skuPathMapRef) {
        if (propInfoMap.isEmpty()) {
            return;
        }
        Set<String> propNameList = propInfoMap.keySet();
        // Each property is judged on its own. The loop writes only isOutOfStock and leaves
        // selectState untouched.
        for (String propName : propNameList) {
            if (TextUtils.isEmpty(propName)) {
                continue;
            }

            // Here skuPathMapRef maps a property name to its selected vid. The property being
            // evaluated is left out, so its values are judged only against the other selections.
            // With "1"->"10" and "2"->"20" selected, values of "1" are tested with ["2:20"]. A
            // property with no value selected yet ("") restricts nothing and is left out too.
            ArrayList<String> environmentPropNames = new ArrayList<>();
            for (String selectedPropName : skuPathMapRef.keySet()) {
                if (TextUtils.isEmpty(selectedPropName) || propName.equals(selectedPropName)) {
                    continue;
                }
                String propSelectedValue = skuPathMapRef.get(selectedPropName);
                if (TextUtils.isEmpty(propSelectedValue)) {
                    continue;
                }
                environmentPropNames.add(selectedPropName + ":" + propSelectedValue);
            }

            JSONObject property = (propInfoMap.get(propName));
            JSONArray propValues = property.getJSONArray("values");
            // A property without a values array is treated as having no values.
            int valSize = (propValues != null) ? propValues.size() : 0;

            for (int lp = 0; lp < valSize; lp++) {
                // For value vid "10" of property "1" the tag is "1:10", and it is tested together
                // with the environment parts built above.
                JSONObject valItem = propValues.getJSONObject(lp);
                String vid = valItem.getString("vid");
                StringBuilder tagSelectValue = new StringBuilder(propName);
                tagSelectValue.append(":").append(vid);
                ArrayList<String> selectValueSkuIds = findMatchingSkuIds(skuInfoMap, environmentPropNames, tagSelectValue.toString());
                if (selectValueSkuIds.isEmpty()) {
                    continue;
                }
                valItem.put("isOutOfStock", "1");;
                boolean isOutOfStock = true;
                // One SKU with inventory above zero is enough: inventories 0 and 3 give "0", while
                // 0 and -2 give "1".
                for (String skuid : selectValueSkuIds) {
                    JSONObject skuInfo = skuInfoMap.get(skuid);
                    if (skuInfo.getInteger("inventory") > 0) {
                        isOutOfStock = false;
                        break;
                    }
                }
                valItem.put("isOutOfStock", isOutOfStock ? "1" : "0");
            }

        }

    }

    // 返回propPath包含tempTag且包含全部environmentPropNames的skuId
    public static ArrayList<String> findMatchingSkuIds(HashMap<String, JSONObject> skuInfoMap, ArrayList<String> environmentPropNames, String tempTag) {
        // Empty skuIds and skus without propPath are skipped. With an empty environment list,
        // every sku having tempTag as a part matches. For tempTag "1:10" and environment ["2:20"],
        // a propPath having both as parts matches.
        ArrayList<String> skuIds = new ArrayList<>();
        for (String skuid : skuInfoMap.keySet()) {
            if (TextUtils.isEmpty(skuid)) {
                continue;
            }
            JSONObject iSsku = skuInfoMap.get(skuid);
            String iSkuTag = iSsku.getString("propPath");
            if (TextUtils.isEmpty(iSkuTag)) {
                continue;
            }
            if (!hasPart(iSkuTag, tempTag)) {
                continue;
            }
            boolean isMatch = true;
            for (String tempPropNm : environmentPropNames) {
                // isMatch holds the result of the last test, and the loop stops at the first
                // environment part missing from the path.
                isMatch = hasPart(iSkuTag, tempPropNm);
                if (!isMatch) {
                    break;
                }
            }
            if (isMatch) {
                skuIds.add(skuid);
            }
        }
        return skuIds;
    }

    /**
     * A propPath is "pid:vid" parts joined by ";". Only a whole part matches, so "20509:2831" is
     * not found in "20509:28315".
     */
    public static boolean hasPart(String propPath, String part) {
        // For example, propPath "1:10;2:20" splits into "1:10" and "2:20", so "2:20" matches and
        // "2:2" does not.
        return Arrays.asList(propPath.split(";")).contains(part);
    }

}
