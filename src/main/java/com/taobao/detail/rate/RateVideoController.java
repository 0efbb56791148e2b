/*
 * Keeps one app-wide controller that owns a single RateVideoPlayer and a list of candidate review
 * videos, and mounts the player in the container of the candidate it picks. Callers run reset,
 * then addItem for each video, then stop, and stop plays only if a reset came first. playBest
 * picks the item whose rect is tallest for its width. playItem decides whether to reuse, pause or
 * rebuild the player, and showIn rebuilds it, attaches it, wires the click hook and records a play
 * event.
 */
package com.taobao.detail.rate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.common.x;
import com.taobao.detail.rate.model.RateVideoInfo;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.detail.rate.view.RateVideoPlayer;

import java.util.ArrayList;

/**
 * 视频管理者，所有的评价视频都是通过他在播放
 */
public class RateVideoController {
    private static RateVideoController instance;
    private Context context;
    /**
     * True between reset and stop; while it is true, further reset calls leave the list alone, so
     * items added after the first reset are kept.
     */
    private boolean paused = false; //是否暂停视频播放
    private ArrayList<RateVideoInfo> items; //播放器管理的视频
    private RateVideoInfo currentItem; //当前播放的视频
    private RateVideoPlayer videoView; //实际的播放器
    private boolean firstPlay = true;

    private RateVideoController(Context context) {
        this.context = context;
        videoView = new RateVideoPlayer();
        firstPlay = true;
    }

    /**
     * The context is checked and stored only when the instance is created, and later calls ignore
     * their argument. A non-Activity context at creation throws IllegalArgumentException, which is
     * what lets prepareView cast the stored context to Activity.
     */
    public static RateVideoController getInstance(Context context) {
        if (instance == null) {
            synchronized (RateVideoController.class) {
                if (instance == null) {
                    if (context instanceof Activity) {
                        instance = new RateVideoController(context);
                    } else {
                        throw new IllegalArgumentException("Context can not cast to Activity");
                    }
                }
            }
        }
        return instance;
    }

    public void addItem(RateVideoInfo item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void reset() {
        if (!paused) { //没有处于暂停
            paused = true;
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
        }
    }

    /**
     * Plays the best candidate only if reset ran since the last stop, and releases the player when
     * the list is empty; a second stop in a row does nothing.
     */
    public void stop() {
        if (paused) {
            playBest();
        }
        paused = false;
    }

    private void playBest() {
        if ((items == null) || (items.size() <= 0)) {
            videoView.release();
            return;
        }
        // A single item is played whatever its rect.
        if (items.size() == 1) { //就一张视频
            RateVideoInfo info = items.get(0);
            if (info != null) {
                playItem(info);
            }
        } else {
            // An empty Rect has zero width, so the first item with a non-null, non-zero-width rect
            // is accepted. Example: rects of 100x200 then 100x100 keep the first, since its ratio
            // of 2 beats 1. If no item qualifies, nothing plays.
            Rect bestRect = new Rect();
            RateVideoInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                RateVideoInfo info = items.get(i);
                if (info != null) {
                    if (shouldReplace(bestRect, info.rect)) {
                        bestRect = info.rect;
                        item = info;
                    }
                }
            }
            if (item != null) {
                playItem(item);
            }
        }
    }

    public boolean consumeFirstFlag() {
        if (firstPlay) {
            firstPlay = false;
            return true;
        } else
            return false;
    }

    private void playItem(RateVideoInfo item) {
        // Same item as last time: two children or a changed URL rebuilds the player, and the same
        // URL rebuilds only for the state values listed, otherwise the player is just paused.
        if (item.equals(currentItem)) {
            if (item.container.getChildCount() == 2) { //完成替换显示的过程中
                videoView.release();
                showIn(item.container, item);
            } else if (!TextUtils.isEmpty(videoView.getVideoUrl()) && videoView.getVideoUrl().equals(item.videoUrl)) { //同一个视频
                if ((videoView.getPlayerState() != -1) &&
                        ((videoView.getPlayerState() == 7) || (videoView.getPlayerState() == 6) || (videoView.getPlayerState() == 3) || (videoView.getPlayerState() == 0))) {
                    showIn(item.container, item);
                } else {
                    videoView.pause();
                }
            } else {
                videoView.release();
                showIn(item.container, item);
            }
        } else {
            // A new item releases the player and trims the previous container before mounting in
            // the new one.
            if (currentItem != null) {
                videoView.release();
                //移除播放界面
                removeExtraViews(currentItem.container);
            }
            //展示当前界面为播放界面
            showIn(item.container, item);
        }

        // Recorded in every branch, including the pause-only one.
        currentItem = item; //当前的
    }

    /**
     * True when b should replace a: b needs non-zero width and beats a zero-width a outright;
     * otherwise b needs a larger height/width ratio or, on an equal ratio, a smaller top. Example:
     * both 100x100 with a.top 50 and b.top 20 gives true. A null on either side gives false.
     */
    private boolean shouldReplace(Rect a, Rect b) {
        if ((b == null) || (a == null)) {
            return false;
        }

        //空的就不播放了
        if ((b.right - b.left) == 0) {
            return false;
        }

        if ((a.right - a.left) == 0) {
            return true;
        }

        float aScale = Math.abs((a.bottom - a.top) / (float) (a.right - a.left));
        float bScale = Math.abs((float) (b.bottom - b.top)) / (b.right - b.left);
        if (aScale == bScale) {
            return a.top > b.top;
        } else if (aScale < bScale) {
            return true;
        }

        return false;
    }

    //destroy
    public void destroyView() {
        // Re-arms consumeFirstFlag and detaches the player view, while the items, the paused state
        // and the singleton are kept.
        firstPlay = true;
        if (videoView != null) {
            videoView.resume();
            videoView.release();

            if (videoView.getView() != null) {
                ViewParent parent = videoView.getView().getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoView.getView());
                }
            }
        }
    }

    /**
     * Always replaces videoView, which drops the old player's click callback, so showIn sets it
     * again. If the container is missing or a side is 0, both sides use defaultSize: 0x0 with
     * defaultSize 300 gives 300x300. Sizes that are still non-positive use the unsized overload.
     */
    private void prepareView(RateVideoInfo item) {
        if (item != null) {
            int width = 0, height = 0;
            if (item.container != null) {
                width = item.container.getWidth();
                height = item.container.getHeight();
            }

            if ((width == 0) || (height == 0)) {
                width = item.defaultSize;
                height = item.defaultSize;
            }

            if (videoView != null) {
                videoView.release();
            }

            if ((width > 0) && (height > 0)) {
                videoView = new RateVideoPlayer()
                        .setVidAndCover((Activity) context, item.videoUrl, item.coverUrl, item.videoId, true, false, width, height);
            } else {
                videoView = new RateVideoPlayer()
                        .setVidAndCover((Activity) context, item.videoUrl, item.coverUrl, item.videoId, true, false);
            }
        }
    }

    //设置视频的监听事件
    public void setClickListener(final View.OnClickListener clickListener) {
        if (videoView != null) {
            videoView.setPlayerCallback(new x() {
                @Override
                public boolean hook() {
                    if (clickListener != null) {
                        clickListener.onClick(videoView.getView());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Order: build the player, trim the container to its first two children, add the view at full
     * size with RelativeLayout params, then pause. item must be non-null when the view is
     * attached. Tracking runs even for a null group.
     */
    public RateVideoController showIn(ViewGroup group, RateVideoInfo item) {
        prepareView(item);

        if (group != null) {
            if ((videoView != null) && (videoView.getView() != null)) {
                removeExtraViews(group);

                RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                group.addView(videoView.getView(), rParam);
                setClickListener(item.clickListener);
                videoView.pause();
            }
        }

        trackPlay(item);

        return this;
    }

    //如果还有更多的view，就移除
    public void removeExtraViews(ViewGroup group) {
        if ((group != null) && (videoView != null) && (videoView.getView() != null)) {
            if (group.getChildCount() >= 3) {
                group.removeViews(2, group.getChildCount() - 2);
            }
        }
    }

    public void trackPlay(RateVideoInfo item) {
        if ((item != null) && (item.trackParams != null)) {
            // A shallow copy, so isAuto is not written into the item's own trackParams.
            JSONObject track = (JSONObject) item.trackParams.clone();
            track.put("isAuto", true);
            RateTrackUtil.track("Page_DetailComments", "Play", track);
        }
    }

    /**
     * After this the object holds a null player, and the next getInstance builds a fresh
     * controller.
     */
    public void destroy() {
        videoView.release();
        videoView = null;
        instance = null;
    }
}
