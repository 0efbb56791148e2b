/*
 * Shows an item detail page as a feed of cells, loaded by LiquidFeedsController for the item id
 * read from the launching URI. onCreate reads the item and SKU ids, then runs initViews,
 * initToolbar, initLiquid and initComponents in that order: at once when the user is logged in,
 * otherwise after the LiquidModule requirement resolves, with a second callback that presses back.
 * The feed's response listener fills the toolbar navigator, the bottom controller, the action bar,
 * the shared SKU state and the share info. Cell click events open address selection, the SKU
 * picker or image preview, or toggle expansion. Results from the address and SKU screens return
 * through onActivityResult and update fields that later requests and cell updates read.
 */
package com.taobao.homearch.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.share.model.ShareParams;
import com.taobao.android.cmykit.liquid.LiquidModule;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.cmykit.refresh.RefreshItemAnimator;
import com.taobao.android.nav.Nav;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homearch.detail.component.DetailActionBar;
import com.taobao.homearch.detail.component.ScrollToPositionTask;
import com.taobao.homearch.detail.component.toolbar.DetailToolbar;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bravevel.AutoHeightImageConstructor;
import app.bravevel.BaseLayoutContainerPlugin;
import app.bravevel.ImagePreviewLauncher;
import app.bravevel.ScreenUtil;
import app.bravevel.ShareManager;
import app.bravevel.TangramEngine;

public class DetailActivity extends AppCompatActivity {
    /**
     * KEY_EXPAND is the key toggleExpand writes into cells, and it is written into every cell
     * whose COMPONENT_INDEX value equals INDEX_DETAIL_IMAGE.
     */
    public static final String KEY_EXPAND = "expand";
    public static final String COMPONENT_INDEX = "componentIndex";
    public static final String INDEX_DETAIL_IMAGE = "detailImage";
    /**
     * These three query parameter names are tried in this order until one gives a non-empty item
     * id.
     */
    public static final String PARAM_ITEM_ID = "item_id";
    public static final String PARAM_ITEM_ID_CAMEL = "itemId";
    public static final String PARAM_ID = "id";
    public static final String PARAM_SKU_ID = "skuId";
    /**
     * LIQUID_NAME is passed both to the FeedsBuilder and as the liquidName request parameter.
     */
    public static final String LIQUID_NAME = "item_detail";
    public static final String MS_CODE = "2022022200";
    /**
     * The request code of the SKU picker. It is 4097, so it differs from
     * ADDRESS_SELECT (4096). Both fit the 16 bits that FragmentActivity allows for request codes.
     */
    public static final int REQUEST_CODE_CHANGE_SKU = 0x1001;
    /**
     * Used by openAddressSelect and matched again in onActivityResult.
     */
    private static final int ADDRESS_SELECT = 4096;
    private LiquidFeedsController liquidFeeds;
    private FrameLayout container;
    private AppBarLayout appBarLayout;
    private DetailToolbar toolbar;
    private View backButton;
    private String itemId;
    /**
     * onCreate overwrites this with the skuId query parameter, which is null when the URI has
     * none.
     */
    private String skuId = "";
    private DetailBottomController bottomController;
    private DetailActionBar componentManager;
    /**
     * deliveryId, pvids and quantity start empty and are filled only by successful address and SKU
     * results.
     */
    private String deliveryId = "";
    private String pvids = "";
    private String quantity = "";
    /**
     * Holds the cell whose clickAddress event opened address selection, so the chosen address can
     * be written back into it.
     */
    private BaseCell addressCell;
    private View shareButton;
    /**
     * Stays null until a finished response supplies shareInfo, and until then a tap on the share
     * button does nothing.
     */
    private JSONObject shareInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);
        setStatusBarStyle(getWindow());
        // Requires the launching intent to carry a data URI; getData() returns null without one,
        // and this call then throws.
        itemId = getIntent().getData().getQueryParameter(PARAM_ITEM_ID);
        if (TextUtils.isEmpty(itemId)) {
            itemId = getIntent().getData().getQueryParameter(PARAM_ITEM_ID_CAMEL);
        }
        // Example: for a URI with only ?id=42, both earlier lookups give empty values, so itemId
        // becomes 42.
        if (TextUtils.isEmpty(itemId)) {
            itemId = getIntent().getData().getQueryParameter(PARAM_ID);
        }
        skuId = getIntent().getData().getQueryParameter(PARAM_SKU_ID);
        // The logged-in branch runs the same four init steps synchronously; their order matters
        // because later steps use views and controllers that earlier ones create.
        if (!LoginManager.getInstance().isLogin()) {
            TangramEngine.getInstance().require(LiquidModule.class).then(new Runnable() {
                @Override
                public void run() {
                    initViews();
                    initToolbar();
                    initLiquid();
                    initComponents();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });

        } else {
            initViews();
            initToolbar();
            initLiquid();
            initComponents();
        }
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.liquid_container);
        backButton = findViewById(R.id.header_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton = findViewById(R.id.header_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo != null) {
                    // The third ShareParams argument is always an empty string; the other four
                    // come from the response's shareInfo object.
                    ShareParams param = new ShareParams(shareInfo.getString("bizType"), shareInfo.getString("originUrl"), "", shareInfo.getString("backFlowPic"), shareInfo.getString("backFlowTitle"));
                    // Share failures are printed and swallowed, so a bad shareInfo does not crash
                    // the tap handler.
                    try {
                        ShareManager.share(param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        View carView = findViewById(R.id.item_car);
        View buyView = findViewById(R.id.item_buy);
        View favorView = findViewById(R.id.item_favor);
        // itemId is already set by onCreate before initViews runs, so the bottom controller
        // receives the resolved id.
        bottomController = new DetailBottomController(favorView, carView, buyView);
        bottomController.setItemId(itemId);

    }

    private void initToolbar() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (DetailToolbar) findViewById(R.id.detail_toolbar);

        // The initial height is one tenth of the screen width, e.g. 1080 px gives 108 px; a
        // finished response later replaces it with 94 dp.
        toolbar.getLayoutParams().height = ScreenUtil.from(getApplicationContext()).getScreenWidth() / 10;
        // The toolbar itself listens to app bar offset changes as the bar collapses and expands.
        appBarLayout.addOnOffsetChangedListener(toolbar);
    }

    private void initLiquid() {
        final LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder(LIQUID_NAME, MS_CODE);
        // Together with getCacheKey below, the NET_CACHE strategy keys cached responses by item id
        // alone.
        builder.setNetStrategy(NetStrategy.NET_CACHE);
        builder.setContainer(container);
        builder.enable(true);
        builder.setParamProvider(new LiquidFeedsController.ParamProvider() {
            @Override
            public HashMap<String, String> buildParams(HashMap<String, String> params) {
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("liquidName", LIQUID_NAME);
                if (!TextUtils.isEmpty(deliveryId)) {
                    params.put("deliveryId", deliveryId);
                }
                params.put("itemId", itemId);
                return super.buildParams(params);
            }

            @Override
            public String getCacheKey(HashMap<String, String> params) {
                return itemId;
            }

        });
        // Cells named HAAutoHeightImage are built by AutoHeightImageConstructor.
        builder.registerComponent("HAAutoHeightImage", new AutoHeightImageConstructor());
        builder.addLayoutContainerPlugin(new BaseLayoutContainerPlugin() {
            @Override
            public void onScroll() {
                // On each scroll the navigatorId of the first visible cell is sent to the toolbar,
                // so the highlighted navigator tab follows the list; the size check keeps the
                // index inside the cell list.
                int firstVisible = liquidFeeds.getRecyclerView().getFirstVisiblePosition();
                liquidFeeds.getRecyclerView().getLastVisiblePosition();

                if (liquidFeeds.getCells().size() > 0 && liquidFeeds.getCells().size() > firstVisible) {
                    String navigatorId = (String) liquidFeeds.getCells().get(firstVisible).l.getString("navigatorId");
                    toolbar.setSelectedNavigatorId(navigatorId);
                }
                super.onScroll();
            }
        });
        builder.enable(true);
        builder.setPageSize(10);

        // build() must come after all builder settings; the plugin and listeners below reach the
        // controller through this field.
        liquidFeeds = builder.build();
        liquidFeeds.setOnItemClickListener(new LiquidFeedsController.ItemClickListener() {
            @Override
            public void onItemClick(@NonNull View itemView, @NonNull Object[] eventData, @Nullable final BaseCell cell) {
                // eventData[0] holds the action name, compared case-insensitively; events without
                // data are ignored.
                if (eventData == null || eventData.length <= 0) {
                    return;
                }

                String action = (String) eventData[0].toString();

                if ("clickExpand".equalsIgnoreCase(action)) {
                    // RefreshItemAnimator stays installed only until the delayed toggle runs 10 ms
                    // later, after which DefaultItemAnimator is restored.
                    liquidFeeds.getRecyclerView().setItemAnimator(new RefreshItemAnimator());
                    // expand is the inverse of eventData[1]; Boolean.valueOf is true only for
                    // "true" in any case, so "false" or any other text such as "1" gives expand =
                    // true.
                    final boolean expand = !Boolean.valueOf(eventData[1].toString());

                    liquidFeeds.getRecyclerView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleExpand(expand, cell);
                            liquidFeeds.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

                        }
                    }, 10);

                } else if ("clickAddress".equalsIgnoreCase(action)) {
                    addressCell = cell;
                    openAddressSelect();
                } else if ("clickSku".equalsIgnoreCase(action)) {
                    // The picker receives the current skuId, pvids and quantity, and its result
                    // returns under REQUEST_CODE_CHANGE_SKU.
                    SkuNavigator.navigate(DetailActivity.this, itemId, skuId, pvids, quantity, REQUEST_CODE_CHANGE_SKU);
                } else if ("clickImage".equalsIgnoreCase(action)) {
                    // The preview gets a one-element array holding eventData[1], opened at index
                    // 0.
                    JSONArray images = new JSONArray();
                    images.add(eventData[1].toString());
                    ImagePreviewLauncher.launch(images, 0, false);
                }
            }
        });

        liquidFeeds.setResponseListener(new LiquidFeedsController.ResponseListener() {
            @Override
            public void onResponse(@NonNull JSONObject data, boolean finish, boolean first, boolean curTabfirst) {

                // Only a finished response that has an extra object updates the page; other
                // responses are ignored here.
                if (data != null && data.getJSONObject("extra") != null && finish) {

                    JSONObject extra = data.getJSONObject("extra");
                    JSONObject header = extra.getJSONObject("header");
                    setupNavigator(extra);
                    // The header's images and 3D model go to the bottom controller, each paired
                    // with the switcher icon for the other view.
                    bottomController.setImages(header.getJSONArray("images"), header.getString("icon_model_switcher"));
                    bottomController.setModel(header.getJSONObject("3DModel"), header.getString("icon_image_switcher"));

                    applyBottomBar(extra);

                    JSONArray childSkuList = data.getJSONArray("child");
                    saveSkuState(childSkuList);

                    if (toolbar != null) {
                        // After data arrives the toolbar is resized to a fixed 94 dp, replacing
                        // the width-based height from initToolbar.
                        toolbar.getLayoutParams().height = ScreenUtil.from(getApplicationContext()).dp2px(94.0F);
                    }
                    shareInfo = extra.getJSONObject("shareInfo");

                    // Collects the imageUrl of every preloadImage entry; the call below runs only
                    // when at least one URL was found.
                    JSONArray preloadImages = extra.getJSONArray("preloadImage");
                    if (preloadImages != null) {
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < preloadImages.size(); i++) {
                            urls.add(preloadImages.getJSONObject(i).getString("imageUrl"));
                        }
                        if (urls.size() > 0) {
                            com.taobao.phenix.intf.b.h().a("common", urls).a();
                        }
                    }

                }
            }
        });

    }

    /**
     * componentManager must exist here, which initComponents ensures by running in onCreate;
     * isOnlineItem read with getBooleanValue is false when missing, so the action bar is then
     * hidden.
     */
    private void applyBottomBar(JSONObject data) {
        JSONObject bottomBar = data.getJSONObject("bottomBar");
        componentManager.bindData(bottomBar);
        componentManager.setItemId(itemId);
        componentManager.setSkuId(skuId);
        componentManager.setVisible(data.getBooleanValue("isOnlineItem"));
    }

    /**
     * Only the first child's data object is published, as detailSKU keyed by itemId; a null or
     * empty list leaves the state unchanged, and onDestroy clears it.
     */
    private void saveSkuState(JSONArray childSkuList) {
        if (childSkuList != null && childSkuList.size() != 0) {
            JSONObject dataObject = childSkuList.getJSONObject(0).getJSONObject("data");
            StateEventCenter.getInstance().setState("detailSKU", itemId, dataObject.toString());
        }
    }

    /**
     * Each navigator click scans every cell; the scan continues after a match, so every cell with
     * the same navigatorId schedules a scroll and sets the app bar state.
     */
    private void setupNavigator(JSONObject data) {
        toolbar.setNavigatorData(data.getJSONArray("navigator"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NavigationBarLayout stores each item's id as its store_item_container tag.
                String navigatorId = v.getTag(R.id.store_item_container).toString();
                if (!TextUtils.isEmpty(navigatorId) && liquidFeeds != null) {

                    for (int i = 0; i < liquidFeeds.getCells().size(); i++) {
                        BaseCell cell = (BaseCell) liquidFeeds.getCells().get(i);
                        String navigatorIndex = (String) cell.l.getString("navigatorId");
                        if (navigatorId.equalsIgnoreCase(navigatorIndex)) {
                            scrollToPosition(i);
                            // The app bar is expanded only when the target is the first cell, so
                            // the header shows at the top and is collapsed for any deeper section.
                            if (i == 0) {
                                appBarLayout.setExpanded(true, false);
                            } else {
                                appBarLayout.setExpanded(false, false);
                            }
                        }
                    }

                }

            }
        });
        // The title comes from the same extra object as the navigator entries.
        toolbar.setTitle(data.getString("title"));
    }

    private void initComponents() {
        componentManager = new DetailActionBar();
        // Binds to the action_bar view group; applyBottomBar and onActivityResult use this
        // instance afterwards.
        componentManager.bindView((ViewGroup) findViewById(R.id.action_bar));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results change no state, while super is still called for every result.
        if (resultCode == RESULT_OK) {
            if (ADDRESS_SELECT == requestCode) {
                deliveryId = data.getStringExtra("deliveryId");
                String deliveryName = data.getStringExtra("fullAddress");
                // Slashes in the full address become spaces, e.g. "A/B/C" is shown as "A B C".
                deliveryName = deliveryName.replace("/", " ");

                // The address is written back only when a clickAddress event stored a cell.
                if (liquidFeeds != null && addressCell != null) {
                    addressCell.l.put("receiveAddress", deliveryName);
                    liquidFeeds.updateCell(addressCell);
                }
                if (componentManager != null) {
                    // The delivery id chosen by the user is handed to the action bar through
                    // setShopId.
                    componentManager.setShopId(deliveryId);
                }
            } else if (REQUEST_CODE_CHANGE_SKU == requestCode) {
                applySkuResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores skuId, pvids and quantity for the next SKU picker launch, pushes them to the action
     * bar, then updates prices and description in basic-info cells and skuId in property cells,
     * refreshing each matching cell on its own.
     */
    private void applySkuResult(Intent data) {
        String skuName = data.getExtras().getString("skuDescription");
        String eventPrice = data.getExtras().getString("price");
        String originPrice = data.getExtras().getString("originalPrice");
        skuId = data.getExtras().getString("skuId");
        pvids = data.getExtras().getString("pvids");
        quantity = data.getExtras().getString("quantity");
        if (componentManager != null) {
            componentManager.setSkuId(skuId);
            componentManager.setOrderParam(pvids);
            componentManager.setChannel(quantity);
        }

        if (liquidFeeds != null) {
            List<BaseCell> cells = liquidFeeds.getCells();

            for (BaseCell cell : cells) {
                if ("homearch_item_detail_basic_info".equalsIgnoreCase(cell.b)) {
                    cell.l.put("selectedOriginalPrice", originPrice);
                    cell.l.put("selectedSkuDescription", skuName);
                    cell.l.put("selectedPrice", eventPrice);
                    liquidFeeds.updateCell(cell);
                } else if ("homearch_item_detail_property".equalsIgnoreCase(cell.b)) {
                    cell.l.put("selectedSkuId", skuId);
                    liquidFeeds.updateCell(cell);
                }
            }
        }

    }

    private void openAddressSelect() {
        Bundle extra = new Bundle();
        // The current deliveryId is sent as the preselected address only when one was chosen
        // before.
        if (!TextUtils.isEmpty(deliveryId)) {
            extra.putString("chooseDeliveryID", deliveryId);
        }
        extra.putString("agencyReceive", "1");
        extra.putBoolean("enableAgency", false);
        extra.putBoolean("needFullAddressInfo", true);

        Nav.from(this)
                .withExtras(extra)
                .forResult(ADDRESS_SELECT)
                .toUri("http://my.m.taobao.com/deliver/select_address_list.htm");
    }


    /**
     * Scans cells from last to first, so detailPosition ends as the lowest index whose navigatorId
     * is "detail"; e.g. matches at 3 and 7 are visited as 7 then 3, giving 3.
     */
    private void toggleExpand(boolean expand, BaseCell cell) {
        if (liquidFeeds == null) {
            return;
        }
        int detailPosition = 0;
        for (int i = liquidFeeds.getCells().size() - 1; i >= 0; i--) {
            BaseCell item = liquidFeeds.getCells().get(i);
            String navigatorId = item.l.getString("navigatorId");
            if ("detail".equalsIgnoreCase(navigatorId)) {
                detailPosition = i;
            }
            String index = item.l.getString(COMPONENT_INDEX);

            if (INDEX_DETAIL_IMAGE.equalsIgnoreCase(index)) {
                // Detail image cells receive expand as a boolean, while the clicked cell below
                // receives its string form.
                item.l.put(KEY_EXPAND, expand);
            }
        }
        cell.l.put(KEY_EXPAND, String.valueOf(expand));
        liquidFeeds.updateGroup(cell.d);
        // Scrolling happens only on collapse; a detailPosition of 0 means either no detail cell or
        // one at the top, and both skip the scroll.
        if (!expand && detailPosition > 0) {
            scrollToPosition(detailPosition);
        }
    }


    @Override
    public void onPause() {
        // The bottom controller pauses before super.onPause and resumes after super.onResume; the
        // page tracker gets false on pause and true on resume.
        if (bottomController != null) {
            bottomController.pause();
        }
        super.onPause();
        PageTracker.trackPage(this, "Page_WYHome_Detail", false, "b36236391");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bottomController != null) {
            bottomController.resume();
        }

        PageTracker.trackPage(this, "Page_WYHome_Detail", true, "b36236391");

    }

    @Override
    public void onDestroy() {
        if (bottomController != null) {
            bottomController.destroy();
        }
        // Clears the detailSKU state published by saveSkuState for this item.
        StateEventCenter.getInstance().setState("detailSKU", itemId, (Object) null);
        super.onDestroy();
    }

    private void setStatusBarStyle(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag is OR-ed into the existing flags, so the others stay set;
            // below API 23 the window is left unchanged.
            int vis = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    public void scrollToPosition(final int position) {

        // Returns at once when the controller, its layout container or its recycler view is
        // missing.
        if (liquidFeeds == null || liquidFeeds.getLayoutContainer() == null || liquidFeeds.getRecyclerView() == null) {
            return;
        }

        // The scroll runs after a 10 ms delay, and the recycler view is checked again because it
        // may be gone by then.
        liquidFeeds.getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (liquidFeeds.getRecyclerView() != null) {
                    // The task runs directly inside this runnable, with 0 and null as its last two
                    // arguments.
                    ScrollToPositionTask positionTask = new ScrollToPositionTask(liquidFeeds.getRecyclerView(), position, 0, null);
                    positionTask.run();
                }
            }
        }, 10);

    }

}
