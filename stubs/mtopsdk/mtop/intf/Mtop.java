/*
 * Stand-in for mtop's client instance: it sends one request over HTTP (POST, JSON body
 * {"api","v","data",...}) to the gateway named by the system property "mtop.gateway"
 * (default http://127.0.0.1:8090) and reads the JSON reply into an MtopResponse.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import org.json.JSONObject;

public class Mtop {

    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8090";

    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final Config config = new Config();

    /** Settings of one instance; H holds the global params sent with every request. */
    public static class Config {
        public final Map<String, String> H = new ConcurrentHashMap<>();
    }

    public static Mtop instance(Context context) {
        return instance("INNER", context);
    }

    /** One instance per id; the context is not needed to reach the gateway. */
    public static synchronized Mtop instance(String instanceId, Context context) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop();
            INSTANCES.put(instanceId, mtop);
        }
        return mtop;
    }

    public Config b() {
        return config;
    }

    /** Sends the request and waits for the reply. Never call it on the main thread. */
    public MtopResponse syncRequest(MtopRequest request) {
        String api = request.getApiName();
        String v = request.getVersion();
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("api", api);
            body.put("v", v);
            body.put("data", new JSONObject(request.getData()));
            body.put("ecode", request.isNeedEcode());
            body.put("session", request.isNeedSession());
            if (!config.H.isEmpty()) {
                body.put("global", new JSONObject(config.H));
            }
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);

            conn = (HttpURLConnection) new URL(System.getProperty("mtop.gateway", DEFAULT_GATEWAY))
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return MtopResponse.parse(api, v, code, in == null ? new byte[0] : readAll(in));
        } catch (Exception e) {
            return MtopResponse.networkError(api, v, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = is.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        }
    }
}
