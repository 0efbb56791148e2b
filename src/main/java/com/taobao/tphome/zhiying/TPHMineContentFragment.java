/*
 * Shows the user's "mine" tab as a server-driven feed. newInstance folds intent extras and URI
 * query parameters into the fragment arguments. onCreateView inflates the layout, and initViews
 * wires a pull-to-refresh layout and two icon buttons before initFeeds builds the feed controller
 * inside the container view. The controller issues its own first request; pull gestures, a
 * login-success broadcast and an "updateMemberStatus" script event each call requestFirstPage
 * again. The broadcast receiver and event handler are registered in onCreate and removed in
 * onDestroy, so they outlive any single view of the fragment.
 */
package com.taobao.tphome.zhiying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.cmykit.view.RefreshViewFactory;
import com.taobao.android.dinamicx.u;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.liquid_ext.feeds.FeedsResult;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.ErrorViewFactory;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.router.annotation.RouterRule;
import com.taobao.tphome.mine.MinePresenter;

import java.util.HashMap;
import java.util.Set;

import app.bravevel.DataParser;
import app.bravevel.EventCenter;
import app.bravevel.EventHandler;
import app.bravevel.EventResult;
import app.bravevel.EventSource;

/**
 * 用户Tab页
 */
@RouterRule("homearch://m.homearch.com/minetab")
public class TPHMineContentFragment extends BaseFragment<MinePresenter, MinePresenter.MineUi> implements MinePresenter.MineUi {
    /**
     * Each method of this class reads this field first and, when it is set, passes a signature
     * string and its arguments to ipc$dispatch, returning that result instead of running its own
     * body; the anonymous classes below carry their own copy of the same field.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Parent view for the feed; it is assigned in initViews and must be set before initFeeds
     * passes it to the builder.
     */
    private FrameLayout mContainer;
    /**
     * Null until initViews runs. The data listener and onDestroy check it; onRefresh and the
     * refresh-finish listener assume it is set.
     */
    private NestedRefreshLayout mNestedRefreshLayout;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private JsEventListener mJsEventListener;
    /**
     * Built in initFeeds. The receiver, script handler and pull listener null-check it because
     * they can fire before it exists: the first two are registered in onCreate, before any view is
     * created.
     */
    private LiquidFeedsController mLiquidFeedView;

    private View mIconSetting;
    private View mIconScan;

    /**
     * Copies intent extras first, then each URI query parameter as a string, so a query key
     * overrides an extra of the same name; for example, extras {tab=1} with data "?tab=2" leave
     * tab as "2". A null intent, or one with neither extras nor data, yields an empty arguments
     * bundle.
     */
    @RequiresApi(api = 11)
    public static TPHMineContentFragment newInstance(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TPHMineContentFragment) ipChange.ipc$dispatch("newInstance.(Landroid/content/Intent;)Lcom/taobao/tphome/zhiying/TPHMineContentFragment;", new Object[]{intent});
        }
        TPHMineContentFragment fragment = new TPHMineContentFragment();
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        if (intent != null && intent.getData() != null) {
            Set<String> params = intent.getData().getQueryParameterNames();
            // For a key that repeats in the query, only its first value is kept, because
            // getQueryParameter returns the first match.
            for (String key : params) {
                bundle.putString(key, intent.getData().getQueryParameter(key));
            }
            // Written after the query loop, so the last path segment replaces any query parameter
            // also named uriPath.
            bundle.putString("uriPath", intent.getData().getLastPathSegment());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers the login receiver and the script event handler before any view exists, so their
     * callbacks may arrive while mLiquidFeedView is still null; onDestroy undoes both
     * registrations.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().registerReceiver(mBroadcastReceiver);
        mJsEventListener = new JsEventListener();
        EventCenter.getInstance().registerHandler(mJsEventListener);
    }

    /**
     * 初始化瀑布流
     */
    private void initFeeds() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initFeeds.()V", new Object[]{this});
            return;
        }
        // The first builder argument matches the liquidName that the param provider below adds to
        // each request, so a change to one must be made to the other.
        LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder(
                "mine_home",
                "2022030200");
        builder.setNetStrategy(NetStrategy.NET_CACHE);
        builder.setContainer(mContainer);
        // The controller's own refresh is disabled; pull gestures go through mNestedRefreshLayout,
        // whose listener calls requestFirstPage.
        builder.setRefreshEnabled(false);

        // Supplies the value that feed templates request under this parser name; any exception
        // from the login lookup turns into a null result rather than a crash.
        builder.registerDataParser("mineUserAvatar", new DataParser() {
            public static transient volatile IpChange $ipChange;

            @Override
            public Object evalWithArgs(Object[] params, u dxRuntimeContext) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return ipChange.ipc$dispatch("evalWithArgs.([Ljava/lang/Object;Lcom/taobao/android/dinamicx/u;)Ljava/lang/Object;", new Object[]{this, params, dxRuntimeContext});
                }
                try {
                    return LoginManager.getInstance().getAvatar();
                } catch (Exception e) {
                }
                return null;
            }
        });

        builder.registerDataParser("mineUserNick", new DataParser() {
            public static transient volatile IpChange $ipChange;

            @Override
            public Object evalWithArgs(Object[] params, u dxRuntimeContext) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return ipChange.ipc$dispatch("evalWithArgs.([Ljava/lang/Object;Lcom/taobao/android/dinamicx/u;)Ljava/lang/Object;", new Object[]{this, params, dxRuntimeContext});
                }
                try {
                    String name = LoginManager.getInstance().getNick();
                    if (TextUtils.isEmpty(name)) {
                        // An empty or null nick falls back to the not-logged-in string. getString
                        // needs the fragment attached to a context; if it throws, the catch below
                        // returns null.
                        name = getString(R.string.tph_not_login);
                    }
                    return name;
                } catch (Exception e) {
                }
                return null;
            }
        });

        builder.setParamProvider(new LiquidFeedsController.ParamProvider() {
            public static transient volatile IpChange $ipChange;

            @Override
            public HashMap<String, String> buildParams(HashMap<String, String> map) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (HashMap) ipChange.ipc$dispatch("b.(Ljava/util/HashMap;)Ljava/util/HashMap;", new Object[]{this, map});
                }
                // A null map is replaced with a new one, so super.buildParams always receives a
                // map that contains liquidName.
                if (null == map) {
                    map = new HashMap<>();
                }
                map.put("liquidName", "mine_home");
                return super.buildParams(map);
            }

            @Override
            public String getCacheKey(HashMap<String, String> map) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("a.(Ljava/util/HashMap;)Ljava/lang/String;", new Object[]{this, map});
                }
                // 参数来自map
                String loginUserId = LoginManager.getInstance().getUserId();
                if (loginUserId != null) {
                    map.put("userId", loginUserId);
                }
                return super.getCacheKey(map);
            }
        });
        // Because of this flag, the first page is requested by the controller itself; nothing in
        // this class calls requestFirstPage when the fragment is created.
        builder.setAutoRequest(true);
        mLiquidFeedView = builder.build();

        mLiquidFeedView.setOnRefreshFinishListener(new LiquidFeedsController.RefreshFinishListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onRefreshFinish() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.()V", new Object[]{this});
                    return;
                }
                // Not null-checked. This relies on initViews assigning mNestedRefreshLayout before
                // it calls initFeeds.
                mNestedRefreshLayout.finishRefresh();
            }
        });
        mLiquidFeedView.setDataListener(new LiquidFeedsController.DataListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDataReceived(JSONArray data, final boolean isDowngrade) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONArray;Z)V", new Object[]{this, data, new Boolean(isDowngrade)});
                    return;
                }
                // Downgraded data leaves the spinner running; here it stops only for normal data,
                // otherwise only through the refresh-finish listener.
                if (mNestedRefreshLayout != null && !isDowngrade) {
                    mNestedRefreshLayout.finishRefresh();
                }
                // Each delivery replaces the whole data set rather than appending to it, then
                // redraws the feed and hides the load-more footer.
                mLiquidFeedView.setData(data);
                mLiquidFeedView.notifyDataChanged();
                mLiquidFeedView.loadMoreHideFooter();

                mLiquidFeedView.setLoadMoreListener(new LiquidFeedsController.LoadMoreListener() {
                    public static transient volatile IpChange $ipChange;

                });
            }
        });
        mLiquidFeedView.setErrorViewProvider(new LiquidFeedsController.ErrorViewProvider() {
            public static transient volatile IpChange $ipChange;

            @Nullable
            @Override
            public View createErrorView(@NonNull FeedsResult.ErrorInfo info) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (View) ipChange.ipc$dispatch("a.(Lcom/taobao/homeai/liquid_ext/feeds/a$a;)Landroid/view/View;", new Object[]{this, info});
                }
                // 如果有数据，显示顶部Toast即可
                if (mLiquidFeedView.getData() != null) {
                    Toast.makeText(getActivity(), "请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    return null;
                } else {
                    return ErrorViewFactory.createNetworkErrorView(getContext(), new View.OnClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(View v) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                                return;
                            }
                            mLiquidFeedView.requestFirstPage();
                        }
                    }, "");
                }
            }
        });
        mLiquidFeedView.setEmptyViewProvider(new LiquidFeedsController.EmptyViewProvider() {
            public static transient volatile IpChange $ipChange;

            @Override
            public View createEmptyView(@NonNull FeedsResult.ErrorInfo info) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (View) ipChange.ipc$dispatch("a.(Lcom/taobao/homeai/liquid_ext/feeds/a$a;)Landroid/view/View;", new Object[]{this, info});
                }
                // 如果有数据，不显示
                if (mLiquidFeedView.getData() != null) {
                    return null;
                } else {
                    return ErrorViewFactory.createNetworkErrorView(getContext(), new View.OnClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(View v) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                                return;
                            }
                            mLiquidFeedView.requestFirstPage();
                        }
                    }, "");
                }
            }
        });
    }


    /**
     * Detaches the pull listener, which as an inner class holds a reference to this fragment, then
     * removes the receiver and handler added in onCreate.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (mNestedRefreshLayout != null) {
            mNestedRefreshLayout.setOnPullListener(null);
        }
        LoginManager.getInstance().unregisterReceiver(mBroadcastReceiver);
        EventCenter.getInstance().unregisterHandler(mJsEventListener);
    }

    /**
     * initViews ends by calling initFeeds, so a new feed controller is built each time the view is
     * created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});
        }
        final View rootView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        initItemList();
        initViews(rootView);
        return rootView;
    }

    /**
     * Calls refreshing() only when the layout is not already refreshing, so the spinner is not
     * restarted. mNestedRefreshLayout is not null-checked, so this must run after onCreateView.
     */
    @Override
    public void onRefresh() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRefresh.()V", new Object[]{this});
            return;
        }
        super.onRefresh();
        if (!mNestedRefreshLayout.isRefreshing()) {
            mNestedRefreshLayout.refreshing();
        }
    }

    /**
     * Assigns the view fields in the order initFeeds needs: container and refresh layout first,
     * then the feed, then the icons.
     */
    private void initViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initViews.(Landroid/view/View;)V", new Object[]{this, rootView});
            return;
        }
        // A null root returns before any field is set, leaving the feed unbuilt and every view
        // field null.
        if (null == rootView) {
            return;
        }

        // The header view in the layout is hidden; the visible content comes from the feed.
        FrameLayout header = rootView.findViewById(R.id.mine_header_root);
        header.setVisibility(View.GONE);

        mContainer = rootView.findViewById(R.id.mine_dx_container);

        // 透传外部下拉触发
        mNestedRefreshLayout = rootView.findViewById(R.id.mine_nested_layout);
        mNestedRefreshLayout.setRefreshView(RefreshViewFactory.create(getContext()));

        // The listener is set before initFeeds assigns mLiquidFeedView, hence the null check. It
        // returns true after requesting page one; the spinner is stopped later by the
        // refresh-finish or data listener.
        mNestedRefreshLayout.setOnPullListener(new NestedRefreshLayout.PullListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onPull() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("a.()Z", new Object[]{this});
                }
                if (mLiquidFeedView != null) {
                    mLiquidFeedView.requestFirstPage();
                }
                return true;
            }
        });
        // Must follow the assignments of mContainer and mNestedRefreshLayout, which the builder
        // and the refresh-finish listener use.
        initFeeds();

        mIconSetting = rootView.findViewById(R.id.mine_setting);
        mIconSetting.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Opens a fixed URI through Nav and logs a click under the same page name used for
                // page tracking in onSupportVisible.
                String url = "myapp://m.sample.example/settings";
                Nav.from(view.getContext()).toUri(url);
                PageTracker.trackClick("Page_WYHome_MinePage", "Setting", null);
            }
        });

        mIconScan = rootView.findViewById(R.id.mine_scan);
        mIconScan.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Same flow as the settings icon: navigate to a fixed URI, then log a click under
                // the page name.
                String url = "https://m.portal.example/scancode";
                Nav.from(view.getContext()).toUri(url);
                PageTracker.trackClick("Page_WYHome_MinePage", "Scan", null);
            }
        });
    }


    /**
     * Created when the field is initialized, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        public static transient volatile IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
                return;
            }

            // Only a login success triggers a reload, so the avatar and nick parsers and the
            // userId cache key pick up the new account.
            if (LoginManager.getInstance().isLoginAction(intent)) {
                // Comparing from the literal side means a null action matches no branch instead of
                // throwing.
                if ("NOTIFY_LOGIN_SUCCESS".equals(intent.getAction())) {
                    if (mLiquidFeedView != null) {
                        mLiquidFeedView.requestFirstPage();
                    }
                } else if ("NOTIFY_LOGIN_CANCEL".equals(intent.getAction())) {
                } else if ("NOTIFY_LOGOUT".equals(intent.getAction())) {
                }
            }
        }
    };


    /**
     * Adds nothing to the base lazy-init behaviour.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onLazyInitView.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Gives the base fragment a new presenter each time it asks.
     */
    @Override
    public MinePresenter createPresenter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MinePresenter) ipChange.ipc$dispatch("createPresenter.()Lcom/taobao/tphome/mine/a;", new Object[]{this});
        }
        return new MinePresenter();
    }

    /**
     * Reports the page as shown (true) with the same page name and spm value that
     * onSupportInvisible reports as hidden (false); the two calls must stay paired.
     */
    @Override
    public void onSupportVisible() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSupportVisible.()V", new Object[]{this});
            return;
        }
        super.onSupportVisible();
        String spmB = "b34557025";
        String pagePdName = "Page_WYHome_MinePage";
        PageTracker.trackPage(getActivity(), pagePdName, true, spmB);
    }

    @Override
    public void onSupportInvisible() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSupportInvisible.()V", new Object[]{this});
            return;
        }
        super.onSupportInvisible();
        String spmB = "b34557025";
        String pagePdName = "Page_WYHome_MinePage";
        PageTracker.trackPage(getActivity(), pagePdName, false, spmB);
    }

    private void initItemList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initItemList.()V", new Object[]{this});
        }
    }

    /**
     * The fragment implements MineUi itself, so the presenter's UI is this instance.
     */
    @Override
    public MinePresenter.MineUi getUi() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MinePresenter.MineUi) ipChange.ipc$dispatch("getUi.()Lcom/taobao/tphome/mine/a$a;", new Object[]{this});
        }
        return this;
    }

    /**
     * Answers EventCenter events. Only for ID 3005, with a non-empty JSON string as the first
     * argument whose "event" field is "updateMemberStatus", does it reload page one and return a
     * handled result; every other case returns null.
     */
    public class JsEventListener implements EventHandler {
        public static transient volatile IpChange $ipChange;

        @Override
        public EventResult onEvent(int eventID, EventSource eventSource, Object... objArr) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (EventResult) ipChange.ipc$dispatch("onEvent.(ILtb/bw;[Ljava/lang/Object;)Ltb/by;", new Object[]{this, new Integer(eventID), eventSource, objArr});
            }
            if (eventID == 3005) {
                // A null first argument fails the instanceof test and falls through to the null
                // result.
                if (objArr[0] instanceof String) {
                    String jsonData = (String) objArr[0];
                    if (!TextUtils.isEmpty(jsonData)) {
                        // Text that is not valid JSON makes parseObject throw, and the exception
                        // leaves onEvent unhandled here.
                        JSONObject json = JSON.parseObject(jsonData);
                        String event = json.getString("event");
                        if ("updateMemberStatus".equals(event)) {
                            if (mLiquidFeedView != null) {
                                mLiquidFeedView.requestFirstPage();
                            }
                            return new EventResult(true, null);
                        }
                    }
                }
            }
            return null;
        }
    }
}
