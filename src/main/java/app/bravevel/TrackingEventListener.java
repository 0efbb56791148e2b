/*
 * Turns Tangram support events into tracker calls. Each event's name and the string-valued entries
 * of its map go to the tracker host of the RenderEngine singleton, under a track name fixed at
 * construction. Failures while filtering or forwarding are caught and printed, so an unpatched
 * call does not throw back to the event source; release only drops the stored host.
 */
package app.bravevel;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.tmall.wireless.tangram3.support.f;

import java.util.HashMap;
import java.util.Map;

public class TrackingEventListener extends f {
    public static transient volatile IpChange $ipChange;
    private TrackerHost host;
    private String trackName;

    public TrackingEventListener(TrackerHost trackerHost, String str) {
        this.host = trackerHost;
        this.trackName = str;
        // A null or zero-length name falls back to "default".
        if (TextUtils.isEmpty(this.trackName)) {
            this.trackName = "default";
        }
    }

    @Override // com.tmall.wireless.tangram3.support.f
    public void a(int i, String str, Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // only string values are forwarded to the tracker
                HashMap hashMap = new HashMap();
                // Example: {a="x", b=3, c=null} yields {a="x"}, since neither 3 nor null is a
                // String; a null map yields an empty one.
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            hashMap.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                }
                // The tracker host comes from the engine at call time, not from the host field, so
                // release does not stop forwarding.
                RenderEngine.getInstance().getTrackerHost().onTrackEvent(this.trackName, str, hashMap);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            ipChange.ipc$dispatch("a.(ILjava/lang/String;Ljava/util/Map;)V", new Object[]{this, new Integer(i), str, map});
        }
    }

    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.host = null;
        } else {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        }
    }

    public static Object ipc$super(TrackingEventListener trackingEventListener, String str, Object... objArr) throws InstantReloadException {
        // No superclass methods are routed; every name ends in InstantReloadException.
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "tb/buu"));
    }
}
