package app.bravevel;

import android.content.Context;
import android.util.Log;

import com.alipay.edge.observer.receiver.EdgeCashierReceiver;

import java.util.UUID;

/**
 * Refreshes the device-security token when the pay view opens: collects the device report (which
 * carries the previous token) and keeps the device's current token as the new one.
 */
public class ApdidRefreshTask implements Runnable {
    private final EdgeCashierReceiver receiver;
    private final Context context;

    public ApdidRefreshTask(EdgeCashierReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        SecurityInfo info = EdgeCashierReceiver.collectRequestInfo(receiver, context, UUID.randomUUID().toString());
        synchronized (TokenStore.class) {
            TokenStore.token = DataUtil.nullToEmpty(info.apdidToken);
        }
        Log.i("APSecuritySdk", "refreshed apdid " + info.apdid + " env " + info.envInfo);
    }
}
