package com.alibaba.acetiny;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Both callbacks do nothing unless $ipChange is set, so they act only as a base that a subclass
 * can override to handle a finished or failed Task.
 */
public class DownloadCallBack {

    public static transient volatile IpChange $ipChange;

    public void onFinish(Task task, String filename) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onFinish.(Lcom/alibaba/acetiny/Task;Ljava/lang/String;)V", new Object[]{this, task, filename});
            return;
        }
    }

    public void onFailed(Task task, String errorcode, String errormsg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onFailed.(Lcom/alibaba/acetiny/Task;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, task, errorcode, errormsg});
            return;
        }
    }
}
