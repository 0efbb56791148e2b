/*
 * Runs a search screen that swaps a history fragment and a search-result fragment inside one
 * container, with a suggestion list over them that a remote request fills as the user types.
 * Typing goes through onTextChanged, fetchSuggestions and then showSuggestions. Submitting a
 * keyword or tapping a suggestion goes through performSearch, which asks the search fragment for
 * its first page and brings that fragment forward. The fields currentTab, lastKeyword and
 * suggestItems are shared by the edit callbacks, performSearch and back handling, and the
 * fragments array must be filled in onCreate before any of them run. Back presses first close the
 * suggestion list, then return to history, and only then leave the screen.
 */
package com.taobao.tphome.search.homearch;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.LiquidRequest;
import com.taobao.android.cmykit.liquid.network.LiquidRequestListener;
import com.taobao.homeai.R;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.tphome.search.customview.TpHomeSearchEditTextView;
import com.taobao.tphome.search.entry.HotWordEntry;
import com.taobao.tphome.search.view.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import app.bravevel.SuggestAdapter;

public class HomeArchSearchActivity extends SupportActivity {
    public static final int HISTORY_INDEX = 0;
    public static final int SEARCH_INDEX = 1;
    /**
     * Holds the two fragments indexed by HISTORY_INDEX and SEARCH_INDEX; the code casts the
     * SEARCH_INDEX slot to HomeArchSearchFragment and relies on its class to tell which one is
     * shown.
     */
    private SupportFragment[] fragments = new SupportFragment[2];
    /**
     * Index into fragments of the fragment now shown; each showHideFragment call below is followed
     * by an update of this value so the two stay in step.
     */
    private int currentTab = 0;
    /**
     * Latest edit text, compared in showSuggestions so that responses for older input are dropped.
     */
    private String searchKeyword;
    private TpHomeSearchEditTextView searchEditView;
    private RecyclerView suggestList;
    private SuggestAdapter suggestAdapter;

    /**
     * Suggestions last shown, aligned by position with the rows of suggestList; null after a
     * failed or empty response.
     */
    private List<HotWordEntry> suggestItems;
    /**
     * Keyword last searched or last shown as suggestions; a suggestion click searches with this
     * value.
     */
    private String lastKeyword;
    private View clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tp_home_arch_search_activity);
        initViews();
        // findFragment finds the history fragment only when the fragment manager has restored it,
        // so null means first creation: both fragments are built from the intent and loaded with
        // history shown and search hidden.
        SupportFragment historyFragment = findFragment(HomeArchHistoryFragment.class);
        if (historyFragment == null) {
            fragments[HISTORY_INDEX] = HomeArchHistoryFragment.newInstance(getIntent());
            fragments[SEARCH_INDEX] = HomeArchSearchFragment.newInstance(getIntent());

            loadMultipleRootFragment(R.id.container, HISTORY_INDEX, fragments[HISTORY_INDEX], fragments[SEARCH_INDEX]);
        } else {
            fragments[HISTORY_INDEX] = historyFragment;
            fragments[SEARCH_INDEX] = findFragment(HomeArchSearchFragment.class);
        }
        // Set to the history tab on first load; on restore, to the fragment left visible.
        currentTab = (historyFragment != null && fragments[SEARCH_INDEX] != null && !fragments[SEARCH_INDEX].isHidden()) ? SEARCH_INDEX : HISTORY_INDEX;
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setStatusBarStyle();
    }

    private void initViews() {
        searchEditView = (TpHomeSearchEditTextView) this.findViewById(R.id.edit_text);
        suggestList = (RecyclerView) findViewById(R.id.suggest_list);
        // The keyboard opens as soon as the screen is built.
        searchEditView.showKeyBoard();
        searchEditView.setSearchEditAction(new TpHomeSearchEditTextView.SearchEditAction() {
            @Override
            public void onSearch(String keyword) {
                performSearch(keyword);
                // Tracking runs after the search has been dispatched; source "self" marks a typed
                // search, unlike the ImagineKeyWord clicks below.
                Map<String, String> args = new HashMap<>();

                args.put("content", keyword);

                args.put("source", "self");

                PageTracker.trackClick("Page_Search_recommend", "keyword", args);

            }

            @Override
            public void onTextChanged(String changedText) {
                searchKeyword = changedText;
                if (TextUtils.isEmpty(changedText)) {
                    // Empty text returns to history only if the search fragment is shown; with
                    // history already shown, only the suggestion list is hidden.
                    if ((fragments[currentTab] instanceof HomeArchSearchFragment)) {
                        showHideFragment(fragments[HISTORY_INDEX], fragments[SEARCH_INDEX]);
                        currentTab = HISTORY_INDEX;
                        if (suggestList != null && suggestList.getVisibility() == View.VISIBLE) {
                            // Posted with a 20 ms delay on the list's own handler, so the list is
                            // hidden after this callback returns rather than at once.
                            suggestList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    suggestList.setVisibility(View.GONE);
                                }
                            }, 20);
                        }
                    } else if (suggestList != null) {
                        suggestList.setVisibility(View.GONE);
                    }
                } else {
                    // Each non-empty change sends its own request; showSuggestions matches the
                    // reply against searchKeyword, so only the reply for the current text is
                    // shown.
                    fetchSuggestions(changedText);
                }
            }
        });

        RecyclerItemTouchListener.ItemClickListener suggestItemClickListener = new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // A valid row needs an in-range position, a non-null entry and a non-empty
                // keyword; its keyword then becomes lastKeyword. When suggestItems is null or the
                // row is unusable, a tap at position 0 is tracked with the current lastKeyword
                // instead.
                if (suggestItems != null && position < suggestItems.size() && suggestItems.get(position) != null && !TextUtils.isEmpty(suggestItems.get(position).getKeyword())) {
                    lastKeyword = suggestItems.get(position).getKeyword();
                    //点击联想词进行埋点
                    Map<String, String> args = new HashMap<>();

                    args.put("content", suggestItems.get(position).getKeyword());
                    if (suggestItems.get(position).utParams != null) {
                        args.putAll(suggestItems.get(position).utParams);
                    }
                    PageTracker.trackClick("Page_Search_recommend", "ImagineKeyWord", args);

                } else if (position == 0 && !TextUtils.isEmpty(lastKeyword)) {
                    Map<String, String> args = new HashMap<>();

                    args.put("content", lastKeyword);
                    PageTracker.trackClick("Page_Search_recommend", "ImagineKeyWord", args);
                }
                // Runs for every click, including when neither branch matched, and then searches
                // with whatever lastKeyword already holds.
                performSearch(lastKeyword);
                suggestList.setVisibility(View.GONE);
            }

            @Override
            public void onTouch(View childView) {
                if (searchEditView != null) {
                    searchEditView.hideKeyBoard();
                }
            }
        };
        RecyclerItemTouchListener recyclerItemTouchListener = new RecyclerItemTouchListener(this, suggestList, suggestItemClickListener);

        suggestList.addOnItemTouchListener(recyclerItemTouchListener);
        clearButton = findViewById(R.id.clear_text);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button does not clear the text here; it closes the keyboard and goes through
                // the same steps as the back key.
                hideSearchKeyboard();
                HomeArchSearchActivity.this.onBackPressedSupport();
            }
        });
    }

    /**
     * Work is wrapped in runOnUiThread, which runs it at once on the UI thread or posts it
     * otherwise. Example: from history (currentTab 0) the search fragment loads its first page, is
     * shown, and currentTab becomes 1; from search only the reload happens.
     */
    public void performSearch(String keyword) {
        HomeArchSearchActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEditView.hideKeyBoard();
                searchEditView.setCurrentKey(keyword);
                if (suggestList != null) {
                    suggestList.setVisibility(View.GONE);
                }
                // Set before requestFirstPage so the fragment and later suggestion clicks see the
                // same keyword.
                lastKeyword = keyword;
                if (fragments[SEARCH_INDEX] != null) {
                    ((HomeArchSearchFragment) fragments[SEARCH_INDEX]).requestFirstPage(lastKeyword);
                }

                if (currentTab == HISTORY_INDEX) {
                    showHideFragment(fragments[SEARCH_INDEX], fragments[HISTORY_INDEX]);
                    currentTab = SEARCH_INDEX;
                }
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Read before the branches, so the fragment check uses the tab that was shown when back
        // was pressed.
        SupportFragment fragment = fragments[currentTab];
        if (suggestList != null && suggestList.getVisibility() == View.VISIBLE) {
            suggestList.setVisibility(View.GONE);
        } else if ((fragment instanceof HomeArchSearchFragment)) {
            showHideFragment(fragments[HISTORY_INDEX], fragments[SEARCH_INDEX]);
            currentTab = HISTORY_INDEX;
            if (suggestList != null && suggestList.getVisibility() == View.VISIBLE) {
                suggestList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suggestList.setVisibility(View.GONE);
                    }
                }, 20);
            }
        } else {
            super.onBackPressedSupport();
        }
    }

    private void fetchSuggestions(final String keyword) {
        // The listener turns every outcome into a showSuggestions call with the keyword this
        // request was sent for, which is what lets stale replies be filtered.
        LiquidRequest request = new LiquidRequest("2022030101", new LiquidRequestListener() {
            @Override
            public void onSuccess(BaseMtopRequest innerRequest, String data, boolean isLocalCache) {
                if (TextUtils.isEmpty(data)) {
                    showSuggestions(keyword, null);
                    return;
                }
                JSONObject jsonObject;
                try {
                    // Any parse failure, such as malformed JSON or a missing top-level object,
                    // falls into the catch and shows an empty list.
                    jsonObject = JSONObject.parseObject(data).getJSONObject("extra");
                    if (jsonObject != null && jsonObject.containsKey("suggest")) {
                        JSONArray suggestArray = jsonObject.getJSONArray("suggest");
                        if (suggestArray != null) {
                            List<HotWordEntry> result = new ArrayList<>();
                            for (int i = 0; i < suggestArray.size(); i++) {
                                JSONObject infoObj = suggestArray.getJSONObject(i);
                                HotWordEntry info = new HotWordEntry();
                                info.setKeyword(infoObj.getString("keyword"));
                                Map<String, String> trackerMap = new HashMap<>();
                                // utParams is read from the extra object, not from each item, so
                                // every entry gets its own map with the same tracking values,
                                // merged into the click tracking args.
                                if (jsonObject.containsKey("utParams")) {
                                    trackerMap.putAll(JSON.parseObject(jsonObject.getJSONObject("utParams").toString(), Map.class));
                                }
                                info.utParams = trackerMap;
                                result.add(info);
                            }
                            showSuggestions(keyword, result);
                        }
                    }
                } catch (Exception e) {
                    showSuggestions(keyword, null);
                }

            }

            @Override
            public void onError(BaseMtopRequest request, String data, boolean isLocalCache) {
                showSuggestions(keyword, null);
            }
        }, "searchRecommend");
        // Request parameters: the fixed liquidName and the keyword typed when this call was made.
        Map map = new HashMap();
        map.put("liquidName", "tp_search_suggest");
        map.put("keyword", keyword);
        request.sendRequest(map, false);
    }

    /**
     * result may be null, which the adapter receives as is. Example: typing "so" then "sof" sends
     * two requests; if the "so" reply arrives after searchKeyword became "sof", it returns here
     * and changes nothing.
     */
    public void showSuggestions(String keyword, final List<HotWordEntry> result) {
        // Ignore responses for a keyword that is no longer the current input
        if (!TextUtils.equals(searchKeyword, keyword)) {
            return;
        }
        suggestItems = result;
        lastKeyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            // The adapter and layout manager are created on the first non-empty reply only; later
            // replies reuse the adapter and refresh it with notifyDataSetChanged.
            if (suggestAdapter == null) {
                suggestAdapter = new SuggestAdapter(HomeArchSearchActivity.this);
                suggestAdapter.setData(result);
                suggestAdapter.setKeyword(keyword);
                suggestList.setAdapter(suggestAdapter);
                suggestList.setLayoutManager(new LinearLayoutManager(this));
            } else {
                suggestAdapter.setData(result);
                suggestAdapter.setKeyword(keyword);
                suggestAdapter.notifyDataSetChanged();
            }
            suggestList.setVisibility(View.VISIBLE);


        } else {
            suggestList.setVisibility(View.GONE);
        }

    }

    private void setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // OR-ing keeps the flags already set; the light status bar flag gives dark icons to
            // match the white bar color, and it exists only from API 23, hence the version check.
            int visibility = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        }
    }

    public void hideSearchKeyboard() {
        // Guards against a call before initViews has found the edit view.
        if (searchEditView != null) {
            searchEditView.hideKeyBoard();
        }
    }
}
