/*
 * Stand-in for mtop's response: the gateway's JSON reply {"api","v","ret":["CODE::msg"],"data"}
 * read into its api, version, ret code and message, "data" object, raw bytes and HTTP code.
 */
package mtopsdk.mtop.domain;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {

    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String mappingCode;
    private int responseCode;
    private byte[] bytedata;
    private JSONObject dataJsonObject;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.mappingCode = retCode;
    }

    /**
     * Reads a gateway reply. A body that is not a JSON object gives a system error response
     * that still carries the HTTP code and the bytes.
     */
    public static MtopResponse parse(String api, String v, int responseCode, byte[] body) {
        MtopResponse response;
        try {
            JSONObject reply = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONArray ret = reply.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int split = first.indexOf("::");
            response = new MtopResponse(reply.optString("api", api), reply.optString("v", v),
                    split < 0 ? first : first.substring(0, split),
                    split < 0 ? "" : first.substring(split + 2));
            response.mappingCode = reply.optString("mappingCode", response.retCode);
            response.dataJsonObject = reply.optJSONObject("data");
        } catch (Exception e) {
            response = new MtopResponse(api, v, "FAIL_SYS_BAD_REPLY", "HTTP " + responseCode);
        }
        response.responseCode = responseCode;
        response.bytedata = body;
        return response;
    }

    /** The response for a request that got no reply (connection or IO failure). */
    public static MtopResponse networkError(String api, String v, String message) {
        MtopResponse response = new MtopResponse(api, v, NETWORK_ERROR, message);
        response.responseCode = -1;
        return response;
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The raw bytes of the whole reply, or null when none came. */
    public byte[] getBytedata() {
        return bytedata;
    }

    /** The reply's "data" object, or null when it has none. */
    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return retCode != null && retCode.startsWith("SUCCESS");
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(retCode) || responseCode == 420;
    }

    /** A failure of the transport or the gateway itself, as against a business failure. */
    public boolean isSystemError() {
        return !isApiSuccess() && (responseCode != 200 || retCode == null
                || retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    @Override
    public String toString() {
        return "MtopResponse{api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "}";
    }
}
