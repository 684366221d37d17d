/*
 * Stands in for the app's backend, for this machine. The app's real server can't be had, so this
 * small HTTP server answers endpoints of com.zaltario.net.http.RetrofitService at the paths and
 * methods declared there (those registered below; any other path gets 404), in the app's Result
 * envelope ({"returncode", "info", "data"}),
 * computed from the data set in Data and from what earlier calls changed. It listens on
 * 127.0.0.1 only. The app reaches it through its own server setting (SharedPreferences
 * "domminName", e.g. http://127.0.0.1:8089/, the default of the app's Constants; "wsDomainName"
 * for the WebSocket, on the same port).
 *
 * Start: mvn -o -q compile exec:java   (port: -Dbackend.port=8089, HTTP and WebSocket)
 * In tests: BackendServer.start(port) ... BackendServer.stop()
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One endpoint: computes the Result envelope for a request. */
    public interface Endpoint {
        JsonObject handle(Req req) throws ApiError;
    }

    /** One web page: computes its HTML for a request. */
    public interface Page {
        byte[] handle(Req req);
    }

    /** Ends a call with a return code other than "0". */
    public static final class ApiError extends Exception {
        final String code;

        public ApiError(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** Return codes the app acts on. */
    public static final String OK = "0";
    /** Bad or missing parameters, wrong verification code, wrong old password. */
    public static final String FAIL = "100";
    /** Phone not registered (verification code for login). */
    public static final String PHONE_UNKNOWN = "102";
    /** Phone already registered. */
    public static final String PHONE_TAKEN = "103";
    /** Not logged in / login failed (unknown user, bad password). */
    public static final String NOT_LOGGED_IN = "200";
    /** Feature beyond the user's level. */
    public static final String LEVEL_LIMIT = "202";
    /** Token expired or replaced by a newer login: the app logs out. */
    public static final String TOKEN_EXPIRED = "400";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static BackendServer running;

    final Data data = new Data();
    /** Routes by method and path relative to the base, e.g. "POST login.action". */
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    /** Web pages by path relative to the base, e.g. "help/help.html". */
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final HttpServer http;
    private final NoticeSocket socket;
    private final PortFront front;
    long tokenTtlMillis = Long.getLong("backend.tokenTtlHours", 24L * 30) * 3600_000L;
    long codeTtlMillis = 5 * 60_000L;
    private final java.util.concurrent.atomic.AtomicInteger failing = new java.util.concurrent.atomic.AtomicInteger();

    private BackendServer(int port) throws IOException {
        LibraryEndpoints.register(this);
        AccountEndpoints.register(this);
        StartEndpoints.register(this);
        NewsEndpoints.register(this);
        CompanyEndpoints.register(this);
        MonitorEndpoints.register(this);
        Pages.register(this);
        SearchEndpoints.register(this); MapEndpoints.register(this);
        UserEndpoints.register(this);
        WebEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        socket = new NoticeSocket(this);
        front = new PortFront(port, http.getAddress().getPort(), socket.startAndWait());
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); HTTP and WebSocket share the port. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running != null) running.close();
        running = new BackendServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static synchronized BackendServer get() {
        return running;
    }

    private void close() {
        front.close();
        http.stop(0);
        try {
            socket.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return front.port();
    }

    /** The WebSocket base to store as the app's "wsDomainName" setting. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + port() + "/";
    }

    /** The base URL to store as the app's "domminName" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Data data() {
        return data;
    }

    /** How long a token stays valid after login. */
    public void setTokenTtlMillis(long millis) {
        tokenTtlMillis = millis;
    }

    /** The last verification code sent to a phone (the stand-in prints codes instead of texting them). */
    public String lastCode(String phone) {
        return data.lastCode(phone);
    }

    /** Answers the next n requests with HTTP 503, as an unavailable server would. */
    public void failNext(int n) {
        failing.set(n);
    }

    void page(String path, Page p) {
        pages.put(path, p);
    }

    void route(String method, String path, Endpoint e) {
        routes.put(method + " " + path, e);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            String path = req.path;
            if (failing.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                send(ex, 503, "text/plain; charset=utf-8", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.contains("/images/")) {
                byte[] stored = data.images.get(path.substring(path.indexOf("images/")));
                send(ex, 200, "image/png", stored != null ? stored : TINY_PNG);
                return;
            }
            if (path.contains("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", "stand-in package".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.method.equals("GET")) {
                for (Map.Entry<String, Page> p : pages.entrySet()) {
                    if (path.endsWith("/" + p.getKey())) {
                        send(ex, 200, "text/html; charset=utf-8", p.getValue().handle(req));
                        return;
                    }
                }
            }
            Endpoint e = null;
            // The app's paths are relative to its base URL, whatever that base's own path is: the
            // route is the longest declared path the request path ends with.
            for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
                String key = r.getKey();
                int sp = key.indexOf(' ');
                String m = key.substring(0, sp);
                String p = key.substring(sp + 1);
                if (m.equals(req.method) && (path.equals("/" + p) || path.endsWith("/" + p))
                        && (req.route == null || p.length() > req.route.length())) {
                    req.route = p;
                    e = r.getValue();
                }
            }
            if (e == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + req.method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject result;
            try {
                result = e.handle(req);
            } catch (ApiError err) {
                result = fail(err.code, err.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException err) {
            err.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The success envelope. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("returncode", OK);
        o.addProperty("info", "成功");
        o.add("data", Data.toJson(data));
        return o;
    }

    public static JsonObject fail(String code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("returncode", code);
        o.addProperty("info", info);
        o.add("data", com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    /** The value of a parameter that must be present. */
    static String required(Req req, String name) throws ApiError {
        String v = req.get(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(FAIL, "缺少参数" + name);
        return v.trim();
    }

    /** The user a request's user and token stand for; not logged in or expired sessions end the call. */
    Data.User auth(Req req) throws ApiError {
        String account = req.get("user");
        String token = req.get("token");
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        synchronized (data) {
            Data.User u = data.users.get(account);
            if (u == null) throw new ApiError(NOT_LOGGED_IN, "用户不存在");
            if (u.token == null || !u.token.equals(token)) {
                throw new ApiError(TOKEN_EXPIRED, "您的账号已在其他设备登录，请重新登录");
            }
            if (System.currentTimeMillis() - u.tokenIssued > tokenTtlMillis) {
                throw new ApiError(TOKEN_EXPIRED, "登录已过期，请重新登录");
            }
            return u;
        }
    }

    /** Sends a notice to the user's open WebSocket connections, if any. */
    public void push(String account, JsonElement message) {
        socket.push(account, GSON.toJson(message));
    }

    /** A 1x1 PNG served for every image the data set names. */
    private static final byte[] TINY_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("backend.port", 8089);
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl() + " (WebSocket " + s.wsUrl() + ")");
        System.out.println("Set the app's server setting \"domminName\" to that base URL. Users: 13800000001, 13800000002, 13800000003, password 123456.");
        Thread.currentThread().join();
    }
}
