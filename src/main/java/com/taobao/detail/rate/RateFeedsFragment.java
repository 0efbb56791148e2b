package com.taobao.detail.rate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.taobao.detail.rate.model.itemrates.entity.RateBundleData;
import com.taobao.mosaic.feeds.fragment.FeedsFragment;
import com.taobao.mosaic.feeds.param.FeedsViewControllerParam;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;

import app.bravevel.AutoPlayService;
import app.bravevel.CardData;

/**
 * The reviews of one item: a feed of review cards driven by RateFeedsViewController, loaded
 * through the page name PAGE_NAME (whose card factory and fetcher are registered at start). Its
 * arguments are the list's request: auctionNumId (the item), sellerId, shopId and the optional
 * filters rateType, expression, orderType, hasPic, skuVids; without a filter the list is the "all"
 * tag, which also shows the album entry and the shop garden. The tag bar above the list switches
 * between all, latest, with pictures, appended and negative reviews.
 */
public class RateFeedsFragment extends FeedsFragment {
    public static final String PAGE_NAME = "rate_feeds";

    /** Whether list videos may play by themselves at all (config "auto_display_video"). */
    public static boolean videoAutoPlay = true;
    /** The user's own video-autoplay setting. */
    public static boolean isUserSetAutoPlay = true;

    /** The tag bar: name, and the request param (key, value) it adds; all adds none. */
    private static final int[] TAG_NAMES = {R.string.rate_tag_all, R.string.rate_tag_latest,
            R.string.rate_tag_pic, R.string.rate_tag_append, R.string.rate_tag_bad};
    private static final String[][] TAGS = {{null, null}, {"orderType", "feedbackdate"},
            {"rateType", "pic"}, {"rateType", "append"}, {"rateType", "-1"}};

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
        ViewGroup bar = (ViewGroup) view.findViewById(R.id.rate_feeds_tags);
        for (int i = 0; i < TAGS.length; i++) {
            final String[] tag = TAGS[i];
            TextView name = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.rate_feeds_tag, bar, false);
            name.setText(TAG_NAMES[i]);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTag(tag[0], tag[1]);
                }
            });
            bar.addView(name);
        }
        Bundle args = getArguments();
        ((RateFeedsViewController) getViewController()).setAllTag(TextUtils.isEmpty(args.getString("rateType"))
                && TextUtils.isEmpty(args.getString("expression")) && TextUtils.isEmpty(args.getString("skuVids")));
        fetchData();
    }

    /**
     * Lists the reviews of one tag: key=value joins the list's request (a null key: all). A tag
     * listed before comes back at once from the list's per-tag cache and pages on from there.
     */
    void selectTag(String key, String value) {
        RateFeedsViewController controller = (RateFeedsViewController) getViewController();
        Bundle params = getArguments();
        params.remove("rateType");
        params.remove("expression");
        params.remove("orderType");
        params.remove("totalPage");
        if (key != null) {
            params.putString(key, value);
        }
        controller.setAllTag(key == null);
        controller.initLoadStatus();
        String cacheTag = key == null ? "TAG_ALL" : "orderType".equals(key) ? "TAG_LASTEST" : value;
        RateBundleData cached = controller.getRateBundleData().get(params.getString("skuVids", "") + cacheTag);
        if (cached == null || cached.items == null) {
            controller.refresh();
            return;
        }
        params.putString("pageNo", cached.pageNo);
        params.putString("totalPage", cached.totalPage);
        controller.resetData(new ArrayList<CardData>(cached.items));
    }

    /** The item whose reviews are listed. */
    public String getItemId() {
        return getArguments() == null ? null : getArguments().getString("auctionNumId");
    }
}
