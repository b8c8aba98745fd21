package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in replacement of the shop's server, for running and testing the app. It answers every
 * host the app names (mall.example, shop-api.example, shop.example, update.example, app.example),
 * reached through the JVM's http.proxyHost/http.proxyPort, so request targets come in absolute form.
 * Replies follow the app's convention {rc: "1" on success (else another code), msg, data}; all state
 * (users, sessions, SMS codes, carts, orders, ...) is kept in memory, starting from /shop-data.json.
 */
public class ShopServer {

    /** One endpoint: returns a JSON reply (JSONObject) or a {@link Raw} body. */
    interface Handler {
        Object handle(Req req);
    }

    /** A non-JSON reply (HTML page, image). */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Thrown by a handler to answer rc "0" with a message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private final HttpServer http;
    private final ExecutorService workers;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private ShopServer(int port) throws IOException {
        store = new Store();
        AccountApi.register(this);
        GoodsApi.register(this);
        ConsultApi.register(this);
        OrderApi.register(this);
        ProfileApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** The last SMS code sent to a phone (what the user would read on the phone), or null. */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** The shop ships a paid order (the shop's own action, not an app call). */
    public boolean shipOrder(String sn) {
        return store.ship(sn);
    }

    /** The shop withdraws its published app version (the shop's own action, not an app call). */
    public void withdrawRelease() {
        synchronized (store) {
            store.data.remove("appVersion");
        }
    }

    /** The shop credits ("obtain") or debits ("consume") a member's points (its own action, not an app call). */
    public void points(String username, String type, int amount, String memo) {
        synchronized (store) {
            store.point(store.userByName(username).getString("id"), type, amount, memo);
        }
    }

    public static void main(String[] args) {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        ShopServer server = start(port);
        System.out.println("shop server listening on port " + server.port());
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("rc", "1");
        reply.put("msg", "success");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("rc", "0");
        reply.put("msg", msg);
        return reply;
    }

    static void log(String line) {
        System.out.println("[shop] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String line = "";
        try {
            Req req = Req.read(ex);
            Map<String, String> shown = new LinkedHashMap<>(req.params);
            shown.replaceAll((k, v) -> k.toLowerCase().contains("password") ? "***" : v);
            line = ex.getRequestMethod() + " " + req.host + req.path + " " + shown;
            Handler handler = routes.get(req.path);
            Object reply;
            if (handler != null) {
                try {
                    synchronized (store) {
                        reply = handler.handle(req);
                    }
                } catch (Fail f) {
                    reply = fail(f.getMessage());
                }
            } else {
                synchronized (store) {
                    reply = Pages.serve(store, req);
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + req.path).getBytes(StandardCharsets.UTF_8));
                log(line + " -> 404");
            } else if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                send(ex, 200, raw.type, raw.body);
                log(line + " -> " + raw.type + " " + raw.body.length + " bytes");
            } else {
                String text = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                JSONObject json = (JSONObject) reply;
                log(line + " -> rc=" + json.get("rc") + ("1".equals(json.get("rc")) ? "" : " " + json.get("msg")));
            }
        } catch (Exception e) {
            log(line + " -> 500 " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One request: host, path (trimmed) and its params from the query and the body (JSON or form). */
    static class Req {
        String host;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req req = new Req();
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = uri.getPath() == null ? "/" : uri.getPath().trim();
            req.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            parseForm(uri.getRawQuery(), req.params);
            String body = readBody(ex.getRequestBody()).trim();
            if (body.startsWith("{")) {
                JSONObject json = JSON.parseObject(body);
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    if (e.getValue() != null) {
                        req.params.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            } else if (!body.isEmpty()) {
                parseForm(body, req.params);
            }
            return req;
        }

        private static String readBody(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The param, or "" when absent. */
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        /** The param; answers rc "0" with msg when it is absent or blank. */
        String need(String key, String msg) {
            String value = get(key);
            if (value.isEmpty()) {
                throw new Fail(msg);
            }
            return value;
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }
}
