/*
 * Controller for an empty-list layout whose goto-garden view opens a stored URL through Nav when
 * clicked; setGardenLink supplies that URL and reveals the view.
 */
package com.taobao.detail.rate.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.mosaic.feeds.param.TBViewControllerParam;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

public class RateEmptyController extends BaseViewController {

    private String gardenUrl = null;

    public RateEmptyController(BaseViewController viewController, Context context, TBViewControllerParam controllerParam) {
        super(viewController, context, controllerParam);

        initView();
    }

    /**
     * The click listener reads gardenUrl at click time, so setGardenLink may run before or after
     * this without re-registering; while the URL is empty or null, clicks do nothing.
     */
    private void initView(){
        setView(getLayoutId());

        mView.findViewById(R.id.rate_goto_garden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(gardenUrl)){
                    Nav.from(getContext()).toUri(gardenUrl);
                }
            }
        });
    }

    public void setGardenLink(String gardenUrl) {
        this.gardenUrl = gardenUrl;


        // An empty or null URL leaves the visibility as it was; nothing here hides the view again.
        if (!TextUtils.isEmpty(gardenUrl)) {
            mView.findViewById(R.id.rate_goto_garden).setVisibility(View.VISIBLE);
        }
    }

    protected int getLayoutId() {
        return R.layout.rate_list_empty_layout;
    }
}
