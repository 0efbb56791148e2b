/*
 * Stand-in for mtop's raw request: api name, version, flags and the data, either as JSON text
 * (setData) or as a string map (setDataParams).
 */
package mtopsdk.mtop.domain;

import java.util.Map;

import org.json.JSONObject;

public class MtopRequest {

    private String apiName;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    private String data;
    private Map<String, String> dataParams;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    /** The data as JSON text: what setData gave, else the data params as an object, else "{}". */
    public String getData() {
        if (data != null) {
            return data;
        }
        return dataParams != null ? new JSONObject(dataParams).toString() : "{}";
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }
}
