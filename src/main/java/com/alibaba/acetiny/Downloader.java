/*
 * Downloads resources on a fixed four-thread pool and reports each result through both a Java
 * callback and a native handle. Each Task gets an increasing id and is tracked in mTasks until
 * pool() finds it Finished or Failed. pool() must be called repeatedly; it also resubmits failed
 * tasks while retries remain. Preload tasks are also kept in the static PreloadTasks map, so
 * adding the same URL again returns the existing task's pointer. stop() sends later tasks to
 * mDeadTasks unsubmitted, and shutDown() waits for the pool, shuts every task down and destroys
 * the native handle.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Keep
public class Downloader {
    public static String TAG = "AceTiny";
    /**
     * Static, so it is shared by every Downloader; entries are stored under task.getRemoteFile()
     * and looked up by the remote path passed to addTask or getPreloadTask.
     */
    public static HashMap<String, Task> PreloadTasks = new HashMap<String, Task>();
    public ThreadPoolExecutor mThreadPool;
    public DownloadCallBack mCallBack;
    /**
     * Incremented at the start of every addTask call, before the early return for an already known
     * preload URL.
     */
    private int mTaskID = 0;
    /**
     * Native handle from nativeCreate; shutDown resets it to 0, and pool() does nothing while it
     * is not positive.
     */
    private long mPtr = 0;
    private boolean mStopped = false;
    private String mSubPath;
    private String mAppResourceUrl;
    private String mLocalResPath;
    /**
     * Concurrent map, so pool() can remove entries through its iterator while tasks are added from
     * other calls.
     */
    private Map<Integer, Task> mTasks = new ConcurrentHashMap<>();
    /**
     * Holds tasks added after stop(); they are never submitted and are only shut down in
     * shutDown().
     */
    private Map<Integer, Task> mDeadTasks = new ConcurrentHashMap<>();

    public Downloader(@NonNull Context context, @NonNull String subpath, @NonNull String app_resource_url, @NonNull DownloadCallBack callback) {
        mSubPath = subpath;
        mAppResourceUrl = app_resource_url;
        mCallBack = callback;
        // Four core and four max threads with an unbounded queue, so extra tasks wait in the queue
        // rather than being rejected while the pool runs.
        mThreadPool = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mThreadPool.allowCoreThreadTimeOut(true);
        // getExternalCacheDir can return null, for example when shared storage is unavailable, so
        // the internal cache is used instead.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null)
            cacheDir = context.getCacheDir();
        // With subpath "app1" this gives "<cache>/ace_tiny_resources/app1".
        mLocalResPath = cacheDir.getPath() + "/ace_tiny_resources";
        if (mSubPath != null)
            mLocalResPath += File.separator + mSubPath;
        mPtr = nativeCreate();
    }

    public void setAppResourceUrl(@NonNull String app_resource_url) {
        mAppResourceUrl = app_resource_url;
    }

    public void setCallBack(@NonNull DownloadCallBack callback) {
        mCallBack = callback;
    }

    public String getLocalResPath() {
        return mLocalResPath;
    }

    public long addPreloadTask(@NonNull String remoteProjectPath, @NonNull int retry) {
        // The remote path doubles as the destination sub-path.
        return this.addTask(remoteProjectPath, retry, remoteProjectPath, true);
    }

    public long addTask(@NonNull String remoteProjectPath, @NonNull int retry) {
        return this.addTask(remoteProjectPath, retry, remoteProjectPath, false);
    }
    public long addTask(@NonNull String subdestpath, @NonNull int retry, @NonNull String remoteProjectPath, @NonNull boolean is_preload) {
        mTaskID++;
        // Case-insensitive scheme check; only http, https and ftp URLs go through preload reuse
        // and path extraction, and other strings are used unchanged.
        if (remoteProjectPath.regionMatches(true, 0, "https:", 0, 6)
                || remoteProjectPath.regionMatches(true, 0, "http:", 0, 5)
                || remoteProjectPath.regionMatches(true, 0, "ftp:", 0, 4)) {
            if (Downloader.PreloadTasks.containsKey(remoteProjectPath)) {
                // Returns the shared task's pointer whether or not this call asked for a preload,
                // and creates no new task.
                return Downloader.PreloadTasks.get(remoteProjectPath).getPtr();
            }
            URL url = null;
            try {
                url = new URL(remoteProjectPath);
                remoteProjectPath = url.getPath();
                if (subdestpath.length() > 0) {
                    remoteProjectPath = remoteProjectPath.substring(1);
                }
            } catch (Exception e) {
                AceTiny.loge(TAG, e.toString());
                e.printStackTrace();
            }
        }
        Task task = new Task(mTaskID, mLocalResPath, mAppResourceUrl, subdestpath, remoteProjectPath);
        task.RetryCount = retry;
        task.setDestFileName(remoteProjectPath);
        task.setPreload(is_preload);
        if (mStopped) {
            mDeadTasks.put(mTaskID, task);
        } else {
            mTasks.put(mTaskID, task);
            if (is_preload)
                Downloader.PreloadTasks.put(task.getRemoteFile(), task);
            mThreadPool.submit(task);
        }
        return task.getPtr();
    }

    /**
     * Shuts down every preload task from all downloaders, because the map is static.
     */
    private static void clearPreloadTasks() {
        for (HashMap.Entry<String, Task> entry : Downloader.PreloadTasks.entrySet()) {
            entry.getValue().shutDown();
        }
        Downloader.PreloadTasks.clear();
    }

    public void shutDown() {
        // The pool is drained first so no task is still running when it is shut down below.
        mThreadPool.shutdown();
        AceTiny.log(TAG, "Downloader thread pool shutdown 0");
        try {
            // Polls once a second until every queued and running task has ended; an interrupt is
            // logged and cleanup continues anyway.
            while (!mThreadPool.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                AceTiny.log(TAG, "being shutdown thread pool");
            }
        } catch (Exception e) {
            AceTiny.loge(TAG, e.toString());
            e.printStackTrace();
        }
        AceTiny.log(TAG, "Downloader thread pool shutdown 1");

        for (HashMap.Entry<Integer, Task> entry : mDeadTasks.entrySet()) {
            entry.getValue().shutDown();
        }
        mDeadTasks.clear();
        AceTiny.log(TAG, "Downloader clear dead tasks");
        for (HashMap.Entry<Integer, Task> entry : mTasks.entrySet()) {
            Task task = entry.getValue();
            // Preload tasks are skipped here because clearPreloadTasks shuts them down.
            if (!task.isPreload())
                task.shutDown();
        }
        mTasks.clear();
        AceTiny.log(TAG, "Downloader clear remain tasks");
		Downloader.clearPreloadTasks();
        AceTiny.log(TAG, "Downloader clear preload tasks");
        // Native teardown comes last, after no task can report through the handle any more.
        nativeDestroy(mPtr);
        AceTiny.log(TAG, "Downloader nativeDestroy");
        mPtr = 0;
    }

    public void stop() {
        mStopped = true;
    }

    /**
     * Must be called periodically; tasks in any state other than Failed or Finished are left as
     * they are.
     */
    public void pool() {
        if (mPtr <= 0) return;
        if (mStopped) {
            return;
        }
        Iterator it = mTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Task> entry = (Map.Entry<Integer, Task>) it.next();
            Task task = entry.getValue();
            if (task.getStatus() == TaskStatus.Failed) {
                // With retry 3, a task runs once and is resubmitted up to three times; the fourth
                // failure, seen when RetryCount is 0, is reported.
                if (task.RetryCount > 0) {
                    task.RetryCount -= 1;
                    AceTiny.log(TAG, "task " + task.getTaskID() + " failed, retrying...cnt: " + task.RetryCount);
                    // Marked Running before resubmitting so the next pool() call does not resubmit
                    // it again while it waits in the queue.
                    task.setStatus(TaskStatus.Running);
                    mThreadPool.submit(task);
                } else {
                    if (mCallBack != null)
                        mCallBack.onFailed(task, task.getDestPath(), task.getErrorMsg());
                    onFailed(task.getPtr(), task.getDestPath(), task.getErrorMsg());
                    // Preload tasks stay alive so later addTask calls can reuse them through
                    // PreloadTasks.
                    if (!task.isPreload())
                        task.shutDown();
                    it.remove();
                }
            } else if (task.getStatus() == TaskStatus.Finished) {
                if (mCallBack != null)
                    mCallBack.onFinish(task, task.getDestPath());
                onFinish(task.getPtr(), task.getDestPath());
                if (!task.isPreload())
                    task.shutDown();
                it.remove();
            }
        }
    }

    public long getPreloadTask(@NonNull String remoteProjectPath) {
        if (Downloader.PreloadTasks.containsKey(remoteProjectPath))
            return Downloader.PreloadTasks.get(remoteProjectPath).getPtr();
        return 0;
    }
	private native void onFinish(long ptr, String local_file_path);

    private native void onFailed(long ptr, String local_file_path, String err_msg);

    private native long nativeCreate();

    private native void nativeDestroy(long ptr);

    /**
     * Created lazily by addPreloadFiles and shared by all its later calls.
     */
    public static Downloader DefaultDownloader = null;

    /**
     * Reads params.appId and the params.files array of remote paths from the JSON config.
     */
    public static void addPreloadFiles(Context context, String config) {
        JSONObject configObj = JSON.parseObject(config);
        JSONObject param = configObj.getJSONObject("params");
        JSONArray files = param.getJSONArray("files");
        String appID = param.getString("appId");
        if (DefaultDownloader == null) {
            // Only the first call creates it, so its appId becomes the cache sub-path; later calls
            // reuse it even if their appId differs.
            DefaultDownloader = new Downloader(context, appID, "", new DownloadCallBack(){

                @Override
                public void onFailed(Task task, String file, String errorCode) {
                    AceTiny.log(TAG, "preload " + file + " failed !!!");
                }

                @Override
                public void onFinish(Task t, String file) {
                    AceTiny.log(TAG, "preload " + file + " finished.");
                }
            });
        }
        for (int i = 0;i < files.size(); ++i) {
            // Each file is queued as a preload with three retries.
            DefaultDownloader.addPreloadTask(files.getString(i), 3);
        }
    }

    public void addPreLoadFile(String key, String local_file) {
    }

}
