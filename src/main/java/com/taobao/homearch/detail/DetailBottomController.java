package com.taobao.homearch.detail;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.arhome.sdk.component.ARHome3DRenderView;
import com.taobao.arhome.sdk.model.ARHome3DConfig;
import com.taobao.arhome.sdk.model.ARHome3DModel;
import com.taobao.homeai.view.widgets.TPImageView;
import com.taobao.homearch.detail.component.image_slider.DetailImageSlider;
import com.taobao.tphome.common.dxcomponent.indicator.HomeArchIndicator;

import app.bravevel.ItemFavorService;

/**
 * Drives the detail page header: the image gallery (DetailImageSlider with its progress bar and
 * "01 - NN" labels) or, when the item has one, its 3D model ({"config":…, "model":…} shown by an
 * ARHome3DRenderView made on first use), toggled by the switch icon, which shows the icon of the
 * other mode. Over them sit the favourite icon (selected while the page's item is a favourite,
 * as ItemFavorService answers; a tap asks it to change) and the intent-list and buy icons, which
 * act as the action bar's buttons. The model follows the page's lifecycle.
 */
public class DetailBottomController implements View.OnClickListener {
    private final View favorView;
    private final View carView;
    private final View root;
    private final View gallery;
    private final DetailImageSlider slider;
    private final FrameLayout modelContainer;
    private final TPImageView switchIcon;
    private ARHome3DRenderView modelView;
    private JSONObject model;
    private String itemId;
    private String modelSwitcherIcon;
    private String imageSwitcherIcon;
    private boolean showModel;
    private boolean resumed = true;

    public DetailBottomController(View favorView, View carView, View buyView) {
        this.favorView = favorView;
        this.carView = carView;
        root = favorView.getRootView();
        gallery = root.findViewById(R.id.detail_gallery);
        slider = root.findViewById(R.id.detail_image_slider);
        slider.setIndicator((HomeArchIndicator) root.findViewById(R.id.detail_slider_indicator));
        slider.setTextIndicator((TextView) root.findViewById(R.id.detail_slider_current),
                (TextView) root.findViewById(R.id.detail_slider_total));
        modelContainer = root.findViewById(R.id.detail_model_container);
        switchIcon = root.findViewById(R.id.detail_header_switch);
        for (View view : new View[]{favorView, carView, buyView, switchIcon}) {
            view.setOnClickListener(this);
        }
    }

    /** The page's item: the favourite icon shows the state kept for it. */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        favorService().queryFavored(itemId, null, favorView::setSelected);
    }

    private static ItemFavorService favorService() {
        return (ItemFavorService) AliAdaptServiceManager.getInstance().findAliAdaptService(ItemFavorService.class);
    }

    public void setImages(JSONArray images, String iconModelSwitcher) {
        if (images != null) {
            slider.setImageUrls(images);
        }
        modelSwitcherIcon = iconModelSwitcher;
        show(showModel);
    }

    /** model3D: {"config": ARHome3DConfig, "model": ARHome3DModel}, or null when the item has none. */
    public void setModel(JSONObject model3D, String iconImageSwitcher) {
        boolean usable = model3D != null && model3D.getJSONObject("config") != null && model3D.getJSONObject("model") != null;
        model = usable ? model3D : null;
        imageSwitcherIcon = iconImageSwitcher;
        show(showModel && usable);
    }

    private void show(boolean toModel) {
        showModel = toModel;
        if (showModel && modelView == null) {
            try {
                modelView = new ARHome3DRenderView(root.getContext());
                modelContainer.addView(modelView, new FrameLayout.LayoutParams(-1, -1));
                modelView.bindData(JSON.parseObject(model.getJSONObject("config").toJSONString(), ARHome3DConfig.class),
                        JSON.parseObject(model.getJSONObject("model").toJSONString(), ARHome3DModel.class));
            } catch (Throwable e) {
                // Without the 3D engine the gallery stays.
                Log.e("DetailBottomController", "3D model unavailable", e);
                modelContainer.removeAllViews();
                modelView = null;
                model = null;
                showModel = false;
            }
        }
        gallery.setVisibility(showModel ? View.GONE : View.VISIBLE);
        modelContainer.setVisibility(showModel ? View.VISIBLE : View.GONE);
        switchIcon.setVisibility(model != null ? View.VISIBLE : View.GONE);
        String icon = showModel ? imageSwitcherIcon : modelSwitcherIcon;
        if (model != null && icon != null) {
            switchIcon.setImageUrl(icon);
        }
        if (modelView != null) {
            if (showModel && resumed) {
                modelView.resume();
            } else {
                modelView.pause();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == switchIcon) {
            show(!showModel);
        } else if (view == favorView) {
            favorService().setFavored(itemId, null, !view.isSelected(), favorView::setSelected);
        } else {
            View button = root.findViewById(view == carView ? R.id.intent_list : R.id.buy_button);
            if (button != null) {
                button.performClick();
            }
        }
    }

    public void pause() {
        resumed = false;
        if (modelView != null) {
            modelView.pause();
        }
    }

    public void resume() {
        resumed = true;
        if (modelView != null && showModel) {
            modelView.resume();
        }
    }

    public void destroy() {
        if (modelView != null) {
            modelView.destroy();
            modelView = null;
        }
    }
}
