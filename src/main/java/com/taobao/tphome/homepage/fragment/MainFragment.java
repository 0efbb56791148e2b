/*
 * Runs the bottom-tab home screen: it builds a bottom bar from the MainTabConfig tab model, makes
 * one child fragment per tab in mFragments, and switches between them. onCreateView calls initView
 * to set up the bar, red-dot listeners and tab-click handling; onActivityCreated then calls
 * initFragment, which fills mFragments and passes the start tab to showHideFragmentAtPosition,
 * showFragmentAtPosition and setCurrentFragment in turn. The start tab is a tag taken from the
 * arguments by getTabParams and turned into an index through the static mainTabMap. Local
 * broadcasts and StateEventCenter events update unread counts, change the tab or select a
 * fragment. Tabs that need login start a login and are clicked again from onLoginEvent.
 */
package com.taobao.tphome.homepage.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.cmykit.liquid.LiquidManager;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.AppPackageInfo;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.browser.fragment.WebFragment;
import com.taobao.homeai.browser.fragment.weexfragment.WeexFragment;
import com.taobao.homeai.event.LoginEvent;
import com.taobao.homeai.foundation.alarm.AlarmUtil;
import com.taobao.homeai.foundation.base.BaseFragmentActivity;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.share.environment.IHomeAppEnv;
import com.taobao.homeai.utils.CityLocationHelper;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.utils.RedDotManager;
import com.taobao.homeai.view.HomeToast;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.router.annotation.RouterRule;
import com.taobao.router.core.FragmentRouter;
import com.taobao.tao.AppExitManager;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.tphome.R;
import com.taobao.tphome.common.bottombar.maintab.MainTabConfig;
import com.taobao.tphome.common.bottombar.maintab.MainTabModel;
import com.taobao.tphome.common.bottombar.maintab.MainTabRedDotHelper;
import com.taobao.tphome.common.bottombar.view.BottomBar;
import com.taobao.tphome.common.bottombar.view.BottomBarTab;
import com.taobao.tphome.common.launcher.LauncherStageTime;
import com.taobao.tphome.growth.user.GrowthUserTracker;
import com.taobao.tphome.homepage.HomeConfigManager;
import com.taobao.tphome.homepage.HomepageFragmentCache;
import com.taobao.tphome.launcher.InitIHomeApp;
import com.taobao.tphome.preload.PagePreloader;
import com.ut.mini.UTAnalytics;
import com.youku.asyncview.AsyncViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import app.bravevel.LocationPermissionHelper;
import app.bravevel.PortalWidgetCallback;

/**
 * Router entry for the main page; the tab query value of a routed URI reaches getTabParams through
 * newInstance's "full_path" argument or the "tab" argument.
 */
@RouterRule({"homearch://m.homearch.com/main?tab=[tab]"})
public class MainFragment extends SupportFragment implements LoginEvent.LoginListener<MainTabModel.TabModel> {
    // When this static hook is set, each method below checks it first, passes its signature string
    // and arguments to it, returns its result and skips its own body.
    public static transient volatile IpChange $ipChange;
    // Pending login listener that holds the tab to reopen after login; null when no login is
    // pending, and set back to null in onLoginEvent.
    private LoginEvent<MainTabModel.TabModel> mLoginEvent;
    // Index of the tab last shown by setCurrentFragment; it stays -1 until the first tab is shown,
    // so onResume does no preloading before that.
    private int mCurIndex = -1;
    // One slot per tab, indexed by TabModel.getIndex() and sized to the tab count in initView and
    // initFragment; a tab with an empty URI whose type is not 2 keeps a null slot.
    private ISupportFragment[] mFragments;
    // Tab index mapped to the class of the fragment made for it; initFragment looks up slot 0's
    // class among the child fragments to decide between first creation and re-initialisation.
    private SparseArray<Class<? extends ISupportFragment>> mTabFragmentClass = new SparseArray<>();
    // 再点一次退出程序时间设置
    private static final long WAIT_TIME = 2000L;
    // Static map from tab tag to tab index, filled in initFragment only for tabs whose fragment is
    // non-null, and shared by every instance of this class.
    private static HashMap<String,Integer> mainTabMap = new HashMap<>();
    // Time of the last back press on tab 0 that showed the exit toast; its start value of 0 means
    // the first press always shows the toast instead of exiting.
    private long touchTime = 0;
    private com.taobao.tphome.common.bottombar.view.BottomBar mBottomBar;
    private static final String TAG="MainFragment11";
    // Fragment now shown; setCurrentFragment hides it when it switches tabs, and while it is null
    // showHideFragmentAtPosition shows a target tab directly without loading it first.
    private ISupportFragment mCurFragment;
    // Receives the local "TPHOME_ACTION_CHANGE_TAB" broadcast registered in initTabConfig and asks
    // the host activity to change the main tab, but only when the activity is a
    // BaseFragmentActivity.
    private BroadcastReceiver mTabBroadcastReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
            } else {
                TLog.logd(MainFragment.TAG, "change maintab START");
                if (MainFragment.this.getActivity() != null && (MainFragment.this.getActivity() instanceof BaseFragmentActivity)) {
                    ((BaseFragmentActivity)MainFragment.this.getActivity()).changeMainTab();
                    TLog.logd(MainFragment.TAG, "change maintab success");
                }

            }
        }
    };

    // Holds every red-dot listener registered in initView so onDestroyView can unregister each one
    // from RedDotManager.
    private List<TabRedDotListener> mOnRedDotChangedListeners = new ArrayList<>();
    // Prefix of the spm value that doAUTLogOnTabSelected builds for each bottom-bar click.
    private static String SPMA = AppPackageInfo.SPMA;
    // Registered in onActivityCreated for the "tabFragmentNoLogin" state; the state value carries
    // the child fragment to bring forward.
    private PortalWidgetCallback mTabVisibleListener = new PortalWidgetCallback() {
        public void onStateUpdate(String stateName, Object state) {
            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                $ipChange.ipc$dispatch("onStateUpdate.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, stateName, state});
            } else {
                // Other state names are ignored, and so is any event that arrives before initView
                // has set mBottomBar.
                if (("tabFragmentNoLogin".equals(stateName)) && (mBottomBar != null)) {
                    // The state object must be an ISupportFragment, or this cast throws
                    // ClassCastException.
                    final ISupportFragment fragment = (ISupportFragment) state;
                    // Posting to the bar's message queue delays the tab change until the current
                    // UI work is done and makes it run on the UI thread.
                    mBottomBar.post(new Runnable() {
                        public void run() {
                            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            } else {
                                selectFragment(fragment, true);
                            }

                        }
                    });
                }

            }
        }
    };
    // Tab configuration read from MainTabConfig in initView; onNewBundle uses a non-null value as
    // the sign that the views exist and initFragment may run again.
    private MainTabModel mainTabModel;

    // Stores the intent's data URI as a string under "full_path" only when it is non-empty; a null
    // intent or missing data gives empty arguments, and getTabParams then falls back to the "tab"
    // argument or its default.
    public static MainFragment newInstance(Intent intent) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return (MainFragment)$ipChange.ipc$dispatch("newInstance.(Landroid/content/Intent;)Lcom/taobao/tphome/homepage/fragment/MainFragment;", new Object[]{intent});
        } else {
            String fullPath = null;
            if (intent != null && intent.getData() != null) {
                fullPath = intent.getData().toString();
            }
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(fullPath)) {
                args.putString("full_path",fullPath);
            }
            MainFragment fragment = new MainFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
    // Takes a layout pre-inflated by AsyncViewHelper when its cache has one, and otherwise
    // inflates it here. initView must come before checkNewFollowerRedDotState and initTabConfig,
    // because the first sets mBottomBar and mainTabModel, which the follower check needs to
    // schedule its retries.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return (View)$ipChange.ipc$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});
        } else {
            View view = null;
            if (AsyncViewHelper.getInstance(getContext()) != null) {
                view = AsyncViewHelper.getInstance(getContext()).getCachedView(R.layout.layout_fragment_main);
            }

            if (view == null) {
                view = inflater.inflate(R.layout.layout_fragment_main, container, false);
                Log.e("AsyncViewHelper","MainFragment onCreateView rootView == null");
            } else {
                Log.e("AsyncViewHelper","MainFragment onCreateView AsyncViewHelper Success!!!!!!!");
            }
            initView(view);
            MainTabRedDotHelper.clearRedDots();
            checkNewFollowerRedDotState();
            initTabConfig();
            return view;
    }}

    // Registers the HomeConfigManager main-tab listener and the change-tab receiver; the receiver
    // stays registered until onDestroy, so it survives view recreation.
    private void initTabConfig() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("initTabConfig.()V", new Object[]{this});
        } else {
            Log.e(TAG,"initTabConfig");
            HomeConfigManager.registerMainTabListener();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("TPHOME_ACTION_CHANGE_TAB");
            LocalBroadcastManager.getInstance(_mActivity).registerReceiver(mTabBroadcastReceiver, intentFilter);
        }
    }

    // Runs after onCreateView, so mBottomBar and mainTabModel exist when initFragment uses them;
    // it first registers the unread-message receiver and the tabFragmentNoLogin listener that
    // onDestroy removes.
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onActivityCreated.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        } else {
            super.onActivityCreated(savedInstanceState);
            LocalBroadcastManager.getInstance(_mActivity).registerReceiver(mMessageBroadcastReceiver,
                    new IntentFilter("tphome://m.tphome.com/message.UNREAD_ACTION"));
            StateEventCenter.getInstance().register("context", "tabFragmentNoLogin", mTabVisibleListener);
            initFragment();
        }}

    // Unregisters each red-dot listener from initView and empties the list, so a view built again
    // later registers a fresh set without leaving stale listeners on the old bar.
    @Override
    public void onDestroyView() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onDestroyView.()V", new Object[]{this});
        } else {
            super.onDestroyView();
            //清除原有的红点监听
            for (TabRedDotListener listener : mOnRedDotChangedListeners) {
                RedDotManager.getInstance().unregister(listener.tabIndex, listener);
            }
            mOnRedDotChangedListeners.clear();}
    }


    // While InitIHomeApp.hasClassLoader is false and the bar exists, it schedules itself again
    // every 500 ms on the bar; once the flag is true, or when the bar is null, it stops without
    // any further action.
    private void checkNewFollowerRedDotState() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("checkNewFollowerRedDotState.()V", new Object[]{this});
        } else {
            if (!InitIHomeApp.hasClassLoader) {
                if (mBottomBar != null) {
                    mBottomBar.postDelayed(new Runnable() {
                        public void run() {
                            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            } else {
                                checkNewFollowerRedDotState();
                            }
                        }

                    }, 500);
                }

            }
        }}

    // Merges the new arguments into the existing bundle, where new keys replace old ones, or
    // adopts them when there are none, so a new "tab" or "full_path" takes effect. Once
    // mainTabModel is set, it runs initFragment again to switch to that tab; for example, a bundle
    // with tab "message" makes getTabParams return "message", which is then looked up in
    // mainTabMap.
    @Override
    public void onNewBundle(Bundle args) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onNewBundle.(Landroid/os/Bundle;)V", new Object[]{this, args});
        } else {
            super.onNewBundle(args);

            try {
                Log.e("MainFragment","onNewBundle bundle:"+args.toString()+","+Thread.getAllStackTraces().toString());
                if (getArguments() != null) {
                    getArguments().putAll(args);
                } else {
                    setArguments(args);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("MainFragment","onNewBundle bundle exception:"+e.toString());
            }

            if (mainTabModel != null) {
                initFragment();
            }

        }
}
    // Picks the tab tag in this order: the "tab" query of full_path, then the URI path without its
    // first character, then the "tab" argument, then defaultIndex. For example,
    // ".../main?tab=cart" gives "cart", and ".../message" gives "message". ".../main" gives
    // "main", which is mapped back to defaultIndex.
    public String getTabParams(String defaultIndex) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return (String)$ipChange.ipc$dispatch("getTabParams.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, defaultIndex});
        } else {
            String tab = "";
            Bundle bundle = getArguments();
            Log.e("MainFragment","getTabParams bundle:"+bundle);
            if (bundle != null) {
                if (!TextUtils.isEmpty(bundle.getString("full_path"))) {
                    Uri uri = Uri.parse(getArguments().getString("full_path"));
                    if (uri != null) {
                        tab = uri.getQueryParameter("tab");
                        if (TextUtils.isEmpty(tab)) {
                            String path = uri.getPath();
                            // substring(1) strips only the leading slash, so the path "/a/b"
                            // becomes "a/b".
                            tab = TextUtils.isEmpty(path) ? "" : path.substring(1, path.length());
                        }
                    }
                } else {
                    tab = bundle.getString("tab", "");
                }
        }

        if (TextUtils.isEmpty(tab)) {
            tab = defaultIndex;
        }
        // The empty check above and the "main" check here both end in defaultIndex, so the routed
        // page name itself never counts as a tab tag.
        return "main".equals(tab) ? defaultIndex : tab;
    }
}
    // Runs in two modes. On the first run it makes every tab fragment, records the class and tag
    // of each, and loads them into the container. When a child of tab 0's recorded class is found,
    // it passes fresh arguments to the fragments it already has. Both modes end by showing the tab
    // chosen by getTabParams, which defaults to "home".
    public void initFragment() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("initFragment.()V", new Object[]{this});
        } else {
            // Rebuilds the model and the slot array when either is missing, so a call from
            // onNewBundle finds the array sized to the current tab count.
            if (mainTabModel == null || mFragments == null) {
                mainTabModel = MainTabConfig.getInstance().getMainTabModel();
                mFragments = new ISupportFragment[mainTabModel.getTabs().size()];
            }
            ISupportFragment firstFragment = null;
            // On the very first call the class map is empty, so firstFragment stays null and the
            // creation branch runs; a lookup that throws is treated the same way.
            if (mTabFragmentClass.size() > 0 && mTabFragmentClass.get(0) != null) {
                try {
                    firstFragment = findChildFragment(mTabFragmentClass.get(0));
                } catch (Exception e) {
                }
            }
            int startIndex = 0;
            String indexStr = getTabParams("home");
            if (firstFragment == null) {
                // Turns false when a routed fragment class already exists as a child; the
                // fragments are then not loaded here again, but the chosen tab is still shown at
                // the end.
                boolean needShow = true;
                for (MainTabModel.TabModel model : mainTabModel.getTabs()) {
//                first init
                    ISupportFragment f = null;
                    // Type 2 tabs get a WeexFragment that is given the rewrite URL for both of its
                    // URL parameters.
                    if (model.getType() == 2) {
                        String url = model.getRewriteUrl();
                        Bundle args = new Bundle();
                        args.putString("weexUrl",model.getUri());
                        f = (ISupportFragment) WeexFragment.newInstance(getContext(), WeexFragment.class, url, url, null);
                    } else if (!TextUtils.isEmpty(model.getUri())) {
                        Intent intent = new Intent();
                        // This is the fragment's own arguments bundle, not a copy, so the URL keys
                        // written here stay in it and are seen by the tabs handled after this one.
                        Bundle args = getArguments();
                        args = args == null ? new Bundle() : args;
                        Uri uri = Uri.parse(model.getUri());
                        if (model.getType() == 1) {
                            String rewriteUrl = model.getRewriteUrl();
                            // Outside the online environment, the market host in the rewrite URL
                            // is replaced with the staging host before the web tab gets it.
                            if (!IHomeAppEnv.getInstance().isOnlineEnv()) {
                                rewriteUrl = rewriteUrl.replace("market.m.shop.example", "market.staging.shop.example");
                            }
                            args.putString(WebFragment.URL, rewriteUrl);
                        } else {
                            args.putString("rewrite_url", model.getRewriteUrl());
                        }
                        intent.setData(uri);
                        intent.putExtras(args);

                        // An existing child of the class routed for this URI is reused as it is,
                        // and finding one also turns off the bulk load below.
                        f = findChildFragment(FragmentRouter.getFragmentClass(uri));
                        if (f == null) {
                            // A preloaded fragment cached for this URI is taken out of the cache,
                            // so it is used for one tab only.
                            if (HomepageFragmentCache.cache.get(model.getUri()) != null) {
                                f = HomepageFragmentCache.cache.get(model.getUri());
                                HomepageFragmentCache.cache.remove(model.getUri());
                            } else {
                                f = FragmentRouter.createFragment(_mActivity, intent);
                                if (f == null) {
                                    // If the router returns null, creation is tried once more; a
                                    // second null leaves the slot empty.
                                    f = FragmentRouter.createFragment(_mActivity, intent);
                                }
                            }
                            mFragments[model.getIndex()] = f;
                        } else {
                            needShow = false;
                        }
                    } else {
                        continue;
                    }
                    mFragments[model.getIndex()] = f;
                    // Only non-null slots get a class entry and a tag entry, so a tab whose
                    // creation failed cannot be chosen by its tag.
                    if (mFragments[model.getIndex()] != null) {
                        mTabFragmentClass.put(model.getIndex(), mFragments[model.getIndex()].getClass());
                        mainTabMap.put(model.getTag(), model.getIndex());
                    }
                }


                // Turns the tag into an index: with mainTabMap {home=0, cart=3}, "cart" gives 3,
                // while an unknown tag gives -1, which falls back to 0.
                Integer value = mainTabMap.containsKey(indexStr) ? mainTabMap.get(indexStr) : -1;
                startIndex = value > -1 ? value : 0;
                if (needShow) {
                    loadMultipleRootFragment(R.id.fl_tab_container, startIndex, false, mFragments);
                }
            } else {
//            reinit fragment
                for (MainTabModel.TabModel model : mainTabModel.getTabs()) {
                    if (!TextUtils.isEmpty(model.getUri())) {
                        try {
                            Bundle args = getArguments();
                            args = args == null ? new Bundle() : args;
                            args.putString("rewrite_url", model.getRewriteUrl());
                            Log.e("MainFragment11", "ShowFragment onNewBundle:" + args.toString());
                            mFragments[model.getIndex()].onNewBundle(args);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TLog.loge(TAG, "reInit fragment err" + e.getMessage());
                        }
                    }
                }
                Integer value = mainTabMap.containsKey(indexStr) ? mainTabMap.get(indexStr) : -1;
                startIndex = value > -1 ? value : 0;
            }
            // Both modes end here, so even a bundle that only re-initialises the fragments
            // switches to the requested tab.
            showHideFragmentAtPosition(startIndex);
        }
    }

    // Reads the tab model, sizes mFragments and binds the bottom bar. For each tab it adds a
    // BottomBarTab and a red-dot listener registered under findNameByTabIdx, which is the tab
    // index itself. Last, it installs the tab selection handler, which decides whether a click
    // shows a fragment, starts a login or is refused.
    private void initView(View view) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("initView.(Landroid/view/View;)V", new Object[]{this, view});
        } else {
            mainTabModel = MainTabConfig.getInstance().getMainTabModel();
            mFragments = new ISupportFragment[mainTabModel.getTabs().size()];
            mBottomBar = (com.taobao.tphome.common.bottombar.view.BottomBar) view.findViewById(R.id.bottom_bar);
            mBottomBar.setMainTabModel(mainTabModel);

            for (MainTabModel.TabModel model : mainTabModel.getTabs()) {
                mBottomBar.addItem(new com.taobao.tphome.common.bottombar.view.BottomBarTab(_mActivity, mainTabModel , model));
                //add listener
                TabRedDotListener redDotListener = new TabRedDotListener(model.getIndex()) {

                    @Override
                    public void onRedDotVisibilityChanged(boolean visible) {
                        if ($ipChange != null && ($ipChange instanceof IpChange)) {
                            $ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, visible});
                        } else {
                            // A dot is shown only when MainTabRedDotHelper confirms it for this
                            // tab, but it is always hidden when hiding is requested.
                            if (visible) {
                                if (MainTabRedDotHelper.hasRedDot(findNameByTabIdx(tabIndex))) {
                                    mBottomBar.showRedDotAt(tabIndex, visible);
                                }
                            } else {
                                mBottomBar.showRedDotAt(tabIndex, visible);
                            }
                        }
                    }

                    @Override
                    public void onMessageArrived(@Nullable String msg) {
                        if ($ipChange != null && ($ipChange instanceof IpChange)) {
                            $ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, msg});
                        } else {
                            if (MainTabRedDotHelper.hasRedDot(findNameByTabIdx(tabIndex))) {
                                mBottomBar.showRedDotAt(tabIndex, true);
                            }
                        }
                    }

                    @Override
                    public void onTabMessageArrived(@Nullable String tabMsg) {
                        if ($ipChange != null && ($ipChange instanceof IpChange)) {
                            $ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, tabMsg});
                        } else {
                            if (MainTabRedDotHelper.hasRedDot(findNameByTabIdx(tabIndex))) {
                                mBottomBar.showRedDotAt(tabIndex, true);
                            }
                        }
                    }

                    @Override
                    public void onRedDotCleared() {
                        if ($ipChange != null && ($ipChange instanceof IpChange)) {
                            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
                        } else {
                            mBottomBar.showRedDotAt(tabIndex, false);
                        }
                    }
                };

                mOnRedDotChangedListeners.add(redDotListener);
                RedDotManager.getInstance().register(findNameByTabIdx(model.getIndex()), redDotListener);
            }

            // onTabSelected returns true after it shows the tab's fragment, and false when the tab
            // is null, login is pending, or the tab is left to its rewrite URL.
            mBottomBar.setOnTabSelectedListener(new com.taobao.tphome.common.bottombar.view.BottomBar.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(com.taobao.tphome.common.bottombar.view.BottomBarTab tab, int position, int prevPosition) {
                    if ($ipChange != null && ($ipChange instanceof IpChange)) {
                        return (Boolean) $ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/common/bottombar/view/BottomBarTab;II)Z", new Object[]{this, tab, position, prevPosition});
                    }
                    doUTLogOnTabSelected(tab,position,prevPosition,"onTabSelected");
                    if (null == tab || tab.mTabModel == null) {
                        return false;
                    }
                    MainTabModel.TabModel model = tab.mTabModel;
                    // A plain dot is cleared when its tab is selected, while a dot that carries an
                    // unread count stays until the count changes.
                    if (mainTabModel != null && tab.isRedDotVisible()) {
                        if (tab.getUnReadNumber() <= 0) { //不包含消息数的红点
                            RedDotManager.getInstance().updateRedDot("cleanWhenSelected", position, false, null);
                            mBottomBar.showRedDotAt(position, false);
                        }
                    }

                    // When login is needed, login is started and the tab is remembered in
                    // mLoginEvent, which is created and registered when absent and otherwise only
                    // gets new data. onLoginEvent then clicks the tab again.
                    if (model.isLoginRequired()) {
                        if (!LoginManager.getInstance().isLoggedIn()) {
                            LoginManager.getInstance().login(true, true, null, null);
                            if (mLoginEvent == null) {
                                mLoginEvent = new LoginEvent(MainFragment.this, tab.mTabModel);
                                LoginBroadcastHelper.registerLoginReceiver(_mActivity, mLoginEvent);
                            } else {
                                mLoginEvent.setData(tab.mTabModel);
                            }
                            return false;
                        }
                    }
                    int type = model.getType();
                    // Types 1 (web) and 2 (weex) are always shown; other types are shown only when
                    // they have no rewrite URL, and otherwise nothing is shown and false is
                    // returned.
                    if (type == 1 || type == 2) {//type:1 web or 2 weex; show directly
                        showFragment(tab.mTabModel);
                        return true;
                    } else if (TextUtils.isEmpty(model.getRewriteUrl())) {
                        showFragment(tab.mTabModel);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onTabReselected(com.taobao.tphome.common.bottombar.view.BottomBarTab tab, int position) {
                    if ($ipChange != null && ($ipChange instanceof IpChange)) {
                        $ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/common/bottombar/view/BottomBarTab;I)V", new Object[]{this, tab, position});
                    } else {
                        doUTLogOnTabSelected(tab,position,position,"onTabReselected");
                        if (null == tab || tab.mTabModel == null) {
                            return;
                        }

                        if (mCurFragment != null) {
                            mCurFragment.onRefresh();
                        }
                    }}

            });
        }
}

    // Triggers LiquidManager for the "message" and "myhome" tags, then tracks event 2101 on
    // Page_tpHomeAPP_Home. For example, tag "cart" moved from 0 to 3 gives spm
    // "<SPMA>.Page_tpHomeAPP_Home.BottomBar.cart" with position "3", prePosition "0" and an entry
    // keyed by the event name.
    private void doUTLogOnTabSelected(BottomBarTab tab, int positon, int prev, String eventName) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("doUTLogOnTabSelected.(Lcom/taobao/tphome/common/bottombar/view/BottomBarTab;IILjava/lang/String;)V", new Object[]{this, tab, positon, prev, eventName});
        } else {
            if ("message".equals(tab.mTabModel.getTag())) {
                LiquidManager.getInstance().trigger("message_tab");
            } else if ("myhome".equals(tab.mTabModel.getTag())) {
                LiquidManager.getInstance().trigger("2020031300");
            }
            String spma = SPMA + "." + "Page_tpHomeAPP_Home" + "." + "BottomBar." + (tab !=null && tab.mTabModel !=null ? tab.mTabModel.getTag() :"null");
            Map<String, String> args = new HashMap<>();
            args.put("position",String.valueOf(positon));
            args.put("prePosition",String.valueOf(prev));
            args.put(eventName, eventName);
            args.put("spm", spma);
            PageTracker.trackPageEvent("Page_tpHomeAPP_Home", 2101, tab.mTabModel.getTag(), "", "", args);

        }}

    // Undoes the registrations that outlive the view: the pending login receiver, both local
    // broadcast receivers and the StateEventCenter listener.
    @Override
    public void onDestroy() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        } else {
            super.onDestroy();

            if (null != mLoginEvent) {
                LoginBroadcastHelper.unregisterLoginReceiver(_mActivity, mLoginEvent);
            }
            if (mMessageBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(mMessageBroadcastReceiver);
            }
            if (mTabBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(mTabBroadcastReceiver);
            }

            StateEventCenter.getInstance().unregister("context", "newFollowerRedDotUpdate", mTabVisibleListener);
            StateEventCenter.getInstance().unregister("context", "tabFragmentNoLogin", mTabVisibleListener);

        }}

    // Handles unread-count broadcasts registered in onActivityCreated; both counts default to 0
    // when the extras are missing.
    private BroadcastReceiver mMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
            } else {
                if ("tphome://m.tphome.com/message.UNREAD_ACTION".equals(intent.getAction())) {
                    int unReadCount = intent.getIntExtra("UNREAD_COUNT", 0);
                    int imUnReadCount = intent.getIntExtra("im_bc", 0);
                    mBottomBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            } else {
                                MainTabModel model = MainTabConfig.getInstance().getMainTabModel();
                                // Tab list position i is taken to be bar item i, so each tab
                                // tagged "message" gets the new count on its bar item.
                                for (int i = 0; i < model.getTabs().size(); i++) {
                                    MainTabModel.TabModel tabModel = model.getTabs().get(i);
                                    if (tabModel != null && "message".equals(tabModel.getTag())) {
                                        BottomBarTab tab = mBottomBar.getItem(i);
                                        tab.setUnreadCount(unReadCount);
                                    }
                                }
                                // Either count turns the dot on; for example, UNREAD_COUNT 0 with
                                // im_bc 2 shows the badge number 0 but still sets hasRedDot true
                                // for slot 3 and for the "unreadMessage" state.
                                boolean hasRedDot = unReadCount > 0 || imUnReadCount > 0;
                                Map<String, String> extra = new HashMap<>();
                                extra.put("unReadCount", String.valueOf(unReadCount));
                                extra.put("bcMsgCount", String.valueOf(imUnReadCount));
                                RedDotManager.getInstance().updateRedDot("messageUpdate",
                                        3, hasRedDot, extra);
                                StateEventCenter.getInstance().publish("context", "unreadMessage", hasRedDot);
                            }

                        }

                    });
                }
            }}
    };

    // Sends a local fragment-switch broadcast that carries the tab tag and parameter, with the
    // activity-parameter flag set to true.
    private void sendPopLayerBroadcast(String fragmentName, String fragmentParam) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("sendPopLayerBroadcast.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, fragmentName, fragmentParam});
        } else {
            Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.FRAGMENT_SWITCH");
            intent.putExtra("fragment_name", fragmentName);
            intent.putExtra("fragment_param", fragmentParam);
            intent.putExtra("fragment_need_activity_param", true);
            LocalBroadcastManager.getInstance(_mActivity).sendBroadcast(intent);
        }
    }

    // Always returns true, so the back press never reaches the activity. On any tab but 0 it
    // switches to tab 0. On tab 0 a first press shows a toast, and a second press within WAIT_TIME
    // exits: for example, presses at 10000 and 11500 ms exit, while a press at 12500 ms shows the
    // toast again.
    @Override
    public boolean onBackPressedSupport() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return (Boolean)$ipChange.ipc$dispatch("onBackPressedSupport.()Z", new Object[]{this});
        } else {
            if (mBottomBar.getCurrentItemPosition() == 0) { // 如果不是第一个页面，则按返回键回到第一个页面
                if (System.currentTimeMillis() - touchTime < WAIT_TIME) {
                    exit();
                    // When AppConfig.initialized is set, it is cleared and the activity finishes;
                    // otherwise the task only moves to the back.
                    if (AppConfig.initialized) {
                        AppConfig.initialized = false;
                        _mActivity.finish();
                    } else {
                        _mActivity.moveTaskToBack(true);
                    }
                    Intent intent = new Intent("HOMEPAGE_EXIT_BY_TWO_CLICK");
                    LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(intent);
                } else {
                    touchTime = System.currentTimeMillis();
                    HomeToast.makeToast(_mActivity, getActivity().getResources().getString(R.string.app_exit), 0).show();
                }
            } else {
                mBottomBar.setCurrentItem(0);
            }
        }

        // 返回true:拦截该返回事件，不向上传递.
        return true;
    }

    public void exit() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("exit.()V", new Object[]{this});
        } else {
            AppExitManager.getInstance().exitApp();
        }
    }

    // Drops the one-shot login receiver, so the next login-required click registers a new one, and
    // then clicks the remembered tab so onTabSelected runs again; a null tab clicks nothing.
    @Override
    public void onLoginEvent(MainTabModel.TabModel args) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onLoginEvent.(Lcom/taobao/tphome/common/bottombar/maintab/MainTabModel$TabModel;)V", new Object[]{this, args});
        } else {
            LoginBroadcastHelper.unregisterLoginReceiver(_mActivity, mLoginEvent);
            mLoginEvent = null;
            if (mBottomBar != null && args != null) {
                mBottomBar.tabClick(args.getIndex());
            }
        }}


    // Finds the slot that holds the given fragment and selects its tab; with needSetHome, tab 0 is
    // selected first unless the target is tab 0. A fragment not in any slot changes nothing.
    public void selectFragment(ISupportFragment tag, boolean needSetHome) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("selectFragment.(Lme/yokeyword/fragmentation/ISupportFragment;Z)V", new Object[]{this, tag, needSetHome});
        } else {
            for (int i = 0; i < mFragments.length; i++) {
                if (mFragments[i] != null && mFragments[i].equals(tag)) {
                    if (needSetHome && i != 0) {
                        mBottomBar.setCurrentItem(0);
                    }
                    mBottomBar.setCurrentItem(i);
                    return;
                }
            }
        }}

    // Does nothing when the bar is missing or the activity is finishing; a null tab means index 0
    // with no broadcast or growth tracking.
    private void showFragment(MainTabModel.TabModel tab) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("showFragment.(Lcom/taobao/tphome/common/bottombar/maintab/MainTabModel$TabModel;)V", new Object[]{this, tab});
        } else {
            if (mBottomBar == null || _mActivity.isFinishing()) {
                return;
            }
            int index = tab == null ? 0 : tab.getIndex();
            if (tab != null) {
                sendPopLayerBroadcast(tab.getTag(), "");
                GrowthUserTracker.trackTab(tab.getTag());
            }

            // Copies the top page's spm-cnt into the tracker's next-page properties, so the page
            // opened next records this page as its spm source.
            Map<String, String> defaultProperties = UTAnalytics.getInstance().getDefaultTracker().getPageAllProperties(IHomeAppEnv.getInstance().getTopActivity());
            String spma = null;
            if (defaultProperties != null) {
                spma = defaultProperties.get("spm-cnt");
                if (!TextUtils.isEmpty(spma)) {
                    HashMap<String,String> lastSpm = new HashMap();
                    lastSpm.put("spm",spma);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(lastSpm);
                }
            }

            showHideFragmentAtPosition(index);

        }
}

    // The index must be a valid tab position, or get throws. A fragment that has a slot but no
    // host yet, while another tab is current, is first loaded into the container and shown 250 ms
    // later. The load can wait for a city query when the tab needs a location and AppPackageInfo
    // is disabled. In every other case the tab is shown at once.
    private void showHideFragmentAtPosition(int index) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("showHideFragmentAtPosition.(I)V", new Object[]{this, index});
        } else {
            final MainTabModel.TabModel tabModel = mainTabModel.getTabs().get(index);
            TLog.logd(TAG, "showHideFragmentAtPosition tab:" + tabModel.getTag());
            final Fragment fragment = (Fragment) mFragments[index];
            if (fragment != null && fragment.getHost() == null && mCurFragment != null) {
                if (AppPackageInfo.isEnabled()) {
                    loadMultipleRootFragment(R.id.fl_tab_container, index, false, mFragments);
                    mBottomBar.postDelayed(new Runnable() {
                        public void run() {
                            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            } else {
                                showFragmentAtPosition(tabModel, index);
                            }
                        }
                    }, 250);
                } else {
                    if (tabModel.locationRequired) {
                        checkLocationPermission(new CityLocationHelper.QueryCityListener() {
                            @Override
                            public void onQueryResult(HashMap<String, Object> args) {
                                if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                    $ipChange.ipc$dispatch("a.(Ljava/util/HashMap;)V", new Object[]{this, args});
                                } else {
                                    Log.e(TAG, "QueryCityListener:" + args.get("hotCity"));
                                    // Without a "hotCity" entry nothing is loaded or shown; a
                                    // non-hot city first switches a WebFragment to the tab's
                                    // rewriteUrl1.
                                    if (args != null && args.containsKey("hotCity")) {
                                        boolean hotCity = (Boolean) args.get("hotCity");
                                        if (!hotCity) {
                                            if (fragment instanceof WebFragment) {
                                                ((WebFragment) fragment).setUrl(tabModel.rewriteUrl1);
                                            }
                                        }
                                        loadMultipleRootFragment(R.id.fl_tab_container, index, false, mFragments);
                                        mBottomBar.postDelayed(new Runnable() {
                                            public void run() {
                                                if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                                    $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                                } else {
                                                    showFragmentAtPosition(tabModel, index);
                                                }
                                            }
                                        }, 250);
                                    }

                                }
                            }

                            @Override
                            public void onQueryError(String arg0) {
                                // A failed city query still loads and shows the tab with its first
                                // URL.
                                if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                    $ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, arg0});
                                } else {
                                    loadMultipleRootFragment(R.id.fl_tab_container, index, false, mFragments);
                                    mBottomBar.postDelayed(new Runnable() {
                                        public void run() {
                                            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                                $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                            } else {
                                                showFragmentAtPosition(tabModel, index);
                                            }
                                        }
                                    }, 250);
                                }

                            }
                        });
                    } else {
                        loadMultipleRootFragment(R.id.fl_tab_container, index, false, mFragments);
                        mBottomBar.postDelayed(new Runnable() {
                            public void run() {
                                if ($ipChange != null && ($ipChange instanceof IpChange)) {
                                    $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                } else {
                                    showFragmentAtPosition(tabModel, index);
                                }
                            }
                        }, 250);
                    }
                }
            } else {
                showFragmentAtPosition(tabModel, index);
            }}
    }

    // Delegates to setCurrentFragment using only the index.
    private void showFragmentAtPosition(MainTabModel.TabModel tabModel, int index) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("showFragmentAtPosition.(Lcom/taobao/tphome/common/bottombar/maintab/MainTabModel$TabModel;I)V", new Object[]{this, tabModel, index});
        } else {
            setCurrentFragment(index);
        }
}

    // Records the attach time in LauncherStageTime before the superclass attach runs.
    @Override
    public void onAttach(Activity activity) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onAttach.(Landroid/app/Activity;)V", new Object[]{this, activity});
        } else {
            LauncherStageTime.FRAGMENT_ONATTACH_TIME = System.currentTimeMillis();
            super.onAttach(activity);
        }}

    // Shows the slot only when it lies within the array, is non-null and this fragment has a host.
    // It then hides the previous fragment, updates the current one, moves the bar selection, sets
    // the status bar and preloads the tab's page. In any other case it sends an alarm with the
    // position, array length and null flag.
    private void setCurrentFragment(int position) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("setCurrentFragment.(I)V", new Object[]{this, position});
        } else {
            TLog.loge(TAG, "position:" + position + " length:" + mFragments.length + " is null:" + (mFragments[position] == null) + " getHost isnull:" + (getHost() == null));
            if (mFragments.length > position && mFragments[position] != null && getHost() != null) {
                showHideFragment(mFragments[position], mCurFragment);
                mCurFragment = mFragments[position];
                mCurIndex = position;
                mBottomBar.setSelectTab(position);
                MainTabModel.TabModel tabModel = mainTabModel.getTabs().get(position);
                // Only the "cart" tab gets the opaque normal status bar; every other tab gets the
                // transparent full-screen one.
                if (tabModel != null && !TextUtils.isEmpty(tabModel.getTag()) && tabModel.getTag().equals("cart")) {
                    setUpNormalStatusBar(getActivity().getWindow());
                } else {
                    setUpTransparentFullscreenStatusBar(getActivity().getWindow());
                }
                PagePreloader.getInstance().preload(tabModel.getTag(), getActivity());
                return;
            }


            final HashMap<String, String> args = new HashMap<>();
            args.put("position", String.valueOf(position));
            args.put("length", String.valueOf(mFragments.length));
            args.put("isnull", String.valueOf(mFragments[position] == null));
            AlarmUtil.commitXflushAlarm("ihome_change_tab_fail", "切换tab失败", args);
        }}

    // On API 23 and above, it replaces all system UI flags with the light status bar flag alone,
    // which removes any layout-fullscreen flag, and sets an almost opaque white colour; below 23
    // the window is left as it is.
    public static void setUpNormalStatusBar(Window window) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("setUpNormalStatusBar.(Landroid/view/Window;)V", new Object[]{window});
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                int flagNormal = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(flagNormal);
                window.setStatusBarColor(Color.parseColor("#F2FEFEFE"));
    }
}}


    // On API 23 and above, it adds the light and layout-fullscreen flags to the flags already set,
    // not replacing them, and makes the status bar transparent.
    public static void setUpTransparentFullscreenStatusBar(Window window) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("setUpTransparentFullscreenStatusBar.(Landroid/view/Window;)V", new Object[]{window});
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                int flagNormal = window.getDecorView().getSystemUiVisibility() | flag;
                window.getDecorView().setSystemUiVisibility(flagNormal);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
    }}

    @Override
    public void onResume() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
        } else {
            super.onResume();
            // Preloads again for the current tab on every resume, once a tab has been shown, and
            // loads the next tabs ahead while the first one is shown.
            if (mCurIndex >= 0 && mCurIndex < mainTabModel.getTabs().size()) {
                MainTabModel.TabModel tabModel = mainTabModel.getTabs().get(mCurIndex);
                PagePreloader.getInstance().preload(tabModel.getTag(), getActivity());
                preloadOtherFragment();
            }

    }}

    // A cached city code in the "ihomeHP" config answers the listener synchronously, with
    // "hotCity" defaulting to true. Without a cached code the location is asked for (the
    // permission first); the listener is not called then.
    private void checkLocationPermission(CityLocationHelper.QueryCityListener queryCityListener) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("checkLocationPermission.(Lcom/taobao/homeai/utils/e$a;)V", new Object[]{this, queryCityListener});
        } else {
            String cityCode = ConfigUtils.getString("ihomeHP", "cityCode", "");
            // A null listener also takes the request path, even when a city code is cached.
            if (!TextUtils.isEmpty(cityCode) && queryCityListener != null) {
                boolean hotCity = ConfigUtils.getBoolean("ihomeHP", "hotCity", true);
                String cityName = ConfigUtils.getString("ihomeHP", "cityName", "");
                HashMap<String, Object> args = new HashMap<>();
                args.put("hotCity", hotCity);
                args.put("cityCode", cityCode);
                args.put("cityName", cityName);
                queryCityListener.onQueryResult(args);
            } else {
                LocationPermissionHelper.getInstance().requestLocation(getContext(), queryCityListener, null, false);
            }}
}

    // Only when AppPackageInfo is enabled and tab 0 is current, it loads slots 1 and 2 into the
    // container ahead of time.
    public void preloadOtherFragment() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("preloadOtherFragment.()V", new Object[]{this});
        } else {
            if (AppPackageInfo.isEnabled() && mCurIndex == 0) {
                loadMultipleRootFragment(R.id.fl_tab_container, 1, false, true, mFragments);
                loadMultipleRootFragment(R.id.fl_tab_container, 2, false, true, mFragments);
            }}

    }


    // Base class for the per-tab red-dot callbacks; tabIndex is fixed at construction and used
    // both to unregister from RedDotManager and as the bar position of the dot.
    public abstract static class TabRedDotListener implements RedDotManager.OnRedDotChangedListener {
        public static transient volatile IpChange $ipChange;
        public int tabIndex;

        public TabRedDotListener(int index) {
            tabIndex = index;
        }
    }

    // Returns the index unchanged, so red-dot registrations and MainTabRedDotHelper lookups are
    // keyed by tab index.
    private int findNameByTabIdx(int tabIdx) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return ((Number)$ipChange.ipc$dispatch("findNameByTabIdx.(I)I", new Object[]{this, tabIdx})).intValue();
        } else {
            return tabIdx;
        }}

    // Apart from the hook check this method has no body, so a refresh request to this fragment
    // does nothing.
    @Override
    public void onRefresh() {

        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("onRefresh.()V", new Object[]{this});
        }
    }
}
