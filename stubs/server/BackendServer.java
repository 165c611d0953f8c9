// Stand-in for the app's backend, which can't be had: an HTTP server on 127.0.0.1 that answers
// every route the app calls (IRestClient and the HTTPHelper paths) from an in-memory store seeded
// by data.json. Start it with BackendServer.start(port) (0 picks a free port) or
// `java server.BackendServer <port>`.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static final List<Route> ROUTES = new ArrayList<>();
    static final String PREFIX = "t5";

    static {
        IdentityRoutes.register();
        GoalRoutes.register();
        SocialRoutes.register();
        ChallengeRoutes.register();
        MiscRoutes.register();
    }

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1 with a fresh store; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", BackendServer::handle);
        server.start();
        store.baseUrl = "http://127.0.0.1:" + port() + "/" + PREFIX;
        return port();
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /**
     * The base URL that the app's API setting should point at (ends with '/'). It carries a path
     * prefix because with no company key stored Retrofit asks for "//api/...", a request target
     * that the JDK's server refuses; under a prefix it becomes "/t5//api/...".
     */
    public static synchronized String baseUrl() {
        return server == null ? null : store.baseUrl + "/";
    }

    /**
     * The lines that a user's requests left in the store (push actions, state changes, push
     * registrations, ...), oldest first: what the server saw of calls that return nothing to read.
     */
    public static synchronized List<String> log(String userKey) {
        synchronized (store) {
            return store.userByKey(userKey).map(u -> new ArrayList<>(u.log)).orElseGet(ArrayList::new);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + baseUrl() + " (" + ROUTES.size() + " routes)");
    }

    static int routeCount() {
        return ROUTES.size();
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req req, Store store);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.parts = Arrays.stream(template.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            this.handler = handler;
        }

        Map<String, String> match(String method, List<String> segs) {
            if (!this.method.equals(method) || segs.size() != parts.length) {
                return null;
            }
            Map<String, String> vars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segs.get(i));
                } else if (!parts[i].equalsIgnoreCase(segs.get(i))) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** Registers a route; the template leaves out the company key segment, which is optional. */
    static void route(String method, String template, Handler handler) {
        ROUTES.add(new Route(method, template, handler));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req req = new Req(ex);
            out = dispatch(req);
        } catch (ApiError e) {
            out = e.reply();
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException | JsonParseException e) {
            out = new ApiError(400, "-1", "Bad request: " + e.getMessage()).reply();
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new ApiError(500, "-500", String.valueOf(e)).reply();
        }
        send(ex, out instanceof Reply ? (Reply) out : Reply.json(200, out));
    }

    /**
     * Up to two leading segments (the base path prefix "t5" and the company key) are not part of a
     * route's template; the one just before the route is the company key segment.
     */
    private static Object dispatch(Req req) {
        List<String> segs = req.segments;
        for (int skip = Math.min(2, segs.size()); skip >= 0; skip--) {
            List<String> rest = segs.subList(skip, segs.size());
            for (Route r : ROUTES) {
                Map<String, String> vars = r.match(req.method, rest);
                if (vars != null) {
                    req.vars = vars;
                    String seg = skip == 0 ? null : segs.get(skip - 1);
                    req.companySegment = skip == 1 && PREFIX.equals(seg) ? null : seg;
                    synchronized (store) {
                        req.company = store.company(req.companySegment).map(c -> c.key).orElse(null);
                        return r.handler.handle(req, store);
                    }
                }
            }
        }
        throw new ApiError(404, "-404", "No route for " + req.method + " " + req.path);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.status == 204 || reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- request and replies

    /** One request: path segments, case-insensitive query values, headers and body. */
    static final class Req {
        final String method, path;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, List<String>> headers;
        final byte[] body;
        final String contentType;
        Map<String, String> vars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The company key segment as sent, and the key of the company it names (null if none). */
        String companySegment, company;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    segments.add(decode(s));
                }
            }
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    if (!k.isEmpty() && !query.containsKey(k)) {
                        query.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                }
            }
            headers = ex.getRequestHeaders();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                in.transferTo(bos);
                body = bos.toByteArray();
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A path value or, failing that, a query value. */
        String str(String name) {
            String v = vars.get(name);
            return v != null ? v : query.get(name);
        }

        String need(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(400, "-1", "Missing " + name);
            }
            return v;
        }

        long num(String name) {
            try {
                return Long.parseLong(need(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "-1", "Not a number: " + name);
            }
        }

        long num(String name, long otherwise) {
            String v = str(name);
            return v == null || v.trim().isEmpty() ? otherwise : num(name);
        }

        boolean flag(String name) {
            String v = str(name);
            return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; a JSON string holding JSON (a retrofit @Body String) is unwrapped. */
        JsonElement json() {
            String t = text().trim();
            if (t.isEmpty()) {
                return com.google.gson.JsonNull.INSTANCE;
            }
            try {
                JsonElement e = JsonParser.parseString(t);
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    String inner = e.getAsString().trim();
                    if (inner.startsWith("{") || inner.startsWith("[")) {
                        return JsonParser.parseString(inner);
                    }
                }
                return e;
            } catch (RuntimeException e) {
                throw new ApiError(400, "-1", "Body is not JSON");
            }
        }

        /** The user named by userKey (path or query, any case). */
        Store.User user(Store s) {
            String key = str("userKey");
            if (key == null) {
                key = str("thisUserKey");
            }
            if (key == null) {
                throw new ApiError(401, "-401", "Missing userKey");
            }
            final String k = key;
            return s.userByKey(k).orElseThrow(() -> new ApiError(401, "-401", "Unknown user " + k));
        }
    }

    /** A finished reply: status, content type, bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            JsonElement e = value == null ? new JsonPrimitive(true) : Json.tree(value);
            return new Reply(status, "application/json; charset=utf-8", Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, "application/json", new byte[0]);
        }
    }

    /** A failure with the body that the app's IdentityServerError reads. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Reply reply() {
            return Reply.json(status, Json.o("errorcode", code, "errormessage", getMessage()));
        }
    }
}
