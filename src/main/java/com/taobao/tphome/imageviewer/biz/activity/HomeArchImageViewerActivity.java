/*
 * Full-screen media previewer that reads a serialized post model from the launching intent and
 * shows its media in a swipeable pager with a page counter and progress bar. onCreate resolves the
 * views, then wires the close button, the indicator and the pager in that order, because the pager
 * setup refreshes the counter views that the indicator setup finds. The post model is shared
 * state: page swipes write the selected index back into it, and the indicator reads its total
 * count. Every method first checks the static patch hook and, when one is installed, hands the
 * call and its arguments to it instead of running its own body. Closing always goes through
 * finish, which may report a close event and then plays the slide-out animation.
 */
package com.taobao.tphome.imageviewer.biz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.bifrost.protocal.EventTracker;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.tphome.common.dxcomponent.indicator.HomeArchIndicator;
import com.taobao.tphome.imageviewer.biz.data.MediaPostModel;
import com.taobao.tphome.imageviewer.core.PreviewPagerCallback;
import com.taobao.tphome.imageviewer.core.PreviewPagerViewContainer;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.MonitorCallback;

public class HomeArchImageViewerActivity extends Activity implements MonitorCallback {
    /**
     * Patch hook checked at the top of every method; while it is null the method runs its own
     * body, otherwise the call is dispatched to it with a signature string.
     */
    public static transient volatile IpChange $ipChange;
    public static final String PAGE_NAME = "Page_WYHome_Detail_Preview";
    public FrameLayout headerLayout;
    public HomeArchIndicator indicator;
    public FrameLayout indicatorLayout;
    /**
     * Read from the "toggle_ui" intent extra, false when absent; decides whether a tap on the
     * pager closes the screen or only reports a UI-toggle event.
     */
    public boolean isToggleUiEnabled = false;
    public TextView currentPageText;
    public TextView totalPageText;
    private PreviewPagerViewContainer pagerContainer;
    /**
     * Holds the media list, the total count and the current index; it stays null when the intent
     * carries no usable data, and onCreate returns early in that case.
     */
    private MediaPostModel postModel;
    private View backgroundView;

    /**
     * Static accessor that the anonymous pager click listener uses to reach the private pager
     * container; it is routed through the patch hook like the instance methods.
     */
    public static PreviewPagerViewContainer accessPagerContainer(HomeArchImageViewerActivity homeArchImageViewerActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PreviewPagerViewContainer) ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/imageviewer/biz/activity/HomeArchImageViewerActivity;)Lcom/taobao/tphome/imageviewer/core/PreviewPagerViewContainer;", new Object[]{homeArchImageViewerActivity});
        }
        return homeArchImageViewerActivity.pagerContainer;
    }

    /**
     * Static bridge that lets the pager callback update the private current index in the post
     * model.
     */
    public static void accessSetCurrentIndex(HomeArchImageViewerActivity homeArchImageViewerActivity, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/imageviewer/biz/activity/HomeArchImageViewerActivity;I)V", new Object[]{homeArchImageViewerActivity, new Integer(i)});
            return;
        }
        homeArchImageViewerActivity.setCurrentIndex(i);
    }

    /**
     * Static accessor that the page-selected callback uses to read the post id from the private
     * model.
     */
    public static MediaPostModel accessPostModel(HomeArchImageViewerActivity homeArchImageViewerActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MediaPostModel) ipChange.ipc$dispatch("b.(Lcom/taobao/tphome/imageviewer/biz/activity/HomeArchImageViewerActivity;)Lcom/taobao/tphome/imageviewer/biz/data/MediaPostModel;", new Object[]{homeArchImageViewerActivity});
        }
        return homeArchImageViewerActivity.postModel;
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Paired with the slide-out transition in finish, so the screen enters from the bottom and
        // leaves the same way.
        overridePendingTransition(R.anim.tm_image_anim_slide_in_from_bottom, 0);
        // Runs before setContentView so the window flags and status bar color are in place before
        // any layout is drawn.
        initStatusBar();
        setContentView(R.layout.home_media_preview_view_layout);
        this.pagerContainer = (PreviewPagerViewContainer) findViewById(R.id.home_media_pre_container);
        this.headerLayout = (FrameLayout) findViewById(R.id.home_media_preview_header_layout);
        this.indicatorLayout = (FrameLayout) findViewById(R.id.home_media_preview_indicator);
        this.backgroundView = findViewById(R.id.home_media_preview_background);
        Drawable d = getResources().getDrawable(R.drawable.home_image_viewer_close_icon);
        int iconSize = DensityUtil2.dp2px(32.0f);
        d.setBounds(0, 0, iconSize, iconSize);
        // Must run before the indicator and pager setup below, because both dereference the model.
        this.postModel = getMediaPostFromIntent();
        // Without post data there is nothing to show; the activity is closed.
        if (this.postModel == null) {
            // getMediaPostFromIntent may already have called finish when decoding failed; the
            // isFinishing guard keeps finish, and its close tracking, from running twice.
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        this.backgroundView.setBackgroundColor(getResources().getColor(R.color.white));
        // A missing extra falls back to false, so a tap on the pager then closes the viewer.
        this.isToggleUiEnabled = getIntent().getBooleanExtra("toggle_ui", false);
        // Order matters: initIndicator must find the counter text views before initPager fills
        // them, otherwise the null checks in updatePageIndicator would skip the update.
        initCloseButton();
        initIndicator();
        initPager();
        // Refreshes the counter again from the model's current index after all views are bound.
        updatePageIndicator(this.postModel.getCurrentIndex());
    }

    /**
     * Picks system UI visibility flags by API level and, on API 21 and later, makes the status bar
     * fully transparent so the content can extend under it.
     */
    private void initStatusBar() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(9216);
        } else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(1280);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(0);
        }
    }

    /**
     * Reports the page as visible with a true flag; onPause sends the same page name with false,
     * so each visible period is bracketed by a pair of calls.
     */
    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onResume();
            PageTracker.trackPage(this, PAGE_NAME, true, "b30172654");
            return;
        }
        ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onPause();
            PageTracker.trackPage(this, PAGE_NAME, false, "b30172654");
            return;
        }
        ipChange.ipc$dispatch("onPause.()V", new Object[]{this});
    }

    /**
     * All close paths end here: the close button, the back key, a tap when toggling is off, and a
     * failed data decode.
     */
    @Override
    public void finish() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // The default of -1 means a close event is reported only when the launcher
                // explicitly passed 0 or 1 as the leave reason.
                int intExtra = getIntent().getIntExtra("leave_reason", -1);
                if (intExtra == 1 || intExtra == 0) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("state", String.valueOf(intExtra));
                    EventTracker.getInstance().trackEvent(getPageName(), "Close", hashMap);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            super.finish();
            // Set after super.finish so the slide-out-to-bottom animation applies to this
            // activity's exit.
            overridePendingTransition(0, R.anim.tm_image_anim_slide_out_to_bottom);
            return;
        }
        ipChange.ipc$dispatch("finish.()V", new Object[]{this});
    }

    /**
     * Returns null with no error report when the "data" extra is absent; if reading or casting the
     * extra throws, it reports the stack trace as an error event, starts finishing the activity
     * and also returns null.
     */
    public MediaPostModel getMediaPostFromIntent() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                return (MediaPostModel) getIntent().getSerializableExtra("data");
            } catch (Exception e) {
                e.printStackTrace();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("detail", Log.getStackTraceString(e));
                EventTracker.getInstance().trackError("Page_MediaViewerModel", "MediaViewerModelInitDataError", hashMap);
                finish();
                return null;
            }
        } else {
            return (MediaPostModel) ipChange.ipc$dispatch("a.()Lcom/taobao/tphome/imageviewer/biz/data/MediaPostModel;", new Object[]{this});
        }
    }

    /**
     * Takes a zero-based index and shows it one-based. Example: index 2 with a total of 5 gives i2
     * = 3, the label "03", and a progress fraction of 3/5 = 0.6.
     */
    public void updatePageIndicator(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            int i2 = i + 1;
            int totalNum = this.postModel.getTotalNum();
            TextView textView = this.currentPageText;
            if (textView != null) {
                // Two-digit zero padding, so 7 becomes "07", while values of 100 or more show all
                // their digits.
                textView.setText(String.format("%02d", Integer.valueOf(i2)));
            }
            HomeArchIndicator homeArchIndicator = this.indicator;
            if (homeArchIndicator != null) {
                // The fraction is computed in doubles and passed with the bar geometry converted
                // from dp to pixels; the indicator itself stays null-checked because this method
                // can be called before initIndicator.
                homeArchIndicator.refreshScrollIndicator(((double) i2) / ((double) totalNum), DensityUtil2.dp2px(125.0f), DensityUtil2.dp2px(1.5f));
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(i)});
    }

    /**
     * Feeds the starting index and media list to the container, then installs the tap listener and
     * the page-change callback that keeps the model and the counter in step with swipes.
     */
    private void initPager() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.pagerContainer.setData(this.postModel.getCurrentIndex(), this.postModel.getMediaList());
            updatePageIndicator(this.postModel.getCurrentIndex());
            TextView textView = this.totalPageText;
            if (textView != null) {
                // The total label shows the model's total, the count the progress uses too.
                textView.setText(String.format("%02d", Integer.valueOf(this.postModel.getTotalNum())));
            }
            this.pagerContainer.setOnClickViewListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                        return;
                    }
                    try {
                        // With toggling disabled a single tap closes the viewer; otherwise the tap
                        // is only tracked here.
                        if (!HomeArchImageViewerActivity.this.isToggleUiEnabled) {
                            HomeArchImageViewerActivity.this.finish();
                            return;
                        }
                        Map<String, String> hashMap = new HashMap<>();
                        // Reports state 0 when the container is in immersion mode at the time of
                        // the tap, and 1 otherwise.
                        hashMap.put("state", String.valueOf(HomeArchImageViewerActivity.accessPagerContainer(HomeArchImageViewerActivity.this).isImmersionViewMode() ? 0 : 1));
                        EventTracker.getInstance().trackEvent(HomeArchImageViewerActivity.this.getPageName(), "ShowUI", hashMap);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
            this.pagerContainer.setViewPagerCallback(new PreviewPagerCallback() {
                public static transient volatile IpChange $ipChange;

                @Override // com.taobao.tphome.imageviewer.core.PreviewPagerCallback
                public void onPageSelected(int i) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // Writes the new index into the model before refreshing the counter, so
                        // the model always holds the page the user is on.
                        HomeArchImageViewerActivity.accessSetCurrentIndex(HomeArchImageViewerActivity.this, i);
                        HomeArchImageViewerActivity.this.updatePageIndicator(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("index", String.valueOf(i));
                        // The tracked scroll event carries both the new index and the post id read
                        // from the model.
                        hashMap.put("postId", HomeArchImageViewerActivity.accessPostModel(HomeArchImageViewerActivity.this).getPostId());
                        EventTracker.getInstance().trackEvent(HomeArchImageViewerActivity.this.getPageName(), "scroll", hashMap);
                        return;
                    }
                    ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(i)});
                }

                @Override // com.taobao.tphome.imageviewer.core.PreviewPagerCallback
                public boolean canScrollForward() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        return ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
                    }
                    return false;
                }

                @Override // com.taobao.tphome.imageviewer.core.PreviewPagerCallback
                public boolean canScrollBackward() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        return ((Boolean) ipChange.ipc$dispatch("a.()Z", new Object[]{this})).booleanValue();
                    }
                    return false;
                }
            });
            return;
        }
        ipChange.ipc$dispatch("e.()V", new Object[]{this});
    }

    /**
     * Binds the close control found inside the header layout, so headerLayout must already be
     * resolved, which onCreate does before calling this.
     */
    public void initCloseButton() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.headerLayout.findViewById(R.id.home_media_preview_close_btn_container).setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    } else {
                        HomeArchImageViewerActivity.this.finish();
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    /**
     * Looks up the counter texts and progress bar, configures the bar's colors, page count and
     * progress style from the model, and hides the whole indicator block when the model asks for
     * no indicator.
     */
    private void initIndicator() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.indicatorLayout = (FrameLayout) findViewById(R.id.home_media_preview_indicator);
            this.currentPageText = (TextView) this.indicatorLayout.findViewById(R.id.home_arch_image_detail_current_page_index);
            this.totalPageText = (TextView) this.indicatorLayout.findViewById(R.id.home_arch_image_detail_total_page_index);
            this.indicator = (HomeArchIndicator) this.indicatorLayout.findViewById(R.id.home_arch_image_detail_progress_indicator);
            this.indicator.setBackgroundColor(Color.parseColor("#D8D8D8"));
            this.indicator.setScrollBarThumbColor(-16777216);
            // The page count comes from the same total that updatePageIndicator divides by, so the
            // bar and the text counter stay consistent.
            this.indicator.setNumberOfPages(this.postModel.getTotalNum());
            this.indicator.setIndicatorType(HomeArchIndicator.TYPE.PROGRESS_PAGE);
            // Hiding the layout leaves the views bound, so later counter updates still run on them
            // while they stay off screen.
            if (!this.postModel.isShowIndicator()) {
                this.indicatorLayout.setVisibility(8);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("f.()V", new Object[]{this});
    }

    /**
     * Only updates the model; the caller is responsible for refreshing the counter afterwards.
     */
    private void setCurrentIndex(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.postModel.setCurrentIndex(i);
        } else {
            ipChange.ipc$dispatch("b.(I)V", new Object[]{this, new Integer(i)});
        }
    }

    @Override // app.bravevel.MonitorCallback
    public void onFail(String module, String point, String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            new StringBuilder("point:").append(point).append(" errorCode:").append(errorCode).append(" errorMsg:").append(errorMsg).toString();
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, module, point, errorCode, errorMsg});
        }
    }

    @Override // app.bravevel.MonitorCallback
    public void onSuccess(String module, String point, String arg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            new StringBuilder("point:").append(point).append(" arg:").append(arg).toString();
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, module, point, arg});
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDestroy();
        } else {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        }
    }

    /**
     * Sends back presses through the overridden finish, so they get the same close tracking and
     * exit animation as the close button.
     */
    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            finish();
        } else {
            ipChange.ipc$dispatch("onBackPressed.()V", new Object[]{this});
        }
    }

    // Routes super calls requested by a hot patch to the matching parent method.
    public static Object ipc$super(HomeArchImageViewerActivity activity, String s, Object... os)
            throws InstantReloadException {
        // Selects the parent implementation by the hash of the requested method name; each case
        // calls the matching super$ helper and returns null.
        switch (s.hashCode()) {
            case -1512649357:
                activity.super$onResume();
                return null;
            case -1504501726:
                activity.super$onDestroy();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) os[0]);
                return null;
            case 797441118:
                activity.super$onPause();
                return null;
            case 1150324634:
                activity.super$finish();
                return null;
            default:
                // An unknown method name fails with its name, its hash code and this class path in
                // the message rather than being ignored.
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()),
                        "com/taobao/tphome/imageviewer/biz/activity/HomeArchImageViewerActivity"));
        }
    }

    /**
     * Supplies the page name attached to every tracked event in this class, including the close,
     * show-UI and scroll events.
     */
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return PAGE_NAME;
        }
        return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
    }

    /**
     * Helpers that call the Activity implementation directly, bypassing this class's overrides, so
     * ipc$super can reach the parent code.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$finish() {
        super.finish();
    }
}
