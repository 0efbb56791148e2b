package com.alibaba.acetiny.ihome;

import java.nio.ByteBuffer;

/**
 * Progress of a TaskGroup download, delivered on the main thread: the first URL's bytes as soon as
 * they are there, then the end of the whole group.
 */
public interface PanoDownloadCallBack {

    void onFirstTaskFinished(ByteBuffer firstResult);

    void onFinished();

    void onFailed();
}
