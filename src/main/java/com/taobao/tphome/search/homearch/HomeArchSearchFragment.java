/*
 * Shows search results as a feed list and lets the user re-sort them, retry, or search related
 * words. The hosting activity calls requestFirstPage with a keyword; that stores the keyword,
 * resets the sort filter, hides and clears the list, and asks the feed controller for page one.
 * The controller's param provider reads mSearchKey and filterSelectedKey when it builds each
 * request, so these two fields are the shared state linking the click handlers to the network
 * parameters. The response listener shows the list again and hides the load-more footer when the
 * empty-result placeholder arrives. Retry, word clicks and scrolling call back into the activity,
 * which must be a HomeArchSearchActivity.
 */
package com.taobao.tphome.search.homearch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.cmykit.utils.JsonUtils;
import com.taobao.homeai.liquid_ext.feeds.FeedsHolder;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.ErrorViewFactory;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.tphome.R;
import com.taobao.tphome.search.customview.EmptyHeightView;
import com.taobao.tphome.search.entry.HotWordEntry;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.bravevel.EventBus;

/**
 * The fragment is its own view for the presenter: getUi returns this.
 */
public class HomeArchSearchFragment extends BaseFragment<HomeArchSearchPresenter, HomeArchSearchPresenter.HomeArchSearchView>
        implements HomeArchSearchPresenter.HomeArchSearchView {
    /**
     * When this static hook is set, each method here, and each listener's method through its own
     * hook, hands its arguments to it and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Kept once inflated, so later onCreateView calls return the same tree and do not build a
     * second feed controller.
     */
    private ViewGroup rootView;
    /**
     * Sort key currently selected in the filter cell; empty means the default, which the click
     * handler treats as "complex". requestFirstPage clears it on every new search.
     */
    String filterSelectedKey;
    /**
     * Keyword sent with every page request; the retry button searches it again.
     */
    String mSearchKey;
    /**
     * Null until onCreateView has run, so methods that can be called earlier check it first.
     */
    private LiquidFeedsController mFeedView;
    private FrameLayout mPanel;

    /**
     * Copies the intent's extras, then every query parameter of its data URI, into the arguments
     * bundle. Query parameters are written last and win on clashes: extras keyword=a with URI
     * ?keyword=b leave keyword=b. A null intent gives an empty bundle.
     */
    public static HomeArchSearchFragment newInstance(Intent i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HomeArchSearchFragment) ipChange.ipc$dispatch("newInstance.(Landroid/content/Intent;)Lcom/taobao/tphome/search/homearch/HomeArchSearchFragment;", new Object[]{i});
        } else {
            HomeArchSearchFragment fragment = new HomeArchSearchFragment();
            Bundle args = new Bundle();
            if (i != null && i.getExtras() != null) {
                args.putAll(i.getExtras());
            }

            if (i != null && i.getData() != null) {
                Set<String> queryParams = i.getData().getQueryParameterNames();
                Iterator<String> iterator = queryParams.iterator();

                while (iterator.hasNext()) {
                    String s = iterator.next();
                    args.putString(s, i.getData().getQueryParameter(s));
                }
            }

            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});
        } else {
            // The panel must be looked up before initLayoutContainer, which uses it as the feed's
            // container.
            if (this.rootView == null) {
                this.rootView = (ViewGroup) inflater.inflate(R.layout.activity_search_result, (ViewGroup) null);
                this.mPanel = (FrameLayout) this.rootView.findViewById(R.id.layout_container);
                this.initLayoutContainer();
                this.initView();
            }

            return this.rootView;
        }
    }

    private void initLayoutContainer() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initLayoutContainer.()V", new Object[]{this});
        } else {
            LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder("search_result", "2022030101");
            builder.setNetStrategy(NetStrategy.NET_ONLY);
            builder.setContainer(this.mPanel);
            builder.setFooterEnabled(true);
            // buildParams reads the fragment's fields each time it runs rather than copying them
            // here, so a keyword or sort changed later is what the next request sends.
            builder.setParamProvider(new LiquidFeedsController.ParamProvider() {
                public static transient volatile IpChange $ipChange;

                @Override
                public String getApiName(HashMap<String, String> params) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        return (String) ipChange.ipc$dispatch("a.(Ljava/util/HashMap;)Ljava/lang/String;", new Object[]{this, params});
                    } else {
                        return super.getApiName(params);
                    }
                }

                @Override
                public HashMap<String, String> buildParams(HashMap<String, String> params) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        return (HashMap) ipChange.ipc$dispatch("b.(Ljava/util/HashMap;)Ljava/util/HashMap;", new Object[]{this, params});
                    } else {
                        // The incoming params are not used; only this new map goes to super. With
                        // mSearchKey "sofa" and an empty filter the map is
                        // {liquidName=search_result, keyword=sofa}; selecting "price" adds
                        // sort=price. Empty values are left out rather than sent blank.
                        HashMap<String, String> liquidParams = new HashMap();
                        liquidParams.put("liquidName", "search_result");
                        if (!TextUtils.isEmpty(HomeArchSearchFragment.this.mSearchKey)) {
                            liquidParams.put("keyword", HomeArchSearchFragment.this.mSearchKey);
                        }

                        if (!TextUtils.isEmpty(HomeArchSearchFragment.this.filterSelectedKey)) {
                            liquidParams.put("sort", HomeArchSearchFragment.this.filterSelectedKey);
                        }

                        return super.buildParams(liquidParams);
                    }
                }
            });
            builder.addComponent("searchEmptyHeight", new EmptyHeightView());
            this.mFeedView = builder.build();
            this.mFeedView.getListView().setBackgroundColor(Color.WHITE);
            this.mFeedView.setResponseListener(new LiquidFeedsController.ResponseListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onResponse(@NonNull JSONObject response, boolean isFirstPage, boolean canLoadMore, boolean hasMorePage) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;ZZZ)V", new Object[]{this, response, isFirstPage, canLoadMore, hasMorePage});
                    } else {
                        // requestFirstPage hides the list while reloading, so any response, first
                        // page or not, makes it visible again.
                        if (HomeArchSearchFragment.this.mFeedView != null && HomeArchSearchFragment.this.mFeedView.getListView().getVisibility() != View.VISIBLE) {
                            HomeArchSearchFragment.this.mFeedView.getListView().setVisibility(View.VISIBLE);
                        }

                        if (response != null) {
                            JSONArray data = response.getJSONArray("data");
                            if (data != null && data.size() > 0) {
                                // Only the last block of data and the last item inside it are
                                // inspected; a placeholder anywhere else does not hide the footer.
                                JSONObject lastInfo = data.getJSONObject(data.size() - 1);
                                if (lastInfo != null) {
                                    JSONArray items = lastInfo.getJSONArray("items");
                                    // the empty-result placeholder is the last item: hide the load-more footer
                                    if (items != null && items.size() > 0 && "search_empty".equalsIgnoreCase(items.getJSONObject(items.size() - 1).getString("componentName"))) {
                                        // The footer is hidden through the list's message queue 20
                                        // ms later rather than right away.
                                        HomeArchSearchFragment.this.mFeedView.getListView().postDelayed(new Runnable() {
                                            public static transient volatile IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                IpChange ipChange = $ipChange;
                                                if (ipChange != null && ipChange instanceof IpChange) {
                                                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                                } else {
                                                    HomeArchSearchFragment.this.mFeedView.getListView().loadMoreHideFooter();
                                                }
                                            }
                                        }, 20L);
                                    }
                                }
                            }
                        }

                    }
                }
            });
            this.mFeedView.setErrorViewProvider(new LiquidFeedsController.ErrorViewProvider() {
                public static transient volatile IpChange $ipChange;

                @Override
                @Nullable
                public View provideErrorView(@NonNull FeedsHolder.ErrorHolder errorHolder) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        return (View) ipChange.ipc$dispatch("a.(Lcom/taobao/homeai/liquid_ext/feeds/a$a;)Landroid/view/View;", new Object[]{this, errorHolder});
                    } else {
                        // The retry button runs the whole search again through the activity with
                        // the current keyword, which also resets the sort filter; the cast fails
                        // if the host is not a HomeArchSearchActivity.
                        return ErrorViewFactory.createNetworkErrorView(HomeArchSearchFragment.this.getContext(), new View.OnClickListener() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void onClick(View v) {
                                IpChange ipChange = $ipChange;
                                if (ipChange != null && ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                                } else {
                                    ((HomeArchSearchActivity) HomeArchSearchFragment.this.getActivity()).performSearch(HomeArchSearchFragment.this.mSearchKey);
                                }
                            }
                        }, "");
                    }
                }
            });
            this.mFeedView.setItemClickListener(new LiquidFeedsController.ItemClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onItemClick(@NonNull View view, @NonNull Object[] args, @Nullable BaseCell cell) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("a.(Landroid/view/View;[Ljava/lang/Object;Lcom/tmall/wireless/tangram3/structure/BaseCell;)V", new Object[]{this, view, args, cell});
                    } else {
                        // args[0] names the action and args[1] carries its value; a click with
                        // fewer than two args is ignored.
                        if (args != null && args.length > 1) {
                            String key = (String) args[0];
                            if ("filter_clicked".equalsIgnoreCase(key)) {
                                String newSelectedKey = (String) args[1];
                                // newSelectedChecked is the opposite of the flag stored under the
                                // clicked key. If that flag is already true, the filter is on, the
                                // result is false and the click returns early, so tapping the
                                // active filter neither turns it off nor reloads.
                                boolean newSelectedChecked = !cell.l.getBooleanValue(newSelectedKey);
                                if (!newSelectedChecked) {
                                    return;
                                }

                                // deselect the previous filter (or the default "complex" one) and reload with the new sort
                                if (!TextUtils.isEmpty(HomeArchSearchFragment.this.filterSelectedKey)) {
                                    cell.l.put(HomeArchSearchFragment.this.filterSelectedKey, "false");
                                } else {
                                    cell.l.put("complex", "false");
                                }

                                // Example from the default state, tapping "price": "complex"
                                // becomes "false", "price" becomes "true", filterSelectedKey
                                // becomes "price", and the reloaded first page is requested with
                                // sort=price. Flags are stored as strings.
                                cell.l.put(newSelectedKey, String.valueOf(newSelectedChecked));
                                HomeArchSearchFragment.this.filterSelectedKey = newSelectedKey;
                                HomeArchSearchFragment.this.mFeedView.updateCell(cell);
                                HomeArchSearchFragment.this.mFeedView.requestFirstPage();
                            } else if ("search_word".equalsIgnoreCase(key)) {
                                if (args.length < 2) {
                                    return;
                                }

                                // The search starts before click tracking, and tracking errors are
                                // caught, so missing clickParams never stop the search.
                                String word = args[1].toString();
                                ((HomeArchSearchActivity) HomeArchSearchFragment.this.getActivity()).performSearch(word);

                                try {
                                    JSONObject cParams = cell.l.getJSONObject("clickParams");
                                    JSONObject component = cParams.getJSONObject("component");
                                    if (component != null) {
                                        JSONObject clickArgs = component.getJSONObject("args");
                                        // The component's args become a string map with the
                                        // clicked word added as keyword, then go to the click
                                        // tracker with the component's pageName and arg1.
                                        Map<String, String> data = JsonUtils.toStringMap(clickArgs);
                                        data.put("keyword", word);
                                        PageTracker.trackClick(component.getString("pageName"), component.getString("arg1"), data);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                }
            });
            this.mFeedView.getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onScrollStateChanged.(Landroid/support/v7/widget/RecyclerView;I)V", new Object[]{this, recyclerView, newState});
                    } else {
                        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING: the keyboard is hidden as
                        // soon as the user starts dragging the list, not on flings or programmatic
                        // scrolls.
                        if (newState == 1) {
                            ((HomeArchSearchActivity) HomeArchSearchFragment.this.getActivity()).hideSearchKeyboard();
                        }

                        super.onScrollStateChanged(recyclerView, newState);
                    }
                }
            });
        }
    }


    /**
     * Entry point for a new search. Before onCreateView has built the feed, only the keyword and
     * filter are stored, the event and tracking still fire, and no request is sent.
     */
    public void requestFirstPage(String searchKey) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("requestFirstPage.(Ljava/lang/String;)V", new Object[]{this, searchKey});
        } else {
            this.mSearchKey = searchKey;
            // A new search always starts with the default sort, so buildParams leaves sort out
            // until a filter is tapped.
            filterSelectedKey = "";
            if (!TextUtils.isEmpty(searchKey)) {
                HotWordEntry entry = new HotWordEntry();
                entry.setKeyword(searchKey);
                // Posts the keyword as a HotWordEntry on the shared EventBus and records a click
                // with the keyword as content; both are skipped for an empty keyword.
                EventBus.getInstance().post(entry);
                Map<String, String> map = new HashMap<>();
                map.put("content", searchKey);
                PageTracker.trackClick("Page_Search_recommend", "keyword", map);
            }

            if (this.mFeedView != null) {
                // Loading and error views are hidden and the list is emptied and made invisible,
                // so old results never show under the new keyword; the response listener makes the
                // list visible again.
                this.mFeedView.getListView().setVisibility(View.INVISIBLE);
                this.mFeedView.hideLoading();
                this.mFeedView.hideErrorView();
                this.mFeedView.setItems(new JSONArray());
                this.mFeedView.requestFirstPage();
            }

        }
    }

    @Override
    public HomeArchSearchPresenter createPresenter() {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (HomeArchSearchPresenter) ipChange.ipc$dispatch("createPresenter.()Lcom/taobao/tphome/search/homearch/b;", new Object[]{this}) : new HomeArchSearchPresenter();
    }

    /**
     * The feed controller is released before the base fragment's teardown.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        } else {
            if (this.mFeedView != null) {
                this.mFeedView.release();
            }

            super.onDestroy();
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
        } else {
            super.onResume();
            // Visible and hidden reports for the same page name are paired through onResume and
            // onPause.
            PageTracker.trackPageVisible(this.getActivity(), "Page_Search_recommend", true, "b78398121");
        }
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPause.()V", new Object[]{this});
        } else {
            super.onPause();
            PageTracker.trackPageVisible(this.getActivity(), "Page_Search_recommend", false, "b78398121");
        }
    }


    private void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initView.()V", new Object[]{this});
        }
    }
    @Override
    public HomeArchSearchPresenter.HomeArchSearchView getUi() {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (HomeArchSearchPresenter.HomeArchSearchView) ipChange.ipc$dispatch("getUi.()Lcom/taobao/tphome/search/homearch/b$a;", new Object[]{this}) : this;
    }
}
