/*
 * Downloads a list of URLs one after another on a shared static thread pool and collects each body
 * as a ByteBuffer in mResult, keeping URL order. Each URL is first looked up in a disk cache at
 * mCacheDir/pano_res/<md5 of URL>; on a miss it is fetched with up to three tries and written to
 * that path. A caller constructs a group, calls start to queue run on the pool, and may call
 * dead() to cancel. Progress reaches the PanoDownloadCallBack on the main looper: the first buffer
 * early, then either finished or failed.
 */
package com.alibaba.acetiny.ihome;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskGroup implements Runnable{

    /**
     * Static counter; each constructor call takes the next value, so ids start at 0 in
     * construction order.
     */
    private static long TASKGROUPID;
    public long mTaskGroupId = 0;

    /**
     * Shared by every group; the static initializer creates it, and after shutDown sets it to
     * null, start submits nothing until initThreadPool runs again.
     */
    private static ThreadPoolExecutor gThreadPool;

    public String mCacheDir = "";

    public ArrayList<String> mUrls = null;
    public boolean mDownloadOk = false;
    public PanoDownloadCallBack mCallBack = null;
    /**
     * Filled by run in URL order, one buffer per URL that yielded content, each rewound to
     * position 0.
     */
    public ArrayList<ByteBuffer> mResult = new ArrayList<>();
    /**
     * Set by dead() or when a URL fails all tries; run stops before the next URL, and posted
     * callbacks check it again.
     */
    public boolean mDead = false;


    static {
        initThreadPool();
    }

    public TaskGroup(String cacheDir){
            mTaskGroupId = TASKGROUPID++;
            mCacheDir = cacheDir;
    }

    public static void shutDown(){
        if(gThreadPool != null){
            gThreadPool.shutdown();
            gThreadPool = null;
        }
    }

    /**
     * Any existing pool is shut down first; eight fixed threads over an unbounded queue mean at
     * most eight groups run at once while the rest wait, and idle threads end after one second.
     */
    public static void initThreadPool(){
        shutDown();
        if(gThreadPool == null){
            gThreadPool = new ThreadPoolExecutor(8,8,1, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
            gThreadPool.allowCoreThreadTimeOut(true);
        }

    }

    public static ThreadPoolExecutor getThreadPool() {
        return gThreadPool;
    }

    public ArrayList<ByteBuffer> getResult(){
        return mResult;
    }

    /**
     * With no pool the callback is stored but the URLs are not and nothing runs.
     */
    public void start(ArrayList<String> urls,PanoDownloadCallBack callBack){
        mCallBack = callBack;
        if(gThreadPool == null){
            return;
        }
        this.mUrls = urls;
        gThreadPool.submit(this);
    }

    public void dead(){
        mDead = true;
        // remove only drops the task if it has not started yet; a running task sees mDead before
        // the next URL, and posted onFirstTaskFinished and onFinished callbacks check it again.
        gThreadPool.remove(this);
    }

    public long getTaskID(){
        return mTaskGroupId;
    }


    /**
     * Returns 32 lowercase hex characters used as the cache file name, or an empty string if the
     * digest throws.
     */
    public static String md5(String url){
        StringBuilder sb = new StringBuilder(0);
        try {
            // 获取 MessageDigest 对象，参数为 MD5 字符串，表示这是一个 MD5 算法（其他还有 SHA1 算法等）：
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 获得 MD5 字节数组,16*8=128 位
            byte[] md5Bytes = md5.digest(url.getBytes("UTF-8"));
            // 把数组每一字节换成16进制连成md5字符串
            sb = new StringBuilder(md5Bytes.length << 1);
            for (byte b : md5Bytes){
                // Masking turns a negative byte into 0..255, e.g. -1 becomes 255 and prints "ff";
                // values below 16 get a leading zero, so 0x0A prints "0a" rather than "a".
                int data = b & 0xFF;
                if (data < 0x10){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void run() {
        int all = 0;
        boolean failed = false;
        for(int i =0 ; i< mUrls.size() ; i++){
            if(mDead){
                break;
            }

            String url = mUrls.get(i);
            String md5 = md5(url);
            String localPath = mCacheDir + "/pano_res/" + md5;

            boolean needDownload = true;
            File localFile = new File(localPath);
            if(localFile.exists())
            {
                // read the cached file
                try {
                    InputStream localInput = new FileInputStream(localPath);
                    // On a freshly opened file stream available() gives the bytes left, so the
                    // buffer is sized to the whole file.
                    ByteBuffer bb = ByteBuffer.allocate(localInput.available());
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = localInput.read(buffer)) != -1) {
                        bb.put(buffer,0,len);
                    }
                    localInput.close();
                    bb.position(0);

                    mResult.add(bb);
                    needDownload = false;
                }catch (Exception e)
                {
                    // A failed cache read falls through to a network download of the same URL.
                    e.printStackTrace();
                    needDownload = true;
                }
            }

            if(needDownload) {
                int j;
                // Counts down from three tries; a 200 response breaks out with j still above zero,
                // so j reaching 0 means every try failed.
                for (j = 3; j > 0; j--) {
                    HttpURLConnection ht = null;
                    InputStream inputStream = null;
                    FileOutputStream localOutput = null;
                    try {
                        URL url_p = new URL(url);
                        URLConnection conn = url_p.openConnection();
                        conn.setConnectTimeout(10 * 1000);
                        conn.setReadTimeout(10 * 1000);

                        ht = (HttpURLConnection) conn;

                        if (ht.getResponseCode() == 200) {
                            inputStream = ht.getInputStream();
                            int length = ht.getContentLength();
                            // The content length sizes the buffer, and each chunk goes both to the
                            // buffer and the cache file; a 200 with no positive length adds no
                            // buffer, so mResult can hold fewer entries than there are URLs.
                            if (length > 0) {
                                // 写入本地缓存文件
                                File f_out = new File(localPath);
                                if (!f_out.getParentFile().exists()) {
                                    f_out.mkdirs();
                                }
                                if (f_out.exists()) {
                                    f_out.delete();
                                }
                                localOutput = new FileOutputStream(localPath);
                                ByteBuffer bb = ByteBuffer.allocate(length);
                                byte[] low = new byte[1024];
                                int len;
                                while ((len = inputStream.read(low)) != -1) {
                                    bb.put(low, 0, len);
                                    localOutput.write(low, 0, len);
                                }
                                localOutput.close();
                                localOutput = null;
                                bb.position(0);
                                mResult.add(bb);
                            }
                            inputStream.close();

                            all += length;

                            break;
                        }
                        // The error response is not read; its connection is let go before the
                        // next attempt.
                        ht.disconnect();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partly written cache file is removed so it is not served later.
                        if (localOutput != null) {
                            try {
                                localOutput.close();
                            } catch (Exception ignored) {
                            }
                            new File(localPath).delete();
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (ht != null) {
                            ht.disconnect();
                        }
                    }
                }

                // A URL that fails all tries stops the remaining URLs and makes the group report
                // onFailed instead of onFinished.
                if(j<=0){
                    mDead = true;
                    failed = true;
                }
            }

            // After the first URL, its buffer is posted to the main thread ahead of the rest, so a
            // caller can use it while later URLs still load.
            if(i==0){
                if(!mDead && !mResult.isEmpty()){
                    if(mCallBack != null) {
                        android.os.Handler handler=new android.os.Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!mDead){
                                    mCallBack.onFirstTaskFinished(mResult.get(0));
                                }
                            }
                        });
                    }
                }
            }
        }

        // onFinished is posted only when the loop ran to the end; a group cancelled by dead()
        // without a failed URL gets no callback at all.
        if(!mDead) {
            if (mCallBack != null) {
                android.os.Handler handler=new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDead) {
                            mCallBack.onFinished();
                        }
                    }
                });

            }
        }else{
            if (mCallBack != null && failed) {
                android.os.Handler handler=new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other callbacks this does not check mDead, since mDead is
                        // already true on this path.
                        mCallBack.onFailed();
                    }
                });

            }
        }

    }

}
