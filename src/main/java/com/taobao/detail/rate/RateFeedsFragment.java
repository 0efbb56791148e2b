package com.taobao.detail.rate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.taobao.mosaic.feeds.fragment.FeedsFragment;
import com.taobao.mosaic.feeds.param.FeedsViewControllerParam;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;
import com.taobao.mosaic.fetcher.TBResponse;
import com.taobao.orange.OrangeConfig;

import app.bravevel.AutoPlayService;

/**
 * The reviews of one item: a feed of review cards driven by RateFeedsViewController, loaded
 * through the page name PAGE_NAME (whose card factory and fetcher are registered at start). Its
 * arguments are the list's request: auctionNumId (the item), sellerId, shopId and the filter the
 * link chose (rateType, expression, orderType, hasPic, skuVids), which names the list's tag;
 * without rateType, expression or skuVids the list is the "all" tag, which also shows the album
 * entry and the shop garden.
 */
public class RateFeedsFragment extends FeedsFragment implements FeedsViewControler.ListViewControllerCallback {
    public static final String PAGE_NAME = "rate_feeds";

    /** Whether list videos may play by themselves at all (config "auto_display_video"). */
    public static boolean videoAutoPlay = true;
    /** The user's own video-autoplay setting. */
    public static boolean isUserSetAutoPlay = true;

    private boolean tagSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(KEY_FEEDS_PARAM, PAGE_NAME);
        // The viewer opened from the list pages on with these too.
        args.putString("pageSize", args.getString("pageSize", "10"));
        args.putString("hasPic", args.getString("hasPic", "0"));
        if (getArguments() == null) {
            setArguments(args);
        }
        videoAutoPlay = Boolean.parseBoolean(OrangeConfig.getInstance()
                .getConfig("tb_ratedisplay_Android", "auto_display_video", "true"));
        Object autoPlay = AliAdaptServiceManager.getInstance().findAliAdaptService(AutoPlayService.class);
        isUserSetAutoPlay = !(autoPlay instanceof AutoPlayService)
                || ((AutoPlayService) autoPlay).isAutoPlayEnabled(getActivity(), true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rate_feeds_fragment;
    }

    @Override
    protected FeedsViewControler createFeedsViewControler(BaseViewController parentController, Context context,
            FeedsViewControllerParam param, View view) {
        // The in-list video player lives as long as this list and needs the activity.
        RateVideoController.getInstance(context);
        return new RateFeedsViewController(this, parentController, context, param, view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressView = view.findViewById(R.id.rate_feeds_progress);
        ((FeedsViewControler) getViewController()).setListViewControllerCallback(this);
        fetchData();
    }

    /**
     * The list's tag is set when its first page arrives, before the page is shown: the all tag's
     * album entry joins a list whose first page is cached.
     */
    @Override
    public void onListReceived(FeedsViewControler list, String apiName, TBResponse response) {
        if (!tagSet) {
            tagSet = true;
            Bundle args = getArguments();
            ((RateFeedsViewController) list).setAllTag(TextUtils.isEmpty(args.getString("rateType"))
                    && TextUtils.isEmpty(args.getString("expression")) && TextUtils.isEmpty(args.getString("skuVids")));
        }
    }

    @Override
    public void onListLoaded(FeedsViewControler list) {
    }

    @Override
    public void onListFailed(FeedsViewControler list, String apiName, TBResponse response) {
    }

    /** The item whose reviews are listed. */
    public String getItemId() {
        return getArguments() == null ? null : getArguments().getString("auctionNumId");
    }
}
