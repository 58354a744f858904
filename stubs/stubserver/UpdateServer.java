package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to (hot-update, device id, gesture API), which can't be
 * had: one JDK HTTP server on loopback.
 * <ul>
 * <li>hotupdate/v1|v2/inquire.json offer the newest version in the folder it is given, whose files
 * are named {@code <version>-<execute>.apk} (execute: update or install; an optional
 * {@code <version>.txt} is the version's info text), with MD5s computed from the files and URIs
 * under /files/; SYNC when the caller's install_version (or plug_version) is already the newest.
 * A file {@code <version>-<base MD5>.patch} (bsdiff 4) is offered with that version as its diff, the
 * one from the caller's install_apk_md5 first. Requests without a sign are refused.</li>
 * <li>hotupdate/v1/analysis/*.json are recorded, v1/device/apuuid.json hands out an id and gives the
 * same device the same id again.</li>
 * <li>v1/gesture/scan.json gives the strokes an id and recommends the actions sent for them
 * through v1/gesture/action.json.</li>
 * </ul>
 * Start: {@code java -cp target/classes stubserver.UpdateServer <folder> [port] [policy_download]}.
 */
public class UpdateServer {
    private static final Pattern OFFER = Pattern.compile("(\\d+)-(update|install)\\.apk");
    private static final Pattern PATCH = Pattern.compile("(\\d+)-(\\w{32})\\.patch");

    /** Every request it was sent: the form and query parameters, and "_path". */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    /** The v2 download policy it sends. */
    public volatile String policy;
    private final File dir;
    private final HttpServer server;
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, String> strokeIds = new ConcurrentHashMap<>();
    private final Map<String, List<String>> actions = new ConcurrentHashMap<>();

    public UpdateServer(File dir, int port, String policy) throws IOException {
        this.dir = dir;
        this.policy = policy;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                args.length > 2 ? args[2] : "all");
        System.out.println("serving " + s.base() + " (use -Dzenlavia.hotupdate.url=" + s.base()
                + " -Dzenlavia.service.url=" + s.base() + ")");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            p.put("_path", path);
            received.add(p);
            if (path.startsWith("/files/")) {
                File f = new File(dir, path.substring(7));
                if (!f.isFile() || !f.getParentFile().equals(dir)) {
                    send(ex, 404, "not found");
                    return;
                }
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
                return;
            }
            if (path.startsWith("/hotupdate/") && p.get("sign") == null) {
                send(ex, 200, json(reply("FAIL", "sign missing", null)));
            } else if (path.equals("/hotupdate/v1/inquire.json") || path.equals("/hotupdate/v2/inquire.json")) {
                send(ex, 200, json(inquire(p, path.contains("v2"))));
            } else if (path.startsWith("/hotupdate/v1/analysis/")) {
                send(ex, 200, json(reply("SUCCESS", null, null)));
            } else if (path.equals("/v1/device/apuuid.json")) {
                String id = devices.computeIfAbsent(p.get("android_id") + "|" + p.get("device_id") + "|" + p.get("mac"),
                        k -> java.util.UUID.randomUUID().toString());
                send(ex, 200, json(reply("SUCCESS", null, Map.of("apuuid", id))));
            } else if (path.equals("/v1/gesture/scan.json") || path.equals("/v1/gesture/action.json")) {
                send(ex, 200, json(gesture(p, path.endsWith("scan.json"))));
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            send(ex, 500, e.toString());
        }
    }

    private Map<String, Object> inquire(Map<String, String> p, boolean v2) throws Exception {
        int current = Math.max(toInt(p.get("install_version")), toInt(p.get("plug_version")));
        File newest = null;
        int version = 0;
        for (File f : dir.listFiles()) {
            Matcher m = OFFER.matcher(f.getName());
            if (m.matches() && Integer.parseInt(m.group(1)) > version) {
                version = Integer.parseInt(m.group(1));
                newest = f;
            }
        }
        if (newest == null || version <= current) {
            return reply("SYNC", "already the newest version " + current, null);
        }
        Matcher m = OFFER.matcher(newest.getName());
        m.matches();
        File infoFile = new File(dir, version + ".txt");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("version", String.valueOf(version));
        info.put("execute", m.group(2));
        info.put("md5", md5(newest));
        info.put("uri", base() + "/files/" + newest.getName());
        info.put("info", infoFile.isFile() ? new String(Files.readAllBytes(infoFile.toPath()), StandardCharsets.UTF_8).trim()
                : "version " + version);
        for (File f : dir.listFiles()) {
            Matcher pm = PATCH.matcher(f.getName());
            if (pm.matches() && pm.group(1).equals(String.valueOf(version))
                    && (!info.containsKey("diff") || pm.group(2).equalsIgnoreCase(p.get("install_apk_md5")))) {
                info.put("diff", Map.of("algorithm", "bsdiff", "base_identification", pm.group(2),
                        "identification", info.get("md5"), "md5", md5(f), "uri", base() + "/files/" + f.getName()));
            }
        }
        return reply("SUCCESS", null, v2 ? Map.of("config", Map.of("policy_download", policy), "download", info) : info);
    }

    private Map<String, Object> gesture(Map<String, String> p, boolean scan) {
        String strokes = String.valueOf(p.get("strokes"));
        String id = p.get("strokes_id") != null ? p.get("strokes_id")
                : strokeIds.computeIfAbsent(strokes, s -> "s" + (strokeIds.size() + 1));
        List<String> bound = actions.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<>()));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("returnCode", "SUCCESS");
        if (scan) {
            List<Object> recommend = new ArrayList<>();
            for (String a : bound) {
                recommend.add(Map.of("name", a, "uri", a));
            }
            r.put("returnMsg", Map.of("strokesId", id, "recommend", recommend));
        } else {
            if (p.get("action") != null && !bound.contains(p.get("action"))) {
                bound.add(p.get("action"));
            }
            r.put("returnMsg", id);
        }
        return r;
    }

    private static Map<String, Object> reply(String code, String detail, Object msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("return_code", code);
        r.put("err_detail", detail);
        r.put("return_msg", msg);
        return r;
    }

    private static int toInt(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    private static String md5(File f) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static Map<String, String> params(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() != null) {
                    b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
                }
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object v : (List<?>) o) {
                b.append(b.length() > 1 ? "," : "").append(json(v));
            }
            return b.append(']').toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
