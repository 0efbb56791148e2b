/*
 * Stand-in for the app's backend gateway: a loopback HTTP server (JDK httpserver) that answers
 * the mtop stand-in's POSTs {"api","v","data"} with {"api","v","ret":["CODE::msg"],"data"},
 * routing by api name to registered handlers that compute the answer from the in-memory store
 * loaded from /gateway/data.json. It also serves GET /img/<name>.png from /gateway/img/, and the
 * 3D engine's files GET /model/<name> from /gateway/model/ with an ETag (a 304 when the client's
 * If-None-Match still matches). Image URLs in the data are written "{gateway}/img/..."; each
 * answer gets the server's own base URL in their place. A small thread pool serves the requests.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Gateway {

    /** One API: reads the request ({"api","v","data"}) and the store, returns the reply data. */
    public interface Handler {
        Object handle(JSONObject request, JSONObject store) throws Exception;
    }

    /** A business failure; answered as ret "code::message", e.g. "FAIL_BIZ_CLAIMED::已领取". */
    public static class BizError extends RuntimeException {
        final String code;

        public BizError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static JSONObject store;

    static {
        LaunchApis.register();
        LiquidApis.register();
        ItemApis.register();
        MallApis.register();
        RateApis.register();
        SocialApis.register();
        TacApis.register();
    }

    private Gateway() {
    }

    public static void register(String api, Handler handler) {
        HANDLERS.put(api, handler);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with a fresh store; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        try {
            store = new JSONObject(new String(read(Gateway.class.getResourceAsStream("/gateway/data.json")),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("cannot load /gateway/data.json", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", Gateway::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("gateway on http://127.0.0.1:" + port);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            java.net.URL file = path.matches("/model/[A-Za-z0-9_-]+(\\.[a-z]+)?") ? Gateway.class.getResource("/gateway" + path) : null;
            if ("GET".equals(ex.getRequestMethod()) && file != null) {
                java.net.URLConnection c = file.openConnection();
                byte[] body = read(c.getInputStream());
                String tag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"";
                if (tag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                    ex.sendResponseHeaders(304, -1);
                    ex.close();
                } else {
                    ex.getResponseHeaders().set("ETag", tag);
                    ex.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            java.time.Instant.ofEpochMilli(c.getLastModified()).atZone(java.time.ZoneOffset.UTC)));
                    send(ex, 200, "application/octet-stream", body);
                }
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                InputStream in = Gateway.class.getResourceAsStream("/gateway" + path);
                if (in == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", read(in));
                }
            } else if ("POST".equals(ex.getRequestMethod())) {
                JSONObject request = new JSONObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
                send(ex, 200, "application/json; charset=utf-8",
                        answer(request).toString().replace("{gateway}", base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the api's handler; handlers run one at a time, so the store needs no other lock. */
    private static JSONObject answer(JSONObject request) throws Exception {
        String api = request.optString("api");
        JSONObject reply = new JSONObject().put("api", api).put("v", request.optString("v"));
        Handler handler = HANDLERS.get(api);
        String ret;
        Object data = null;
        if (handler == null) {
            ret = "FAIL_SYS_API_NOT_FOUND::API不存在";
        } else {
            try {
                synchronized (Gateway.class) {
                    data = handler.handle(request, store);
                }
                ret = "SUCCESS::调用成功";
            } catch (BizError e) {
                ret = e.code + "::" + e.getMessage();
            } catch (Exception e) {
                ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
            }
        }
        return reply.put("ret", new JSONArray().put(ret)).put("data", data != null ? data : new JSONObject());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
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
