package app.bravevel;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

/**
 * The device's security token, as the security SDK hands it out ("" when it has none).
 */
public class ApdidTokenHelper {
    public static String getToken(Context context) {
        return DataUtil.nullToEmpty(APSecuritySdk.getInstance(context).getTokenResult().apdidToken);
    }
}
