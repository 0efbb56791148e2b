/*
 * Manages one preview RateVideoPlayer that is recreated for each new video and mounted centred in
 * a caller's container. playVideo compares the requested id and URL with the player's own and
 * calls addVideoToGroup only on a change, a missing player or an inactive one. addVideoToGroup
 * runs createVideoView, which picks autoplay from status and audioEnabled, then attaches the view,
 * pauses it and routes taps to the click listener. When nothing is rebuilt, playVideo calls the
 * listener itself; updatePosition and detachView share lastIndex.
 */
package com.taobao.detail.rate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.common.x;
import com.taobao.detail.rate.model.BaseVideoInfo;
import com.taobao.detail.rate.view.RateVideoPlayer;

/**
 * 评价视频控制
 */
public class RateVideoPreviewManager {

    private VideoStatus status;
    private boolean audioEnabled = true;
    private Context context;
    private int screenWidth = 0;
    private int previewHeight = 0;
    private boolean pendingMute = false;
    private RateVideoPlayer videoView;
    private int lastIndex = -1;
    private JSONObject trackParams;

    /**
     * The activity must be an AppCompatActivity, since getStatusBarHeight casts to it. Example: a
     * height of 1920, a 96 px navigation bar, no support action bar (48) and a status term of 0
     * give a preview height of 1776.
     */
    public RateVideoPreviewManager(Activity activity) {
        this.context = activity;
        this.status = VideoStatus.None; //无点击，无播放
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels; //预览视频的宽度
        //预览视频的高度 = 高度 - ABar高度 - NABar高度 - SBar高度
        this.previewHeight = dm.heightPixels - getActionBarHeight() - getNavigationBarHeight() - getStatusBarHeight();
    }

    /**
     * Falls back to the constant 48 when there is no support action bar.
     */
    private int getActionBarHeight() {
        return context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null ?
                ((AppCompatActivity) context).getSupportActionBar().getHeight() : 48;
    }

    /**
     * Returns the distance from the top of the visible window frame to the top of the content
     * view.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        Window window = ((AppCompatActivity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int statusBarHeight = frame.top;
        return contentTop - statusBarHeight;
    }

    /**
     * Any lookup failure, such as a missing resource, yields 0.
     */
    private int getNavigationBarHeight() {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Clears the URL, releases the player and detaches its view but keeps the player object;
     * resetting lastIndex makes the next updatePosition return false.
     */
    public void detachView() {
        if (videoView != null) {
            videoView.setVideoUrl(null);
            videoView.release();

            if (videoView.getView() != null) {
                ViewParent parent = videoView.getView().getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoView.getView());
                }
            }
            lastIndex = -1;
        }
    }

    /**
     * Returns true only when position equals the last recorded one, and otherwise records it.
     * Example: calls with 3, 3, 4 return false, true, false.
     */
    public  boolean updatePosition(int position) {
        boolean r = false;

        //还是原位置，或者返回的原位置
        if (position == lastIndex) {
            r = true;
        } else {
            lastIndex = position;
        }

        return r;
    }

    private void createVideoView(BaseVideoInfo videoInfo, int width, int height) {
        // A muted video always autoplays; an unmuted one autoplays only when status is FromPic and
        // audio is enabled.
        final boolean mute = videoInfo.isMute();
        boolean shouldPlay = false;

        if (!mute) {
            if (status == VideoStatus.FromVideo) {
                shouldPlay = false;
            } else if (status == VideoStatus.FromPic) {
                if (audioEnabled) {
                    shouldPlay = true;
                } else {
                    shouldPlay = false;
                }
            } else if (status == VideoStatus.ClickVideo) {
                shouldPlay = false;
            } else if (status == VideoStatus.None) {
                shouldPlay = false;
            }
        } else {
            shouldPlay = true;
        }

        // The old player is released and its view is removed from its parent before the new player
        // is built.
        if (videoView != null) {
            View oldView = videoView.getView();
            videoView.release();
            if (oldView != null && oldView.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldView.getParent()).removeView(oldView);
            }
        }

        // A size is passed only when both sides are positive, and muted videos use the overloads
        // without a play flag.
        if ((width > 0) && (height) > 0) {
            if (mute) {
                videoView = new RateVideoPlayer().setVidAndCover((Activity) context, videoInfo, width, height);
            } else {
                videoView = new RateVideoPlayer().setVidAndCover((Activity) context, videoInfo, shouldPlay, width, height);
            }
        } else {
            if (mute) {
                videoView = new RateVideoPlayer().setVidAndCover((Activity) context, videoInfo);
            } else {
                videoView = new RateVideoPlayer().setVidAndCover((Activity) context, videoInfo, shouldPlay);
            }
        }

        //设置状态监听
        videoView.setListener(new RateVideoPlayer.Listener() {
        });
    }

    public boolean playVideo(final ViewGroup group, BaseVideoInfo videoInfo,
                             int pos, int width, int height, final View.OnClickListener clickListener) {
        boolean refreshed = false;

        if (videoInfo != null && videoView != null) {
            // A non-empty id or URL that differs from the player's forces a rebuild; empty values
            // are not compared.
            if (((!TextUtils.isEmpty(videoInfo.getVideoId()) && !videoInfo.getVideoId().equals(videoView.getVideoId())) //id不同，需要更新
                    || (!TextUtils.isEmpty(videoInfo.getVideoUrl()) && !videoInfo.getVideoUrl().equals(videoView.getVideoUrl())))) { //url不同，需要更新
                refreshed = addVideoToGroup(group, videoInfo, width, height, clickListener);
            }
            if (!refreshed) {
                // Same video but the player is inactive: release it, rebuild it, then pause.
                if (!videoView.isActive()) { //播放器不可用，重新添加
                    videoView.release();
                    refreshed = addVideoToGroup(group, videoInfo, width, height, clickListener);
                    videoView.pause();
                }
            }
            // Still not rebuilt, so the tap goes straight to the click listener, and a repeat call
            // on the loaded video acts like a click.
            if (!refreshed) { //没有更新
                if (clickListener != null)
                    clickListener.onClick(videoView.getView());
            }
        } else {
            refreshed = addVideoToGroup(group, videoInfo, width, height, clickListener);
        }

        return refreshed;
    }

    /**
     * Returns true when the new player's view was attached, and false when the player has no view.
     */
    private boolean addVideoToGroup(final ViewGroup group, BaseVideoInfo videoInfo, int width, int height, final View.OnClickListener clickListener) {
        boolean refreshed = true;

        final boolean mute = videoInfo.isMute();
        createVideoView(videoInfo, width, height);
        // With pendingMute set, the video's mute flag is inverted: unmuted videos are muted and
        // muted ones are unmuted.
        if (pendingMute) {
            if (!mute) {
                videoView.setMuted(true);
            } else {
                videoView.setMuted(false);
            }
        }

        ///添加视频到父容器中
        if (videoView.getView() != null) {
            // A view can have only one parent, so it is taken out of any previous one before
            // addView.
            ViewParent parent = videoView.getView().getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoView.getView());
            }
            // If the group's first child is a FrameLayout, the view goes inside it with centre
            // gravity; otherwise it is added to the group itself and centred with RelativeLayout
            // rules, both at the given width and height.
            if (group.getChildAt(0) instanceof FrameLayout) {
                FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(width, height);
                fParam.gravity = Gravity.CENTER;
                ((FrameLayout) group.getChildAt(0)).addView(videoView.getView(), fParam);
            } else {
                RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(width, height);
                rParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                group.addView(videoView.getView(), rParam);
            }
            //默认暂停了
            videoView.pause();
            videoView.setPlayerCallback(new x() {
                @Override
                public boolean hook() {
                    if (clickListener != null) {
                        clickListener.onClick(videoView.getView());
                    }
                    return true;
                }
            });
        } else {
            refreshed = false;
        }

        return refreshed;
    }

    ///改变播放器静音状态
    public void setAudioEnabled(boolean b) {
        if (videoView != null) {
            videoView.setMuted(b);
            audioEnabled = b;
        } else {
            audioEnabled = b;
        }
    }

    public boolean getAudioEnabled() {
        return audioEnabled;
    }

    public VideoStatus getStatus() {
        return status;
    }

    public String getVideoUrl() {
        if (videoView != null) {
            return videoView.getVideoUrl();
        } else {
            return "";
        }
    }

    public String getVideoId() {
        if (videoView != null) {
            return videoView.getVideoId();
        } else {
            return "";
        }
    }

    public RateVideoPreviewManager setTrackParams(JSONObject jsonObject) {
        this.trackParams = jsonObject;
        return this;
    }

    /**
     * Read only when the next player is created.
     */
    public RateVideoPreviewManager setStatus(VideoStatus status) {
        this.status = status;
        return this;
    }

    /**
     * The callback is cleared before release so the player no longer holds the click listener; the
     * next playVideo builds a new player.
     */
    public void release() {

        if (videoView != null) {
            videoView.setPlayerCallback(null);
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Only FromPic lets an unmuted video autoplay, and the other values keep it paused.
     */
    public enum VideoStatus {
        FromVideo, FromPic, ClickVideo, None
    }
}
