/*
 * Stand-in for the web container SDK's env params bean (obfuscated name): ttid, imei, imsi, utdid,
 * app key, app secret, app tag, app version and the UC kernel keys.
 */
package android.taobao.windvane.config;

public class h {
    public String a; // ttid
    public String b; // imei
    public String c; // imsi
    public String d; // utdid
    public String e; // appKey
    public String f; // appSecret
    public String g; // appTag
    public String h; // appVersion
    public String[] i; // UC kernel keys
}
