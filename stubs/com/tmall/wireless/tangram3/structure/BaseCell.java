/*
 * Stand-in for tangram's cell: one item of a liquid page's data[].items[], or a group (one
 * data[] entry). l is the item's JSON itself (changes to it show when the cell is redrawn), b its
 * component name, k its type descriptor, d its group. parse turns a page's data into item cells.
 */
package com.tmall.wireless.tangram3.structure;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaseCell {

    /** The cell's data. */
    public final JSONObject l;
    /** The component name ("componentName", else "type"). */
    public final String b;
    /** The group (data[] entry) of an item cell; null for a group. */
    public final BaseCell d;
    public final Spec k;

    /** Type descriptor: d() the cell type ("type", else the component name), a() the component name. */
    public final class Spec {
        public String d() {
            String type = l.getString("type");
            return type != null ? type : b;
        }

        public String a() {
            return b;
        }
    }

    public BaseCell(JSONObject data, BaseCell group) {
        l = data != null ? data : new JSONObject();
        String name = l.getString("componentName");
        String type = l.getString("type");
        b = name != null ? name : type != null ? type : "";
        d = group;
        k = new Spec();
    }

    /** The item cells of a page's data (each data[] entry's items, in order). */
    public static List<BaseCell> parse(JSONArray data) {
        List<BaseCell> cells = new ArrayList<>();
        for (int i = 0; data != null && i < data.size(); i++) {
            BaseCell group = new BaseCell(data.getJSONObject(i), null);
            JSONArray items = group.l.getJSONArray("items");
            for (int j = 0; items != null && j < items.size(); j++) {
                cells.add(new BaseCell(items.getJSONObject(j), group));
            }
        }
        return cells;
    }
}
