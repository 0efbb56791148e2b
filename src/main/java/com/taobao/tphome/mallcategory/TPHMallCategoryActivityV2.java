/*
 * Shows a category page with a collapsible header and a paginated feed below it. The header's
 * name, description, background image and optional text color come from the launching URI's query
 * parameters. onCreate runs parseIntentParams before initViews and initFeeds because both read the
 * fields it fills. Every query parameter is sent with the feed requests. A sort option tapped in a
 * feed cell is kept in sortValue, added to later requests, and reloads the first page. Each loaded
 * page gets a spacer appended to its last group, and a trailing search_empty item hides the
 * load-more footer.
 */
package com.taobao.tphome.mallcategory;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.HashMap;
import java.util.Set;

public class TPHMallCategoryActivityV2 extends AppCompatActivity {
    private LiquidFeedsController feedsController;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TPHMallCollapsingToolbarLayout collapsingToolbar;
    private FrameLayout container;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Sort key currently selected in a filter cell; null until the first tap, so requests carry no
     * sort parameter before then.
     */
    private String sortValue;
    /**
     * 页面参数
     */
    private HashMap<String, String> queryParams = new HashMap<>();
    /**
     * Default header title, replaced only by a non-empty category parameter.
     */
    private String category = "分类";
    private String description = "";
    private String imageUrl = "";
    /**
     * Header text color string; it is reset to empty when it fails to parse, so every later
     * isEmpty check treats it as unset.
     */
    private String color = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_category);
        applyTransparentStatusBar(getWindow());
        parseIntentParams();
        initViews();
        initFeeds();
    }

    /**
     * 解析Intent参数
     */
    private void parseIntentParams() {
        // Without a data URI all fields keep their defaults and queryParams stays empty.
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getQueryParameterNames() != null) {
            Set<String> paramKeys = getIntent().getData().getQueryParameterNames();
            String categoryParam = getIntent().getData().getQueryParameter("category");
            if (!TextUtils.isEmpty(categoryParam)) {
                category = categoryParam;
            }
            // Unlike category, these take the raw value, which is null when the parameter is
            // absent; the isEmpty checks on color accept null as unset.
            description = getIntent().getData().getQueryParameter("desc");
            imageUrl = getIntent().getData().getQueryParameter("image");
            color = getIntent().getData().getQueryParameter("color");
            // Copies every named parameter, including category, desc, image and color, into
            // queryParams for the feed requests; for example ?category=a&desc=b gives {category=a,
            // desc=b}.
            for (String key : paramKeys) {
                if (!TextUtils.isEmpty(key)) {
                    queryParams.put(key, getIntent().getData().getQueryParameter(key));
                }
            }
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // 1、初始化View
        container = findViewById(R.id.liquid_content);
        backButton = findViewById(R.id.icon_back);
        titleView = findViewById(R.id.toolbar_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TUrlImageView backgroundImageView = findViewById(R.id.category_background);
        backgroundImageView.setImageUrl(imageUrl);
        TextView desView = findViewById(R.id.category_description);
        TextView nameView = findViewById(R.id.category_name);
        nameView.setText(category);
        titleView.setText(category);
        desView.setText(description);
        // With a valid color given, it tints the header texts and the back button keeps its own color.
        // Without one, the back button starts white and follows the collapse state below.
        if (!TextUtils.isEmpty(color)) {
            try {
                desView.setTextColor(Color.parseColor(color));
                nameView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                color = "";
                backButton.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        } else {
            backButton.setColorFilter(Color.parseColor("#FFFFFF"));
        }
        appBarLayout = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Shows the toolbar title only while the collapsing toolbar's scrim is shown;
        // isChangeShown is not read.
        collapsingToolbar.setOnScrimListener(new TPHMallCollapsingToolbarLayout.OnScrimListener() {

            @Override
            public void onScrimsShown(boolean isScrimsShown, boolean isChangeShown) {
                // 折叠后显示标题，未设置颜色时返回按钮随之切换黑/白
                if (isScrimsShown) {
                    titleView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(color)) {
                        backButton.setColorFilter(Color.parseColor("#000000"));
                    }
                } else {
                    titleView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(color)) {
                        backButton.setColorFilter(Color.parseColor("#FFFFFF"));
                    }
                }
            }
        });
    }

    /**
     * 初始化Feeds
     */
    private void initFeeds() {
        // Builds the feed in the liquid_content container with the URI parameters as base request
        // parameters and load-more enabled, and registers DefaultEvalFunction under the name
        // searchEmptyHeight.
        LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder("homearch_mall_category", "2020121000");
        builder.setNetStrategy(NetStrategy.NET_ONLY);
        builder.setContainer(container);
        builder.setRequestParams(queryParams);
        builder.setLoadMoreEnabled(true);
        builder.registerFunction("searchEmptyHeight", new DefaultEvalFunction());
        builder.setParamProvider(new LiquidFeedsController.ParamProvider() {


            @Override
            public HashMap<String, String> buildRequestParams(HashMap<String, String> originParam) {
                if (originParam == null) {
                    originParam = new HashMap<>();
                }
                if (!TextUtils.isEmpty(sortValue)) {
                    originParam.put("sort", sortValue);
                }
                originParam.put("liquidName", "homearch_mall_category");
                return super.buildRequestParams(originParam);
            }

            @Override
            public String getCacheKey(HashMap<String, String> originParam) {
                // Puts the logged-in user id, when there is one, into the parameters the cache key
                // is built from, so different users get different keys.
                String userId = LoginManager.getInstance().getUserId();
                if (userId != null) {
                    originParam.put("userId", userId);
                }
                return super.getCacheKey(originParam);
            }
        });
        feedsController = builder.build();
        feedsController.setItemClickListener(new LiquidFeedsController.ItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull Object[] params, @Nullable BaseCell cell) {
                // Only clicks whose first param is "filter_clicked" (any case) are handled; the
                // second param is the tapped sort key.
                if (params != null && params.length > 1 && "filter_clicked".equalsIgnoreCase((String) params[0])) {
                    String v = (String) params[1];
                    // checked is true only when the tapped key is not already true in cell.l, so
                    // tapping the active option changes nothing.
                    boolean checked = !cell.l.getBooleanValue(v);
                    if (checked) {
                        // Clears the previously active key, or "complex" before any choice; with
                        // sortValue "price" and a tap on "sales", cell.l gets price=false and
                        // sales=true, and sortValue becomes "sales".
                        if (!TextUtils.isEmpty(sortValue)) {
                            cell.l.put(sortValue, false);
                        } else {
                            cell.l.put("complex", false);
                        }
                        cell.l.put(v, checked);
                        sortValue = v;
                        // Redraws the cell with its new state, then requests the first page again,
                        // whose parameters buildRequestParams extends with the new sort key.
                        feedsController.updateCell(cell);
                        feedsController.requestFirstPage();
                        // Click tracking runs only when cell.l holds clickParams.clickParam; the
                        // page and button names fall back to defaults when empty, and entries from
                        // args are added after "sort", so an args key named sort overwrites it.
                        if (cell.l.getJSONObject("clickParams") != null && cell.l.getJSONObject("clickParams").getJSONObject("clickParam") != null) {
                            JSONObject clickParams = cell.l.getJSONObject("clickParams").getJSONObject("clickParam");
                            String buttonName = clickParams.getString("arg1");
                            String pageName = clickParams.getString("pageName");
                            JSONObject arg = clickParams.getJSONObject("args");
                            HashMap<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("sort", v);
                            if (arg != null) {
                                for (String key : arg.keySet()) {
                                    if (!TextUtils.isEmpty(key)) {
                                        paramsMap.put(key, arg.getString(key));
                                    }
                                }
                            }
                            PageTracker.trackClick(TextUtils.isEmpty(pageName) ? "Page_Mall_Category" : pageName, TextUtils.isEmpty(buttonName) ? "mallCategorySortFilter" : buttonName, paramsMap);
                        }
                    }
                }
            }
        });
        feedsController.setDataListener(new LiquidFeedsController.DataListener() {
            @Override
            public void onDataLoaded(JSONArray componentList, boolean isFirstPage) {
                // Every loaded page, first or not, gets the spacer before the list is handed to
                // the layout container.
                addSpaceComponent(componentList);
                feedsController.getLayoutContainer().setData(componentList);
            }
        });
        feedsController.setResponseListener(new LiquidFeedsController.ResponseListener() {
            @Override
            public void onResponse(@NonNull JSONObject data, boolean success, boolean hasNextPage, boolean requestFirstPage) {
                // Checks only the last item of the last group in the response's data array; if its
                // componentName is search_empty, the load-more footer is hidden in a task posted
                // to the RecyclerView with a 20 ms delay.
                if (data != null) {
                    JSONArray dataArray = data.getJSONArray("data");
                    if (dataArray != null && dataArray.size() > 0) {
                        JSONObject lastGroup = dataArray.getJSONObject(dataArray.size() - 1);
                        if (lastGroup != null) {
                            JSONArray items = lastGroup.getJSONArray("items");
                            if (items != null && items.size() > 0 && "search_empty".equalsIgnoreCase(items.getJSONObject(items.size() - 1).getString("componentName"))) {
                                feedsController.getRecyclerView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        feedsController.getRecyclerView().loadMoreHideFooter();
                                    }
                                }, 20);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 在最后一组末尾追加一个间距组件
     */
    private void addSpaceComponent(JSONArray data) {
        // Changes the given array in place: the last group gets a spacer entry in componentInfo
        // and a spacer item in items, each only when that array exists; a null or empty list is
        // left unchanged.
        if (data != null && data.size() > 0) {
            JSONObject lastData = data.getJSONObject(data.size() - 1);
            JSONArray componentInfos = lastData.getJSONArray("componentInfo");
            if (componentInfos != null) {
                JSONObject spaceInfo = new JSONObject();
                spaceInfo.put("name", "ihome_common_space");
                spaceInfo.put("version", "1");
                spaceInfo.put("url", "");
                componentInfos.add(spaceInfo);
            }
            JSONArray componentItems = lastData.getJSONArray("items");
            JSONObject space = new JSONObject();
            space.put("bgColor", "#00000000");
            space.put("componentName", "ihome_common_space");
            space.put("contentType", "0");
            space.put("spaceHeight", "1");
            if (componentItems != null) {
                componentItems.add(space);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page as shown on resume; onPause reports it hidden with the same page name
        // and id.
        PageTracker.trackPage(this, "Page_Mall_Category", true, "b46670916");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.trackPage(this, "Page_Mall_Category", false, "b46670916");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // feedsController is assigned only at the end of initFeeds, hence the null check.
        if (feedsController != null) {
            feedsController.destroy();
        }
    }

    public void applyTransparentStatusBar(Window window) {
        // On API 23 and later it keeps the existing flags, adds dark status-bar icons and layout
        // behind the status bar, and makes the bar transparent; earlier releases are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
