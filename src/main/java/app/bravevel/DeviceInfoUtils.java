/*
 * Collects one device identifier into a map for reporting.
 */
package app.bravevel;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.analytics.core.model.LogField;

import java.util.HashMap;
import java.util.Map;

/**
 * Device identifiers for reports, keyed by their analytics log field.
 */
public class DeviceInfoUtils {

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        // The value stored under the IMEI log field is the Android ID from secure settings, read
        // through the context's content resolver.
        info.put(LogField.IMEI.toString(), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return info;
    }
}
