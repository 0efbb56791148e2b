package com.taobao.detail.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.ali.adapt.api.AliServiceFindedCallback;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.itemrates.entity.ItemInfo;
import com.taobao.detail.rate.model.itemrates.entity.PicInfo;
import com.taobao.detail.rate.model.itemrates.entity.RaterInfo;
import com.taobao.detail.rate.model.itemrates.entity.VideoInfo;
import com.taobao.detail.rate.model.piclist.entity.RatePictureInfo;
import com.taobao.detail.rate.presenter.picpreview.PicPreviewPresenter;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.LoginUtils;
import com.taobao.detail.rate.util.RateLogUtils;
import com.taobao.detail.rate.view.CustomHeaderPreviewPagerViewContainer;
import com.taobao.detail.rate.view.EventCallback;
import com.taobao.detail.rate.widget.BizTagContainer;
import com.taobao.detail.rate.widget.CustomRoundRectFeature;
import com.taobao.detail.rate.widget.CustomRoundUrlImageView;
import com.taobao.detail.rate.widget.ExpandableTextView;
import com.taobao.detail.rate.widget.ForegroundUrlImageView;
import com.taobao.detail.rate.widget.PageViewItemLayout;
import com.taobao.detail.rate.widget.RateGardenContainer;
import com.taobao.orange.OrangeConfig;
import com.taobao.relationship.module.FollowContext;
import com.taobao.relationship.module.FollowModule;
import com.taobao.relationship.module.config.FollowOperateConfig;
import com.taobao.relationship.module.config.FollowViewConfig;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.bravevel.AutoPlayService;
import app.bravevel.RatePreviewContract;

public class RateViewPagerActivity extends CustomBaseActivity implements RatePreviewContract.PreviewView {
    static {
        //关联所属bundle
        com.android.tools.ir.runtime.b.a("com.taobao.detail.rate")
                .a("com.taobao.detail.rate.RateDisplayApplication", null);
    }

    /**
     * Shows a like count formatted by DisplayUtil, or the rate_appreciate label when the count is
     * zero; setLikeCount lets the presenter overwrite it directly.
     */
    public TextView likeText;//喜欢数量
    /**
     * Shows the comment count formatted by DisplayUtil.formatCount, or the rate_comment label when
     * the count is zero or not numeric.
     */
    public TextView commentText;//评论数量
    /**是否第一次加载界面 */
    private boolean firstLoad = true;
    /**
     * Position seen by the previous onPageChanged call; the next call compares against it with
     * presenter.isSameItem to decide whether the description must be rebound.
     */
    private int currentPosition = 0;
    /**论题互动是否降级 */
    private boolean interactDowngraded = false;
    /**
     * Set to this in onCreate before initViews, so inflation and BizTagContainer creation use the
     * activity as their context.
     */
    private Context context;
    /**多媒体预览区域 */
    private CustomHeaderPreviewPagerViewContainer picPager;
    /**
     * Created in onCreate before parseIntent, because reading the intent is delegated to it;
     * setPresenter can replace it later. Nearly every binding reads the picture list and current
     * index from it.
     */
    private RatePreviewContract.PreviewPresenter presenter;
    private LinearLayout likeCommentLayout,tagsContainer;
    private RelativeLayout userInfoLayout;
    private RelativeLayout itemInfoLayout, itemInfoLayoutSimple;
    private ExpandableTextView descriptionText;
    private ForegroundUrlImageView userIconImage;
    private TUrlImageView userTagImage;
    private TextView itemPriceText, simplePriceText, simpleTitleText;
    /**点赞、评论图标 */
    private ImageView likeIcon, commentIcon;
    private CustomRoundUrlImageView itemIconImage;
    private TIconFontTextView bookmarkIcon;
    /**
     * Result of the AutoPlayService lookup; it only reaches the pager when autoDisplayVideo is
     * also true, otherwise auto play is forced off.
     */
    private boolean autoPlay = true;
    /**
     * Bottom strip holding the description; hidden in initLikeViews, revealed by the enter
     * animation, then faded with the other controls on taps and swipes.
     */
    private View bottomContainer;
    /**
     * Whole content root; hidden when the exit zoom ends, before the backdrop fade calls finish.
     */
    private View containerView;
    /**论题弹出面质效果的整体背景 */
    private View backgroundView,interactContent;
    /**
     * Read from remote config in onCreate; when false, bindItemInfo never requests missing item
     * details, so entries lacking them keep no item card.
     */
    private boolean itemOpen = true;//商品展示开关
    /**
     * Callback for presenter.requestPage: when item details arrive it rebinds the item card of
     * whichever entry is current at that moment, since the user may have swiped away from the
     * entry that triggered the request. Out-of-range indexes are ignored.
     */
    private EventCallback pictureInfoCallback = new EventCallback() {
        @Override
        public void onEvent(Object obj) {
            int currentIndex = presenter.getCurrentIndex();
            if (currentIndex<presenter.getPictureList().size() && currentIndex>=0) {
                RatePictureInfo pictureInfo = presenter.getPictureList().get(currentIndex);
                bindItemInfo(pictureInfo);
            }
        }
    };
    /**
     * Trailing pager page holding the loading tip and the pull arrow; inflated without a parent so
     * the pager can adopt it through setLoadingView.
     */
    private View lastPageView;
    /**
     * Height, 98dp at start, that the layout listener on interactContent forces onto both
     * interactContent and bottomContainer.
     */
    private int collapsedHeight = DisplayUtil.dp2px(98.0F);
    /**
     * Callback for the batch like and comment query: passing nulls to loadLikeCount makes it
     * recompute the like target and namespaces of the current entry and read them from the
     * refreshed cache.
     */
    private EventCallback reloadInteractCallback = new EventCallback() {
        @Override
        public void onEvent(Object obj) {
            loadLikeCount(null, null);
        }
    };
    /**
     * Remote-config switch read in initPager; when false the pager never auto plays, whatever
     * AutoPlayService reports.
     */
    private boolean autoDisplayVideo = true;//多媒体自动播放
    /**
     * Red text colour applied by setLikedState when the entry is already liked; unlikedColor below
     * is white.
     */
    private static final int likedColor = Color.parseColor("#FF3B29");
    private static final int unlikedColor = Color.parseColor("#FFFFFF");
    /**
     * True while the overlay controls are faded out, not while they are shown: taps flip it and
     * pass it straight to animateTransition as the fadeOut flag.
     */
    private boolean overlayVisible = false;
    /**
     * Set only when a swipe, rather than a tap, faded the controls out, so onSlideFinish knows to
     * fade them back in; controls hidden by a tap stay hidden through a swipe.
     */
    private boolean pendingAnimation = false;
    /**
     * Guards the pull-past-end gesture on the last page: the pager callback that shows releaseText
     * acts once per pull, and the one that restores scrollText clears the flag.
     */
    private boolean pullRefreshing = false;
    /**
     * Set on the first dismissWithAnimation call so repeated back presses or taps cannot start a
     * second exit animation.
     */
    private boolean exiting = false;//是否退出了
    Handler mainHandler;
    private FollowContext followContext;
    private FollowModule followModule;
    private View followView;
    /**
     * Makes the total-count block in onPageChanged run once, on the first call where the presenter
     * reports a positive total.
     */
    private boolean initialPositionSet = false;

    /**
     * The translucent theme is set before super.onCreate and setContentView so the first inflation
     * uses it. Order matters below: the presenter must exist before parseIntent, the interact and
     * item config flags must be read before initViews because initLikeViews and showPosition
     * consult them, and refresh runs only once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Translucent);//设置主题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_picpreview_pager_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and above the window is also laid out into the short-edge display cutout, so
        // the preview covers the whole screen.
        if (Build.VERSION.SDK_INT >= 28) {//刘海屏适配
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
        context = this;
        mainHandler = new Handler(getMainLooper());
        presenter = new PicPreviewPresenter(this, this);
        // Returning right after finish keeps initViews from running when the presenter could not
        // read its data from the intent.
        if (!parseIntent(getIntent())) {
            showToast("数据读取失败，请重试！");
            finish();
            return;
        }
        // The service may answer before or after initViews; if the pager does not exist yet only
        // autoPlay is stored and initPager applies it later. A null service leaves autoPlay at its
        // default true.
        AliAdaptServiceManager.getInstance().findAliAdaptService(AutoPlayService.class, new AliServiceFindedCallback() {
            @Override
            public void onServiceFinded(@Nullable Object serviceImpI) {
                onAutoPlayFound((AutoPlayService)serviceImpI);
            }
            public void onAutoPlayFound(@Nullable AutoPlayService autoPlayService) {
                if (autoPlayService!=null) {
                    autoPlay = autoPlayService.isAutoPlayEnabled(context, true);
                    if (picPager!=null) {
                        if (autoDisplayVideo) {
                            picPager.setAutoPlay(autoPlay);
                        } else {
                            picPager.setAutoPlay(false);
                        }
                    }
                }
            }
        });
        // Both values are compared with "true" ignoring case; anything else, e.g. "yes", leaves
        // interaction enabled and turns itemOpen off.
        interactDowngraded = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "rate_picpreview_interact_downgrade", "false").equalsIgnoreCase("true");
        itemOpen = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "itemOpen", "true").equalsIgnoreCase("true");
        initViews();
        if (presenter!=null) {
            presenter.refresh();
        }
        //隐藏系统动画
        overridePendingTransition(0, 0);
    }

    /**
     * Page visibility is forwarded to presenter.onPageShow each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter!=null) {
            presenter.onPageShow(this);//界面显示
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter!=null) {
            presenter.onPageResume(this);
        }
    }

    /**
     * Builds the follow button with its follow animation and unfollow dialog turned off, a
     * gradient unfollowed style in white, an orange followed colour on a white background, and no
     * borders. Any exception from the follow module is printed and swallowed rather than stopping
     * initViews.
     */
    private void initFollowView() {
        try {
            followContext = new FollowContext();
            followModule = new FollowModule(getActivity(), followContext);

            // 操作区差异化配置
            FollowOperateConfig op = new FollowOperateConfig();
            op.hideFollowAnimation =true;
            op.hideUnFollowDialog = true;
            followModule.setOperateConfig(op);

            // 状态区差异化样式配置
            FollowViewConfig fc = new FollowViewConfig();
            fc.isUnFollowGradientBackground = true;
            fc.unFollowViewColor = 0xffffffff;

            fc.followBackgroundColor = 0xffffffff;
            fc.followViewColor = 0xffff5000;

            //去除边框
            fc.followBackgroundStrokeSize = 0;
            fc.unfollowBackgroundStrokeSize = 0;
            followModule.setViewConfig(fc);
            if (followView == null) {
                followView = followModule.getView();
                attachFollowView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the width and height of the module view's own params into MarginLayoutParams, shrinks
     * the view to 70%, and adds it to rate_user_follow_container hidden; the trailing bindRater
     * call shows it only if the current entry carries follow info.
     */
    private void attachFollowView() {
        ViewGroup.LayoutParams params = followView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(params.width, params.height);
        //缩放
        followView.setScaleX(0.7f);
        followView.setScaleY(0.7f);
        // A view can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        if (followView.getParent() != null) {
            ((ViewGroup) followView.getParent()).removeView(followView);
        }
        RelativeLayout userFollowContainer = (RelativeLayout) findViewById(R.id.rate_user_follow_container);
        userFollowContainer.addView(followView, layoutParams);
        followView.setVisibility(View.GONE);
        // Like showPosition, no list, an out-of-range index or a null entry leave the button
        // hidden.
        List<RatePictureInfo> pictureInfos = presenter.getPictureList();
        if (pictureInfos == null) {
            return;
        }
        if (presenter.getCurrentIndex() >= pictureInfos.size()) {
            return;
        }
        if (presenter.getCurrentIndex() < 0 || presenter.getCurrentIndex() >= pictureInfos.size()) {
            return;
        }
        RatePictureInfo pictureInfo = pictureInfos.get(presenter.getCurrentIndex());
        if (pictureInfo == null) {
            return;
        }
        bindRater(pictureInfo);
    }


    /**
     * Wires every overlay view and click handler, then builds the like area and the pager. The
     * user views looked up before initFollowView must stay first, because initFollowView ends in
     * bindRater, which writes to userIconImage, userTagImage and userInfoLayout.
     */
    public void initViews() {
        //去掉标题栏
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        containerView = findViewById(R.id.rate_container);
        backgroundView = findViewById(R.id.rate_background_view);
        bottomContainer = findViewById(R.id.rate_bottom_container);
        lastPageView = LayoutInflater.from(context).inflate(R.layout.rate_pic_page_last_view_layout, null);

        userIconImage = (ForegroundUrlImageView)findViewById(R.id.rate_preview_user_icon);
        userTagImage = (TUrlImageView)findViewById(R.id.rate_user_tag);
        userInfoLayout = (RelativeLayout)findViewById(R.id.rate_userinfo_layout);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInfoClick();
            }
        });
        //关注组件
        initFollowView();
        itemInfoLayout = (RelativeLayout)findViewById(R.id.rate_iteminfo_layout);
        itemInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemInfoClick();
            }
        });

        itemInfoLayoutSimple = (RelativeLayout)findViewById(R.id.rate_iteminfo_layout_simple);
        itemInfoLayoutSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemInfoClick();
            }
        });
        simplePriceText = (TextView)findViewById(R.id.rate_item_info_price_simple);
        simpleTitleText = (TextView)findViewById(R.id.rate_item_info_title_simple);
        itemIconImage = (CustomRoundUrlImageView)findViewById(R.id.rate_item_info_icon);
        //用变换来实现圆角
        int round = DisplayUtil.dp2px(4.0F);
        CustomRoundRectFeature roundRectFeature = itemIconImage.getCustomRoundRectFeature();
        roundRectFeature.setRadii(new float[]{round,round,round,round,round,round,round,round});
        itemPriceText = (TextView)findViewById(R.id.rate_item_info_price);
        tagsContainer = (LinearLayout)findViewById(R.id.rate_tags_container);
        likeCommentLayout = (LinearLayout)findViewById(R.id.rate_comment_like_layout);
        interactContent = findViewById(R.id.layout_interact_content);
        // On every layout pass of interactContent, both it and bottomContainer get collapsedHeight
        // as their height, whether or not the description is taller than that.
        interactContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (descriptionText==null || interactContent==null) {
                    return;
                }
                if (descriptionText.getHeight()>collapsedHeight) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
                    layoutParams.height = collapsedHeight;
                    interactContent.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams)bottomContainer.getLayoutParams();
                    layoutParams.height = collapsedHeight;
                    bottomContainer.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
                    layoutParams.height = collapsedHeight;
                    interactContent.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams)bottomContainer.getLayoutParams();
                    layoutParams.height = collapsedHeight;
                    bottomContainer.setLayoutParams(layoutParams);
                }
            }
        });
        descriptionText = (ExpandableTextView)findViewById(R.id.rate_pic_view_structure);
        //只允许展开三行文本
        descriptionText.setMaxLines(3);
        descriptionText.setTextViewScroll(true);
        descriptionText.setContentViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick();
            }
        });
        //需要加上点击事件
        interactContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick();
            }
        });
        // initLikeViews must follow the lookups above because it calls showPosition, which binds
        // the item, tag, interact and rater views; initPager runs last and ends by starting the
        // enter animation that reveals the controls initLikeViews hides.
        initLikeViews();
        initPager();

    }

    /**
     * Both the full and the simple item card route here; navigation is left to the presenter.
     */
    private void onItemInfoClick() {
        presenter.openItemDetail();
    }

    private void onUserInfoClick() {
        presenter.openUserIndex();
    }


    /**达人点赞区域初始化 */
    public void initLikeViews() {
        // Finds the like, comment, favor and share buttons and attaches their handlers; only
        // commenting first requires LoginUtils.checkLogin to pass. It then binds the current entry
        // and hides the like column and bottom strip until startEnterAnimation shows them.
        likeText = (TextView)findViewById(R.id.rate_like_text);
        commentText = (TextView)findViewById(R.id.rate_comment_text);
        likeIcon = (ImageView)findViewById(R.id.rate_like_icon);
        commentIcon = (ImageView)findViewById(R.id.rate_comment_icon);
        bookmarkIcon = (TIconFontTextView)findViewById(R.id.rate_favor_icon);
        findViewById(R.id.rate_comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论需要判定登录状态
                if (LoginUtils.checkLogin()) {
                    onCommentClick();
                }
            }
        });
        findViewById(R.id.rate_like_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
        findViewById(R.id.rate_favor_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavorClick();
            }
        });
        findViewById(R.id.rate_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        //看看是否需要下线相关的评论区域
        updateInteractLayout(!interactDowngraded);
        // Binds the entry at the presenter's current index before the pager exists; this is why
        // onPageChanged skips showPosition on its first call.
        showPosition(presenter.getCurrentIndex());
        if (likeCommentLayout!=null) {
            // INVISIBLE rather than GONE, so the layout keeps their space while the enter zoom
            // plays.
            likeCommentLayout.setVisibility(View.INVISIBLE);
        }
        if (bottomContainer!=null) {
            bottomContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void onShareClick() {
        presenter.shareItem();
    }

    /**
     * Shows or removes (GONE) the comment and like buttons together; share and favor are handled
     * elsewhere.
     */
    private void updateInteractLayout(boolean allowInteract) {
        findViewById(R.id.rate_comment_layout).setVisibility(allowInteract ? View.VISIBLE : View.GONE);
        findViewById(R.id.rate_like_layout).setVisibility(allowInteract ? View.VISIBLE : View.GONE);
    }

    /**展示位置 */
    public void showPosition(int position) {
        // Rebinds every overlay for the entry at position; a null list, an out-of-range position
        // or a null entry leave the views as they were. For interactive entries it shows counts
        // embedded in the entry first, then refines them from presenter.getPicInfoMap(), issuing a
        // batch query when the like target is not cached yet. Share, tags, item card, rater and
        // favor are bound for every entry, interactive or not.
        List<RatePictureInfo> dataList = presenter.getPictureList();
        if (dataList==null) {
            return;
        }
        if (position>=dataList.size() || position<0) {
            return;
        }
        RatePictureInfo pictureInfo = dataList.get(position);
        if (pictureInfo==null) {
            return;
        }
        //点赞和评论区域，需要根据服务端数据进行初始化
        if (!interactDowngraded && pictureInfo.isAllowInteract()) {
            boolean alreadyLike = false;
            InteractInfo interactInfo = pictureInfo.getInteractInfo();
            String likeCount = "";
            int commentCount = 0;
            if (interactInfo!=null) {
                boolean allowComment = pictureInfo.isAllowComment();
                likeCount = interactInfo.getLikeCount();
                alreadyLike = interactInfo.getAlreadyLike();
                if (allowComment) {
                    commentCount = 0;
                    // A comment count that is empty or contains anything but digits counts as 0
                    // and shows the rate_comment label; e.g. "12" shows
                    // DisplayUtil.formatCount(12).
                    if (!TextUtils.isEmpty(interactInfo.getCommentCount()) && TextUtils.isDigitsOnly(interactInfo.getCommentCount())) {
                        commentCount = Integer.valueOf(interactInfo.getCommentCount());
                    }
                    if (commentCount==0) {
                        commentText.setText(Globals.getApplication().getString(R.string.rate_comment));
                    } else {
                        commentText.setText(DisplayUtil.formatCount(commentCount));
                    }
                    commentIcon.setVisibility(View.VISIBLE);
                    commentText.setVisibility(View.VISIBLE);
                    findViewById(R.id.rate_comment_layout).setVisibility(View.VISIBLE);
                } else {
                    commentIcon.setVisibility(View.INVISIBLE);
                    commentText.setVisibility(View.INVISIBLE);
                    findViewById(R.id.rate_comment_layout).setVisibility(View.INVISIBLE);
                }
            } else {
                // Without interact info the comment button becomes INVISIBLE rather than GONE, so
                // it keeps its slot in the column.
                findViewById(R.id.rate_comment_layout).setVisibility(View.INVISIBLE);
            }
            VideoInfo videoInfo = pictureInfo.getVideo();
            //先刷新评论总数
            String cNamespace = pictureInfo.getCommentNamespace();
            if (!TextUtils.isEmpty(cNamespace)) {
                loadCommentCount(pictureInfo.getRateId(), cNamespace);
            }
            String likeTarget = "";
            String likeNamespace = "";
            // The like target is the video id when it is non-empty and digits only, otherwise the
            // picture file id when positive, each paired with its own like namespace. E.g. video
            // id "123" gives target "123" in vLikeNamespace, while a video id "abc" falls through
            // to the picture.
            if(videoInfo!=null && !TextUtils.isEmpty(videoInfo.getVideoId()) && TextUtils.isDigitsOnly(videoInfo.getVideoId())) {
                likeTarget = videoInfo.getVideoId();
                likeNamespace = pictureInfo.getvLikeNamespace();
            } else {
                PicInfo picInfo = pictureInfo.getPic();
                if (picInfo!=null && picInfo.getFileId()>0) {
                    likeTarget = String.valueOf(picInfo.getFileId());
                    likeNamespace = pictureInfo.getpLikeNamespace();
                }
            }
            //点赞区域如果服务端下发的点赞数和点赞信息的namespace为空或者视频id或图片id为空，就取单一id的点赞数量和点赞状态
            if (TextUtils.isEmpty(likeTarget) || TextUtils.isEmpty(likeNamespace)) {
                if (!TextUtils.isEmpty(pictureInfo.getRateId()) && !TextUtils.isEmpty(pictureInfo.getcLikeNamespace())) {
                    findViewById(R.id.rate_like_layout).setVisibility(View.VISIBLE);
                    long cLikeCount = 0;
                    if (!TextUtils.isEmpty(likeCount)) {
                        // An empty or zero count shows the rate_appreciate label; otherwise the
                        // string is parsed with Long.valueOf and formatted.
                        cLikeCount = Long.valueOf(likeCount);
                    }
                    if (cLikeCount==0) {
                        likeText.setText(Globals.getApplication().getString(R.string.rate_appreciate));
                    } else {
                        likeText.setText(DisplayUtil.formatLongCount(cLikeCount));
                    }
                    setLikedState(alreadyLike);
                } else if (!TextUtils.isEmpty(pictureInfo.getRateId()) && !TextUtils.isEmpty(likeCount)) {
                    findViewById(R.id.rate_like_layout).setVisibility(View.VISIBLE);
                    long cLikeCount = 0;
                    if (!TextUtils.isEmpty(likeCount)) {
                        cLikeCount = Long.valueOf(likeCount);
                    }
                    if (cLikeCount==0) {
                        likeText.setText(Globals.getApplication().getString(R.string.rate_appreciate));
                    } else {
                        likeText.setText(DisplayUtil.formatLongCount(cLikeCount));
                    }
                } else {
                    // With neither a rate-level namespace nor an embedded count, the like button
                    // is removed.
                    findViewById(R.id.rate_like_layout).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.rate_like_layout).setVisibility(View.VISIBLE);
                //视频/图片点赞信息和点赞数量，从服务端对应字段取
                HashMap<String, JSONObject> picInfoMap = presenter.getPicInfoMap();
                //看看是否需要获取点赞结果
                if (picInfoMap==null || picInfoMap.get(likeTarget)==null) {
                    //对于点赞数据，构建批量查询，buildBatchQuery
                    com.alibaba.fastjson.JSONObject batchQuery = buildBatchQuery(dataList, picInfoMap, position);
                    if (batchQuery!=null && !batchQuery.isEmpty()) {
                        presenter.replaceItem(batchQuery, reloadInteractCallback);
                    }
                } else {
                    // Already cached, so the like count and liked state are read straight from
                    // picInfoMap.
                    loadLikeCount(likeTarget, likeNamespace);
                }
            }
        } else {
            updateInteractLayout(false);
        }
        // The share button appears only when the entry carries share info.
        if (pictureInfo.getShareInfo()!=null) {
            findViewById(R.id.rate_share_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rate_share_layout).setVisibility(View.GONE);
        }
        bindBizTags(pictureInfo);
        bindItemInfo(pictureInfo);
        bindRater(pictureInfo);
        bindFavor(pictureInfo);
    }

    /**
     * Clears the tag column and adds one BizTagContainer per non-null JSON object in the entry's
     * bizTags, each with a 12dp bottom margin; a missing or empty array leaves the column empty.
     */
    private void bindBizTags(RatePictureInfo pictureInfo) {
        //先清空标签区域
        if (tagsContainer!=null) {
            tagsContainer.removeAllViews();
            JSONArray bizTags = pictureInfo.getBizTags();
            if (bizTags==null || bizTags.isEmpty()) {
                return;
            }
            for (int i=0;i<bizTags.size();i++) {
                com.alibaba.fastjson.JSONObject jsonObject = bizTags.getJSONObject(i);
                if (jsonObject==null) {
                    continue;
                }
                BizTagContainer tagContainer = new BizTagContainer(context);
                tagContainer.initData(jsonObject);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DisplayUtil.dp2px(12.0F);
                tagsContainer.addView(tagContainer.getView(), layoutParams);
            }
        }
    }

    /**
     * Shows the favor button only for entries with collect info. The favored state is cached
     * inside that JSON under "isFavored": the first bind asks the presenter and stores its answer,
     * and later binds of the same entry colour the icon from the cached value, orange #ff5000 when
     * favored and white otherwise.
     */
    private void bindFavor(RatePictureInfo pictureInfo) {
        final com.alibaba.fastjson.JSONObject collectInfo = pictureInfo.getCollectInfo();
        if (collectInfo!=null) {
            if (findViewById(R.id.rate_favor_layout)!=null) {
                findViewById(R.id.rate_favor_layout).setVisibility(View.VISIBLE);
            }
            //先看看是否已经缓存了,如果已经缓存，直接更新收藏图标，否则从服务端查询
            if (collectInfo.containsKey("isFavored")) {
                boolean isFavored = collectInfo.getBoolean("isFavored");
                bookmarkIcon.setTextColor(Color.parseColor(isFavored ? "#ff5000" : "#ffffff"));
                return;
            }
            presenter.bindPicData(collectInfo, new EventCallback() {
                @Override
                public void onEvent(Object obj) {
                    // The callback object is cast to boolean, so the presenter must deliver a
                    // Boolean here.
                    boolean isFavored = (boolean) obj;
                    collectInfo.put("isFavored", isFavored);
                    bookmarkIcon.setTextColor(Color.parseColor(isFavored ? "#ff5000" : "#ffffff"));
                }
            });
        } else {
            if (findViewById(R.id.rate_favor_layout)!=null) {
                findViewById(R.id.rate_favor_layout).setVisibility(View.GONE);
            }
        }
    }

    /**绑定商品信息 */
    private void bindItemInfo(RatePictureInfo pictureInfo) {
        // An item card needs both an image URL and a price. When either is missing, details are
        // first looked up in presenter.getLikeMap() by item id and copied into the ItemInfo, so
        // later binds of the entry see them directly. Otherwise the card is hidden, the interact
        // area widened, and, if itemOpen, one request for the missing ids around the current index
        // is sent; pictureInfoCallback rebinds when it returns.
        ItemInfo itemInfo = pictureInfo.getItemInfo();
        if (itemInfo!=null) {
            if (TextUtils.isEmpty(itemInfo.getImageUrl()) || TextUtils.isEmpty(itemInfo.getPrice())) {
                //需要从已查询的商品信息中查找
                String currentItemId = itemInfo.getItemId();
                if (!TextUtils.isEmpty(currentItemId)) {
                    HashMap<String, JSONObject> likeMap = presenter.getLikeMap();
                    // The instanceof check also rules out a null value for this item id.
                    if (likeMap!=null && likeMap.get(currentItemId) instanceof JSONObject) {
                        JSONObject likeInfo = likeMap.get(currentItemId);
                        itemInfo.setTitle(likeInfo.optString("title"));
                        itemInfo.setImageUrl(likeInfo.optString("imageUrl"));
                        itemInfo.setDetailUrl(likeInfo.optString("detailUrl"));
                        itemInfo.setPrice(likeInfo.optString("price"));
                        pictureInfo.setItemInfo(itemInfo);
                        //更新界面
                        bindItemView(itemInfo);
                        return;
                    }
                    // With no card beside it, the interact area takes the full screen width.
                    itemInfoLayout.setVisibility(View.GONE);
                    itemInfoLayoutSimple.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
                    layoutParams.width = DisplayUtil.getScreenWidth();
                    interactContent.setLayoutParams(layoutParams);
                    //需要去取出相关的itemId
                    String pendingItemIds = buildPendingItemIds();
                    if (!TextUtils.isEmpty(pendingItemIds) && itemOpen) {
                        presenter.requestPage(pendingItemIds, pictureInfoCallback);
                    }
                } else {
                    itemInfoLayout.setVisibility(View.GONE);
                    itemInfoLayoutSimple.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
                    layoutParams.width = DisplayUtil.getScreenWidth();
                    interactContent.setLayoutParams(layoutParams);
                }
                return;
            }
            bindItemView(itemInfo);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth();
            interactContent.setLayoutParams(layoutParams);
            itemInfoLayout.setVisibility(View.GONE);
            itemInfoLayoutSimple.setVisibility(View.GONE);
        }
    }

    /**组装待用的商品id集合 */
    private String buildPendingItemIds() {
        // Collects, without duplicates, the item ids in a window of up to 15 entries starting five
        // before the current index, skipping entries that already have an image URL or a price and
        // ids already in the like map. E.g. current index 7 scans indexes 2 to 16, and index 3
        // starts at 0. The ids are joined with commas, e.g. "11" and "22" become "11,22"; with
        // none found the result is an empty string.
        int startPos = presenter.getCurrentIndex();
        if (startPos >= 5) {
            startPos -= 5;
        } else {
            startPos = 0;
        }
        StringBuilder itemIdsBuilder = new StringBuilder();
        //确定要查询的商品id
        List<String> itemIds = new ArrayList<>();
        List<RatePictureInfo> dataList = presenter.getPictureList();
        HashMap<String, JSONObject> likeMap = presenter.getLikeMap();

        for (int i=startPos;i<startPos+15 && i<dataList.size();i++) {
            RatePictureInfo picInfo = dataList.get(i);
            if (picInfo==null) {
                continue;
            }
            ItemInfo itemInfo = picInfo.getItemInfo();
            if (itemInfo==null) {
                continue;
            }
            String currentItemId = itemInfo.getItemId();
            if (!TextUtils.isEmpty(itemInfo.getImageUrl()) || !TextUtils.isEmpty(itemInfo.getPrice())) {
                continue;
            }
            if (!TextUtils.isEmpty(currentItemId) && likeMap.get(currentItemId)==null) {
                if (!itemIds.contains(currentItemId)) {
                    itemIds.add(currentItemId);
                }
            }
        }
        for (String itemId:itemIds) {
            itemIdsBuilder.append(itemId).append(",");
        }
        // Drops the trailing comma; any non-empty list passes the length check, since each id adds
        // at least one character and a comma.
        if (itemIdsBuilder.length()>1) {
            return itemIdsBuilder.substring(0, itemIdsBuilder.length()-1);
        }
        return "";
    }

    /**
     * presenter.hasPrevious() picks the layout: when true, the full card with image and price is
     * shown and the interact area shrinks to 260dp beside it; when false, the simple card shows
     * title and price with a purchase label and the interact area spans the screen. Both prefix
     * the price with the yuan sign.
     */
    private void bindItemView(ItemInfo itemInfo) {
        if (presenter.hasPrevious()) {
            //填充完整信息
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
            layoutParams.width = DisplayUtil.dp2px(260.0F);
            interactContent.setLayoutParams(layoutParams);
            itemInfoLayout.setVisibility(View.VISIBLE);
            itemInfoLayoutSimple.setVisibility(View.GONE);
            itemIconImage.setImageUrl(itemInfo.getImageUrl());
            itemPriceText.setText("￥ " + itemInfo.getPrice());
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)interactContent.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth();
            interactContent.setLayoutParams(layoutParams);
            simpleTitleText.setText(itemInfo.getTitle());
            simplePriceText.setText("￥ " + itemInfo.getPrice() + " | 去购买");
            itemInfoLayout.setVisibility(View.GONE);
            itemInfoLayoutSimple.setVisibility(View.VISIBLE);
        }
    }

    /**绑定达人信息 */
    private void bindRater(RatePictureInfo pictureInfo) {
        //先检查达人信息是不是存在
        final RaterInfo raterInfo = pictureInfo.getRater();
        // The user row is shown whenever rater info exists, but the avatar and tag only when the
        // rater has a user index URL. When the entry carries follow info and the follow module was
        // built, accountId, accountType and the origin fields are copied into the shared
        // followContext, the module is refreshed, and the follow button replaces the user tag;
        // otherwise the follow button is hidden.
        if (raterInfo!=null) {
            if (!TextUtils.isEmpty(raterInfo.getUserIndexURL())) {
                //还是需要展示出来的
                userIconImage.setVisibility(View.VISIBLE);
                userIconImage.setImageUrl(raterInfo.getHeadPic());
                userTagImage.setVisibility(View.VISIBLE);
            } else {
                userIconImage.setVisibility(View.GONE);
                userTagImage.setVisibility(View.GONE);
            }
            userInfoLayout.setVisibility(View.VISIBLE);
        } else {
            userIconImage.setVisibility(View.GONE);
            userTagImage.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
        }
        com.alibaba.fastjson.JSONObject followInfo = pictureInfo.getFollowInfo();
        if (followInfo != null && followContext!=null && followModule!=null) {
            followContext.accountId = followInfo.getLongValue("accountId");
            followContext.accountType = followInfo.getIntValue("accountType");
            followContext.originBiz = followInfo.getString("originBiz");
            followContext.originPage = followInfo.getString("originPage");
            followContext.originFlag = followInfo.getString("originFlag");
            followModule.updateData(followContext);
            followModule.init();
            // followView is assigned before attachFollowView runs, so that method's own call back
            // into bindRater finds it set and does not create it again.
            if (followView == null) {
                followView = followModule.getView();
                attachFollowView();
            }
            if (followView != null) {
                followView.setVisibility(View.VISIBLE);
            }
            userTagImage.setVisibility(View.GONE);
        } else {
            if (followView != null) {
                followView.setVisibility(View.GONE);
            }
        }
    }

    /**加載喜歡數量 */
    private void loadLikeCount(String likeTarget, String likeNamespace) {
        // With both a target and a namespace it only reads the cache. With either missing, as the
        // reload callback passes, it recomputes them for the current entry the same way
        // showPosition does, refreshes the comment count too, and reads the cache; downgraded or
        // non-interactive entries are left alone.
        if (!TextUtils.isEmpty(likeTarget) && !TextUtils.isEmpty(likeNamespace)) {
            //從本地構造點讚數量
            loadLikeStatus(likeTarget, likeNamespace);
        } else {
            int currentIndex = presenter.getCurrentIndex();
            List<RatePictureInfo> dataList = presenter.getPictureList();
            if (dataList==null) {
                return;
            }
            if (currentIndex>=dataList.size() || currentIndex<0) {
                return;
            }
            RatePictureInfo pictureInfo = dataList.get(currentIndex);
            if (pictureInfo==null) {
                return;
            }
            if (!interactDowngraded && pictureInfo.isAllowInteract()) {
                VideoInfo videoInfo = pictureInfo.getVideo();
                //需要看評論統計數量
                String cNamespace = pictureInfo.getCommentNamespace();
                if (!TextUtils.isEmpty(cNamespace) && !TextUtils.isEmpty(pictureInfo.getRateId())) {
                    loadCommentCount(pictureInfo.getRateId(), cNamespace);
                }
                if(videoInfo!=null && !TextUtils.isEmpty(videoInfo.getVideoId()) && TextUtils.isDigitsOnly(videoInfo.getVideoId())) {
                    likeTarget = videoInfo.getVideoId();
                    likeNamespace = pictureInfo.getvLikeNamespace();
                } else {
                    likeTarget = "";
                    likeNamespace = "";
                    PicInfo picInfo = pictureInfo.getPic();
                    if (picInfo!=null && picInfo.getFileId()>0) {
                        likeTarget = String.valueOf(picInfo.getFileId());
                        likeNamespace = pictureInfo.getpLikeNamespace();
                    }
                }
                if (!TextUtils.isEmpty(likeTarget) && !TextUtils.isEmpty(likeNamespace)) {
                    loadLikeStatus(likeTarget, likeNamespace);
                }
            }
        }
    }

    /**更新评论数量 */
    private void loadCommentCount(String rateId, String cNamespace) {
        // Reads the "count" field of the comment namespace object cached under the rate id; e.g. a
        // cache holding {"r1":{"c":{"count":3}}} with rate id r1 and namespace c shows
        // formatCount(3). A missing namespace object makes org.json throw, which hides the comment
        // button; a rate id not in the cache leaves the views untouched.
        HashMap<String, JSONObject> picInfoMap = presenter.getPicInfoMap();
        if (picInfoMap!=null && picInfoMap.get(rateId)!=null) {
            JSONObject pictureInfo = picInfoMap.get(rateId);
            if (pictureInfo!=null) {
                try {
                    JSONObject cInfo = pictureInfo.getJSONObject(cNamespace);
                    if (cInfo!=null) {
                        int commentCount = cInfo.optInt("count", 0);
                        if (commentCount==0) {
                            commentText.setText(Globals.getApplication().getString(R.string.rate_comment));
                        } else {
                            commentText.setText(DisplayUtil.formatCount(commentCount));
                        }
                        findViewById(R.id.rate_comment_layout).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.rate_comment_layout).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**从本地视频或者图片数据中刷新喜欢相关数据 */
    private void loadLikeStatus(String likeTarget, String likeNamespace) {
        // Reads the liked flag from "link" and the count from "count" in the namespace object
        // cached under likeTarget, then applies both; a zero count shows the rate_appreciate
        // label. Missing keys default to false and 0, while a missing namespace object is caught
        // and leaves the like views unchanged.
        HashMap<String, JSONObject> picInfoMap = presenter.getPicInfoMap();
        if (picInfoMap!=null && picInfoMap.get(likeTarget)!=null) {
            JSONObject pictureInfo = picInfoMap.get(likeTarget);
            if (pictureInfo!=null) {
                try {
                    JSONObject likeInfo = pictureInfo.getJSONObject(likeNamespace);
                    boolean alreadyLike = likeInfo.optBoolean("link", false);
                    int likeCount = likeInfo.optInt("count", 0);
                    if (likeCount==0) {
                        likeText.setText(Globals.getApplication().getString(R.string.rate_appreciate));
                    } else {
                        likeText.setText(DisplayUtil.formatCount(likeCount));
                    }
                    setLikedState(alreadyLike);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**构造后面展示的结果结构 */
    private com.alibaba.fastjson.JSONObject buildBatchQuery(List<RatePictureInfo> dataList, HashMap<String, JSONObject> picInfoMap, int currentPosition) {
        // Scans up to 15 entries from five before currentPosition, e.g. position 12 scans 7 to 21
        // and position 4 scans 0 to 14, and groups ids not yet in picInfoMap by namespace: rate
        // ids for comment counts, digits-only video ids or positive picture file ids for likes.
        // Each namespace becomes one sub-query in the returned object, picture likes first, then
        // comments, then video likes; since all share one object keyed by namespace, a later group
        // with the same namespace replaces an earlier one.
        HashMap<String, List<String>> videoIdMap = new HashMap<>();
        HashMap<String, List<String>> picIdMap = new HashMap<>();
        HashMap<String, List<String>> cMap = new HashMap<>();
        int startPos = 0;
        if (currentPosition>5) {
            startPos = currentPosition-5;
        }
        for (int i=startPos;i<startPos+15;i++) {
            if (i >= dataList.size()) {
                break;
            }
            RatePictureInfo pictureInfo = dataList.get(i);
            if (pictureInfo == null) {
                continue;
            }
            VideoInfo videoInfo = pictureInfo.getVideo();
            //评论区域
            String cNamespace = pictureInfo.getCommentNamespace();
            if (!TextUtils.isEmpty(cNamespace)) {
                List<String> rateIds = cMap.get(cNamespace);
                String rateId = pictureInfo.getRateId();
                if (!TextUtils.isEmpty(rateId)) {
                    // Rate ids are deduplicated within a namespace; video and picture ids below
                    // are added as they are found.
                    if (picInfoMap.get(rateId) == null) {
                        if (rateIds == null) {
                            rateIds = new ArrayList<>();
                        }
                        if (!rateIds.contains(rateId)) {
                            rateIds.add(rateId);
                        }
                    }
                    if (rateIds==null) {
                        rateIds = new ArrayList<>();
                    }
                    // A namespace is registered only when it has at least one uncached rate id, so
                    // fully cached namespaces produce no sub-query.
                    if (rateIds.size() > 0) {
                        cMap.put(cNamespace, rateIds);
                    }
                }
            }
            String vLikeNamespace = pictureInfo.getvLikeNamespace();
            // An entry with an empty video like namespace or no digits-only video id is tried as a
            // picture instead.
            if(!TextUtils.isEmpty(vLikeNamespace) && videoInfo!=null && !TextUtils.isEmpty(videoInfo.getVideoId()) && TextUtils.isDigitsOnly(videoInfo.getVideoId())) {
                List<String> videoIds = videoIdMap.get(vLikeNamespace);
                if (picInfoMap.get(videoInfo.getVideoId()) == null) {
                    if (videoIds==null) {
                        videoIds = new ArrayList<>();
                        videoIds.add(videoInfo.getVideoId());
                    } else {
                        videoIds.add(videoInfo.getVideoId());
                    }
                    videoIdMap.put(vLikeNamespace, videoIds);
                }
            } else {
                PicInfo picInfo = pictureInfo.getPic();
                String pLikeNamespace = pictureInfo.getpLikeNamespace();
                if (!TextUtils.isEmpty(pLikeNamespace) && picInfo!=null && picInfo.getFileId()>0 && picInfoMap.get(String.valueOf(picInfo.getFileId()))==null) {
                    List<String> photoIds = picIdMap.get(pLikeNamespace);
                    if (photoIds==null) {
                        photoIds = new ArrayList<>();
                        photoIds.add(String.valueOf(picInfo.getFileId()));
                    } else {
                        photoIds.add(String.valueOf(picInfo.getFileId()));
                    }
                    picIdMap.put(pLikeNamespace, photoIds);
                }
            }
        }
        com.alibaba.fastjson.JSONObject batchQuery = new com.alibaba.fastjson.JSONObject();
        //优先批量图片点赞统计
        for (Map.Entry<String, List<String>> entry: picIdMap.entrySet()) {
            String namespace = entry.getKey();
            List<String> photoIds = entry.getValue();
            if (photoIds.size()>0) {
                com.alibaba.fastjson.JSONObject likeResult = buildLikeQuery(photoIds, namespace);
                batchQuery.put(namespace, likeResult);
            }
        }
        //批量评论统计查询
        for (Map.Entry<String, List<String>> entry: cMap.entrySet()) {
            String namespace = entry.getKey();
            List<String> photoIds = entry.getValue();
            if (photoIds.size()>0) {
                com.alibaba.fastjson.JSONObject commentResult = buildCommentQuery(photoIds, namespace);
                batchQuery.put(namespace, commentResult);
            }
        }
        //最后视频点赞
        for (Map.Entry<String, List<String>> entry: videoIdMap.entrySet()) {
            String namespace = entry.getKey();
            List<String> videoIds = entry.getValue();
            if (videoIds.size()>0) {
                com.alibaba.fastjson.JSONObject likeResult = buildLikeQuery(videoIds, namespace);
                batchQuery.put(namespace, likeResult);
            }
        }
        return batchQuery;
    }

    /**构建评论查询结果 */
    private com.alibaba.fastjson.JSONObject buildCommentQuery(List<String> rateIds, String cNamespace) {
        // Comment sub-query shape: targetIds holding the rate ids, and commentNamespace naming the
        // namespace.
        com.alibaba.fastjson.JSONObject commentResult = new com.alibaba.fastjson.JSONObject();
        try {
            commentResult.put("targetIds", rateIds);
            commentResult.put("commentNamespace", cNamespace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentResult;
    }

    /**
     * Like sub-query shape: targetIds, likeNamespace, and the likeCount and likeStatus flags both
     * set to true.
     */
    private com.alibaba.fastjson.JSONObject buildLikeQuery(List<String> photoIds, String pLikeNamespace) {
        com.alibaba.fastjson.JSONObject likeResult = new com.alibaba.fastjson.JSONObject();
        try {
            likeResult.put("targetIds", photoIds);
            likeResult.put("likeCount", true);
            likeResult.put("likeNamespace", pLikeNamespace);
            likeResult.put("likeStatus", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return likeResult;
    }

    /**
     * Makes the count and icon visible and switches drawable and text colour together:
     * rate_file_liked with red text when liked, rate_file_like with white text otherwise.
     */
    @Override
    public void setLikedState(boolean liked) {
        likeText.setVisibility(View.VISIBLE);
        if (liked) {//点赞
            likeIcon.setVisibility(View.VISIBLE);
            likeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.rate_file_liked));
            likeText.setTextColor(likedColor);
        } else {
            likeIcon.setVisibility(View.VISIBLE);
            likeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.rate_file_like));
            likeText.setTextColor(unlikedColor);
        }
    }

    /**最后一页展示的文字，根据资源id */
    @Override
    public void setLoadingTipRes(boolean pullRefresh, int textRes) {
        // Ignored until initPager has created the pager; pullRefresh plays no part. The text goes
        // to rate_loading_tip inside lastPageView.
        if (picPager==null) {
            return;
        }
        if (lastPageView.findViewById(R.id.rate_loading_tip) instanceof TextView) {
            TextView textView = (TextView)lastPageView.findViewById(R.id.rate_loading_tip);
            textView.setText(textRes);
        }
    }

    /**最后一页展示的文字 */
    @Override
    public void setLoadingTip(boolean pullRefresh, String text) {
        // Same as setLoadingTipRes with a literal string; initPager and the pull callbacks use it
        // to swap between the page info's scrollText and releaseText.
        if (picPager==null) {
            return;
        }
        if (lastPageView.findViewById(R.id.rate_loading_tip) instanceof TextView) {
            TextView textView = (TextView)lastPageView.findViewById(R.id.rate_loading_tip);
            textView.setText(text);
        }
    }

    /**
     * Inflated on the first qualifying bindGardenData call and reused as the pager's last page
     * afterwards.
     */
    private View gardenView;

    /**最后一页展示的内容 */
    @Override
    public void bindGardenData(JSONObject results) {
        // The garden replaces the pager's last view only when results hold at least 5 contents and
        // a totalCount of at least 10; e.g. 6 contents with totalCount 8 leave the last page as it
        // was. A missing contents or totalCount key throws inside the try and is only printed.
        if (picPager==null) {
            return ;
        }
        try {
            org.json.JSONArray contentArray = results.getJSONArray("contents");
            //数量ok，需要展示达人花园的结构
            int totalCount = results.getInt("totalCount");
            if (contentArray!=null && contentArray.length()>=5 && totalCount>=10) {
                if (gardenView == null) {
                    gardenView = LayoutInflater.from(context).inflate(R.layout.rate_card_garden_layout_preview, null);
                }
                picPager.setLastView(gardenView);
                RateGardenContainer gardenContainer = (RateGardenContainer)gardenView.findViewById(R.id.rate_garden_view_layout);
                gardenContainer.setData(results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**动画旋转 */
    private void animateRotation(View target, float fromDegrees, float toDegrees) {
        // Property animation over 500ms; the pull callbacks use it to turn the last-page arrow
        // between 0, 180 and 360 degrees.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target, "rotation", fromDegrees, toDegrees);//setup the rotating animation
        rotationAnimator.setDuration(500);
        rotationAnimator.start();
    }

    @Override
    public void showToast(String toast) {
        RateLogUtils.showToast(toast);
    }

    /**
     * Appends the presenter's latest tag array to the pager and refreshes it; does nothing before
     * initPager.
     */
    @Override
    public void appendPictures() {
        if (picPager!=null) {
            picPager.appendData(presenter.getTagArray());//将最新加载的数据添加进去
            picPager.notifyDataSetChanged();
        }
    }

    /**
     * Delegates entirely to the presenter; onCreate finishes the activity when this returns false.
     */
    public boolean parseIntent(Intent intent) {
        return presenter.handleIntent(intent);
    }

    /**
     * Fades and slides view by its own size over 100ms. fadeOut false animates alpha 0 to 1 and
     * translation from the full width or height back to 0; fadeOut true reverses this, e.g. a
     * 200px tall strip moves translationY 0 to 200 while fading. A property runs only when its
     * argument names it exactly, so an empty string skips that axis; all chosen animators start
     * together.
     */
    private void animateTransition(View view, boolean fadeOut, String alphaAnimate, String transXAnimate, String transYAnimate) {
        // Sizes are read at call time; a view not laid out yet has 0 width and height and so does
        // not slide.
        float[] values = new float[]{0.0f, 1.0f}, yValues = new float[]{view.getHeight(), 0}, xValues = new float[]{view.getWidth(), 0};
        if (fadeOut) {
            values = new float[]{1.0f, 0.0f};
            yValues = new float[]{0, view.getHeight()};
            xValues = new float[]{0, view.getWidth()};
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if ("alpha".equals(alphaAnimate)) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, alphaAnimate, values);
            alpha.setDuration(100);
            animatorSet.play(alpha);
        }
        if ("translationY".equals(transYAnimate)) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, transYAnimate, yValues);
            alpha.setDuration(100);
            animatorSet.play(alpha);
        }
        if ("translationX".equals(transXAnimate)) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, transXAnimate, xValues);
            alpha.setDuration(100);
            animatorSet.play(alpha);
        }
        animatorSet.start();
    }

    /**initialise the pager */
    public void initPager() {
        //检查多媒体是否自动播放
        String autoVideoConfig = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "auto_display_video", "true");
        // Any config value other than "true", compared ignoring case, turns auto video display
        // off; an empty value keeps the default true.
        if (!TextUtils.isEmpty(autoVideoConfig)) {
            autoDisplayVideo = Boolean.valueOf(autoVideoConfig);
        }
        //显示图片数据列表
        picPager = (CustomHeaderPreviewPagerViewContainer) findViewById(R.id.rate_pic_pager);
        picPager.setDefaultHeaderView();
        // The trailing loading page, with the scrollText tip when present, is attached only when
        // the presenter has more pages; otherwise the pager gets no loading view.
        if (presenter.hasNext()) {
            //初始化最后一页布局
            com.alibaba.fastjson.JSONObject pageInfo = presenter.getPageInfo();
            if (pageInfo!=null && pageInfo.containsKey("scrollText")) {
                String loadingTip = pageInfo.getString("scrollText");
                setLoadingTip(true, loadingTip);
            }
            picPager.setLoadingView(lastPageView);
        } else {
            picPager.setLoadingView(null);
        }
        // During a swipe the black backdrop's alpha follows directionRatio, e.g. 0.5 gives alpha
        // 127, and it snaps back to opaque when the swipe ends.
        picPager.setTranslationListener(new PageViewItemLayout.TranslationListener() {
            @Override
            public void onSlideTranslate(float directionRatio, float heightRatio) {
                //图片点击之后，透明度实时变化
                backgroundView.setBackgroundColor(Color.argb((int) (255*directionRatio), 0, 0, 0));
            }

            @Override
            public void onSlideFinish() {
                // Only a fade-out started by onSlideStart is undone here, restoring the pager
                // decorations and all three control groups.
                if (pendingAnimation) {
                    pendingAnimation = false;
                    if (overlayVisible) {
                        //需要去掉整体界面的透明动画
                        overlayVisible = false;
                        picPager.setViewVisibleWithAnimation(overlayVisible);
                        if (likeCommentLayout != null) {
                            animateTransition(likeCommentLayout, false, "alpha", "translationX", "");
                        }
                        if (bottomContainer != null) {
                            animateTransition(bottomContainer, false, "alpha", "", "translationY");
                        }
                        if (tagsContainer!=null) {
                            animateTransition(tagsContainer, false, "alpha", "", "translationY");
                        }
                    }
                }
                backgroundView.setBackgroundColor(Color.argb(255, 0, 0, 0));
            }

            @Override
            public void onSlideStart() {
                // Controls already hidden by a tap are left alone and pendingAnimation stays
                // false, so the end of the swipe keeps them hidden.
                if (picPager!=null) {
                    if (!overlayVisible) {
                        pendingAnimation = true;
                        overlayVisible = true;
                        picPager.setViewVisibleWithAnimation(overlayVisible);
                        if (likeCommentLayout != null) {
                            animateTransition(likeCommentLayout, true, "alpha", "translationX", "");
                        }
                        if (bottomContainer != null) {
                            animateTransition(bottomContainer, true, "alpha", "", "translationY");
                        }
                        if (tagsContainer!=null) {
                            animateTransition(tagsContainer, true, "alpha", "", "translationY");
                        }
                    }
                }
            }
        });
        picPager.setVideoType(presenter.getPageName());
        picPager.setPageName(presenter.getPageTrackName());
        picPager.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the presenter is loading more pages closes the screen instead of
                // toggling the controls.
                if (interactContent!=null) {
                    if (presenter.isLoadingMore()) {
                        dismissWithAnimation();
                        return;
                    }
                    //控件这里要加动画效果
                    overlayVisible = !overlayVisible;
                    animateTransition(likeCommentLayout, overlayVisible, "alpha", "translationX", "");
                    if (tagsContainer!=null) {
                        animateTransition(tagsContainer, overlayVisible, "alpha", "", "translationY");
                    }
                    if (picPager!=null) {
                        picPager.setViewVisibleWithAnimation(overlayVisible);
                    }
                    // The bottom strip animates only when the current index maps to a non-null
                    // entry; the like column and tags above animate regardless.
                    if (itemInfoLayout!=null) {
                        List<RatePictureInfo> pictureInfoList = presenter.getPictureList();
                        int currentIndex = presenter.getCurrentIndex();
                        if (pictureInfoList==null) {
                            return;
                        }
                        if (currentIndex>=pictureInfoList.size() || currentIndex<0) {
                            return;
                        }
                        RatePictureInfo pictureInfo = pictureInfoList.get(currentIndex);
                        if (pictureInfo==null) {
                            return;
                        }
                        animateBottomContainer(pictureInfo);
                    }
                }
            }
        });
        // Builds the pager data in list order, video entries via buildVideoData and otherwise
        // picture entries via buildPicData; entries with neither are left out, so the array can be
        // shorter than the list.
        List<RatePictureInfo> dataList = presenter.getPictureList();
        JSONArray dataArray = new JSONArray();
        for (int i=0;i<dataList.size();i++) {
            RatePictureInfo trackInfo = dataList.get(i);
            VideoInfo videoInfo = trackInfo.getVideo();
            if (videoInfo!=null) {//视频类型
                dataArray.add(DisplayUtil.buildVideoData(videoInfo));
            } else {//图片类型
                if (trackInfo.getPic()!=null) {
                    dataArray.add(DisplayUtil.buildPicData(trackInfo.getPic()));
                }
            }
        }
        int currentPosition = presenter.getCurrentIndex();
        if (autoDisplayVideo) {
            picPager.setAutoPlay(autoPlay);
        } else {
            picPager.setAutoPlay(false);
        }
        // The presenter's current index becomes the pager's starting page.
        picPager.setData(currentPosition, dataArray, presenter.getPageTrackName());
        picPager.setViewPagerCallback(new VideoPlayerListener() {
            @Override
            public void onDataReady(Object obj) {
                presenter.loadMore();
            }

            @Override
            public void onPlayStateChanged(int currentState) {
                presenter.onPageSelected(currentState);
            }

            @Override
            public boolean isPlaying() {
                if (lastPageView!=null) {
                    try {
                        com.alibaba.fastjson.JSONObject pageInfo = presenter.getPageInfo();
                        if (pageInfo!=null && pageInfo.containsKey("scrollText")) {
                            String loadingTip = pageInfo.getString("scrollText");
                            animateRotation(lastPageView.findViewById(R.id.rate_loading_pull_left), 0, 180);
                            setLoadingTip(true, loadingTip);
                        }
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(lastPageView.findViewById(R.id.rate_loading_pull_left), "rotation", 0, 0);//setup the rotating animation
                        rotationAnimator.setDuration(50);
                        rotationAnimator.start();
                    } catch (Exception e) {

                    }
                }
                return  false;
            }

            @Override
            public void onProgressUpdate(int position, float positionOffset, int positionOffsetPixels) {
                presenter.onPageChanged(firstLoad, position, positionOffset, positionOffsetPixels);
            }

            @Override
            public boolean isMuted() {
                pullRefreshing = false;
                if (lastPageView!=null) {
                    try {
                        com.alibaba.fastjson.JSONObject pageInfo = presenter.getPageInfo();
                        if (pageInfo!=null && pageInfo.containsKey("scrollText")) {
                            String loadingTip = pageInfo.getString("scrollText");
                            animateRotation(lastPageView.findViewById(R.id.rate_loading_pull_left), 0, 180);
                            setLoadingTip(true, loadingTip);
                            return true;
                        }
                    } catch (Exception e) {

                    }
                }
                return false;
            }

            @Override
            public boolean isFullScreen() {
                if (lastPageView!=null) {
                    if (pullRefreshing) {
                        return false;
                    }
                    pullRefreshing = true;
                    com.alibaba.fastjson.JSONObject pageInfo = presenter.getPageInfo();
                    if (pageInfo!=null && pageInfo.containsKey("releaseText")) {
                        String releaseText = pageInfo.getString("releaseText");
                        animateRotation(lastPageView.findViewById(R.id.rate_loading_pull_left), 180, 360);
                        setLoadingTip(true, releaseText);
                        //可能会展示Nav结果
                        if (pageInfo.containsKey("targetUrl")) {
                            //需要跳出去，离开当前页面
                            Nav.from(context).toUri(pageInfo.getString("targetUrl"));
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Started last, after data and callbacks are set, so the zooming pager already holds its
        // pages.
        startEnterAnimation();
    }

    /**
     * Zooms the pager in from a rectangle given as four numeric strings x, y, width, height in
     * presenter.getTabNames(). scale is width over screen width, and the pivot is chosen so the
     * scaled pager's left edge lands on x and the top of the width-fitted image lands on y. E.g. a
     * 1080x1920 screen with 100, 300, 324, 324 gives scale 0.3, pivotX 100/0.7≈142.9, blank band
     * (1920-1080)/2=420, pivotY (300-420)/0.7+420≈248.6. Without four entries it zooms from 0.3
     * around the screen centre; with no tab names there is no zoom.
     */
    private void startEnterAnimation() {
        float offsetX = (float) (DisplayUtil.getScreenWidth()/2.0);
        float offsetY = (float) (DisplayUtil.getScreenHeight()/2.0);
        float scale = 0.3f;
        if (presenter.getTabNames()!=null) {
            String[] tabNames = presenter.getTabNames();
            if (tabNames.length==4) {
                // A non-numeric entry throws NumberFormatException here, which this method does
                // not catch.
                scale = Float.valueOf(tabNames[2]) / DisplayUtil.getScreenWidth();
                offsetX = Float.valueOf(tabNames[0])/(1-scale);
                float blankHeight = (DisplayUtil.getScreenHeight()-DisplayUtil.getScreenWidth()*(Float.valueOf(tabNames[3])/Float.valueOf(tabNames[2])))/2;
                offsetY = (Float.valueOf(tabNames[1])-blankHeight) / (1-scale) + blankHeight;
            }
            ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f, offsetX, offsetY);
            scaleAnimation.setDuration(500);
            scaleAnimation.setFillAfter(false);
            picPager.startEnterAnimation(scaleAnimation, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (likeCommentLayout != null) {
                        likeCommentLayout.setVisibility(View.VISIBLE);
                        animateTransition(likeCommentLayout, false, "alpha", "translationX", "");
                    }
                    if (bottomContainer != null) {
                        bottomContainer.setVisibility(View.VISIBLE);
                        animateTransition(bottomContainer, false, "alpha", "", "translationY");
                    }
                    if (tagsContainer!=null) {
                        animateTransition(tagsContainer, false, "alpha", "", "translationY");
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            if (likeCommentLayout != null) {
                likeCommentLayout.setVisibility(View.VISIBLE);
                animateTransition(likeCommentLayout, false, "alpha", "translationX", "");
            }
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.VISIBLE);
                animateTransition(bottomContainer, false, "alpha", "", "translationY");
            }
            // In the no-zoom path the tag column is also forced visible; the zoom path only fades
            // it in.
            if (tagsContainer!=null) {
                tagsContainer.setVisibility(View.VISIBLE);
                animateTransition(tagsContainer, false, "alpha", "", "translationY");
            }
        }

    }

    /**
     * Plays the exit once: with tab names, the pager zooms back toward the source rectangle while
     * the backdrop fades over 500ms, and finish runs when that fade ends; without them the
     * activity finishes at once. FLAG_FORCE_NOT_FULLSCREEN is set first so the status bar can
     * return during the exit.
     */
    public void dismissWithAnimation() {
        if (exiting) {//可能正在做退出动画
            return;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        exiting = true;
        float offsetX = (float) (DisplayUtil.getScreenWidth()/2.0);
        float offsetY = (float) (DisplayUtil.getScreenHeight()/2.0);
        float scale = 0.3f;
        final String[] tabNames = presenter.getTabNames();
        if (tabNames!=null) {
            startExitAnimation(tabNames, offsetX, offsetY, scale);
            AnimationSet backAnimationSet = new AnimationSet(true);
            AlphaAnimation backAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            backAlphaAnimation.setDuration(500);
            backAnimationSet.addAnimation(backAlphaAnimation);
            backAnimationSet.setFillAfter(true);
            backAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    backgroundView.setVisibility(View.INVISIBLE);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            backgroundView.startAnimation(backAnimationSet);
        } else {
            finish();
        }
    }

    /**
     * Mirrors the enter zoom, from 1.0 down to scale around the same derived pivot, and as it
     * starts fades out each control group still visible (alpha above 0); containerView is hidden
     * when it ends. The offset and scale arguments are the fallbacks used unless there are exactly
     * four tab names.
     */
    private void startExitAnimation(String[] tabNames, float offsetX, float offsetY, float scale) {
        if (tabNames.length==4) {
            scale = Float.valueOf(tabNames[2]) / DisplayUtil.getScreenWidth();
            offsetX = Float.valueOf(tabNames[0])/(1-scale);
            float blankHeight = (DisplayUtil.getScreenHeight()-DisplayUtil.getScreenWidth()*(Float.valueOf(tabNames[3])/Float.valueOf(tabNames[2])))/2;
            offsetY = (Float.valueOf(tabNames[1])-blankHeight) / (1-scale) + blankHeight;
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, offsetX, offsetY);
        scaleAnimation.setDuration(500);
        picPager.stopAnimation(scaleAnimation, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //需要让多个界面消失
                if (likeCommentLayout != null && likeCommentLayout.getAlpha()>0) {
                    animateTransition(likeCommentLayout, true, "alpha", "translationX", "");
                }
                if (bottomContainer != null && bottomContainer.getAlpha()>0) {
                    animateTransition(bottomContainer, true, "alpha", "", "translationY");
                }
                if (tagsContainer!=null && tagsContainer.getAlpha()>0) {
                    animateTransition(tagsContainer, true, "alpha", "", "translationY");
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (containerView!=null) {
                    containerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Uses overlayVisible as the fadeOut flag for the bottom strip; the entry argument plays no
     * part.
     */
    private void animateBottomContainer(RatePictureInfo pictureInfo) {
        animateTransition(bottomContainer, overlayVisible, "alpha", "", "translationY");
    }

    /**点击文案区域 */
    public void onContentClick() {
        // Tapping the description or the interact area opens the share URL through the presenter.
        presenter.openShareUrl();
    }

    /**
     * The description and the pager's track info are rebound only when the new position is not the
     * same item as the previous one, or on the first call; when the pager reports a custom view on
     * display, the like, comment, user, item and favor views are hidden. The first call skips
     * showPosition, since initLikeViews already bound the initial entry, and every later call
     * rebinds all overlays.
     */
    @Override
    public void onPageChanged(int currentPosition, int currentItemProgress, JSONArray jsonArray) {
        if (!presenter.isSameItem(this.currentPosition, currentPosition) || firstLoad) {
            descriptionText.setText(jsonArray);
            if(picPager.isCustomViewDisplay()) {
                likeIcon.setVisibility(View.INVISIBLE);
                likeText.setVisibility(View.INVISIBLE);
                commentIcon.setVisibility(View.INVISIBLE);
                commentText.setVisibility(View.INVISIBLE);
                userIconImage.setVisibility(View.GONE);
                itemInfoLayout.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.GONE);
                bookmarkIcon.setVisibility(View.GONE);
            }
            picPager.setTrackInfo(presenter.getPictureInfo(currentPosition));
        }
        if (firstLoad) {
            firstLoad = false;
        } else {
            showPosition(currentPosition);
        }
        // Stored after the comparison above so the next call compares against this position.
        this.currentPosition = currentPosition;
        // Runs once, on the first call where the presenter reports a positive total count, whose
        // value then replaces collapsedHeight.
        if (!initialPositionSet && presenter.getTotalCount()>0) {
            initialPositionSet = true;
            collapsedHeight = presenter.getTotalCount();
        }
    }

    /**
     * Lets the presenter set the like text directly; does nothing before initLikeViews has found
     * the view.
     */
    @Override
    public void setLikeCount(String likeCount) {
        if (likeText!=null) {
            likeText.setText(likeCount);
        }
    }

    /**
     * Every transition request becomes (0, 0), so neither onCreate nor finish nor any other caller
     * can enable system animations on this screen.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(0, 0);
    }

    /**点击点赞按钮 */
    public void onLikeClick() {
        // Delegates to presenter.toggleLike; this method changes no views itself.
        presenter.toggleLike();
    }

    /**收藏 */
    public void onFavorClick() {
        // The icon is recoloured from the Boolean the presenter hands back, orange when favored
        // and white otherwise.
        presenter.toggleCollect(new EventCallback() {
            @Override
            public void onEvent(Object obj) {
                boolean isFavored = (boolean) obj;
                bookmarkIcon.setTextColor(Color.parseColor(isFavored ? "#ff5000" : "#ffffff"));
            }
        });
    }

    /**点击评论按钮 */
    public void onCommentClick() {
        // Reached only after LoginUtils.checkLogin passed in the comment button handler.
        presenter.openComment();
    }

    @Override
    public void setPresenter(RatePreviewContract.PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Transitions are disabled before the superclass finishes, matching the zero-animation entry.
     */
    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * Back closes at once when the pager is at its last position and otherwise plays the exit
     * animation; the key is consumed either way, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://后退处理，最后一页直接关闭
                if (picPager.isLastPosition(presenter.getCurrentIndex())) {
                    finish();
                } else {
                    dismissWithAnimation();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the pager, then, unless DisplayUtil.shouldKeepCache says to keep it, drops the
     * bundle data cached under the presenter's title, and the preview data too when the presenter
     * is paged; an empty title keeps both caches.
     */
    @Override
    protected void onDestroy() {
        if (picPager!=null) {
            picPager.destroy();
        }
        if (presenter!=null && !TextUtils.isEmpty(presenter.getTitle()) && !DisplayUtil.shouldKeepCache(this)) {
            RateDisplayApplication.rateBundleDataHashMap.remove(presenter.getTitle());
            if (presenter.isPaged()) {
                RateDisplayApplication.previewDataMap.remove(presenter.getTitle());
            }
        }
        super.onDestroy();
    }
}
