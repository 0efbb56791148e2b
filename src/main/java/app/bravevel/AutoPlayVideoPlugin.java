/*
 * Chooses which video or panorama view in a scrolling cell list should play, and starts or stops
 * it. Scroll-idle, data-set, refresh, becoming-visible and Wi-Fi events lead to a delayed scan of
 * the visible cells. The scan picks the candidate whose on-screen rectangle is centred nearest a
 * target height, then switchPlayback stops the previous view and starts the new one. The playing
 * view and its play-icon cover sit in fields shared by the scan, switchPlayback, stopCurrentVideo
 * and unMountView, and hiding pauses through stopCurrentVideo.
 */
package app.bravevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.mediaplay.utils.NetWorkUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoPlayVideoPlugin extends BaseLayoutContainerPlugin {
    /**
     * Bound to the main looper, so delayed scans and play/pause calls run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * topOffset and bottomOffset are pixels taken off the top and bottom of the screen in the
     * coverage test; both start at 0 and are only read in the scan.
     */
    private int topOffset = 0;
    private int bottomOffset = 0;
    /**
     * The view last passed to switchPlayback, or null when the last scan found nothing;
     * stopCurrentVideo does not clear it.
     */
    private View currentVideoView = null;
    /**
     * Play icon of the DX cell whose candidate was last chosen; hidden when a panorama starts and
     * shown again when it is stopped.
     */
    private View coverView;
    /**
     * Opened lazily on the first getVideoUrlByPostId call with a non-empty id.
     */
    private SharedPreferences preferences;
    private NetWorkUtil networkUtil;

    /**
     * This constructor leaves networkUtil null, so no Wi-Fi listener is registered and finalize
     * skips release.
     */
    public AutoPlayVideoPlugin(Context context) {
    }
    public AutoPlayVideoPlugin(){
        // The listener holds this plugin through a WeakReference, so registering it does not by
        // itself keep the plugin reachable.
        networkUtil = new NetWorkUtil(Globals.getApplication());
        networkUtil.setNetStateListener(new WifiStateListener(this));
    }
    @Override
    public void setLayoutContainer(LayoutContainer layoutContainer) {
        super.setLayoutContainer(layoutContainer);
        Log.e("HomeVideoPlugin", "setLayoutContainer: " + layoutContainer);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (networkUtil != null) {
            // Unregisters network monitoring when the plugin is finalized.
            networkUtil.release();
        }
        TLog.loge("HomeVideoPlugin", "finalize");
    }

    public void playVisibleVideo() {
        onScrollIdle(getLayoutContainer());
    }

    public void pauseVideo() {
        stopCurrentVideo();
    }

    @Deprecated
    @Override
    public void onScrollIdle(LayoutContainer layoutContainer) {
        // Each call posts its own scan 100 ms later, so several quick calls each run a scan.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String rltSrc = "";
                final LayoutContainer container = layoutContainer;
                if (container == null) {
                    return;
                }

                try {

                    int firstVisiablePosition = container.getFirstVisiblePosition();
                    int lastVisiablePosition = container.getLastVisiblePosition();
                    // Clamps the last position so get(iBatch) stays inside the cell list.
                    lastVisiablePosition = Math.min(layoutContainer.getCells().size() - 1, lastVisiablePosition);
                    List<View> views = new ArrayList<>();

                    // Target is half the screen height, or three quarters when the last cell is
                    // visible; on a 2000 px screen that is 1000 or 1500.
                    float targetY = DensityUtil2.getScreenHeight()*0.5f;
                    if (lastVisiablePosition == layoutContainer.getCells().size() - 1){
                        targetY = DensityUtil2.getScreenHeight()*0.75f;
                    }
                    float distance = Float.MAX_VALUE;
                    View rltView = null;
                    // On an empty list this returns before the loop, and playback is left
                    // unchanged.
                    if (layoutContainer.getCells().size() == 0){
                        return;
                    }
                    // First visible position can be negative, so the loop starts at 0 at the
                    // earliest.
                    for (int iBatch = Math.max(firstVisiablePosition, 0); iBatch <= lastVisiablePosition; iBatch++) {
                        final BaseCell batchCell = layoutContainer.getCells().get(iBatch);
                        View firstView = layoutContainer.findViewByCell(batchCell);

                        if (firstView != null) {
                            View viewCandidate = null;
                            View coverCandidate = null;
                            // A pano view found by id wins; otherwise DX cells are searched for
                            // the nodes with user ids "3dview" and "3dview_play_icon".
                            if (firstView.findViewById(R.id.ali_rt_30_pano_view) != null) {
                                viewCandidate = firstView.findViewById(R.id.ali_rt_30_pano_view);
                            } else if (firstView instanceof DXRootView) {
                                //dx动态模版每个子view只能获取到一个，如需播放多个视频，需在此做适配
                                DXRootView dxRootView = (DXRootView) firstView;
                                DXWidgetNode videoView;
                                videoView = dxRootView.getFlattenWidgetNode().queryWidgetNodeByUserId("3dview");
                                if (videoView != null) {
                                    // The weak reference can already be cleared, in which case the
                                    // cell gives no candidate.
                                    viewCandidate = (View) videoView.getWRView().get();
                                }
                                DXWidgetNode coverView = dxRootView.getFlattenWidgetNode().queryWidgetNodeByUserId("3dview_play_icon");
                                if (coverView != null) {
                                    coverCandidate = (View) coverView.getWRView().get();
                                }
                            }

                            if (viewCandidate != null) {
                                views.add(viewCandidate);
                                Rect rect = new Rect();
                                viewCandidate.getGlobalVisibleRect(rect);

                                //判断当前视图的底部是否被盖住
                                if (rect.bottom > 0 && !(rect.bottom - topOffset < viewCandidate.getHeight() * 0.3f) && !(DensityUtil2.getScreenHeight() - rect.top - bottomOffset <
                                        viewCandidate.getHeight() * 0.3f) && Math.abs(rect.centerY() - targetY) < distance) {
                                    rltView = viewCandidate;
                                    AutoPlayVideoPlugin.this.coverView = coverCandidate;
                                    distance = Math.abs(rect.centerY() - targetY);
                                    // Status "1" uses the cell's videoUrl as is; otherwise the URL
                                    // stored for postId is preferred, falling back to videoUrl
                                    // when that is empty.
                                    if ("1".equals(batchCell.l.getString("status"))) {
                                        rltSrc = batchCell.l.getString("videoUrl");
                                    } else {
                                        rltSrc = getVideoUrlByPostId(batchCell.l.getString("postId"));
                                        if (TextUtils.isEmpty(rltSrc)) {
                                            rltSrc = batchCell.l.getString("videoUrl");
                                        }
                                    }
                                    // A distance of 1 means a later cell wins only if its centre
                                    // is within 1 px of the target, so an accepted cell 0 almost
                                    // always stays chosen.
                                    if (iBatch == 0) {
                                        distance = 1f;
                                    }
                                }
                            }
                        }

                    }

                    // Also called with null when nothing qualified, which stops the current view
                    // and clears currentVideoView.
                    switchPlayback(rltView, rltSrc);

                } catch (Throwable e) {
                    // Any exception abandons this scan without touching playback.
                    TLog.loge("HomeVideoPlugin", "exception:" + e.getMessage());
                }
            }
        }, 100L);

    }

    /**
     * 播放或停止播放
     *
     * @param toPlayView 待播放的视图
     * @param videoSrc   视频的播放源
     */
    private void switchPlayback(View toPlayView, String videoSrc) {
        //当前已经正在播放的视图与要播放的视图不是同一个时，停止正在播放的视图
        if (toPlayView != currentVideoView && currentVideoView != null) {
            // The old view is stopped only when a different one is chosen; choosing the same view
            // again skips the stop but still calls startPlay.
            if (currentVideoView instanceof VideoPlayerView) {
                ((VideoPlayerView) currentVideoView).stopPlay();
            } else if (currentVideoView instanceof AceTinyPanoView) {
                ((AceTinyPanoView) currentVideoView).setPaused(true);
            }
            TLog.loge("HomeVideoPlugin", "play stopPlay: mCurrentVideoView=" + currentVideoView.hashCode() + ", layoutContainer=" + getLayoutContainer());
        }
        //开始播放新的视图
        if (toPlayView instanceof VideoPlayerView) {
            ((VideoPlayerView) toPlayView).startPlay(videoSrc);
        } else if (toPlayView instanceof AceTinyPanoView) {
            ((AceTinyPanoView) toPlayView).setPaused(false);
            // coverView was stored by the same scan that chose toPlayView.
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
        if (toPlayView != null) {
            TLog.loge("HomeVideoPlugin", "play startPlay: toPlayView=" + toPlayView.hashCode() + ", layoutContainer=" + getLayoutContainer());
        }
        // Records the new choice even when it is null, so the next switch has nothing to stop.
        currentVideoView = toPlayView;
    }

    private void stopCurrentVideo() {
        // Leaves currentVideoView set, so a later scan choosing the same view starts it without
        // stopping it first.
        if (currentVideoView != null) {
            if (currentVideoView instanceof VideoPlayerView) {
                ((VideoPlayerView) currentVideoView).stopPlay();
            } else if (currentVideoView instanceof AceTinyPanoView) {
                // the DX "3dview" node's view, as switchPlayback keeps it
                ((AceTinyPanoView) currentVideoView).setPaused(true);
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                }
            } else if (currentVideoView instanceof DXRootView) {
                DXWidgetNode videoView;
                DXRootView dxRootView = (DXRootView) currentVideoView;
                View videoPv;
                // When the stored view is a DX root, its "3dview" node is paused instead.
                videoView = dxRootView.getFlattenWidgetNode().queryWidgetNodeByUserId("3dview");
                if (videoView != null) {
                    videoPv = (View) videoView.getWRView().get();
                    if (videoPv instanceof AceTinyPanoView) {
                        ((AceTinyPanoView) videoPv).setPaused(true);
                        if (coverView != null) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            TLog.loge("HomeVideoPlugin", "stop stopPlay: mCurrentVideoView=" + currentVideoView.hashCode() + ", layoutContainer=" + getLayoutContainer());
        }
    }

    /**
     * Returns "" for an empty id or a missing entry; a comma-separated stored value yields its
     * first part, so "a.mp4,b.jpg" gives "a.mp4".
     */
    public String getVideoUrlByPostId(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return "";
        }
        if (preferences == null) {
            preferences = Globals.getApplication().getApplicationContext().getSharedPreferences("myhome_video", Context.MODE_PRIVATE);
        }
        String value = preferences.getString(postId, "");
        if (!TextUtils.isEmpty(value) && value.contains(",")) {
            value = value.split(",")[0];
        }
        return value;
    }

    @Override
    public void onLayoutContainerSetData(List<CellData> containerData) {
        super.onLayoutContainerSetData(containerData);
        // New data changes which cells are visible, so the scan is run again.
        playVisibleVideo();
    }

    @Override
    public void onRefresh(boolean isFirst) {
        super.onRefresh(isFirst);
        // A refresh runs the scan again.
        playVisibleVideo();
    }

    @Override
    public void unMountView(BaseCell cell, View view) {
        super.unMountView(cell, view);
        if (view == null) {
            return;
        }
        // Only unmounting the playing view stops playback; other views are ignored.
        if (view.equals(currentVideoView)) {
            stopCurrentVideo();
        }
    }

    @Override
    public void onVisibleChanged(boolean statusVisible) {
        TLog.loge("HomeVideoPlugin", "onVisibleChanged:" + statusVisible + ", layoutContainer=" + getLayoutContainer());
        try {
            // Both branches wait 50 ms; playing then waits another 100 ms inside the scan, about
            // 150 ms in all.
            if (statusVisible) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideo();
                    }
                }, 50L);
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pauseVideo();
                    }
                }, 50L);
            }

        } catch (Throwable e) {
            TLog.loge("HomeVideoPlugin", "exception:" + e.getMessage());
        }
    }

    //判断当前用户是否连接wifi，连接wifi时播放视频
    public static class WifiStateListener implements NetWorkUtil.NetStateListener {
        /**
         * Weak, so a collected plugin just makes the callback do nothing.
         */
        private WeakReference<AutoPlayVideoPlugin> pluginRef;

        public WifiStateListener(AutoPlayVideoPlugin plugin) {
            pluginRef = new WeakReference<>(plugin);
        }

        @Override
        public void onNetStateChanged(NetWorkUtil.NETSTATE state) {
            // Only a change to Wi-Fi triggers a scan; other states neither play nor pause.
            if (state == NetWorkUtil.NETSTATE.NETWORK_WIFI) {
                if (pluginRef != null) {
                    AutoPlayVideoPlugin plugin = pluginRef.get();
                    if (plugin != null) {
                        plugin.playVisibleVideo();
                    }
                    // Logged whenever Wi-Fi is reported, even if the plugin has been collected.
                    TLog.loge("HomeVideoPlugin", "connet to wifi, liquidStartPlay");
                }
            }
        }
    }
}
