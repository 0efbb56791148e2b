/*
 * Downloads one remote file into an app's local resource directory using HTTP conditional
 * requests, and mirrors the task's state into a native peer object. The constructor resolves the
 * full URL and creates the peer, whose handle mPtr is passed to every native setter. run() reads a
 * ".version" sidecar holding the last ETag and Last-Modified values and sends them as validators.
 * On 304 it keeps the cached file, on 200 it rewrites the file and its sidecar, and otherwise it
 * marks the task Failed. Local path and status reach the native side through setLocalPath and
 * setStatus as run proceeds.
 */
package com.alibaba.acetiny;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

@Keep
public class Task implements Runnable {
    public static String TAG = "AceTiny";

    public Task(int taskID, String localPath, String appUrl, String remoteFile, String destFile) {
        this.mTaskID = taskID;
        this.mDestFileName = destFile;
        this.mAppLocalResourcePath = localPath;
        this.mAppResourceUrl = appUrl;
        boolean isFullPath = remoteFile.regionMatches(true, 0, "https:", 0, "https:".length()) || remoteFile.regionMatches(true, 0, "http:", 0, "http:".length()) || remoteFile.regionMatches(true, 0, "ftp:", 0, "ftp:".length());
        if (isFullPath) {
            mRemoteFile = remoteFile;
        } else {
            mRemoteFile = mAppResourceUrl + '/' + remoteFile;
        }

        mPtr = nativeCreate(taskID);
    }

    public void setLocalPath(String path) {
        nativeSetLocalPath(mPtr, path);
    }

    /**
     * Clearing the handle makes a second call do nothing; setters called later pass 0 to native
     * code.
     */
    public void shutDown() {
        if (mPtr != 0) {
            nativeDestroy(mPtr);
            mPtr = 0;
        }
    }

    public void setDestFileName(String fileName) {
        mDestFileName = fileName;
        nativeSetDestFileName(mPtr, mDestFileName);
    }

    public String getRemoteFile() {
        return mRemoteFile;
    }

    public String getDestPath() {
        return mDestPath;
    }

    public String getLocalResPath() {
        return mAppLocalResourcePath;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getTaskID() {
        return mTaskID;
    }

    public TaskStatus getStatus() {
        return mStatus;
    }

    public long getPtr() {
        return mPtr;
    }

    public void setStatus(TaskStatus status) {
        mStatus = status;
        // The native side receives the ordinal, so the order of TaskStatus constants is shared
        // with it.
        nativeSetStatus(mPtr, mStatus.ordinal());
    }

    public void setPreload(boolean preload) {
        mPreload = preload;
        nativeSetPreload(mPtr, preload);
    }

    public boolean isPreload() {
        return mPreload;
    }

    /**
     * Overwrites the file; failures are logged and not thrown.
     */
    public void WriteFile(String fileName, String writestr) {

        FileWriter output = null;
        try {
            File file = new File(fileName);

            output = new FileWriter(file);
            output.write(writestr);
            output.flush();
            output.close();
        } catch (IOException e) {
            AceTiny.loge(TAG, e.toString());
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e1) {
                    AceTiny.loge(TAG, e1.toString());
                }
            }
        }
    }

    /**
     * Lines are joined without separators, and a missing or unreadable file yields the empty
     * string. For the JSON sidecar this is harmless, since line breaks between tokens carry no
     * meaning.
     */
    public String ReadFile(String fileName) {
        BufferedReader reader = null;
        String laststr = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                laststr += tempString;
            }
            reader.close();
            fileInputStream.close();
            inputStreamReader.close();
        } catch (IOException e) {
            AceTiny.loge(TAG, e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    AceTiny.loge(TAG, e1.toString());
                }
            }
        }

        return laststr;
    }

    public void run() {
        try {
            String remote = mRemoteFile;
            String localFile = mAppLocalResourcePath + File.separator + mDestFileName;
            // Canonical paths reject names such as "../x" that would leave the resource directory;
            // the IOException lands in the outer catch and marks the task Failed.
            if (!isInsideDirectory(mAppLocalResourcePath, localFile)) {
                throw new IOException("invalid destination file: " + mDestFileName);
            }
            mDestPath = localFile;

            String _Config = ReadFile(mAppLocalResourcePath + File.separator + mDestFileName + ".version");
            if (_Config != "") {
                JSONObject json = JSON.parseObject(_Config);
                mETag = json.getString("ETag");
                mLastModify = json.getString("LastModify");
            }

            URL mclsUrl = new URL(remote);
            URLConnection conn = mclsUrl.openConnection();

            // Validators are sent only when both are present.
            if (mETag != null && mETag != "" && mLastModify != null && mLastModify != "") {
                conn.setRequestProperty("If-None-Match", mETag);
                conn.setRequestProperty("If-Modified-Since", mLastModify);
            }

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Connections that are not HTTP, such as ftp:, have no status code and count as 200,
            // so their body is always fetched.
            HttpURLConnection Httpconn = conn instanceof HttpURLConnection ? (HttpURLConnection) conn : null;
            int responseCode = Httpconn != null ? Httpconn.getResponseCode() : 200;
            if(responseCode == 304){
                // On 304 the file already on disk is reused, and its path is still handed to the
                // native side.
                setLocalPath(localFile);
                setStatus(TaskStatus.Finished);
                AceTiny.log(TAG, "download " + remote + " finished, using cache.");
            } else if(responseCode == 200) {
                // The new validators are taken from this response before the body is streamed.
                mETag = conn.getHeaderField("ETag");
                mLastModify = conn.getHeaderField("Last-Modified");
                InputStream is;
                is = conn.getInputStream();
                File destf = new File(localFile);
                File dir = destf.getParentFile();
                if (!dir.exists()) {
                    // creates the parent folders; the directory made at the destination itself is removed below
                    destf.mkdirs();
                }
                // An existing file is deleted before the new body is written.
                if (destf.exists()) {
                    destf.delete();
                }

                // The body is copied in 1024-byte chunks until read returns -1.
                byte[] bs = new byte[1024];
                int byteRead;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(localFile);
                    while ((byteRead = is.read(bs)) != -1) {
                        fos.write(bs, 0, byteRead);
                    }
                    setLocalPath(localFile);
                    setStatus(TaskStatus.Finished);
                    // The sidecar is written only when the server sent both headers, and only
                    // after the file is fully written.
                    if (mETag != null && mETag != "" && mLastModify != null && mLastModify != "") {
                        JSONObject configJSON = new JSONObject();
                        configJSON.put("ETag", mETag);
                        configJSON.put("LastModify", mLastModify);
                        String Config = JSON.toJSONString(configJSON);
                        WriteFile(localFile + ".version", Config);
                    }
                    AceTiny.log(TAG, "download " + remote + " finished");
                } catch (Exception e) {
                    // A failure while writing marks the task Failed and keeps the message; the
                    // finally block still closes both streams.
                    AceTiny.log(TAG, "write file: " + localFile + "error! msg: " + e);
                    setStatus(TaskStatus.Failed);
                    mErrorMsg = e.getMessage();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
            }
            else {
                // Any other status fails the task with the code in the message, for example
                // "unknow response code:404".
                mErrorMsg = "unknow response code:" + Httpconn.getResponseCode();
                setLocalPath(localFile);
                setStatus(TaskStatus.Failed);
                AceTiny.log(TAG, "download " + remote + " error, unknow response code: " + responseCode);
                Httpconn.disconnect();
            }
        } catch (Throwable e) {
            AceTiny.log(TAG, "download app exception." + e);
            setStatus(TaskStatus.Failed);
            mErrorMsg = "download app exception." + e.getMessage();
        }
    }

    /**
     * Both paths are made canonical, and a trailing separator is added to the base so that
     * "/data/app" does not match "/data/app2/x".
     */
    private static boolean isInsideDirectory(String base, String path) throws IOException {
        String basePath = new File(base + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    private native long nativeCreate(int taskID);

    private native void nativeDestroy(long ptr);

    private native void nativeSetDestFileName(long ptr, String fileName);

    private native void nativeSetLocalPath(long ptr, String path);

    private native void nativeSetStatus(long ptr, int status);

    private native void nativeSetPreload(long ptr, boolean preload);

    private int mTaskID;
    private String mRemoteFile;
    private String mDestFileName;
    private String mDestPath;
    private String mErrorMsg;
    private String mAppLocalResourcePath;
    private String mAppResourceUrl;
    /**
     * Native peer handle from nativeCreate; it is 0 after shutDown.
     */
    private long mPtr;
    /**
     * A task starts as Running until run() or setStatus changes it.
     */
    private TaskStatus mStatus = TaskStatus.Running;
    public boolean mPreload = false;
    public int RetryCount = 3;
    private String mETag = null;
    private String mLastModify = null;
}
