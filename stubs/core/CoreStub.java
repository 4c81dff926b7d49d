// STAND-IN for the proxy core that the app runs as libxray.so. This is NOT the real engine.
// It reads only the socks/http inbounds, log.loglevel and log.access of the generated config,
// listens on those inbounds and connects every request directly to its target (no outbounds, no
// routing, no sniffing, no UDP), writing a line per connection to the access log when one is
// named. Plain JDK 17, launched as a single source file by the `xray` script.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class CoreStub {
    static final String VERSION = "1.8.24";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSSSSS");
    static final int DIAL_TIMEOUT_MS = 10_000;
    static boolean quiet = false; // log.loglevel == "none"
    static PrintStream access; // log.access, unless "none"

    static synchronized void log(String msg) {
        System.out.println(LocalDateTime.now().format(TS) + " " + msg);
        System.out.flush();
    }

    static synchronized void access(String msg) {
        access.println(LocalDateTime.now().format(TS) + " " + msg);
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && (args[0].equals("-version") || args[0].equals("version"))) {
            // The version text is fixed here, whereas Xray prints the version and build details of
            // the binary that is actually running.
            System.out.println("Xray " + VERSION + " (core stand-in) Custom (go1.21 linux/amd64)");
            System.out.println("A unified platform for anti-censorship.");
            return;
        }
        String cfgPath = null;
        for (int i = 0; i < args.length - 1; i++)
            if (args[i].equals("-c") || args[i].equals("-config") || args[i].equals("--config")) cfgPath = args[i + 1];
        if (args.length == 0 || !args[0].equals("run") || cfgPath == null) fail("failed to start: usage: xray run -c <config.json>");
        Map<?, ?> cfg;
        try {
            // The config is read here as strict JSON, so a file containing comments fails to load,
            // whereas Xray strips comments from JSON config files before parsing them.
            Object root = new Json(Files.readString(Path.of(cfgPath))).parse();
            if (!(root instanceof Map)) throw new IOException("config root is not an object");
            cfg = (Map<?, ?>) root;
        } catch (Exception e) {
            fail("failed to start: failed to load config " + cfgPath + " > " + e);
            return;
        }
        if (cfg.get("log") instanceof Map<?, ?> l && "none".equals(l.get("loglevel"))) quiet = true;
        if (cfg.get("log") instanceof Map<?, ?> l && l.get("access") instanceof String a && !a.isEmpty() && !a.equals("none"))
            access = new PrintStream(new FileOutputStream(a, true), true, StandardCharsets.UTF_8);
        List<ServerSocket> servers = new ArrayList<>();
        List<String> tags = new ArrayList<>(), protos = new ArrayList<>();
        if (cfg.get("inbounds") instanceof List<?> ins) for (Object o : ins) {
            if (!(o instanceof Map<?, ?> in)) continue;
            String proto = String.valueOf(in.get("protocol"));
            if (!proto.equals("socks") && !proto.equals("http")) continue;
            String listen = in.get("listen") instanceof String s && !s.isEmpty() ? s : "127.0.0.1";
            // Only a numeric port is used here, and anything else gives -1, which makes the bind
            // fail, whereas Xray also accepts an inbound port written as a string or as a range.
            int port = in.get("port") instanceof Double d ? d.intValue() : -1;
            try {
                ServerSocket ss = new ServerSocket();
                ss.bind(new InetSocketAddress(InetAddress.getByName(listen), port), 128);
                servers.add(ss);
                tags.add(in.get("tag") instanceof String t ? t : "");
                protos.add(proto);
            } catch (Exception e) {
                String why = e.getMessage() == null ? e.toString() : e.getMessage().toLowerCase(Locale.ROOT);
                if (why.startsWith("address already in use")) why = "address already in use";
                for (ServerSocket s : servers) s.close();
                fail("failed to start: failed to listen TCP on " + hostPort(listen, port) + " > " + why);
            }
        }
        if (servers.isEmpty()) fail("failed to start: no socks or http inbound in " + cfgPath);
        List<Thread> loops = new ArrayList<>();
        for (int i = 0; i < servers.size(); i++) {
            ServerSocket ss = servers.get(i);
            String tag = tags.get(i);
            boolean socks = protos.get(i).equals("socks");
            Thread t = new Thread(() -> acceptLoop(ss, tag, socks), "accept-" + tag);
            t.start();
            loops.add(t);
        }
        if (!quiet) log("[Warning] core: Xray " + VERSION + " started");
        for (Thread t : loops) t.join();
    }

    static void fail(String msg) {
        log("[Error] " + msg);
        System.exit(23);
    }

    static String hostPort(String host, int port) {
        return (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port;
    }

    static void acceptLoop(ServerSocket ss, String tag, boolean socks) {
        while (true) {
            try {
                Socket c = ss.accept();
                Thread t = new Thread(() -> {
                    try (c) {
                        if (socks) handleSocks(c, tag); else handleHttp(c, tag);
                    } catch (Exception ignored) {
                    }
                }, "conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (ss.isClosed()) return;
            }
        }
    }

    /** Logs the access line, then dials; on failure logs a warning and rethrows. */
    static Socket dial(Socket c, String tag, String host, int port) throws IOException {
        InetSocketAddress from = (InetSocketAddress) c.getRemoteSocketAddress();
        String dest = "tcp:" + hostPort(host, port);
        String line = "from " + hostPort(from.getAddress().getHostAddress(), from.getPort()) + " accepted " + dest + " [" + tag + " -> direct]";
        log(line);
        if (access != null) access(line);
        try {
            Socket r = new Socket();
            r.connect(new InetSocketAddress(host, port), DIAL_TIMEOUT_MS);
            r.setTcpNoDelay(true);
            return r;
        } catch (Exception e) {
            String why = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage().toLowerCase(Locale.ROOT);
            if (e instanceof UnknownHostException) why = "lookup " + host + ": no such host";
            if (!quiet) log("[Warning] core: failed to dial " + dest + " > " + why);
            throw e instanceof IOException io ? io : new IOException(e);
        }
    }

    // ---- SOCKS5 (no auth, CONNECT only) ----
    static void handleSocks(Socket c, String tag) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
        OutputStream out = c.getOutputStream();
        // Only SOCKS5 is answered here, and any other first byte just closes the connection,
        // whereas Xray's socks inbound also serves SOCKS4 and SOCKS4a clients.
        if (in.readUnsignedByte() != 5) return;
        byte[] methods = new byte[in.readUnsignedByte()];
        in.readFully(methods);
        boolean noAuth = false;
        for (byte m : methods) noAuth |= m == 0;
        out.write(new byte[]{5, (byte) (noAuth ? 0 : 0xFF)});
        out.flush();
        if (!noAuth) return;
        int ver = in.readUnsignedByte(), cmd = in.readUnsignedByte();
        in.readUnsignedByte(); // RSV
        int atyp = in.readUnsignedByte();
        String host;
        if (atyp == 1 || atyp == 4) {
            byte[] a = new byte[atyp == 1 ? 4 : 16];
            in.readFully(a);
            host = v6(InetAddress.getByAddress(a).getHostAddress());
        } else if (atyp == 3) {
            byte[] a = new byte[in.readUnsignedByte()];
            in.readFully(a);
            host = new String(a, StandardCharsets.ISO_8859_1);
        } else {
            socksReply(out, 8);
            return;
        }
        int port = in.readUnsignedShort();
        if (ver != 5 || cmd != 1) { // BIND and UDP ASSOCIATE are not supported here
            socksReply(out, 7);
            return;
        }
        Socket r;
        try {
            r = dial(c, tag, host, port);
        } catch (IOException e) { // 05 = connection refused, 04 = host unreachable (also timeouts, DNS)
            socksReply(out, e instanceof ConnectException && String.valueOf(e.getMessage()).contains("refused") ? 5 : 4);
            return;
        }
        socksReply(out, 0);
        relay(c, in, r);
    }

    /** Shortens the longest run of zero groups in a Java IPv6 literal to "::". */
    static String v6(String a) {
        String[] g = a.split(":");
        int best = -1, len = 1;
        for (int i = 0, j; i < g.length; i = Math.max(j, i + 1)) {
            for (j = i; j < g.length && g[j].equals("0"); ) j++;
            if (j - i > len) { best = i; len = j - i; }
        }
        if (best < 0) return a;
        return String.join(":", Arrays.copyOfRange(g, 0, best)) + "::" + String.join(":", Arrays.copyOfRange(g, best + len, g.length));
    }

    static void socksReply(OutputStream out, int rep) throws IOException {
        out.write(new byte[]{5, (byte) rep, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    // ---- HTTP proxy (CONNECT and absolute-URI requests) ----
    static void handleHttp(Socket c, String tag) throws IOException {
        BufferedInputStream in = new BufferedInputStream(c.getInputStream());
        OutputStream out = c.getOutputStream();
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b, total = 0;
        while (true) { // read the request head up to the empty line
            if ((b = in.read()) < 0 || ++total > 65536) return;
            if (b != '\n') { line.write(b); continue; }
            String s = line.toString(StandardCharsets.ISO_8859_1);
            if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
            line.reset();
            if (s.isEmpty()) break;
            lines.add(s);
        }
        String[] req = lines.isEmpty() ? new String[0] : lines.get(0).split(" ");
        if (req.length != 3) { httpError(out, "400 Bad Request"); return; }
        String target = req[1];
        boolean connect = req[0].equalsIgnoreCase("CONNECT");
        String authority, path = "/";
        if (connect) {
            authority = target;
        } else if (target.regionMatches(true, 0, "http://", 0, 7)) {
            String rest = target.substring(7);
            int cut = rest.length();
            for (char ch : new char[]{'/', '?', '#'}) { int i = rest.indexOf(ch); if (i >= 0 && i < cut) cut = i; }
            authority = rest.substring(0, cut);
            if (cut < rest.length()) path = rest.substring(cut);
            if (path.startsWith("?")) path = "/" + path;
            int at = authority.lastIndexOf('@');
            if (at >= 0) authority = authority.substring(at + 1);
        } else { httpError(out, "400 Bad Request"); return; }
        String host = authority;
        int port = connect ? 443 : 80;
        int colon = authority.lastIndexOf(':');
        if (colon > authority.lastIndexOf(']')) {
            host = authority.substring(0, colon);
            try { port = Integer.parseInt(authority.substring(colon + 1)); } catch (NumberFormatException e) { httpError(out, "400 Bad Request"); return; }
        }
        if (host.startsWith("[") && host.endsWith("]")) host = host.substring(1, host.length() - 1);
        if (host.isEmpty() || port <= 0 || port > 65535) { httpError(out, "400 Bad Request"); return; }
        Socket r;
        try { r = dial(c, tag, host, port); } catch (IOException e) { httpError(out, "503 Service Unavailable"); return; }
        try (r) {
            if (connect) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } else { // origin-form request line; one request per upstream connection
                StringBuilder sb = new StringBuilder(req[0] + " " + path + " " + req[2] + "\r\n");
                for (String h : lines.subList(1, lines.size())) {
                    String name = h.contains(":") ? h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT) : "";
                    if (name.startsWith("proxy-") || name.equals("connection") || name.equals("keep-alive")) continue;
                    sb.append(h).append("\r\n");
                }
                sb.append("Connection: close\r\n\r\n");
                r.getOutputStream().write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
                r.getOutputStream().flush();
            }
            relay(c, in, r);
        }
    }

    static void httpError(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nConnection: close\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    // ---- relay: client->remote in a helper thread, remote->client here; half-close each way ----
    static void relay(Socket c, InputStream clientIn, Socket r) {
        Thread up = new Thread(() -> pump(clientIn, r), "up");
        up.setDaemon(true);
        up.start();
        try { pump(r.getInputStream(), c); } catch (IOException ignored) { }
        try { up.join(); } catch (InterruptedException ignored) { }
        try { r.close(); } catch (IOException ignored) { }
    }

    static void pump(InputStream in, Socket dst) {
        byte[] buf = new byte[16384];
        try {
            OutputStream out = dst.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) { out.write(buf, 0, n); out.flush(); }
            dst.shutdownOutput();
        } catch (IOException e) { // a reset on one side ends both directions
            try { dst.close(); } catch (IOException ignored) { }
        }
    }

    // ---- minimal JSON reader: Map / List / String / Double / Boolean / null ----
    static final class Json {
        final String s;
        int i;
        Json(String s) { this.s = s; }

        Object parse() throws IOException {
            Object v = value();
            ws();
            if (i != s.length()) throw err("trailing data");
            return v;
        }

        IOException err(String m) { return new IOException("invalid JSON at offset " + i + ": " + m); }

        void ws() { while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++; }

        char next() throws IOException { ws(); if (i >= s.length()) throw err("unexpected end"); return s.charAt(i); }

        void expect(char c) throws IOException { if (next() != c) throw err("expected '" + c + "'"); i++; }

        Object value() throws IOException {
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (next() == '}') { i++; return m; }
                while (true) {
                    if (next() != '"') throw err("expected key");
                    String k = string();
                    expect(':');
                    m.put(k, value());
                    if (next() == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (next() == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    if (next() == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w.equals("true")); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try { return Double.valueOf(s.substring(st, i)); } catch (NumberFormatException e) { i = st; throw err("unexpected character"); }
        }

        String string() throws IOException {
            StringBuilder sb = new StringBuilder();
            i++; // opening quote
            while (true) {
                if (i >= s.length()) throw err("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) throw err("bad escape");
                char e = s.charAt(i++);
                switch (e) {
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'u' -> {
                        if (i + 4 > s.length()) throw err("bad \\u escape");
                        try { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); } catch (NumberFormatException x) { throw err("bad \\u escape"); }
                        i += 4;
                    }
                    case '"', '\\', '/' -> sb.append(e);
                    default -> throw err("bad escape");
                }
            }
        }
    }
}
