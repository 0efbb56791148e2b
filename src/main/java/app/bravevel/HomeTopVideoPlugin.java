/*
 * Drives playback of the top video or panorama view in a layout container as the list refreshes,
 * gets new data, is shown or hidden, or the network switches to Wi-Fi. Each of these triggers ends
 * in onScrollIdle, which, after a short delay on the main thread, finds the first visible cell
 * holding a video view, resolves its URL and hands both to switchVideo. switchVideo stops the view
 * that was playing, starts the new one and remembers it in currentVideoView. stopCurrentVideo uses
 * that field to pause playback. The visible flag, set by onVisibleChanged, gates every scan.
 */
package app.bravevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.homeai.R;
import com.taobao.homeai.mediaplay.utils.NetWorkUtil;
import com.taobao.homeai.mediaplay.utils.TrackUtils;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeTopVideoPlugin extends BaseLayoutContainerPlugin {
    /**
     * Read by the delayed scan in onScrollIdle; while it is false, no view is started.
     */
    private boolean visible = true;
    /**
     * Scans and visibility reactions are posted here, so view lookups and play calls run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opened lazily by getVideoUrl on first use.
     */
    private SharedPreferences prefs;

    private int retryCount = 0;
    private int maxRetry = 0;

    /**
     * Holds the view last started by switchVideo; it is null until a scan finds a video view and
     * is never set back to null here.
     */
    private View currentVideoView = null;

    private NetWorkUtil networkMonitor;

    public HomeTopVideoPlugin() {
        // The listener holds this plugin weakly, so the monitor's reference to the listener does
        // not keep the plugin reachable; finalize then unregisters it.
        networkMonitor = new NetWorkUtil(Globals.getApplication());
        networkMonitor.setOnNetChangeListener(new NetStateListener(this));
    }

    /**
     * This constructor leaves networkMonitor null, so no Wi-Fi rescan happens and finalize skips
     * unregistering.
     */
    public HomeTopVideoPlugin(Context context) {
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (networkMonitor != null)
            networkMonitor.unregister();
        TLog.loge("HomeTopVideoPlugin","finalize");
    }

    public void refreshPlayback() {
        onScrollIdle(getLayoutContainer());
    }

    public void pausePlayback() {
        stopCurrentVideo();
    }

    @Deprecated
    @Override
    public void onScrollIdle(final LayoutContainer layoutContainer) {
        // The scan runs 100 ms later and reads the container and the visible flag as they are
        // then, not as they were at call time.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutContainer == null || !visible) {
                    return;
                }
                try {
                    int first = layoutContainer.findFirstVisiblePosition();
                    int last = layoutContainer.findLastVisiblePosition();
                    // Clamps to the last cell index: with 10 cells and last visible position 12,
                    // the loop stops at 9. For an empty list this is -1, and the size check below
                    // returns before the loop runs.
                    int lastCanVisible = Math.min(layoutContainer.getCells().size()-1, last);
                    if (layoutContainer.getCells().size() == 0) return;
                    // A negative first position is treated as 0 so the loop starts at the first
                    // cell.
                    if (first < 0) first = 0;
                    String videoUrl = "";


                    View firstView = null;
                    outer:
                    for (int i = first; i <= lastCanVisible; i++) {
                        BaseCell cell = (BaseCell) layoutContainer.getCells().get(i);
                        View cellView = layoutContainer.findViewByCell(cell);
                        if (cellView != null) {
                            // A cell counts as a video cell if it has a home_top_video child, or
                            // if it is a DinamicX root whose "3dview" widget node yields a view;
                            // the first such cell in visible order wins.
                            if (cellView.findViewById(R.id.home_top_video) != null) {
                                firstView = cellView.findViewById(R.id.home_top_video);
                            } else if (cellView instanceof DXRootView) {
                                DXRootView dxView = (DXRootView) cellView;
                                DXWidgetNode widgetNode = dxView.getFlattenWidgetNode().queryWidgetNodeByUserId("3dview");
                                if (widgetNode != null) {
                                    firstView = (View)widgetNode.getWRView().get();
                                }
                            }
                            if (firstView != null) {
                                // Status "1" uses the cell's own videoUrl. Any other status
                                // prefers the URL cached for its postId and falls back to the
                                // cell's videoUrl when that lookup is empty.
                                if ("1".equals(cell.l.getString("status"))) {
                                    videoUrl = cell.l.getString("videoUrl");
                                } else {
                                    String postId = cell.l.getString("postId");
                                    videoUrl = getVideoUrl(postId);
                                    if (TextUtils.isEmpty(videoUrl)) {
                                        videoUrl = cell.l.getString("videoUrl");
                                    }
                                }
                                break outer;
                            }
                        }
                    }

                    // firstView is null when no visible cell holds a video view, and switchVideo
                    // then changes nothing.
                    switchVideo(firstView, videoUrl);
                }catch ( Throwable e) {
                    TLog.loge("HomeTopVideoPlugin","exception:" + e.getMessage());
                }
            }
        }, 100);
    }

    /**
     * The old view is stopped only when a different, non-null view replaces it. Passing the same
     * view again calls startPlay on it again and keeps it current, and passing null leaves
     * everything untouched.
     */
    private void switchVideo(View firstView, String videoUrl) {
        if (firstView != null && firstView != currentVideoView && currentVideoView != null) {
            if (currentVideoView instanceof HomeTopVideoView) {
                HomeTopVideoView videoView = (HomeTopVideoView) currentVideoView;
                videoView.stopPlay();
            } else if (currentVideoView instanceof AceTinyPanoView) {
                AceTinyPanoView aceTinyPanoView = (AceTinyPanoView) currentVideoView;
                aceTinyPanoView.setPaused(true);
            }
            TLog.loge("HomeTopVideoPlugin","play stopPlay: mCurrentVideoView=" + currentVideoView.hashCode());
        }

        // A panorama only has its paused flag cleared; videoUrl is used only by HomeTopVideoView.
        if (firstView instanceof HomeTopVideoView) {
            HomeTopVideoView videoView = (HomeTopVideoView) firstView;
            videoView.startPlay(videoUrl, false);
            TLog.loge("HomeTopVideoPlugin","play startPlay: toPlayView=" + firstView.hashCode());
        } else  if(firstView instanceof AceTinyPanoView) {
            AceTinyPanoView aceTinyPanoView = (AceTinyPanoView) firstView;
            aceTinyPanoView.setPaused(false);
        }

        if (firstView == null) return;
        TLog.loge("HomeTopVideoPlugin","play startPlay: toPlayView=" + firstView.hashCode());
        currentVideoView = firstView;
    }

    /**
     * A HomeTopVideoView is stopped and a pano (the DX "3dview" node's view that switchVideo
     * keeps) is paused. For a DXRootView, its "3dview" pano is paused. currentVideoView is kept as
     * it is.
     */
    private void stopCurrentVideo() {
            if (currentVideoView != null) {
                if (currentVideoView instanceof HomeTopVideoView) {
                    HomeTopVideoView videoView = (HomeTopVideoView) currentVideoView;
                    videoView.stopPlay();
                } else if (currentVideoView instanceof AceTinyPanoView) {
                    ((AceTinyPanoView) currentVideoView).setPaused(true);
                } else if (currentVideoView instanceof DXRootView) {
                    DXRootView dxView = (DXRootView) currentVideoView;
                    DXWidgetNode widgetNode = dxView.getFlattenWidgetNode().queryWidgetNodeByUserId("3dview");
                    if (widgetNode != null){
                        View widgetView = (View) widgetNode.getWRView().get();
                        if (widgetView instanceof AceTinyPanoView) {
                            AceTinyPanoView aceTinyPanoView = (AceTinyPanoView) widgetView;
                            aceTinyPanoView.setPaused(true);
                        }
                    }
                }
                TLog.loge("HomeTopVideoPlugin", "stop stopPlay: mCurrentVideoView=" + currentVideoView.hashCode());
           }
    }

    /**
     * Only a switch to Wi-Fi triggers a rescan; other network states are ignored, and nothing is
     * rescanned once the plugin has been collected.
     */
    public static class NetStateListener implements NetWorkUtil.OnNetChangeListener {
        private WeakReference<HomeTopVideoPlugin> ownerRef;

        public NetStateListener(HomeTopVideoPlugin o) {
            ownerRef = new WeakReference<>(o);
        }

        @Override
        public void onNetChange(NetWorkUtil.NETSTATE netstate) {
            if(netstate == NetWorkUtil.NETSTATE.NETWORK_WIFI) {
                if (ownerRef != null) {
                    HomeTopVideoPlugin o = ownerRef.get();
                    if (o != null) {
                        o.refreshPlayback();
                    }
                    TLog.loge("HomeTopVideoPlugin","connet to wifi, liquidStartPlay");
                }
            }
        }
    }

    /**
     * Looks up postId in the "myhome_video" preferences. A stored "a.mp4,b.mp4" yields "a.mp4", a
     * value without a comma is returned whole, and an empty postId or a missing entry yields "".
     */
    public String getVideoUrl(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return "";
        }
        if (prefs == null) {
            prefs=Globals.getApplication().getApplicationContext().getSharedPreferences("myhome_video", Context.MODE_PRIVATE);
        }
        String urlString = prefs.getString(postId, "");
        if (!TextUtils.isEmpty(urlString) && urlString.contains(",")) {
            return urlString.split(",")[0];
        }
        return urlString;
    }

    @Override
    public void onLayoutContainerSetData(List<CellData> cellDataList) {
        super.onLayoutContainerSetData(cellDataList);
        // New data can put different cells on screen, so the scan is rerun.
        refreshPlayback();
    }

    @Override
    public void onRefresh(boolean isRefresh) {
        super.onRefresh(isRefresh);
        refreshPlayback();
    }

    @Override
    public void unMountView( BaseCell cell, View width) {
        super.unMountView(cell, width);
        // Any non-null unmounted view stops the current video, whether or not it is the one
        // playing.
        if (width == null) return;
        stopCurrentVideo();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            TrackUtils.track("HomeTopVideoPlugin", "onVisibleChanged");
        }
        this.visible = visible;
        TLog.loge("HomeTopVideoPlugin","onVisibleChanged:" + visible);
        try {
            // Hiding pauses after 50 ms; showing rescans after 50 ms plus the scan's own 100 ms,
            // about 150 ms in all. The flag is set before posting, so a scan already queued when
            // the page is hidden returns without starting playback.
            if (!visible) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pausePlayback();
                    }
                }, 50);
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayback();
                    }
                }, 50);
            }
        } catch (Throwable e) {
            TLog.loge("HomeTopVideoPlugin","exception:" + e.getMessage());
        }
    }
}
