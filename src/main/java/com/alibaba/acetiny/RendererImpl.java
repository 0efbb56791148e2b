/*
 * Owns an engine thread and the engine state that lives on it. View callbacks, start calls and
 * input are posted to that thread's handler, so the fields in the engine-thread block are read and
 * written only there. Starting raises mPending for each fetch; finished downloads lower it, and at
 * zero codeReady lets maybeStart run the script and start the engine once a surface is also set.
 * mFrame keeps reposting itself at the engine's fps while downloads are pending, or while the
 * started engine is unpaused and has a surface. destroy clears the queue, stops the downloader and
 * ends the thread.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives one AceTiny engine on its own thread (AceTinyThread) for a RenderView or
 * RenderTextureView. It hands the view's surface to the engine, gets the engine code (AssemblyName
 * and JSName from RemotePath into LocalDownloadSubDir through a Downloader, or a mini-app bundle),
 * runs the JS and starts the engine once code and surface are both there, then ticks frames
 * (download pool, engine frame, scene-loaded check) until paused or destroyed. Touches, events and
 * lifecycle calls are posted to the engine thread; errors of the native engine (also a missing
 * library) are logged and reported as onFailed while starting.
 */
public class RendererImpl {
    private static final String TAG = "AceTiny";

    /**
     * Null with the no-argument constructor; surfaceReady then passes the surface size as the view
     * size.
     */
    private final WeakReference<View> mView;
    private AceTiny mAceTiny;
    private AceTinyThread mThread;
    /**
     * Used only to deliver sendEvent results.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the caller's thread by pause and resume and read by scheduleFrame and frame on
     * the engine thread, hence volatile.
     */
    private volatile boolean mPaused;
    private volatile boolean mForceDownloadWasm;

    // Engine-thread state.
    private Surface mSurface;
    /**
     * Non-null only for TextureView surfaces; releaseSurface releases the Surface only in that
     * case.
     */
    private SurfaceTexture mSurfaceTexture;
    private Context mContext;
    private AceTinyInitConfigure mConfig;
    private AceTinyViewInterface mListener;
    private Downloader mDownloader;
    /**
     * Preload tasks give no callbacks here; frame polls their status instead.
     */
    private final List<Task> mPreloaded = new ArrayList<>();
    /**
     * Fetches not yet finished. fail sets it to 0, so pending downloads stop keeping frames alive.
     */
    private int mPending;
    /**
     * Identifies which finished download is the script, whose local path goes into mJSPath.
     */
    private String mJSRemote;
    private String mJSPath;
    /**
     * mFrameScheduled keeps at most one mFrame in the queue; mDestroyed stops all further
     * scheduling.
     */
    private boolean mCodeReady, mStarted, mFailed, mSceneLoaded, mFrameScheduled, mDestroyed;

    /** The engine thread; its handler is also the engine's AceMainHandler. */
    public class AceTinyThread extends HandlerThread {
        /**
         * Null until runAceTinyThread sets it.
         */
        private Handler mHandler;

        AceTinyThread() {
            super("AceTinyThread");
        }

        /** Posts the event to the engine's JS side. */
        public void sendEventToJS(final JSONObject event) {
            // This post resolves to RendererImpl.post, so a throw is logged and nothing is sent
            // before runAceTinyThread.
            post(() -> mAceTiny.sendEventToJS(event.toJSONString()));
        }
    }

    public RendererImpl() {
        this(null);
    }

    public RendererImpl(WeakReference<View> view) {
        mView = view;
    }

    /** Starts the engine thread for aceTiny; holder is the SurfaceView's, or null for a TextureView. */
    public void runAceTinyThread(AceTiny aceTiny, SurfaceHolder holder) {
        mAceTiny = aceTiny;
        mThread = new AceTinyThread();
        // getLooper blocks until the started thread has prepared its looper, so the handler below
        // is never built on a null looper.
        mThread.start();
        mThread.mHandler = new Handler(mThread.getLooper());
        aceTiny.AceMainHandler = mThread.mHandler;
        // A surface that is already valid is handed over at once; otherwise mSurface waits for the
        // surface callbacks.
        if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    public AceTinyThread getThread() {
        return mThread;
    }

    public void setForceDownloadWasm(boolean force) {
        mForceDownloadWasm = force;
    }

    // ---- surface -------------------------------------------------------------------------------

    public void onSurfaceTextureAvailable(SurfaceTexture texture, int left, int top, int width, int height) {
        // This Surface wraps the texture and is released together with it in releaseSurface.
        surfaceReady(new Surface(texture), texture, width, height);
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        sizeChanged(width, height);
    }

    public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surfaceLost();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Rect frame = holder.getSurfaceFrame();
        surfaceReady(holder.getSurface(), null, frame.width(), frame.height());
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        sizeChanged(width, height);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceLost();
    }

    private void surfaceReady(final Surface surface, final SurfaceTexture texture, final int w, final int h) {
        post(() -> {
            // Any previous surface is released first, so a replaced TextureView surface does not
            // leak.
            releaseSurface();
            mSurface = surface;
            mSurfaceTexture = texture;
            View view = mView == null ? null : mView.get();
            // Example: before layout the view width is 0, so w and h are passed for both sizes.
            boolean sized = view != null && view.getWidth() > 0;
            mAceTiny.initSurface(surface, w, h, sized ? view.getWidth() : w, sized ? view.getHeight() : h);
            // The code may already be ready, so arriving last, the surface is what starts the
            // engine.
            maybeStart();
            scheduleFrame();
        });
    }

    private void sizeChanged(final int w, final int h) {
        post(() -> mAceTiny.setFrameBufferSize(w, h));
    }

    /** Waits (up to a second) until the engine thread has let go of the surface. */
    private void surfaceLost() {
        if (mThread == null) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        // Blocks the calling thread for up to a second until releaseSurface has run. If post
        // returns false because the looper has quit after destroy, it does not wait.
        if (mThread.mHandler.post(() -> {
            releaseSurface();
            done.countDown();
        })) {
            try {
                done.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void releaseSurface() {
        if (mSurfaceTexture != null) {
            mSurface.release();
            mSurfaceTexture.release();
        }
        mSurface = null;
        mSurfaceTexture = null;
    }

    // ---- start ---------------------------------------------------------------------------------

    /** Downloads the engine code named by config and starts the engine with it. */
    public void startRemote(Context context, AceTinyInitConfigure config, AceTinyViewInterface listener) {
        start(context, config, listener, false);
    }

    /** Like startRemote, but a given MiniAppBundlePath is loaded instead of downloading the wasm. */
    public void startRemoteMiniApp(Context context, AceTinyInitConfigure config, AceTinyViewInterface listener) {
        start(context, config, listener, true);
    }

    private void start(final Context context, final AceTinyInitConfigure config, final AceTinyViewInterface listener,
                       final boolean miniApp) {
        // This uses the handler directly, so runAceTinyThread must come first. Everything thrown
        // inside ends in fail.
        mThread.mHandler.post(() -> {
            mContext = context;
            mConfig = config;
            mListener = listener;
            try {
                if (config.AppId != null) {
                    AceTiny.setAppId(config.AppId);
                }
                mAceTiny.setAssetManager(context.getAssets());
                // A loaded bundle replaces the wasm assembly download; the script is still fetched
                // when JSName is set.
                boolean bundle = miniApp && config.MiniAppBundlePath != null;
                // A negative result from loadCodeFromBundle counts as failure.
                if (bundle && mAceTiny.loadCodeFromBundle(config.MiniAppBundlePath) < 0) {
                    fail(new IllegalStateException("cannot load bundle " + config.MiniAppBundlePath));
                    return;
                }
                mDownloader = new Downloader(context, config.LocalDownloadSubDir, config.RemotePath, new DownloadCallBack() {
                    @Override
                    public void onFinish(Task task, String filename) {
                        fetched(task.getRemoteFile(), filename);
                    }

                    @Override
                    public void onFailed(Task task, String filename, String msg) {
                        fail(new IllegalStateException("download " + task.getRemoteFile() + " failed: " + msg));
                    }
                });
                if (!bundle && config.AssemblyName != null) {
                    if (mForceDownloadWasm) {
                        // A forced download first deletes the local "<AssemblyName>.version" file.
                        new File(mDownloader.getLocalResPath(), config.AssemblyName + ".version").delete();
                    }
                    fetch(config.AssemblyName);
                }
                if (config.JSName != null) {
                    mJSRemote = fetch(config.JSName);
                }
                // With nothing to fetch, the code counts as ready at once.
                if (mPending == 0) {
                    codeReady();
                }
                // Starts ticking so that frame polls the downloads.
                scheduleFrame();
            } catch (Throwable e) {
                fail(e);
            }
        });
    }

    /** Queues name (relative to RemotePath, or a URL) unless a preload task already has it. */
    private String fetch(String name) {
        // Case-insensitive scheme check. Example: a name starting "Https:" is used as is, while
        // "a.wasm" becomes RemotePath + "/a.wasm".
        boolean url = name.regionMatches(true, 0, "http:", 0, 5) || name.regionMatches(true, 0, "https:", 0, 6)
                || name.regionMatches(true, 0, "ftp:", 0, 4);
        String remote = url ? name : mConfig.RemotePath + '/' + name;
        // The preload map is keyed by the full remote path, matching the key built above.
        Task preloaded = Downloader.PreloadTasks.get(remote);
        if (preloaded != null) {
            mPreloaded.add(preloaded);
        } else {
            mDownloader.addTask(name, 3);
        }
        // Counted either way; preloaded tasks are decremented from frame, downloader tasks from
        // onFinish.
        mPending++;
        return remote;
    }

    private void fetched(String remote, String path) {
        if (remote.equals(mJSRemote)) {
            mJSPath = path;
        }
        // Example: assembly and script give mPending 2, and codeReady runs after the second
        // download. After fail has set it to 0, a late download takes it below zero, so codeReady
        // is not reached.
        if (--mPending == 0) {
            codeReady();
        }
    }

    private void codeReady() {
        mCodeReady = true;
        maybeStart();
    }

    private void maybeStart() {
        // Runs once, never after a failure, and only with both code and surface; whichever of
        // codeReady and surfaceReady comes last starts the engine.
        if (mStarted || mFailed || !mCodeReady || mSurface == null) {
            return;
        }
        try {
            if (mJSPath != null) {
                mAceTiny.initJSEngine(mContext);
                if (!mAceTiny.executeJS(readText(mJSPath), mConfig.JSName)) {
                    throw new IllegalStateException("script " + mConfig.JSName + " failed");
                }
            }
            JSONObject data = new JSONObject();
            data.put("AppId", mConfig.AppId);
            data.put("UserID", mConfig.UserID);
            data.put("RemotePath", mConfig.RemotePath);
            data.put("LocalPath", mDownloader.getLocalResPath());
            data.put("AssemblyName", mConfig.AssemblyName);
            data.put("JSName", mConfig.JSName);
            data.put("ExtResoucePath", mConfig.ExtResoucePath);
            data.put("MiniAppBundlePath", mConfig.MiniAppBundlePath);
            // The keys go to the engine exactly as spelled here, including "ExtResoucePath".
            mAceTiny.start(data.toJSONString(), mConfig.AppId);
            mStarted = true;
            if (mListener != null) {
                mListener.onSuccess();
            }
            // mStarted is now true, so ticking continues after the downloads are done.
            scheduleFrame();
        } catch (Throwable e) {
            fail(e);
        }
    }

    private static String readText(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private void fail(Throwable e) {
        AceTiny.loge(TAG, "engine start failed: " + e);
        // onFailed is reported at most once; later errors are only logged.
        if (!mFailed) {
            mFailed = true;
            mPending = 0;
            if (mListener != null) {
                mListener.onFailed();
            }
        }
    }

    // ---- frames --------------------------------------------------------------------------------

    private final Runnable mFrame = () -> {
        // Cleared first so that frame's own scheduleFrame can queue the next tick.
        mFrameScheduled = false;
        frame();
    };

    private void scheduleFrame() {
        if (mFrameScheduled || mDestroyed) {
            return;
        }
        // When neither condition holds, ticking stops until start, surfaceReady, maybeStart or
        // resume calls scheduleFrame again.
        if (mPending > 0 || (mStarted && !mPaused && mSurface != null)) {
            mFrameScheduled = true;
            // Example: 60 fps gives 1000/60 = 16 ms. An fps below 1 is clamped to 1, giving 1000
            // ms.
            mThread.mHandler.postDelayed(mFrame, (long) (1000 / Math.max(1f, mAceTiny.getNativeFps())));
        }
    }

    private void frame() {
        try {
            // The shared preload downloader has no engine of its own: its retries and reports run here.
            synchronized (Downloader.class) {
                // The class lock keeps several renderers' threads from polling the shared
                // downloader at the same time.
                if (Downloader.DefaultDownloader != null) {
                    Downloader.DefaultDownloader.pool();
                }
            }
            // Walks backwards so that remove(i) does not skip entries, and stops as soon as a
            // failure is recorded.
            for (int i = mPreloaded.size() - 1; i >= 0 && !mFailed; i--) {
                Task task = mPreloaded.get(i);
                if (task.getStatus() == TaskStatus.Failed) {
                    fail(new IllegalStateException("preload " + task.getRemoteFile() + " failed"));
                } else if (task.getStatus() == TaskStatus.Finished) {
                    mPreloaded.remove(i);
                    fetched(task.getRemoteFile(), task.getDestPath());
                }
            }
            if (mDownloader != null && !mFailed) {
                mDownloader.pool();
            }
            if (mStarted && !mPaused && mSurface != null) {
                mAceTiny.frame();
                // onSceneLoadFinished is reported to the listener only once.
                if (!mSceneLoaded && mAceTiny.onSceneLoadFinished()) {
                    mSceneLoaded = true;
                    if (mListener != null) {
                        mListener.onSceneLoadFinished();
                    }
                }
            }
        } catch (Throwable e) {
            AceTiny.loge(TAG, "frame: " + e);
        }
        // Rescheduled even after an exception, so one bad frame does not stop ticking.
        scheduleFrame();
    }

    // ---- input, events and lifecycle -----------------------------------------------------------

    /** A touch of pointer id; passed on in the engine's own argument order. */
    public void touchevent(final int id, final int action, final int x, final int y) {
        post(() -> {
            if (mStarted) {
                // The pointer id moves from first to last argument.
                mAceTiny.touchevent(action, x, y, id);
            }
        });
    }

    /** Sends the event to the engine; callback.onResponse(code) comes on the main thread (-1: not sent). */
    public void sendEvent(final JSONObject event, final AceTinyEventInterface callback) {
        post(() -> {
            // Stays -1 if sendEvent throws. The finally block still delivers -1, and the throw
            // then reaches post's logger.
            int code = -1;
            try {
                code = mAceTiny.sendEvent(event.toJSONString());
            } finally {
                final int result = code;
                if (callback != null) {
                    mMainHandler.post(() -> callback.onResponse(result));
                }
            }
        });
    }

    public void sendEventToJS(JSONObject event) {
        mThread.sendEventToJS(event);
    }

    public void pause() {
        // Set at once so that queued frames stop drawing; the engine itself pauses on its own
        // thread.
        mPaused = true;
        post(() -> {
            if (mStarted) {
                mAceTiny.pause();
            }
        });
    }

    public void resume() {
        mPaused = false;
        post(() -> {
            if (mStarted) {
                mAceTiny.resume();
            }
            // Frames stopped while paused, so ticking has to be restarted here.
            scheduleFrame();
        });
    }

    /** Stops frames and downloads, destroys the engine and ends the thread. */
    public void destroy() {
        post(() -> {
            mDestroyed = true;
            // Drops queued frames and posted calls; mDestroyed keeps scheduleFrame from adding new
            // ones.
            mThread.mHandler.removeCallbacksAndMessages(null);
            try {
                if (mDownloader != null) {
                    mDownloader.stop();
                    mDownloader.shutDown();
                }
            } finally {
                mDownloader = null;
                mAceTiny.AceMainHandler = null;
                releaseSurface();
                // The quit takes effect after this runnable, so mAceTiny.destroy below still runs
                // on the engine thread.
                mThread.quitSafely();
                mAceTiny.destroy();
            }
        });
    }

    /** Runs r on the engine thread, logging what it throws. */
    private void post(final Runnable r) {
        // Calls made before runAceTinyThread are dropped without notice.
        if (mThread == null) {
            return;
        }
        mThread.mHandler.post(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                AceTiny.loge(TAG, "engine call failed: " + e);
            }
        });
    }
}
