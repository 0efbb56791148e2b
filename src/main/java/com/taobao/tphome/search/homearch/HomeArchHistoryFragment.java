/*
 * Hosts the search-history and hot-word recommendation panels of a search screen as a fragment
 * that supplies its own presenter through createPresenter and serves as that presenter's view
 * through getUi. The view tree is inflated and wired once, in onCreateView and initView. History
 * labels are reloaded from the shared SearchHistoryStore each time onSupportVisible runs. Hot
 * words are requested in onLazyInitView and arrive through updateHotWord. A tap on a label in
 * either panel passes its keyword to the hosting HomeArchSearchActivity. Every method first checks
 * the static $ipChange hook; when one is set, the call goes to it and the local body is skipped.
 */
package com.taobao.tphome.search.homearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.tphome.search.customview.TpHomeSearchHistoryView;
import com.taobao.tphome.search.customview.TpHomeSearchRecommendView;
import com.taobao.tphome.search.entry.HotWordEntry;

import java.util.List;
import java.util.Set;

import app.bravevel.LabelTextProvider;
import app.bravevel.SearchHistoryStore;

public class HomeArchHistoryFragment extends BaseFragment<HomeArchHotWordPresenter, HomeArchHotWordPresenter.HomeArchHotWordView> implements HomeArchHotWordPresenter.HomeArchHotWordView {

    /**
     * Shared by all instances; the instanceof test is false for null, so each method runs its own
     * body unless a hook object has been assigned here.
     */
    public static transient volatile IpChange $ipChange;

    private ViewGroup rootView;

    private LinearLayout ll_search_enter;

    private TpHomeSearchHistoryView historyView;

    private TpHomeSearchRecommendView recommendView;

    public static HomeArchHistoryFragment newInstance(Intent intent) {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            return (HomeArchHistoryFragment) ipChange.ipc$dispatch("newInstance.(Landroid/content/Intent;)Lcom/taobao/tphome/search/homearch/HomeArchHistoryFragment;", new Object[]{intent});
        }

        // Arguments merge the intent's extras with its URI query parameters, so callers can pass
        // values either way.
        HomeArchHistoryFragment fragment = new HomeArchHistoryFragment();
        Bundle bundle = new Bundle();
        // With a null intent, or one without extras or data, the fragment still gets an empty
        // Bundle rather than null arguments.
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }

        // Query parameters of the intent's URI become string arguments as well
        if (intent != null && intent.getData() != null) {
            Set<String> names = intent.getData().getQueryParameterNames();
            for (String name : names) {
                // Query values are written after the extras, so a shared key takes the URI value:
                // extras {q=sofa} with data ?q=bed leaves q=bed.
                bundle.putString(name, intent.getData().getQueryParameter(name));
            }
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});
        }

        // The inflated tree is cached, so a second onCreateView returns the same views and skips
        // initView. Inflating with a null parent means layout params declared on the XML root are
        // not applied.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_arch_search_history, null);
            initView();
        }

        return rootView;
    }

    private void initView() {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initView.()V", new Object[]{this});
            return;
        }

        ll_search_enter = (LinearLayout) rootView.findViewById(R.id.ll_search_enter);
        historyView = (TpHomeSearchHistoryView) rootView.findViewById(R.id.tp_home_search_label_view_history);
        recommendView = (TpHomeSearchRecommendView) rootView.findViewById(R.id.tp_home_search_label_view_recommend);
        // Only the history panel gets its text provider here; the recommendation panel gets one
        // later, in onLazyInitView.
        historyView.setLabelTextViewProvider(new LabelTextProvider());
        // The cast of getActivity() requires the fragment to be hosted by HomeArchSearchActivity;
        // any other host throws ClassCastException on the first tap.
        historyView.setLabelEventListener(new TpHomeSearchHistoryView.LabelEventListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onLabelClick(HotWordEntry item) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/search/entry/a;)V", new Object[]{this, item});
                    return;
                }
                ((HomeArchSearchActivity) getActivity()).performSearch(item.getKeyword());
            }
        });

        // The recommendation panel reuses the history view's listener type and sends taps the same
        // way, so both panels start the same search flow.
        recommendView.setLabelEventListener(new TpHomeSearchHistoryView.LabelEventListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onLabelClick(HotWordEntry item) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/search/entry/a;)V", new Object[]{this, item});
                    return;
                }
                ((HomeArchSearchActivity) getActivity()).performSearch(item.getKeyword());
            }
        });
    }

    @Override
    public void onSupportVisible() {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSupportVisible.()V", new Object[]{this});
            return;
        }

        super.onSupportVisible();
        // historyView is set only in initView, so a visibility callback that comes before the view
        // exists is skipped instead of throwing.
        if (historyView != null) {
            historyView.setLabData(SearchHistoryStore.getInstance().getHistory());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onLazyInitView.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }

        super.onLazyInitView(savedInstanceState);
        // Depends on onCreateView having already run, because recommendView is null until initView
        // assigns it.
        recommendView.setLabelTextViewProvider(new LabelTextProvider());
        // The presenter reports its result back through updateHotWord on this fragment.
        getPresenter().loadHotWords();
    }

    @Override
    public HomeArchHotWordPresenter createPresenter() {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            return (HomeArchHotWordPresenter) ipChange.ipc$dispatch("createPresenter.()Lcom/taobao/tphome/search/homearch/a;", new Object[]{this});
        }

        return new HomeArchHotWordPresenter();
    }

    @Override
    public HomeArchHotWordPresenter.HomeArchHotWordView getUi() {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            return (HomeArchHotWordPresenter.HomeArchHotWordView) ipChange.ipc$dispatch("getUi.()Lcom/taobao/tphome/search/homearch/a$a;", new Object[]{this});
        }

        // The fragment is its own presenter view, so the presenter's callbacks come straight back
        // to this instance.
        return this;
    }

    @Override
    public void updateHotWord(List<HotWordEntry> hotWords) {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("updateHotWord.(Ljava/util/List;)V", new Object[]{this, hotWords});
            return;
        }

        // The panel is made visible only when data arrives and then stays visible, even if the
        // list is empty.
        recommendView.setVisibility(View.VISIBLE);
        recommendView.setLabData(hotWords);
    }

    @Override
    public void onResume() {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }

        super.onResume();
        // Paired with onPause, which sends the same page name and code with false, so the tracker
        // sees matching show and hide events.
        PageTracker.trackPageVisibility(getActivity(), "Page_searchresults", true, "b78342285");
    }

    @Override
    public void onPause() {
        IpChange ipChange = HomeArchHistoryFragment.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPause.()V", new Object[]{this});
            return;
        }

        super.onPause();
        PageTracker.trackPageVisibility(getActivity(), "Page_searchresults", false, "b78342285");
    }

    // Lets patched code reach the superclass implementations, keyed by the method signature's hash
    public static Object ipc$super(HomeArchHistoryFragment fragment, String methodSignature, Object... args)
            throws InstantReloadException {
        // Dispatches on the hash of the signature string. Only these four superclass methods can
        // be reached; any other signature throws InstantReloadException naming the signature, its
        // hash and this class.
        switch (methodSignature.hashCode()) {
            case -1512649357:
                fragment.super$onResume();
                return null;
            case -252457723:
                fragment.super$onLazyInitView((Bundle) args[0]);
                return null;
            case 797441118:
                fragment.super$onPause();
                return null;
            case 1950489833:
                fragment.super$onSupportVisible();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/tphome/search/homearch/HomeArchHistoryFragment"));
        }
    }

    /**
     * These private bridges exist because a static method cannot call super on an instance, so
     * ipc$super calls them to run the base-class code.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onSupportVisible() {
        super.onSupportVisible();
    }
}
