/*
 * Shows a two-pane category page: a catalogue list of categories on one side and a content list on
 * the other, each a LiquidFeedsController drawn into its own FrameLayout. onCreate builds both
 * controllers, wires the back button and title, then requests only the content feed's first page.
 * The content response carries the catalogue's cells and the page title, which are pushed into the
 * catalogue and the title view. Tapping a catalogue entry scrolls the content list to the matching
 * categoryKey, and scrolling the content list moves the catalogue's "selected" flag back; the
 * shared scrollSyncEnabled flag stops these two paths from undoing each other. Each method here,
 * including those of the anonymous listeners, checks its class's static $ipChange field first and,
 * when it is set, hands its arguments to ipc$dispatch and returns that result instead of running
 * its own body.
 */
package com.taobao.tphome.mallcategory;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.cmykit.utils.JsonConvertUtils;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.IHomeTextView;
import com.tmall.wireless.tangram3.structure.BaseCell;

import app.bravevel.BaseLayoutContainerPlugin;
import app.bravevel.CellRenderService;
import app.bravevel.CellRenderer;
import app.bravevel.CellSpec;
import app.bravevel.DisplayUtils;
import app.bravevel.LayoutContainerListeners;

import java.util.HashMap;
import java.util.List;

public class TPHMallCategoryActivity extends AppCompatActivity {

    /**
     * When non-null, every method of this activity forwards to ipc$dispatch with a signature
     * string and an argument array that starts with the receiver or, for the static helpers, the
     * activity passed in.
     */
    public static transient volatile IpChange $ipChange;
    private View backButton;
    private FrameLayout catalogueContainer;
    private LiquidFeedsController catalogueView;
    private FrameLayout contentContainer;
    private LiquidFeedsController contentView;
    private IHomeTextView titleView;
    /**
     * Starts true so content scrolling drives the catalogue selection from the first frame. A
     * catalogue tap sets it false only while its programmatic scroll runs. The scroll-finish
     * listener sets it true again, as does the next tap if a scroll is still running.
     */
    private boolean scrollSyncEnabled = true;

    /**
     * Static helpers like this one let the anonymous listeners reach the private state.
     * findCategoryCell may return null, and callers here dereference the result inside a try
     * block.
     */
    public static BaseCell accessFindCategoryCell(TPHMallCategoryActivity tPHMallCategoryActivity, int i) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tPHMallCategoryActivity.findCategoryCell(i) : (BaseCell) ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/mallcategory/TPHMallCategoryActivity;I)Lcom/tmall/wireless/tangram3/structure/BaseCell;", new Object[]{tPHMallCategoryActivity, new Integer(i)});
    }

    public static boolean isScrollSyncEnabled(TPHMallCategoryActivity tPHMallCategoryActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tPHMallCategoryActivity.scrollSyncEnabled : ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/mallcategory/TPHMallCategoryActivity;)Z", new Object[]{tPHMallCategoryActivity})).booleanValue();
    }

    /**
     * Returns the value just stored, matching the boolean result of the dispatched form.
     */
    public static boolean setScrollSyncEnabled(TPHMallCategoryActivity tPHMallCategoryActivity, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            tPHMallCategoryActivity.scrollSyncEnabled = z;
            return z;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/mallcategory/TPHMallCategoryActivity;Z)Z", new Object[]{tPHMallCategoryActivity, new Boolean(z)})).booleanValue();
    }

    public static LiquidFeedsController getContentView(TPHMallCategoryActivity tPHMallCategoryActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tPHMallCategoryActivity.contentView : (LiquidFeedsController) ipChange.ipc$dispatch("b.(Lcom/taobao/tphome/mallcategory/TPHMallCategoryActivity;)Lcom/taobao/homeai/liquid_ext/feeds/b;", new Object[]{tPHMallCategoryActivity});
    }

    public static LiquidFeedsController getCatalogueView(TPHMallCategoryActivity tPHMallCategoryActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tPHMallCategoryActivity.catalogueView : (LiquidFeedsController) ipChange.ipc$dispatch("c.(Lcom/taobao/tphome/mallcategory/TPHMallCategoryActivity;)Lcom/taobao/homeai/liquid_ext/feeds/b;", new Object[]{tPHMallCategoryActivity});
    }

    public static IHomeTextView getTitleView(TPHMallCategoryActivity tPHMallCategoryActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tPHMallCategoryActivity.titleView : (IHomeTextView) ipChange.ipc$dispatch("d.(Lcom/taobao/tphome/mallcategory/TPHMallCategoryActivity;)Lcom/taobao/homeai/view/IHomeTextView;", new Object[]{tPHMallCategoryActivity});
    }

    private void initBackAndTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // This needs the layout set in onCreate; before setContentView, findViewById finds nothing
        // and setOnClickListener would throw.
        View backView = findViewById(2131365144);
        this.backButton = backView;
        backView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                } else {
                    // The on-screen back view behaves exactly like the system back key.
                    TPHMallCategoryActivity.this.onBackPressed();
                }
            }
        });
        // Kept in a field so the content response listener can write the server-sent header title
        // into it. onCreate sets it before requestFirstPage is called.
        this.titleView = (IHomeTextView) findViewById(2131365082);
    }

    private void initCatalogue() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // The catalogue feed uses a cache strategy and no auto refresh, and nothing in this class
        // requests a page for it. Its cells arrive only through loadCells in the content feed's
        // response listener.
        LiquidFeedsController.FeedsBuilder feedsBuilder = new LiquidFeedsController.FeedsBuilder("category_catalogue", "2022030103");
        feedsBuilder.setNetStrategy(NetStrategy.NET_CACHE);
        feedsBuilder.setContainer(this.catalogueContainer);
        feedsBuilder.setAutoRefresh(false);
        feedsBuilder.setParamProvider(new LiquidFeedsController.ParamProvider() {
            public static transient volatile IpChange $ipChange;

            @Override
            public HashMap<String, String> appendParams(HashMap<String, String> hashMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (HashMap) ipChange.ipc$dispatch("b.(Ljava/util/HashMap;)Ljava/util/HashMap;", new Object[]{this, hashMap});
                }
                // A null map is replaced so the put cannot fail; liquidName is added before the
                // superclass appends its own parameters.
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                hashMap.put("liquidName", "category_catalogue");
                return super.appendParams(hashMap);
            }

            @Override
            public String getLiquidName(HashMap<String, String> hashMap) {
                IpChange ipChange = $ipChange;
                return (ipChange == null || !(ipChange instanceof IpChange)) ? "category_catalogue" : (String) ipChange.ipc$dispatch("a.(Ljava/util/HashMap;)Ljava/lang/String;", new Object[]{this, hashMap});
            }
        });
        this.catalogueView = feedsBuilder.build();
        // Handles taps on catalogue entries. The whole body sits in one try block, so any
        // exception silently skips the remaining steps.
        this.catalogueView.setItemClickListener(new LiquidFeedsController.ItemClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onItemClick(@NonNull View view, @NonNull Object[] objArr, @Nullable BaseCell baseCell) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("a.(Landroid/view/View;[Ljava/lang/Object;Lcom/tmall/wireless/tangram3/structure/BaseCell;)V", new Object[]{this, view, objArr, baseCell});
                    return;
                }
                try {
                    // If an earlier tap's scroll is still running (sync is off), that scroll is
                    // stopped and sync is turned back on, so each tap starts with sync on. The
                    // null checks keep this step from throwing before the layout container exists.
                    if (!TPHMallCategoryActivity.isScrollSyncEnabled(TPHMallCategoryActivity.this) && TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getLayoutContainer() != null && TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getLayoutContainer().getScrollController() != null) {
                        TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getLayoutContainer().getScrollController().stop();
                        TPHMallCategoryActivity.setScrollSyncEnabled(TPHMallCategoryActivity.this, true);
                    }
                    // Only events whose first argument is "clickKnowledgeCategory", ignoring case,
                    // and that carry at least a second argument are handled. The second argument,
                    // as a string, is the category key to look for. Every other click is ignored.
                    if (objArr != null && objArr.length >= 2 && "clickKnowledgeCategory".equalsIgnoreCase(objArr[0].toString())) {
                        String categoryKey = objArr[1].toString();
                        if (TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this) != null) {
                            List<BaseCell> cells = TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getCells();
                            int i = 0;
                            // Linear scan of the content cells. If no cell's categoryKey matches,
                            // no scroll starts and sync stays on, but the catalogue selection
                            // below still moves to the tapped entry.
                            while (i < cells.size()) {
                                if (categoryKey.equalsIgnoreCase(cells.get(i).l.getString("categoryKey"))) {
                                    // The first content cell whose categoryKey matches, ignoring
                                    // case, starts a scroll to that position with offset 0.
                                    // Sync is turned off just before the scroll starts, so the
                                    // content list's onScroll callbacks stop overwriting the
                                    // selection the user just tapped. The scroll-finish listener
                                    // below turns sync back on.
                                    TPHMallCategoryActivity.setScrollSyncEnabled(TPHMallCategoryActivity.this, false);
                                    TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getLayoutContainer().scrollToPosition(i, 0, new LayoutContainerListeners.OnScrollFinishListener() {
                                        public static transient volatile IpChange $ipChange;

                                        @Override
                                        public void onScrollFinished(View scrolledView) {
                                            IpChange ipChange = $ipChange;
                                            if (ipChange != null && (ipChange instanceof IpChange)) {
                                                ipChange.ipc$dispatch("a.(Landroid/view/View;)V", new Object[]{this, scrolledView});
                                            } else {
                                                TPHMallCategoryActivity.setScrollSyncEnabled(TPHMallCategoryActivity.this, true);
                                            }
                                        }
                                    });
                                    break;
                                }
                                i++;
                            }
                        }
                        // Every other catalogue cell marked "true" is set to "false" and redrawn,
                        // then the tapped cell is marked. The equals check stops the tapped cell
                        // from being cleared and set again. Example: cells A (selected), B, C;
                        // tapping C clears and redraws A, then marks and redraws C.
                        List<BaseCell> catalogueCells = TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).getCells();
                        for (int i2 = 0; i2 < catalogueCells.size(); i2++) {
                            BaseCell catalogueCell = catalogueCells.get(i2);
                            if ("true".equalsIgnoreCase(catalogueCell.l.getString("selected")) && !baseCell.equals(catalogueCell)) {
                                catalogueCell.l.put("selected", "false");
                                TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).updateCell(catalogueCell);
                            }
                        }
                        baseCell.l.put("selected", "true");
                        TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).updateCell(baseCell);
                        // Click tracking has its own try block, so a malformed clickParams object
                        // only skips the tracking call. The selection above is already applied by
                        // then.
                        try {
                            JSONObject clickParams = baseCell.l.getJSONObject("clickParams");
                            if (clickParams != null) {
                                JSONObject component = clickParams.getJSONObject("component");
                                if (component != null) {
                                    // Reads pageName, arg1 and the args object from
                                    // clickParams.component and passes args as a map.
                                    PageTracker.trackClick(component.getString("pageName"), component.getString("arg1"), JsonConvertUtils.toMap(component.getJSONObject("args")));
                                }
                            }
                        } catch (Exception unused) {
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void initContent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        // Built like the catalogue feed but with its own liquid name; this is the feed whose first
        // page onCreate requests.
        LiquidFeedsController.FeedsBuilder feedsBuilder = new LiquidFeedsController.FeedsBuilder("category_content", "2022030103");
        feedsBuilder.setNetStrategy(NetStrategy.NET_CACHE);
        feedsBuilder.setContainer(this.contentContainer);
        feedsBuilder.setAutoRefresh(false);
        feedsBuilder.setParamProvider(new LiquidFeedsController.ParamProvider() {
            public static transient volatile IpChange $ipChange;

            @Override
            public HashMap<String, String> appendParams(HashMap<String, String> hashMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (HashMap) ipChange.ipc$dispatch("b.(Ljava/util/HashMap;)Ljava/util/HashMap;", new Object[]{this, hashMap});
                }
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                hashMap.put("liquidName", "category_content");
                return super.appendParams(hashMap);
            }

            @Override
            public String getLiquidName(HashMap<String, String> hashMap) {
                IpChange ipChange = $ipChange;
                return (ipChange == null || !(ipChange instanceof IpChange)) ? "category_content" : (String) ipChange.ipc$dispatch("a.(Ljava/util/HashMap;)Ljava/lang/String;", new Object[]{this, hashMap});
            }
        });
        // Plugin whose onScroll keeps the catalogue's highlighted entry in step with the section
        // shown at the top of the content list.
        feedsBuilder.addPlugin(new BaseLayoutContainerPlugin() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onScroll() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onScroll.()V", new Object[]{this});
                    return;
                }
                try {
                    // Does nothing while a tap-driven scroll is running, so the content list
                    // passing through other sections cannot move the highlight away from the
                    // tapped entry.
                    if (!TPHMallCategoryActivity.isScrollSyncEnabled(TPHMallCategoryActivity.this)) {
                        return;
                    }
                    int firstVisiblePosition = TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getLayoutContainer().getFirstVisiblePosition();
                    // findCategoryCell walks back from the first visible position to the nearest
                    // cell with a categoryKey. Example: cell 3 has key "sofa" and cells 4 and 5
                    // have none; with cell 5 at the top this yields "sofa". When no such cell
                    // exists, the null result throws and the catch leaves the catalogue unchanged.
                    String string = TPHMallCategoryActivity.accessFindCategoryCell(TPHMallCategoryActivity.this, firstVisiblePosition).l.getString("categoryKey");
                    // Sync is checked again here, besides the null and empty-key guards.
                    if (TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this) != null && !TextUtils.isEmpty(string) && TPHMallCategoryActivity.isScrollSyncEnabled(TPHMallCategoryActivity.this)) {
                        List<BaseCell> cells = TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).getCells();
                        // A selected cell that already has the current key ends the whole pass
                        // with no change. A selected cell with another key is cleared, and an
                        // unselected cell with the current key is selected and scrolled into view.
                        // Example: A selected, B not, current key b: A is cleared, then B is
                        // selected.
                        for (int i = 0; i < cells.size(); i++) {
                            BaseCell baseCell = cells.get(i);
                            if (baseCell.l.getBooleanValue("selected")) {
                                if (baseCell.l.getString("categoryKey").equalsIgnoreCase(string)) {
                                    return;
                                }
                                baseCell.l.put("selected", "false");
                                TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).updateCell(baseCell);
                            } else if (baseCell.l.getString("categoryKey").equalsIgnoreCase(string)) {
                                baseCell.l.put("selected", "true");
                                TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).updateCell(baseCell);
                                // Visible bounds of the catalogue list, read after the update to
                                // decide whether the new selection needs scrolling.
                                int firstVisiblePosition2 = TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).getLayoutContainer().getFirstVisiblePosition();
                                int lastVisiblePosition = TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).getLayoutContainer().getLastVisiblePosition();
                                // An entry above the first visible row is scrolled to directly
                                // with scrollToCell.
                                if (i < firstVisiblePosition2) {
                                    TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).scrollToCell(i);
                                }
                                if (i >= lastVisiblePosition) {
                                    // An entry at or below the last visible row moves the
                                    // catalogue down by three rows, capped at the last index. For
                                    // example, if the first visible row is 5, the catalogue
                                    // scrolls to 8; with 7 cells it scrolls to 6.
                                    TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).getLayoutContainer().scrollToPosition(Math.min(firstVisiblePosition2 + 3, cells.size() - 1), 0, (LayoutContainerListeners.OnScrollFinishListener) null);
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }
        });
        // Blank view at the end of the content list, sized so the last category can scroll to the top
        feedsBuilder.addRenderer("category_blank_view", new CellRenderer() {
            public static transient volatile IpChange $ipChange;

            @Override
            public View createView(Context context, ViewGroup viewGroup, CellSpec cellSpec) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (View) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/view/ViewGroup;Ltb/dvs;)Landroid/view/View;", new Object[]{this, context, viewGroup, cellSpec});
                }
                View view = new View(context);
                int i = 0;
                try {
                    if (TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this) != null) {
                        // Height budget in pixels: the screen width minus 25 dp.
                        int screenWidth = DisplayUtils.getScreenWidth(context.getApplicationContext()) - DisplayUtils.dipToPx(context.getApplicationContext(), 25);
                        List<BaseCell> cells = TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getCells();
                        String str = null;
                        // Walks from the last cell toward the front but never visits index 0.
                        // Cells without a categoryKey are skipped and not counted. Heights are
                        // summed while cells share the key of the last keyed cell, stopping at the
                        // first different key.
                        for (int size = cells.size() - 1; size > 0; size--) {
                            BaseCell baseCell = cells.get(size);
                            String string = baseCell.l.getString("categoryKey");
                            if (!TextUtils.isEmpty(string)) {
                                if (str == null) {
                                    str = string;
                                } else if (!str.equalsIgnoreCase(string)) {
                                    break;
                                }
                                // Uses the cell's current view height, which is 0 for a view that
                                // has not been laid out yet.
                                i += TPHMallCategoryActivity.getContentView(TPHMallCategoryActivity.this).getLayoutContainer().getCellView(baseCell).getHeight();
                            }
                        }
                        // Example: a budget of 1000 px and a last section of two cells measuring
                        // 300 and 200 px gives a spacer at least 500 px tall. A section taller
                        // than the budget gives 0.
                        if (i > 0) {
                            view.setMinimumHeight(Math.max(0, screenWidth - i));
                        } else {
                            view.setMinimumHeight(DisplayUtils.dipToPx(context.getApplicationContext(), 30.0f));
                        }
                    }
                } catch (Exception unused) {
                }
                return view;
            }

            @Override
            public boolean bindView(JSONObject jSONObject, View view, CellRenderService.CellClickListener cellClickListener, BaseCell baseCell) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    // There is no data to bind; returning true leaves the blank view as created.
                    return true;
                }
                return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;Ltb/bus$a;Lcom/tmall/wireless/tangram3/structure/BaseCell;)Z", new Object[]{this, jSONObject, view, cellClickListener, baseCell})).booleanValue();
            }
        });
        this.contentView = feedsBuilder.build();
        // Receives each content-feed response and feeds its parts into the other views. The
        // booleans passed in are not used here.
        this.contentView.setResponseListener(new LiquidFeedsController.ResponseListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onResponse(@NonNull JSONObject response, boolean z, boolean z2, boolean z3) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;ZZZ)V", new Object[]{this, response, new Boolean(z), new Boolean(z2), new Boolean(z3)});
                    return;
                }
                try {
                    // Each entry of the "child" array named "category_catalogue", ignoring case,
                    // has its data.data array loaded into the catalogue with an empty JSON object
                    // and 0. A missing "child" array skips this step.
                    JSONArray children = response.getJSONArray("child");
                    if (children != null && children.size() > 0) {
                        for (int i = 0; i < children.size(); i++) {
                            JSONObject child = children.getJSONObject(i);
                            if ("category_catalogue".equalsIgnoreCase(child.getString("name"))) {
                                TPHMallCategoryActivity.getCatalogueView(TPHMallCategoryActivity.this).loadCells(child.getJSONObject("data").getJSONArray("data"), new JSONObject(), 0);
                            }
                        }
                    }
                    // The title is set only when extra.header.title is present and non-empty;
                    // otherwise the title view keeps its current text. An exception in the
                    // catalogue step skips this too, since both share one try block.
                    JSONObject extra = response.getJSONObject("extra");
                    if (extra != null) {
                        JSONObject header = extra.getJSONObject("header");
                        if (header != null) {
                            String string = header.getString("title");
                            if (!TextUtils.isEmpty(string)) {
                                TPHMallCategoryActivity.getTitleView(TPHMallCategoryActivity.this).setText(string);
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Returns the nearest cell at or before position i whose data has a non-empty categoryKey, or
     * null. A negative i, a missing controller or an empty cell list gives null. i is expected to
     * be below the cell count, because the loop starts with get(i).
     */
    private BaseCell findCategoryCell(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (BaseCell) ipChange.ipc$dispatch("a.(I)Lcom/tmall/wireless/tangram3/structure/BaseCell;", new Object[]{this, new Integer(i)});
        }
        LiquidFeedsController liquidFeedsController = this.contentView;
        if (liquidFeedsController != null && liquidFeedsController.getCells() != null && this.contentView.getCells().size() > 0) {
            while (i >= 0) {
                BaseCell baseCell = this.contentView.getCells().get(i);
                if (baseCell != null && baseCell.l != null && !TextUtils.isEmpty(baseCell.l.getString("categoryKey"))) {
                    return baseCell;
                }
                i--;
            }
            return null;
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        setContentView(2131492922);
        this.catalogueContainer = (FrameLayout) findViewById(2131363595);
        this.contentContainer = (FrameLayout) findViewById(2131364510);
        initCatalogue();
        initContent();
        initBackAndTitle();
        this.contentView.requestFirstPage();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            return;
        }
        // Both controllers are released after the superclass call; the null checks cover a
        // controller that was never built.
        super.onDestroy();
        LiquidFeedsController liquidFeedsController = this.catalogueView;
        if (liquidFeedsController != null) {
            liquidFeedsController.release();
        }
        LiquidFeedsController liquidFeedsController2 = this.contentView;
        if (liquidFeedsController2 != null) {
            liquidFeedsController2.release();
        }
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onPause.()V", new Object[]{this});
            return;
        }
        super.onPause();
        // onPause and onResume report the same page name and final argument, with false here for
        // leaving and true in onResume for showing.
        PageTracker.trackPageAppear(this, "Page_cateLP_indexPage", false, "wyHomeSku");
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        super.onResume();
        PageTracker.trackPageAppear(this, "Page_cateLP_indexPage", true, "wyHomeSku");
    }
}
