/*
 * A replacement for the app's backend (the classifieds server the app talks to, which is not part
 * of this project). It keeps members, sessions, listings, pictures, favourites, saved searches,
 * conversations and notifications in memory, seeded from stubs/server/seed.json, and answers the
 * paths that com.belnono.data.api.* build: {base}/v2.x/{path}?{query}, session_id in the query.
 * Built on the JDK's com.sun.net.httpserver and Gson only; it binds 127.0.0.1.
 *
 * Start alone: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer -Dstubserver.port=8080
 * In a test:   StubServer s = new StubServer(); s.start(0); ... s.getPort() ... s.stop();
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Gson that keeps nulls out and writes field names as they are. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String BOUNDARY_PREFIX = "boundary=";
    private static final Pattern VERSIONED = Pattern.compile("^.*?/v\\d+\\.\\d+/(.*)$");

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public StubServer() {
        this(Store.load());
    }

    public StubServer(Store store) {
        this.store = store;
        AccountHandler.register(this);
        CatalogHandler.register(this);
        ListingHandler.register(this);
        ChatHandler.register(this);
    }

    public static void main(String[] args) throws IOException {
        // the port: the first argument, else -Dstubserver.port (exec:exec's own -Dexec.args would
        // also reach the build's aapt step), else 8080
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080"));
        StubServer stub = new StubServer();
        stub.start(port);
        System.out.println("Replacement backend on " + stub.getBaseUrl() + " (apiUrl and webviewUrl of app.properties; Ctrl-C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
        store.port = getPort();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value the app's apiUrl setting takes to reach this server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    // ---- routing ----------------------------------------------------------------------------

    interface Action {
        Object run(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean member;
        final Action action;

        Route(String method, String path, boolean member, Action action) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.member = member;
            this.action = action;
        }
    }

    /** A call anyone may make. The path is a regex over the part after the version segment. */
    void open(String method, String path, Action action) {
        routes.add(new Route(method, path, false, action));
    }

    /** A member-only call: 403 without a valid session_id. */
    void member(String method, String path, Action action) {
        routes.add(new Route(method, path, true, action));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex, store);
            Object result = null;
            boolean found = false;
            synchronized (store) {
                for (Route route : routes) {
                    Matcher m = route.path.matcher(r.path);
                    if (!route.method.equals(r.method) || !m.matches()) {
                        continue;
                    }
                    found = true;
                    r.match = m;
                    r.member = store.memberOfSession(r.q("session_id"));
                    if (route.member && r.member == null) {
                        throw new ApiError(403, "SESSION_EXPIRED", "Your session has expired, please log in again.");
                    }
                    result = route.action.run(r);
                    break;
                }
            }
            if (!found) {
                throw new ApiError(404, "NOT_FOUND", "No such resource: " + ex.getRequestMethod() + " " + r.path);
            }
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).bytes;
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(new ApiError(500, "INTERNAL_ERROR", String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- request and answers ----------------------------------------------------------------

    /** One request: method, path after the version, query (repeated keys kept), body, member. */
    static final class Req {
        final String method;
        final String path;
        final String version;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        final String contentType;
        final String host;
        Matcher match;
        Store.Member member;

        Req(HttpExchange ex, Store store) throws IOException {
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            Matcher m = VERSIONED.matcher(raw);
            String p = m.matches() ? m.group(1) : raw.replaceFirst("^/+", "");
            version = m.matches() ? raw.replaceAll("^.*?/(v\\d+\\.\\d+)/.*$", "$1") : "";
            path = decode(p).replaceAll("/+$", "");
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) {
                for (String pair : rq.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            body = readAll(ex.getRequestBody());
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + store.port;
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String key) {
            List<String> v = query.get(key);
            return v == null ? new ArrayList<>() : v;
        }

        String g(int group) {
            return match.group(group);
        }

        long id(int group) {
            return Long.parseLong(match.group(group));
        }

        JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty() || s.equals("null")) return new JsonObject();
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** Parts of a multipart body by name (repeats kept in order); empty parts are skipped. */
        List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            int b = contentType.indexOf(BOUNDARY_PREFIX);
            if (b < 0) return parts;
            byte[] delim = ("--" + contentType.substring(b + BOUNDARY_PREFIX.length()).replace("\"", "").trim())
                    .getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> at = new ArrayList<>();
            for (int i = 0; i + delim.length <= body.length; i++) {
                if (startsWith(body, i, delim)) {
                    at.add(i);
                    i += delim.length - 1;
                }
            }
            for (int n = 0; n + 1 < at.size(); n++) {
                int start = at.get(n) + delim.length;
                int end = at.get(n + 1);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start, end);
                if (headEnd < 0) continue; // an empty part between two delimiters
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                int from = headEnd + 4;
                int to = end;
                for (int k = 0; k < 2 && to - 2 >= from && body[to - 2] == '\r' && body[to - 1] == '\n'; k++) {
                    to -= 2;
                }
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                byte[] data = new byte[to - from];
                System.arraycopy(body, from, data, 0, data.length);
                parts.add(new Part(nm.find() ? nm.group(1) : "", fm.find() ? fm.group(1) : null, data));
            }
            return parts;
        }

        /** Absolute URL on this server for a local path such as "images/3". */
        String url(String local) {
            return "http://" + host + "/" + local;
        }
    }

    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** A non-JSON answer (pictures, the card-form page). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An error answer with the JSON that ErrorResponse, Error and LoginErrorResponse read. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body = new JsonObject();

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            body.addProperty("code", code);
            body.addProperty("message", message);
            body.add("validation_errors", new com.google.gson.JsonArray());
        }

        ApiError with(String key, String value) {
            body.addProperty(key, value);
            return this;
        }

        ApiError invalid(String message) {
            JsonObject v = new JsonObject();
            v.addProperty("message", message);
            body.getAsJsonArray("validation_errors").add(v);
            return this;
        }
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "NOT_FOUND", what + " not found");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s; // raw values the app did not encode, such as a lone '%'
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (data[at + i] != prefix[i]) return false;
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] what, int from, int to) {
        for (int i = from; i + what.length <= to; i++) {
            if (startsWith(data, i, what)) return i;
        }
        return -1;
    }
}
