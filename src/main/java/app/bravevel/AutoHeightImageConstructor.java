package app.bravevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homearch.detail.component.TopCropImageView;
import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * Draws the detail page's "HAAutoHeightImage" cells: the image (imageUrl) across the list's width,
 * as tall as its width:height asks. While such a cell is collapsed ("expand" not true) and it
 * gives a collapsedHeight (dp), only the top of the image shows, cut at that height.
 */
public class AutoHeightImageConstructor implements CellRenderer {

    @Override
    public View createView(Context context, ViewGroup parent, CellSpec cellSpec) {
        return LayoutInflater.from(context).inflate(R.layout.ha_auto_height_image, parent, false);
    }

    @Override
    public boolean bindView(JSONObject data, View view, NativeRenderService.CellClickListener clickListener, BaseCell cell) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = data.getIntValue("width") > 0
                ? (int) ((long) width * data.getIntValue("height") / data.getIntValue("width"))
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        int collapsed = ScreenUtil.from(view.getContext()).dp2px(data.getIntValue("collapsedHeight"));
        if (!"true".equalsIgnoreCase(data.getString("expand")) && collapsed > 0 && (height < 0 || height > collapsed)) {
            height = collapsed;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
        ((TopCropImageView) view).setImageUrl(data.getString("imageUrl"));
        return true;
    }
}
