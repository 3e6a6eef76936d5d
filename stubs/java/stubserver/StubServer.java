/*
 * Stand-in for the app's own backend server, which cannot be had here: the package config
 * (ajax_ads.ajax), token registration (register.ajax), the comic API (api?get_type=...) and the
 * cover and page images. It serves HTTPS on localhost from the small data set in stubs/data and the
 * self-signed key in stubs/cert, and works out every answer from that data (filter, sort, page,
 * search, neighbour chapters), recording reports and registrations. Plain JDK, no Android.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** PackageItem fields that Gson reads as int. */
    private static final Set<String> INT_FIELDS = Set.of("id", "sys_id", "show_ads", "click_count",
            "show_sudden", "lastest_version", "delay_second", "show_back", "show_exit");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final List<Map<String, Object>> comics = new ArrayList<>();
    private final List<Map<String, Object>> chapters = new ArrayList<>();
    private final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<String> registrations = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private StubServer(int port) throws Exception {
        dataDir = Paths.get(System.getProperty("stub.data", "stubs/data")).toAbsolutePath().normalize();
        Map<String, Object> data = (Map<String, Object>) new Json(
                new String(Files.readAllBytes(dataDir.resolve("comics.json")), StandardCharsets.UTF_8)).value();
        ((Map<String, Object>) data.get("package")).forEach((k, v) -> config.put(k, str(v)));
        for (String key : new String[]{"lastest_version", "alt_package"}) {
            String override = System.getProperty("stub." + key);
            if (override != null) config.put(key, override);
        }
        for (Object o : (List<Object>) data.get("comics")) {
            Map<String, Object> comic = (Map<String, Object>) o;
            StringBuilder search = new StringBuilder("/");
            for (Object genre : (List<Object>) comic.get("genres")) search.append("genre_").append(genre).append('/');
            search.append("licensor_").append(comic.get("author")).append('/');
            comic.put("search", search.toString());
            Map<String, Object> last = null;
            for (Object c : (List<Object>) comic.get("chapters")) {
                Map<String, Object> chapter = (Map<String, Object>) c;
                chapter.put("film_id", comic.get("id"));
                chapters.add(chapter);
                if (last == null || num(chapter.get("sort")) > num(last.get("sort"))) last = chapter;
            }
            if (last != null && !comic.containsKey("metadata")) comic.put("metadata", last.get("episode_name"));
            comics.add(comic);
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/cert/localhost.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0: a free one) of localhost. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Map<String, String> config() {
        return config;
    }

    public List<String> reports() {
        return reports;
    }

    public List<String> registrations() {
        return registrations;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server listening on " + s.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (path.equals("/ajax_ads.ajax")) {
                reply(ex, 200, "application/json; charset=utf-8", json(packageReply(q)));
            } else if (path.equals("/register.ajax")) {
                registrations.add(q.getOrDefault("token", ""));
                reply(ex, 200, "application/json; charset=utf-8", json(envelope(1, "ok")));
            } else if (path.equals("/api")) {
                List<Object> data = api(q);
                reply(ex, 200, "application/json; charset=utf-8",
                        json(envelope(data == null ? 0 : 1, data == null ? List.of() : data)));
            } else {
                Path file = dataDir.resolve(path.substring(1)).normalize();
                if (path.startsWith("/images/") && file.startsWith(dataDir.resolve("images"))
                        && file.toString().endsWith(".png") && Files.isRegularFile(file)) {
                    reply(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes(); // a POST body, if any, is not used
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> envelope(int msgNo, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgNo", msgNo);
        m.put("data", data);
        return m;
    }

    /** {"msgNo":1,"data":{"package":[item]}}: the config, with the app's own package, version and this address by default. */
    private Map<String, Object> packageReply(Map<String, String> q) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("package_id", q.getOrDefault("package", ""));
        values.put("package_name", q.getOrDefault("package", ""));
        values.put("lastest_version", q.getOrDefault("v", "0"));
        values.put("domain", url());
        values.put("api_request", url() + "/api");
        synchronized (config) {
            config.forEach((k, v) -> {
                if (v != null && !v.isEmpty() || !values.containsKey(k)) values.put(k, v);
            });
        }
        Map<String, Object> item = new LinkedHashMap<>();
        values.forEach((k, v) -> item.put(k, INT_FIELDS.contains(k) ? (int) num(v) : v));
        item.put("click_count", Math.max(1, (int) item.getOrDefault("click_count", 1)));
        return envelope(1, Map.of("package", List.of(item)));
    }

    /** The reply's data for one get_type, or null for one it does not know. */
    private List<Object> api(Map<String, String> q) {
        String type = q.getOrDefault("get_type", "");
        switch (type) {
            case "list": {
                List<Map<String, Object>> found = new ArrayList<>();
                List<String> genres = Arrays.stream(q.getOrDefault("genres_include", "").split(","))
                        .map(String::trim).filter(g -> !g.isEmpty() && !g.equalsIgnoreCase("All"))
                        .collect(Collectors.toList());
                for (Map<String, Object> c : comics) {
                    if (genres.stream().allMatch(g -> hasGenre(c, g)) && matches(c, q.getOrDefault("keyword", ""))) {
                        found.add(c);
                    }
                }
                return page(sortComics(found, q, "updated_date"), q).stream().map(this::comicJson).collect(Collectors.toList());
            }
            case "rank": {
                long days = Map.of("day", 1L, "week", 7L, "month", 30L).getOrDefault(q.getOrDefault("slug", ""), -1L);
                LocalDateTime newest = comics.stream().map(this::updated).max(Comparator.naturalOrder()).orElse(LocalDateTime.MIN);
                List<Map<String, Object>> found = comics.stream()
                        .filter(c -> days < 0 || !updated(c).isBefore(newest.minusDays(days))).collect(Collectors.toList());
                return page(sortComics(found, q, "views"), q).stream().map(this::comicJson).collect(Collectors.toList());
            }
            case "search": {
                String words = q.getOrDefault("keyword", "").isEmpty() ? q.getOrDefault("slug", "") : q.get("keyword");
                List<Map<String, Object>> found = words.isBlank() ? List.of()
                        : comics.stream().filter(c -> matches(c, words)).collect(Collectors.toList());
                return page(sortComics(found, q, "views"), q).stream().map(this::comicJson).collect(Collectors.toList());
            }
            case "item": {
                List<Map<String, Object>> found = chaptersOf(q.getOrDefault("slug", ""));
                found.sort(Comparator.comparingDouble((Map<String, Object> ch) -> num(ch.get("sort"))).reversed());
                return page(found, q).stream().map(this::chapterJson).collect(Collectors.toList());
            }
            case "first":
                return chaptersOf(q.getOrDefault("film_id", "")).stream()
                        .min(Comparator.comparingDouble(ch -> num(ch.get("sort"))))
                        .map(ch -> List.<Object>of(chapterJson(ch))).orElse(List.of());
            case "episode": {
                String wanted = q.getOrDefault("chapter_id", "").trim();
                return chaptersOf(q.getOrDefault("film_id", "")).stream()
                        .filter(ch -> wanted.equals(str(ch.get("episode_no")))
                                || !wanted.isEmpty() && num(wanted) == num(ch.get("sort")) && isNumber(wanted))
                        .limit(1).map(this::chapterJson).collect(Collectors.toList());
            }
            case "chapter": {
                String id = q.getOrDefault("chapter_id", "");
                Map<String, Object> current = chapters.stream().filter(ch -> id.equals(ch.get("id"))).findFirst().orElse(null);
                if (current == null) return List.of();
                double sort = num(current.get("sort"));
                String direction = q.getOrDefault("direction", "");
                List<Map<String, Object>> same = chaptersOf(str(current.get("film_id")));
                Comparator<Map<String, Object>> bySort = Comparator.comparingDouble(ch -> num(ch.get("sort")));
                Map<String, Object> found = direction.equalsIgnoreCase("next")
                        ? same.stream().filter(ch -> num(ch.get("sort")) > sort).min(bySort).orElse(null)
                        : direction.equalsIgnoreCase("prev")
                        ? same.stream().filter(ch -> num(ch.get("sort")) < sort).max(bySort).orElse(null)
                        : current;
                return found == null ? List.of() : List.of(chapterJson(found));
            }
            case "report": {
                String id = q.getOrDefault("chapter_id", "");
                if (!id.isEmpty()) reports.add(id);
                return List.of();
            }
            default:
                return null;
        }
    }

    private boolean hasGenre(Map<String, Object> comic, String genre) {
        return ((List<?>) comic.get("genres")).stream().anyMatch(g -> genre.equalsIgnoreCase(str(g)));
    }

    /** "/licensor_X/genre_Y/" asks for those search tokens; other text for every word in the name or tokens. */
    private boolean matches(Map<String, Object> comic, String keyword) {
        if (keyword.isBlank()) return true;
        String search = str(comic.get("search"));
        if (keyword.contains("/")) {
            List<String> tokens = Arrays.stream(search.split("/")).map(String::toLowerCase).collect(Collectors.toList());
            return Arrays.stream(keyword.split("/")).map(String::trim).filter(t -> !t.isEmpty())
                    .allMatch(t -> tokens.contains(t.toLowerCase()));
        }
        String text = (comic.get("name") + " " + search).toLowerCase();
        return Arrays.stream(keyword.trim().toLowerCase().split("[+\\s]+")).allMatch(text::contains);
    }

    /** Sorts by order_by (views, likes, name or updated_date; else the given default), order_type asc or desc (default desc). */
    private List<Map<String, Object>> sortComics(List<Map<String, Object>> list, Map<String, String> q, String byDefault) {
        String by = q.getOrDefault("order_by", "");
        if (!Set.of("views", "likes", "name", "updated_date").contains(by)) by = byDefault;
        String key = by;
        Comparator<Map<String, Object>> cmp = key.equals("views") || key.equals("likes")
                ? Comparator.comparingDouble(c -> num(c.get(key)))
                : Comparator.comparing(c -> str(c.get(key)).toLowerCase());
        if (!"asc".equalsIgnoreCase(q.getOrDefault("order_type", ""))) cmp = cmp.reversed();
        List<Map<String, Object>> sorted = new ArrayList<>(list);
        sorted.sort(cmp.thenComparing(c -> str(c.get("id"))));
        return sorted;
    }

    /** 1-based page of limit items (defaults 1 and 20). */
    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        int page = Math.max(1, (int) num(q.getOrDefault("page", "1")));
        int limit = (int) num(q.getOrDefault("limit", "20"));
        if (limit < 1) limit = 20;
        long from = (long) (page - 1) * limit;
        if (from >= list.size()) return List.of();
        return list.subList((int) from, (int) Math.min(list.size(), from + limit));
    }

    private List<Map<String, Object>> chaptersOf(String filmId) {
        return chapters.stream().filter(ch -> filmId.equals(ch.get("film_id"))).collect(Collectors.toList());
    }

    private LocalDateTime updated(Map<String, Object> comic) {
        return LocalDateTime.parse(str(comic.get("updated_date")), DATE);
    }

    /** A ComicItem: the data set's comic without its genres list and chapters. */
    private Map<String, Object> comicJson(Map<String, Object> comic) {
        Map<String, Object> m = new LinkedHashMap<>(comic);
        m.remove("genres");
        m.remove("chapters");
        return m;
    }

    /** A ChapterItem; episodes is a string holding the JSON array of its pages, with URLs on this server. */
    private Map<String, Object> chapterJson(Map<String, Object> chapter) {
        Map<String, Object> m = new LinkedHashMap<>(chapter);
        List<Object> pages = new ArrayList<>();
        for (Object file : (List<?>) m.remove("pages")) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("server", "1");
            p.put("server_name", "Stand-in");
            p.put("stream_url", url() + "/images/pages/" + file);
            pages.add(p);
        }
        m.put("episodes", json(pages));
        return m;
    }

    /** Splits the raw query on & and =, and decodes %XX and + leniently (a bad escape stays as it is). */
    static Map<String, String> params(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static boolean isNumber(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    private static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    private static byte[] json(Map<String, Object> m) {
        return json((Object) m).getBytes(StandardCharsets.UTF_8);
    }

    /** Writes maps, lists, strings, numbers and booleans as JSON text, non-ASCII as \\u escapes. */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object e : (List<?>) o) {
                b.append(sep);
                write(e, b);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(str(o));
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** A small JSON reader for the data set: objects to LinkedHashMap, arrays to ArrayList, numbers to Double. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    String key = (String) value();
                    skip();
                    expect(':');
                    m.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(c) >= 0) {
                            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                        }
                    }
                    b.append(c);
                }
                return b.toString();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.parseDouble(s.substring(start, i));
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
