// Stand-in for the media and content services (their REST API), which are not served: a local HTTP server answering from the JSON files in stubs/data.
package cr.legend.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the REST API under {@link #API_PATH}, generated audio under /audio/ and plain images
 * under /images/. Routes are added with {@link #route}; the data files name the server's own
 * address as "{base}".
 * <p>
 * Start: {@code java -cp <classes>:<gson jar> cr.legend.stubserver.ContentServer [port]}; the app
 * then runs with -Drenascenca.baseUrl=... and -Drenascenca.contentUrl=... as printed.
 */
public class ContentServer {

    public static final String API_PATH = "/clientservice.svc/rest/";
    public static final String DATA_DIR_PROPERTY = "stubserver.data";

    /** Answers one request; the result is sent as JSON. */
    public interface Route {
        Object handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final Map<String, String> path;
        public final Map<String, String> query;
        public final JsonElement body;

        Request(String method, Map<String, String> path, Map<String, String> query, JsonElement body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String query(String name) {
            return query.get(name);
        }

        public int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public JsonObject bodyObject() {
            if (body == null || !body.isJsonObject()) throw new HttpError(400, "A JSON object body is required");
            return body.getAsJsonObject();
        }
    }

    /** Thrown by a route to answer with an error status and a JSON error body. */
    public static final class HttpError extends RuntimeException {
        final int code;

        public HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Entry {
        final String method;
        final String[] segments;
        final Route route;

        Entry(String method, String pattern, Route route) {
            this.method = method;
            this.segments = pattern.split("/", -1);
            this.route = route;
        }
    }

    private final HttpServer server;
    private final List<Entry> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private final File dataDir;

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::exchange);
    }

    /**
     * Starts a server on the port (0 picks a free one) with the data of stubs/data, or of the
     * directory the system property stubserver.data names.
     */
    public static ContentServer start(int port) throws IOException {
        File dataDir = new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/data"));
        ContentServer contentServer = new ContentServer(port, dataDir);
        new ContentRoutes(contentServer).register();
        new ProximityRoutes(contentServer).register();
        contentServer.server.start();
        return contentServer;
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Content stand-in at " + contentServer.getApiUrl());
        System.out.println("Run the app with -Drenascenca.baseUrl=" + contentServer.getApiUrl()
                + " -Drenascenca.contentUrl=" + contentServer.getApiUrl());
    }

    /** http://127.0.0.1:port, the "{base}" of the data files. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base URL the DAOs take (ends with a slash). */
    public String getApiUrl() {
        return getBaseUrl() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a route, e.g. route("GET", "podcasts/{id}/episodes", handler), below {@link #API_PATH}. */
    public ContentServer route(String method, String pattern, Route route) {
        routes.add(new Entry(method, pattern, route));
        return this;
    }

    /** Reads a data file, e.g. "media.json". */
    public JsonObject data(String name) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith(API_PATH)) {
                api(exchange, path.substring(API_PATH.length()));
            } else if (path.startsWith("/audio/")) {
                send(exchange, 200, "audio/wav", Media.wav(path.substring("/audio/".length())));
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", Media.png(path.substring("/images/".length())));
            } else {
                throw new HttpError(404, "No such path");
            }
        } catch (HttpError e) {
            sendError(exchange, e.code, e.getMessage(), path);
        } catch (RuntimeException | IOException e) {
            sendError(exchange, 500, String.valueOf(e), path);
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String route) throws IOException {
        String[] segments = route.split("/", -1);
        for (Entry entry : routes) {
            Map<String, String> vars = match(entry.segments, segments);
            if (vars == null) continue;
            if (!entry.method.equals(exchange.getRequestMethod())) continue;
            Request request = new Request(exchange.getRequestMethod(), vars,
                    parseQuery(exchange.getRequestURI().getRawQuery()), readBody(exchange.getRequestBody()));
            Object result = entry.route.handle(request);
            String json = gson.toJson(result).replace("{base}", getBaseUrl());
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        throw new HttpError(404, "No such resource");
    }

    private static Map<String, String> match(String[] pattern, String[] segments) {
        if (pattern.length != segments.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                if (segments[i].isEmpty()) return null;
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), decode(segments[i]));
            } else if (!pattern[i].equals(segments[i])) {
                return null;
            }
        }
        return vars;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static JsonElement readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        String text = out.toString(StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : text.startsWith("{") || text.startsWith("[") ? JsonParser.parseString(text) : new Gson().toJsonTree(parseQuery(text));
    }

    private void sendError(HttpExchange exchange, int code, String message, String path) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("details", path);
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
