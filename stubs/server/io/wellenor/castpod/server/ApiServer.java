// Stand-in for castpod's API server: serves every endpoint of PodcastsApiService on 127.0.0.1.
package io.wellenor.castpod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in of the podcast REST API. Base URL "http://127.0.0.1:{port}/" (Retrofit style,
 * trailing slash). Every endpoint except "auth" and the audio files needs the "fttoken" header;
 * errors answer {"status":"failed","code":N,"message":"..."}.
 */
public final class ApiServer {
    public static final int DEFAULT_PORT = 8085;
    /** System property naming the data file; default is stubs/server/data.json in the working dir. */
    public static final String DATA_PROPERTY = "castpod.server.data";
    public static final String TOKEN_HEADER = "fttoken";

    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("auth", "POST");
        ROUTES.put("feed", "GET");
        ROUTES.put("catalog", "GET");
        ROUTES.put("best", "GET");
        ROUTES.put("search", "GET");
        ROUTES.put("episode", "GET");
        ROUTES.put("podcasts/{id}", "GET");
        ROUTES.put("podcasts/episodes_ids/{id}", "GET");
        ROUTES.put("podcasts/subscribe", "POST");
        ROUTES.put("podcasts/unsubscribe", "POST");
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final Path dataFile;
    private boolean verbose;
    private HttpServer http;
    private ExecutorService pool;
    private volatile Catalog catalog;
    private volatile String baseUrl;

    /** identity ("device:{uuid}" or "social:{type}:{id}") -> token */
    private final Map<String, String> tokens = new HashMap<>();
    /** token -> subscribed podcast ids, in subscription order */
    private final Map<String, Set<Integer>> subscriptions = new HashMap<>();

    public ApiServer() {
        this(DEFAULT_PORT);
    }

    /** Port 0 picks a free port; read it back with getPort() or getBaseUrl() after start(). */
    public ApiServer(int port) {
        this(port, defaultDataFile());
    }

    public ApiServer(int port, Path dataFile) {
        this.requestedPort = port;
        this.dataFile = dataFile;
    }

    public static Path defaultDataFile() {
        return Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data.json"));
    }

    public synchronized void start() throws IOException {
        if (http != null) return;
        if (!Files.isRegularFile(dataFile)) {
            throw new IOException("Data file not found: " + dataFile.toAbsolutePath()
                    + " (run from the project root or set -D" + DATA_PROPERTY + "=...)");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        catalog = new Catalog(dataFile, url);
        baseUrl = url;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "castpod-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        http = server;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        pool = null;
    }

    /** "http://127.0.0.1:{port}/", valid after start(). */
    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        HttpServer s = http;
        return s == null ? -1 : s.getAddress().getPort();
    }

    /** Forgets every user, token and subscription. The data file is not reloaded. */
    public synchronized void reset() {
        tokens.clear();
        subscriptions.clear();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.verbose = true;
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("castpod API stand-in listening on " + server.getBaseUrl()
                + " (data: " + server.dataFile.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    // ---- dispatch -------------------------------------------------------------------------

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "").replaceFirst("/+$", "");
        if (verbose) System.out.println(method + " /" + path);
        try {
            if (path.startsWith("audio/")) {
                audio(ex, method, path);
            } else {
                sendJson(ex, 200, dispatch(ex, method, path));
            }
        } catch (ApiError e) {
            sendError(ex, e.code, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(HttpExchange ex, String method, String path) throws IOException {
        String[] seg = path.split("/");
        String route = path;
        if (seg.length == 3 && seg[0].equals("podcasts") && seg[1].equals("episodes_ids")) {
            route = "podcasts/episodes_ids/{id}";
        } else if (seg.length == 2 && seg[0].equals("podcasts")
                && !seg[1].equals("subscribe") && !seg[1].equals("unsubscribe")) {
            route = "podcasts/{id}";
        }
        String expected = ROUTES.get(route);
        if (expected == null) throw new ApiError(404, "No such endpoint: /" + path);
        if (!expected.equals(method)) throw new ApiError(405, method + " not allowed on /" + path);
        if (route.equals("auth")) return auth(readForm(ex));

        String token = requireToken(ex);
        Map<String, String> query = parseParams(ex.getRequestURI().getRawQuery());
        switch (route) {
            case "feed":
                return feed(token);
            case "catalog": {
                Set<String> categories = splitList(query.get("category"));
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("featured", catalog.featured(categories));
                body.put("best", catalog.best(categories));
                body.put("categories", catalog.sections(categories));
                return body;
            }
            case "best":
                return catalog.best(splitList(query.get("category")));
            case "search":
                return catalog.search(query.get("query"));
            case "episode": {
                Catalog.Episode e = catalog.episode(parseInt(query.get("id"), 422, "Parameter id must be an episode id"));
                if (e == null) throw new ApiError(404, "No episode " + query.get("id"));
                return e;
            }
            case "podcasts/{id}": {
                Catalog.Podcast p = requirePodcast(decode(seg[1]));
                String time = query.get("time");
                Long before = time == null || time.isEmpty() ? null : Long.valueOf(parseLong(time));
                return catalog.page(p, before);
            }
            case "podcasts/episodes_ids/{id}": {
                Catalog.Podcast p = requirePodcast(decode(seg[2]));
                List<String> ids = new ArrayList<>();
                for (Catalog.Episode e : p.episodes) ids.add(String.valueOf(e.id));
                return Map.of("episodes", ids);
            }
            case "podcasts/subscribe":
                return changeSubscriptions(token, readForm(ex).get("ids"), true);
            case "podcasts/unsubscribe":
                return changeSubscriptions(token, readForm(ex).get("id"), false);
            default:
                throw new ApiError(404, "No such endpoint: /" + path);
        }
    }

    // ---- endpoints ------------------------------------------------------------------------

    private synchronized Map<String, Object> auth(Map<String, String> form) {
        String uuid = form.get("uuid");
        String socialId = form.get("social_id");
        String socialType = form.get("social_type");
        if (isBlank(uuid)) throw new ApiError(422, "Field uuid is required");
        String identity = "device:" + uuid;
        if (!isBlank(socialId) || !isBlank(socialType)) {
            if (isBlank(socialId) || isBlank(socialType)) {
                throw new ApiError(422, "Fields social_id and social_type must be sent together");
            }
            if (!socialType.equals("google") && !socialType.equals("facebook")) {
                throw new ApiError(422, "Unknown social_type " + socialType);
            }
            identity = "social:" + socialType + ":" + socialId;
        }
        String token = tokens.get(identity);
        boolean isNew = token == null;
        if (isNew) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(identity, token);
            subscriptions.put(token, new LinkedHashSet<>());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", token);
        body.put("is_new", isNew);
        return body;
    }

    private synchronized String requireToken(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (isBlank(token)) throw new ApiError(401, "Missing " + TOKEN_HEADER + " header");
        if (!subscriptions.containsKey(token)) throw new ApiError(401, "Unknown token");
        return token;
    }

    private List<Catalog.Podcast> feed(String token) {
        List<Integer> ids;
        synchronized (this) {
            ids = new ArrayList<>(subscriptions.get(token));
        }
        List<Catalog.Podcast> result = new ArrayList<>();
        for (Integer id : ids) result.add(catalog.podcast(id));
        return result;
    }

    private Map<String, Object> changeSubscriptions(String token, String idList, boolean subscribe) {
        List<Integer> ids = new ArrayList<>();
        for (String s : splitList(idList)) ids.add(requirePodcast(s).id);
        if (ids.isEmpty()) throw new ApiError(422, "No podcast ids given");
        synchronized (this) {
            Set<Integer> set = subscriptions.get(token);
            if (set == null) throw new ApiError(401, "Unknown token");
            if (subscribe) set.addAll(ids);
            else set.removeAll(ids);
        }
        return Map.of("status", "ok");
    }

    private void audio(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals("GET") && !method.equals("HEAD")) throw new ApiError(405, method + " not allowed on /" + path);
        Catalog.Episode e = catalog.episodeByAudioPath(decode(path));
        if (e == null) throw new ApiError(404, "No audio at /" + path);
        WavAudio.send(ex, WavAudio.clip(e.id));
    }

    // ---- helpers --------------------------------------------------------------------------

    private Catalog.Podcast requirePodcast(String id) {
        Catalog.Podcast p = catalog.podcast(parseInt(id, 404, "No podcast " + id));
        if (p == null) throw new ApiError(404, "No podcast " + id);
        return p;
    }

    private static int parseInt(String s, int code, String message) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(code, message);
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(422, "Parameter time must be epoch seconds");
        }
    }

    /** Comma-separated list (the app's joined ids); blanks dropped. */
    private static Set<String> splitList(String value) {
        Set<String> result = new LinkedHashSet<>();
        if (value != null) {
            for (String s : value.split(",")) if (!s.trim().isEmpty()) result.add(s.trim());
        }
        return result;
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        return parseParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) result.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return result;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private void sendError(HttpExchange ex, int code, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "failed");
        body.put("code", code);
        body.put("message", message);
        sendJson(ex, code, body);
    }

    private void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
