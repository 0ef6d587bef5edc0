/*
 * Backend stand-in (test scope) for the reader's book server: a JDK com.sun.net.httpserver
 * server on 127.0.0.1 that answers every path the app calls ("/config" and "/api/<Constant field
 * name>") from the shipped data and per-device state, and also serves what those answers point
 * at: chapter text, placeholder images, fonts, uploaded avatars, the H5 pages, the payment
 * pages and a placeholder update package. Orders stay unpaid; nothing here marks one paid.
 */
package com.torlaro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8790;

    /** Marks a name an area does not answer. */
    static final Object UNHANDLED = new Object();

    /** The server's time; a test may replace it with a fixed clock. */
    public volatile Clock clock = Clock.systemDefaultZone();

    /** The newest app version appUpdateInFo offers (the data file's); a test may raise it. */
    public volatile int appVersionCode;

    final Catalog catalog;
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Map<String, DeviceState> devices = new LinkedHashMap<>();
    final Map<String, Req.Upload> uploads = new HashMap<>();
    private int nextUserId = 100001;

    private final HttpServer http;
    private final ExecutorService pool;
    private final BookApi bookApi;
    private final ShelfApi shelfApi;
    private final UserApi userApi;
    private final MessageApi messageApi;
    private final PayApi payApi;

    private BackendServer(int port) throws IOException {
        catalog = Catalog.load();
        appVersionCode = catalog.store.appVersion.versionCode;
        bookApi = new BookApi(this);
        shelfApi = new ShelfApi(this);
        userApi = new UserApi(this);
        messageApi = new MessageApi(this);
        payApi = new PayApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for Constant.BASE_URL_DEBUG. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** The live state of a device, created on first use (as an unregistered device calling in would be). */
    public synchronized DeviceState device(String uuid) {
        DeviceState d = devices.get(uuid);
        if (d == null) {
            int userId = nextUserId++;
            // 邀请码由用户号推出，保证唯一
            String code = Integer.toString(userId * 31 + 7, 36).toUpperCase();
            d = new DeviceState(uuid, userId, code, now());
            messageApi.welcome(d);
            devices.put(uuid, d);
        }
        return d;
    }

    synchronized DeviceState deviceByInviteCode(String code) {
        for (DeviceState d : devices.values()) {
            if (d.inviteCode.equalsIgnoreCase(code)) {
                return d;
            }
        }
        return null;
    }

    LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
            if (path.equals("/config") || path.startsWith("/api/")) {
                api(ex, path.equals("/config") ? "config" : path.substring(5), base);
            } else if (path.startsWith("/content/")) {
                bookApi.content(ex, path);
            } else if (path.startsWith("/img/")) {
                image(ex, path);
            } else if (path.startsWith("/fonts/")) {
                Catalog.Font f = catalog.font(path.substring(7));
                if (f == null || f.bytes == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "font/ttf", f.bytes);
                }
            } else if (path.startsWith("/web/")) {
                byte[] page = catalog.page(path.substring(5));
                if (page == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "text/html;charset=utf-8", page);
                }
            } else if (path.equals(catalog.store.appVersion.apk)) {
                // the offered update package: a placeholder of a few KB, not an installable apk
                byte[] apk = new byte[16 * 1024];
                Arrays.fill(apk, (byte) '#');
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/upload/")) {
                Req.Upload u;
                synchronized (this) {
                    u = uploads.get(path.substring(8));
                }
                if (u == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, u.contentType.isEmpty() ? "application/octet-stream" : u.contentType, u.bytes);
                }
            } else if (path.startsWith("/pay/")) {
                String html;
                synchronized (this) {
                    html = payApi.page(path.substring(5), ex.getRequestURI().getRawQuery(), base);
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "text/html;charset=utf-8", html);
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, String base) throws IOException {
        Headers h = ex.getRequestHeaders();
        String traceId = h.getFirst("X-Request-Id");
        if (traceId == null || traceId.isEmpty()) {
            traceId = UUID.randomUUID().toString();
        }
        Object out;
        int code = 200;
        String msg = "";
        try {
            Req r = Req.parse(this, ex, base);
            synchronized (this) {
                if ("config".equals(name)) {
                    out = userApi.config(r);
                } else {
                    String uuid = h.getFirst("X-Device-Uuid");
                    if (uuid == null || uuid.trim().isEmpty()) {
                        throw new Req.Fail(401, "设备未识别，请重启应用");
                    }
                    r.dev = device(uuid.trim());
                    note(r.dev, h);
                    payApi.settle(r);
                    out = dispatch(name, r);
                }
            }
            if (out == UNHANDLED) {
                send(ex, 404, "application/json;charset=utf-8", gson.toJson(Req.obj("code", 404, "msg", "接口不存在", "traceId", traceId, "data", null)));
                return;
            }
        } catch (Req.Fail f) {
            out = null;
            code = f.code;
            msg = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = null;
            code = 500;
            msg = "服务器开小差了";
        }
        Map<String, Object> env = Req.obj("code", code, "msg", msg, "traceId", traceId);
        if (out instanceof Req.Out) {
            env.put("data", ((Req.Out) out).data);
            env.putAll(((Req.Out) out).root);
        } else {
            env.put("data", out);
        }
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(env));
    }

    private Object dispatch(String name, Req r) {
        Object out = bookApi.handle(name, r);
        if (out == UNHANDLED) {
            out = shelfApi.handle(name, r);
        }
        if (out == UNHANDLED) {
            out = userApi.handle(name, r);
        }
        if (out == UNHANDLED) {
            out = messageApi.handle(name, r);
        }
        if (out == UNHANDLED) {
            out = payApi.handle(name, r);
        }
        return out;
    }

    private static void note(DeviceState d, Headers h) {
        if (h.getFirst("X-Channel-Code") != null) {
            d.channelCode = h.getFirst("X-Channel-Code");
        }
        if (h.getFirst("X-App-Version") != null) {
            d.appVersion = h.getFirst("X-App-Version");
        }
        if (h.getFirst("X-Device-Manufacturer") != null) {
            d.manufacturer = h.getFirst("X-Device-Manufacturer");
        }
    }

    /** /img/{cover|banner|avatar|pay|ad|font}/KEY.png */
    private void image(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length != 4 || !p[3].endsWith(".png")) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String kind = p[2];
        String key = p[3].substring(0, p[3].length() - 4);
        byte[] png = null;
        try {
            if ("cover".equals(kind)) {
                Catalog.Book b = catalog.book(Integer.parseInt(key));
                png = b == null ? null : Png.image(180, 240, Png.color(b.color, 0x888888));
            } else if ("banner".equals(kind)) {
                Catalog.Banner b = catalog.banner(Integer.parseInt(key));
                png = b == null ? null : Png.image(690, 280, Png.color(b.color, 0x888888));
            } else if ("avatar".equals(kind)) {
                int id = Integer.parseInt(key);
                png = Png.image(96, 96, 0x4A90E2 + (id % 7) * 0x101010 & 0xFFFFFF);
            } else if ("pay".equals(kind)) {
                Catalog.PayMethod m = catalog.payMethod(key);
                png = m == null ? null : Png.image(48, 48, Png.color(m.color, 0x888888));
            } else if ("ad".equals(kind)) {
                Catalog.Ad a = catalog.ad(key);
                png = a == null ? null : Png.image(690, 200, Png.color(a.color, 0x888888));
            } else if ("font".equals(kind)) {
                Catalog.Font f = catalog.font(Integer.parseInt(key));
                png = f == null ? null : Png.image(240, 60, Png.color(f.color, 0x888888));
            }
        } catch (NumberFormatException e) {
            png = null;
        }
        if (png == null) {
            send(ex, 404, "text/plain", "not found");
        } else {
            send(ex, 200, "image/png", png);
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type.contains("charset") ? type : type + ";charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
