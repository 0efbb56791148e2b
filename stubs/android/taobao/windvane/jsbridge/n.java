/*
 * Stand-in for the web container's JS call result (obfuscated name of WVResult): a JSON object
 * with "ret" (HY_SUCCESS / HY_FAILED) and the data the plugin adds.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class n {
    private final JSONObject mData = new JSONObject();

    /** Copies every field of data into the result. */
    public void a(JSONObject data) {
        try {
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                mData.put(key, data.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void put(String key, String value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJsonString() {
        return mData.toString();
    }
}
