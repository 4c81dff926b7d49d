/*
 * PanelStub — a stand-in for the panel server (sign-in, devices, invites, billing, subscription,
 * route profile, app update and geo data) that the Android client talks to. It is not the real
 * service: it only answers the calls the client makes, from a small data file, for local runs and
 * tests. Billing never succeeds here: buy and redeem always answer "not paid" / "invalid code".
 *
 * Run from the project root:  java stubs/PanelStub.java <dataDir> [--host 127.0.0.2] [--port 0]
 * It prints one line "PANEL https://<host>:<port>" on stdout once listening, then serves until killed.
 * The TLS certificate is self-signed and made at start with the JDK's keytool (SAN ip:<host>).
 * All state lives in memory; nothing is written back to <dataDir>. Diagnosis reports are printed on
 * stderr as they arrive, where a panel would show them to its admins.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanelStub {

    static final class Device {
        final int id; final String key; final long firstSeen;
        String name = "", model = "", os = "", appVersion = "";
        int speedKbps; long lastSeen; long usedBytes;
        Device(int id, String key) { this.id = id; this.key = key; firstSeen = lastSeen = System.currentTimeMillis(); }
    }

    static final class Account {
        String username, password, display, expireAt, billingMode, inviteCode, subKey;
        boolean enabled, meteredBlocked, bound;
        long limitBytes, usedBytes, balanceCents;
        int speedLimitKbps, deviceLimit, nodeLimit, invited, paidInvited, rewardCents;
        double meteredPrice, bonusGb, rewardGb;
        List<Object> nodes = new ArrayList<>();
        List<Device> devices = new ArrayList<>();

        Account(Map<String, Object> m) {
            username = str(m, "username", ""); password = str(m, "password", "");
            display = str(m, "display", username); enabled = bool(m, "enabled", true);
            limitBytes = lng(m.get("limitBytes")); usedBytes = lng(m.get("usedBytes"));
            speedLimitKbps = (int) lng(m.get("speedLimitKbps")); deviceLimit = (int) lng(m.get("deviceLimit"));
            nodeLimit = (int) lng(m.get("nodeLimit")); expireAt = str(m, "expireAt", "");
            billingMode = str(m, "billingMode", "package"); balanceCents = lng(m.get("balanceCents"));
            meteredPrice = dbl(m.get("meteredPrice")); meteredBlocked = bool(m, "meteredBlocked", false);
            bonusGb = dbl(m.get("bonusGb")); inviteCode = str(m, "inviteCode", "");
            invited = (int) lng(m.get("invited")); paidInvited = (int) lng(m.get("paidInvited"));
            rewardGb = dbl(m.get("rewardGb")); rewardCents = (int) lng(m.get("rewardCents"));
            for (Object o : list(m.get("nodes"))) {
                Map<String, Object> n = map(o);
                nodes.add(obj("link", str(n, "link", ""), "source", str(n, "source", "package"), "group", str(n, "group", "")));
            }
            subKey = hex(12);
        }

        /** A limit of 0 means no limit. */
        boolean over() { return limitBytes > 0 && usedBytes >= limitBytes; }
    }

    static final Object LOCK = new Object();
    static final SecureRandom RANDOM = new SecureRandom();
    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, Account> tokens = new HashMap<>();
    static final List<Object> events = new ArrayList<>(), diags = new ArrayList<>();
    static List<Object> packages = List.of();
    static Map<String, Object> routeProfile = Map.of(), inviteRules = Map.of(), update = Map.of();
    static byte[] apk; static String apkSha256 = "";
    static Path geoDir;
    static String base;
    static int nextDeviceId = 1;

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.2", dir = null;
        int port = 0;
        for (int k = 0; k < args.length; k++) {
            if (args[k].equals("--host") && k + 1 < args.length) host = args[++k];
            else if (args[k].equals("--port") && k + 1 < args.length) port = Integer.parseInt(args[++k]);
            else if (dir == null && !args[k].startsWith("--")) dir = args[k];
            else { System.err.println("usage: java stubs/PanelStub.java <dataDir> [--host 127.0.0.2] [--port 0]"); System.exit(2); }
        }
        if (dir == null) { System.err.println("usage: java stubs/PanelStub.java <dataDir> [--host 127.0.0.2] [--port 0]"); System.exit(2); }
        load(Path.of(dir));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(host)));
        server.createContext("/", PanelStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "https://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
        System.out.println("PANEL " + base);
        System.out.flush();
    }

    static void load(Path dir) throws Exception {
        Map<String, Object> root = map(Json.parse(Files.readString(dir.resolve("panel.json"), StandardCharsets.UTF_8)));
        for (Object o : list(root.get("accounts"))) accounts.add(new Account(map(o)));
        packages = list(root.get("packages"));
        routeProfile = map(root.get("routeProfile"));
        inviteRules = map(root.get("inviteRules"));
        update = map(root.get("update"));
        Path apkPath = dir.resolve(str(update, "apk", "app-update.apk"));
        if (Files.isRegularFile(apkPath)) {
            apk = Files.readAllBytes(apkPath);
            apkSha256 = toHex(MessageDigest.getInstance("SHA-256").digest(apk));
        }
        geoDir = dir.resolve("geo");
    }

    /** Self-signed certificate made by the JDK's keytool into a temporary PKCS12 keystore. */
    static SSLContext tls(String host) throws Exception {
        Path tmp = Files.createTempDirectory("panelstub");
        Path ks = tmp.resolve("panel.p12");
        String pass = hex(16);
        String san = host.matches("[0-9.]+") || host.contains(":") ? "ip:" + host : "dns:" + host;
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "panel", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + host, "-ext", "SAN=" + san, "-storetype", "PKCS12",
                "-keystore", ks.toString(), "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { store.load(in, pass.toCharArray()); }
        Files.delete(ks);
        Files.delete(tmp);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int code = 500;
        try {
            if (method.equals("GET") && path.equals("/api/update/apk")) code = sendApk(ex);
            else if (method.equals("GET") && path.startsWith("/api/client/geo/")) code = sendGeo(ex, path.substring(16));
            else synchronized (LOCK) { code = route(ex, method, path); }
        } catch (Exception e) {
            try { code = json(ex, 500, obj("ok", false, "error", "server error: " + e)); } catch (IOException ignored) { }
        } finally {
            System.err.println(ex.getRemoteAddress().getAddress().getHostAddress() + " " + method + " " + path + " -> " + code);
            ex.close();
        }
    }

    static int route(HttpExchange ex, String method, String path) throws IOException {
        if (method.equals("GET")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/api/whoami": return whoami(ex);
                case "/api/update": return json(ex, 200, updateInfo());
                case "/api/client/packages": return json(ex, 200, obj("ok", true, "packages", packages));
                case "/api/client/route/profile": {
                    Map<String, Object> out = obj("ok", true);
                    out.putAll(routeProfile);
                    out.put("ok", true);
                    return json(ex, 200, out);
                }
                case "/api/client/invite":
                case "/api/client/subinfo": {
                    Account a = tokens.get(q.getOrDefault("token", ""));
                    if (a == null) return json(ex, 401, obj("ok", false, "error", "登录已失效"));
                    return json(ex, 200, path.endsWith("invite") ? inviteInfo(a) : subInfo(a));
                }
                default:
                    if (path.startsWith("/api/client/sub/")) return sendSub(ex, path.substring(16));
            }
        } else if (method.equals("POST")) {
            Map<String, Object> body;
            try {
                byte[] raw = ex.getRequestBody().readAllBytes();
                body = raw.length == 0 ? new LinkedHashMap<>() : map(Json.parse(new String(raw, StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                return json(ex, 400, obj("ok", false, "error", "请求格式错误"));
            }
            if (path.equals("/api/client/login")) return login(ex, body);
            if (POST_WITH_TOKEN.contains(path)) {
                String token = str(body, "token", "");
                Account a = tokens.get(token);
                if (a == null) return json(ex, 401, obj("ok", false, "error", "登录已失效"));
                return tokenCall(ex, path, body, a, token);
            }
        }
        return json(ex, 404, obj("ok", false, "error", "not found"));
    }

    static final Set<String> POST_WITH_TOKEN = Set.of("/api/client/report", "/api/client/traffic", "/api/client/devices",
            "/api/client/devices/remove", "/api/client/event", "/api/client/diag", "/api/client/invite/bind",
            "/api/client/buy", "/api/client/redeem");

    // ---------------------------------------------------------------- account calls

    static int login(HttpExchange ex, Map<String, Object> body) throws IOException {
        String user = str(body, "username", ""), pass = str(body, "password", "");
        Account a = accounts.stream().filter(x -> x.username.equals(user)).findFirst().orElse(null);
        if (a == null || !a.password.equals(pass)) return json(ex, 401, obj("ok", false, "error", "用户名或密码错误"));
        if (!a.enabled) return json(ex, 403, obj("ok", false, "error", "账号已停用"));
        String token = hex(16);
        tokens.put(token, a);
        return json(ex, 200, obj("ok", true, "token", token, "user", userJson(a, token), "nodes", a.nodes));
    }

    static int tokenCall(HttpExchange ex, String path, Map<String, Object> body, Account a, String token) throws IOException {
        switch (path) {
            case "/api/client/report": {
                Map<String, Object> d = map(body.get("device"));
                Device dev = null;
                if (!str(d, "key", "").isEmpty()) {
                    dev = touch(a, d);
                    if (dev == null)
                        return json(ex, 200, obj("ok", false, "error", "设备数已达上限", "device_blocked", true, "user", userJson(a, token)));
                }
                return json(ex, 200, reportReply(a, token, dev));
            }
            case "/api/client/traffic": {
                long add = Math.max(0, lng(body.get("up"))) + Math.max(0, lng(body.get("down")));
                a.usedBytes += add;
                Device dev = findDevice(a, str(body, "device_key", ""));
                if (dev != null) { dev.usedBytes += add; dev.lastSeen = System.currentTimeMillis(); }
                return json(ex, 200, reportReply(a, token, dev));
            }
            case "/api/client/devices": {
                String current = str(map(body.get("device")), "key", "");
                List<Object> out = new ArrayList<>();
                for (Device d : a.devices) out.add(deviceJson(d, d.key.equals(current)));
                return json(ex, 200, obj("ok", true, "devices", out));
            }
            case "/api/client/devices/remove": {
                long id = lng(body.get("id"));
                boolean removed = a.devices.removeIf(d -> d.id == id);
                return json(ex, 200, removed ? obj("ok", true) : obj("ok", false, "error", "设备不存在"));
            }
            case "/api/client/event":
                for (Object e : list(body.get("events")))
                    events.add(obj("at", now(System.currentTimeMillis()), "username", a.username, "device_key", str(body, "device_key", ""), "event", e));
                return json(ex, 200, obj("ok", true));
            case "/api/client/diag":
                diags.add(obj("at", now(System.currentTimeMillis()), "username", a.username, "device", body.get("device"),
                        "summary", str(body, "summary", ""), "payload", str(body, "payload", "")));
                System.err.println("diag from " + a.username + ": " + str(body, "summary", "") + "\n" + str(body, "payload", ""));
                return json(ex, 200, obj("ok", true));
            case "/api/client/invite/bind":
                return bindInvite(ex, a, token, str(body, "code", "").trim());
            case "/api/client/buy": {
                // Billing stand-in: a purchase is never paid here, whatever the data or options.
                long id = lng(body.get("package_id"));
                boolean known = packages.stream().anyMatch(p -> lng(map(p).get("id")) == id);
                return json(ex, known ? 402 : 404, obj("ok", false, "error", known ? "余额不足，请先充值" : "套餐不存在"));
            }
            case "/api/client/redeem":
                // Never succeeds: the stand-in has no redeem codes.
                return json(ex, 200, obj("ok", false, "error", "兑换码无效或已使用"));
            default:
                return json(ex, 404, obj("ok", false, "error", "not found"));
        }
    }

    static int bindInvite(HttpExchange ex, Account a, String token, String code) throws IOException {
        if (code.isEmpty()) return json(ex, 200, obj("ok", false, "error", "请输入邀请码"));
        if (a.bound) return json(ex, 200, obj("ok", false, "error", "已绑定过邀请码，不能重复绑定"));
        if (code.equalsIgnoreCase(a.inviteCode)) return json(ex, 200, obj("ok", false, "error", "不能绑定自己的邀请码"));
        Account inviter = accounts.stream().filter(x -> !x.inviteCode.isEmpty() && x.inviteCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (inviter == null) return json(ex, 200, obj("ok", false, "error", "邀请码不存在"));
        double gb = dbl(inviteRules.get("rewardGb")), inviteeGb = dbl(inviteRules.get("rewardInviteeGb"));
        a.bound = true;
        a.bonusGb += inviteeGb;
        a.limitBytes += (long) (inviteeGb * (1L << 30));
        inviter.invited++;
        inviter.rewardGb += gb;
        inviter.limitBytes += (long) (gb * (1L << 30));
        Map<String, Object> out = reportReply(a, token, null);
        out.put("message", "绑定成功");
        return json(ex, 200, out);
    }

    /** Registers or refreshes the device by key; null when the account has no free device slot. */
    static Device touch(Account a, Map<String, Object> d) {
        String key = str(d, "key", "");
        Device dev = findDevice(a, key);
        if (dev == null) {
            if (a.deviceLimit > 0 && a.devices.size() >= a.deviceLimit) return null;
            dev = new Device(nextDeviceId++, key);
            a.devices.add(dev);
        }
        dev.name = str(d, "name", dev.name); dev.model = str(d, "model", dev.model);
        dev.os = str(d, "os", dev.os); dev.appVersion = str(d, "app_version", dev.appVersion);
        dev.lastSeen = System.currentTimeMillis();
        return dev;
    }

    static Device findDevice(Account a, String key) {
        if (key.isEmpty()) return null;
        for (Device d : a.devices) if (d.key.equals(key)) return d;
        return null;
    }

    static Map<String, Object> reportReply(Account a, String token, Device dev) {
        return obj("ok", true, "user", userJson(a, token), "nodes", a.nodes, "blocked", a.over(),
                "deviceSpeedKbps", dev == null ? 0 : dev.speedKbps);
    }

    static Map<String, Object> userJson(Account a, String token) {
        return obj("token", token, "username", a.username, "display", a.display, "enabled", a.enabled,
                "limitBytes", a.limitBytes, "usedBytes", a.usedBytes, "speedLimitKbps", a.speedLimitKbps,
                "deviceLimit", a.deviceLimit, "nodeLimit", a.nodeLimit, "expireAt", a.expireAt, "over", a.over(),
                "balanceCents", a.balanceCents, "billingMode", a.billingMode, "meteredPrice", a.meteredPrice,
                "meteredBlocked", a.meteredBlocked);
    }

    static Map<String, Object> deviceJson(Device d, boolean current) {
        return obj("id", d.id, "name", d.name, "model", d.model, "os", d.os, "appVersion", d.appVersion,
                "status", "approved", "blockedBy", "", "speedKbps", d.speedKbps, "firstSeen", now(d.firstSeen),
                "lastSeen", now(d.lastSeen), "online", System.currentTimeMillis() - d.lastSeen < 5 * 60_000,
                "usedBytes", d.usedBytes, "current", current);
    }

    static Map<String, Object> inviteInfo(Account a) {
        return obj("ok", true, "code", a.inviteCode, "invited", a.invited, "paidInvited", a.paidInvited,
                "rewardGb", a.rewardGb, "rewardCents", a.rewardCents, "inviteUrl", base + "/invite/" + a.inviteCode,
                "bound", a.bound, "rules", obj("enabled", true, "rewardGb", dbl(inviteRules.get("rewardGb")),
                        "rewardInviteeGb", dbl(inviteRules.get("rewardInviteeGb")), "rebateType", str(inviteRules, "rebateType", ""),
                        "rebateValue", dbl(inviteRules.get("rebateValue"))));
    }

    static Map<String, Object> subInfo(Account a) {
        long left = Math.max(0, a.limitBytes - a.usedBytes);
        long pct = a.limitBytes > 0 ? Math.min(100, a.usedBytes * 100 / a.limitBytes) : 0;
        return obj("ok", true, "username", a.username, "display", a.display, "leftBytes", left, "usedBytes", a.usedBytes,
                "limitBytes", a.limitBytes, "usedPct", pct, "bonusGb", a.bonusGb, "expireAt", a.expireAt,
                "billingMode", a.billingMode, "balance", a.balanceCents / 100.0, "deviceCount", a.devices.size(),
                "deviceLimit", a.deviceLimit, "nodeCount", a.nodes.size(), "inviteCode", a.inviteCode,
                "subUrl", base + "/api/client/sub/" + a.subKey);
    }

    // ---------------------------------------------------------------- plain resources

    static int sendSub(HttpExchange ex, String key) throws IOException {
        Account a = accounts.stream().filter(x -> x.subKey.equals(key)).findFirst().orElse(null);
        if (a == null) return json(ex, 404, obj("ok", false, "error", "not found"));
        StringJoiner links = new StringJoiner("\n");
        for (Object n : a.nodes) links.add(str(map(n), "link", ""));
        byte[] text = Base64.getEncoder().encode(links.toString().getBytes(StandardCharsets.UTF_8));
        return send(ex, 200, "text/plain; charset=utf-8", text);
    }

    static int whoami(HttpExchange ex) throws IOException {
        InetAddress remote = ex.getRemoteAddress().getAddress();
        return json(ex, 200, obj("ip", remote.getHostAddress(), "country", "CN", "isp", "stand-in",
                "loopback", remote.equals(ex.getLocalAddress().getAddress())));
    }

    static Map<String, Object> updateInfo() {
        return obj("versionCode", lng(update.get("versionCode")), "versionName", str(update, "versionName", ""),
                "changelog", str(update, "changelog", ""), "force", bool(update, "force", false),
                "url", base + "/api/update/apk", "size", apk == null ? 0 : apk.length, "sha256", apkSha256);
    }

    /**
     * Matches a single bytes=N- or N-M range only; a suffix such as bytes=-500, or several ranges,
     * gets the whole file with 200, which HTTP permits since a server may ignore Range.
     */
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** The update APK; one "Range: bytes=N-" (or N-M) is answered with 206 so paused downloads resume. */
    static int sendApk(HttpExchange ex) throws IOException {
        if (apk == null) return json(ex, 404, obj("ok", false, "error", "not found"));
        int len = apk.length, start = 0, end = len - 1, status = 200;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            long s = Long.parseLong(m.group(1));
            long e = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
            if (s >= len || s > e) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return 416;
            }
            start = (int) s; end = (int) e; status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        return send(ex, status, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, start, end + 1));
    }

    static int sendGeo(HttpExchange ex, String name) throws IOException {
        Path file = geoDir.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !Files.isRegularFile(file))
            return json(ex, 404, obj("ok", false, "error", "not found"));
        return send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- HTTP helpers

    static int json(HttpExchange ex, int code, Object v) throws IOException {
        return send(ex, code, "application/json; charset=utf-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        return code;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            // URLDecoder reads form encoding, so a '+' in a query value becomes a space.
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- small value helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    static String str(Map<String, Object> m, String k, String def) {
        Object v = m.get(k);
        return v == null ? def : v instanceof String ? (String) v : Json.write(v);
    }

    static boolean bool(Map<String, Object> m, String k, boolean def) {
        Object v = m.get(k);
        return v instanceof Boolean ? (Boolean) v : v instanceof String ? Boolean.parseBoolean((String) v) : def;
    }

    static long lng(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try { return v instanceof String ? (long) Double.parseDouble(((String) v).trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }

    static double dbl(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return v instanceof String ? Double.parseDouble(((String) v).trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Formatted in the JVM's default time zone, with no zone in the text.
     */
    static String now(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static String hex(int bytes) { byte[] b = new byte[bytes]; RANDOM.nextBytes(b); return toHex(b); }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- minimal JSON

    /** Objects become LinkedHashMap, arrays ArrayList, integers Long, other numbers Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.err("trailing data");
            return v;
        }

        private RuntimeException err(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

        private void ws() { while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++; }

        private boolean eat(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }

        private void expect(char c) { if (!eat(c)) throw err("expected '" + c + "'"); }

        private Object value() {
            ws();
            if (i >= s.length()) throw err("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do { ws(); String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do { l.add(value()); } while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            return number();
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw err("expected string");
            StringBuilder sb = new StringBuilder();
            for (i++; ; ) {
                if (i >= s.length()) throw err("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c < 0x20) throw err("control character in string");
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) throw err("bad escape");
                char e = s.charAt(i++);
                switch (e) {
                    case '"': case '\\': case '/': sb.append(e); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length() || !s.substring(i, i + 4).matches("[0-9a-fA-F]{4}")) throw err("bad \\u escape");
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: throw err("bad escape");
                }
            }
        }

        private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");

        private Object number() {
            Matcher m = NUMBER.matcher(s).region(i, s.length());
            if (!m.lookingAt()) throw err("unexpected character");
            String t = m.group();
            i = m.end();
            if (m.group(2) == null && m.group(3) == null) {
                // Integers past the long range are read as a double and keep only about 16
                // significant digits.
                try { return Long.parseLong(t); } catch (NumberFormatException tooBig) { /* falls through */ }
            }
            return Double.parseDouble(t);
        }

        static String write(Object v) { StringBuilder sb = new StringBuilder(); write(sb, v); return sb.toString(); }

        private static void write(StringBuilder sb, Object v) {
            if (v == null) sb.append("null");
            else if (v instanceof String) quote(sb, (String) v);
            else if (v instanceof Boolean || v instanceof Long || v instanceof Integer) sb.append(v);
            else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                // JSON has no NaN or infinity, so those are written as null; other doubles use
                // Java's form, such as 1.0E10, which JSON accepts.
                sb.append(Double.isFinite(d) ? Double.toString(d) : "null");
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object o : (Collection<?>) v) { if (!first) sb.append(','); first = false; write(sb, o); }
                sb.append(']');
            } else quote(sb, v.toString());
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
