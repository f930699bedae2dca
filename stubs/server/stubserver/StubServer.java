// A stand-in for the services the quiz app calls, which cannot be had here: the quiz API,
// the WordPress blog and jobs sites, the notes endpoint and the accounts and banner API.
// Every answer is computed from the data file (data.json) and the request.
// Run from the project root:  java stubs/server/stubserver/StubServer.java [port] [dataPath]
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {

    /** Form endpoints under /api/: name -> success message followed by the required fields. */
    private static final Map<String, String[]> FORMS = Map.of(
            "submitFeedback", new String[]{"Feedback submitted", "user_id", "email", "app_id", "feedback_message"},
            "reportQuestion", new String[]{"Report received", "user_id", "email", "question_id", "report_type", "feedback"},
            "addExplanation", new String[]{"Explanation submitted", "user_id", "email", "question_id", "explanation", "source"},
            "addNewQuestions", new String[]{"Questions submitted", "user_id", "email", "cat_id", "question_data"},
            "addNewQuestion", new String[]{"Question submitted", "user_id", "email", "cat_id", "question",
                    "option_1", "option_2", "option_3", "option_4", "answer"}); // explanation is optional

    private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();

    private static final String[] CATEGORY_KEYS = {"id", "cat_id", "name", "bg_color", "icon", "has_sub_cat",
            "super_category_id", "text_color", "heading_name", "is_grid", "has_question_types"};
    private static final String[] QUESTION_KEYS = {"id", "level_id", "question", "option_1", "option_2",
            "option_3", "option_4", "ans", "explanation", "image_url"};
    private static final String[] USER_KEYS = {"id", "email", "username", "name", "phone", "image", "is_verified",
            "login_enabled", "address", "country", "created_at", "device_id", "field_of_interest", "role_id",
            "slug", "state", "updated_at", "city"};
    private static final Set<String> USER_INT_KEYS = Set.of("id", "is_verified", "login_enabled", "role_id");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> categoryById = new HashMap<>();
    private String base = "http://localhost/";

    private StubServer(Map<String, Object> data) {
        this.data = data;
        for (Map<String, Object> c : list("categories")) categoryById.put(str(c.get("cat_id")), c);
    }

    // ---------------------------------------------------------------- start-up

    /**
     * Binds to 127.0.0.1:port (0 = a free port), loads the data file and serves until the returned
     * socket is closed. HTTP is written by hand so that header names keep their case (X-WP-Total).
     */
    public static ServerSocket start(int port, String dataPath) {
        try {
            Object parsed = Json.parse(Files.readString(Path.of(dataPath), StandardCharsets.UTF_8));
            @SuppressWarnings("unchecked") StubServer stub = new StubServer((Map<String, Object>) parsed);
            ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            stub.base = "http://localhost:" + socket.getLocalPort() + "/";
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            RECEIVED.clear();
            pool.execute(() -> {
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        pool.execute(() -> stub.serve(client));
                    } catch (IOException closed) {
                        // the socket was closed: stop accepting
                    }
                }
            });
            return socket;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8080;
        String dataPath = a.length > 1 ? a[1] : "stubs/server/data.json";
        ServerSocket server = start(port, dataPath);
        System.out.println("Stub server on http://localhost:" + server.getLocalPort() + "/");
        Thread.currentThread().join(); // keep running until killed
    }

    /** What the form endpoint (e.g. "reportQuestion") has accepted since the last start(), oldest first. */
    public static List<Map<String, String>> received(String name) {
        List<Map<String, String>> kept = RECEIVED.getOrDefault(name, List.of());
        synchronized (kept) {
            return List.copyOf(kept);
        }
    }

    /** Forgets everything the form endpoints have accepted. */
    public static void clearReceived() {
        RECEIVED.clear();
    }

    // ---------------------------------------------------------------- routing

    private record Reply(int status, String type, byte[] body, Map<String, String> headers) {}

    private void serve(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] request = readLine(in).split(" ");
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length"))
                    length = Integer.parseInt(line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(length);
            Reply reply;
            try {
                URI uri = URI.create(request[1]);
                String path = uri.getPath();
                if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
                Map<String, String> q = parseForm(uri.getRawQuery());
                if (request[0].equals("POST")) // form fields in the body join those in the query
                    q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                reply = route(request[0], path, q);
            } catch (RuntimeException e) {
                reply = json(500, Map.of("error", String.valueOf(e)));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status())
                    .append(reply.status() == 200 ? " OK" : reply.status() == 404 ? " Not Found" : " Error").append("\r\n");
            reply.headers().forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            head.append("Content-Type: ").append(reply.type()).append("\r\nContent-Length: ")
                    .append(reply.body().length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = client.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body());
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private Reply route(String method, String path, Map<String, String> q) {
        if (method.equals("GET")) {
            switch (path) {
                case "/api.php": return api(q);
                case "/random.php": return random(q);
                case "/blog/wp-json/wp/v2/posts": return posts("blog", q);
                case "/jobs/wp-json/wp/v2/posts": return posts("jobs", q);
                case "/get_data.php": return notes(q);
                case "/banners": return banners(q);
                case "/privacy.html": return privacy();
                default:
                    if (path.startsWith("/images/") && path.endsWith(".png")) return png(path.substring(8));
            }
        } else if (method.equals("POST")) {
            if (path.startsWith("/api/") && path.endsWith(".php")) {
                String name = path.substring(5, path.length() - 4);
                if (FORMS.containsKey(name)) return formEndpoint(name, q);
            }
            synchronized (this) {
                switch (path) {
                    case "/accounts/login": return login(q);
                    case "/accounts/register": return register(q);
                    case "/accounts/exam-type": return examType(q);
                    case "/accounts/reset-password": return resetPassword(q);
                    default: break;
                }
            }
        }
        return json(404, Map.of("error", "not found"));
    }

    // ---------------------------------------------------------------- quiz API

    private Reply api(Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        if (q.containsKey("getallcatgories")) {
            String superId = q.getOrDefault("super_category_id", "0");
            for (Map<String, Object> c : list("categories")) {
                if (!matches(c.get("app_id"), q.get("appId")) || !str(c.get("super_category_id")).equals(superId))
                    continue;
                Map<String, Object> o = pick(c, CATEGORY_KEYS);
                boolean typed = "1".equals(str(c.get("has_question_types")));
                o.put("question_types", typed ? Json.write(c.get("question_types"), null) : "");
                out.add(o);
            }
        } else if ("video".equals(q.get("type"))) {
            List<Map<String, Object>> videos = list("videos");
            int from = Math.min(intParam(q, "offset", 0, 0), videos.size());
            int to = from + Math.min(videos.size() - from, intParam(q, "limit", videos.size(), 0));
            for (Map<String, Object> v : videos.subList(from, to)) out.add(pick(v, "video_id", "title", "image"));
        } else if (q.containsKey("level_id")) {
            for (Map<String, Object> qu : list("questions")) {
                if (str(qu.get("level_id")).equals(q.get("level_id")) && matches(qu.get("cat_id"), q.get("cat"))
                        && matches(appOf(qu.get("cat_id")), q.get("app"))) out.add(question(qu));
            }
        } else if (q.containsKey("cat")) {
            for (Map<String, Object> l : list("levels")) {
                if (str(l.get("cat_id")).equals(q.get("cat")) && matches(appOf(l.get("cat_id")), q.get("appId")))
                    out.add(pick(l, "lid", "level_name", "required_points"));
            }
        } else {
            return json(400, Map.of("error", "unknown request"));
        }
        return json(200, Map.of("Quiz", out));
    }

    private Reply random(Map<String, String> q) {
        String catId = q.getOrDefault("catId", "0");
        List<Object> pool = new ArrayList<>();
        for (Map<String, Object> qu : list("questions")) {
            String cat = str(qu.get("cat_id"));
            Map<String, Object> c = categoryById.getOrDefault(cat, Map.of());
            boolean inCat = catId.isEmpty() || catId.equals("0") || catId.equals(cat)
                    || catId.equals(str(c.get("super_category_id"))); // a parent category includes its sub-categories
            if (inCat && matches(c.get("app_id"), q.get("app"))) pool.add(question(qu));
        }
        Collections.shuffle(pool);
        return json(200, Map.of("random", pool.subList(0, Math.min(pool.size(), intParam(q, "limit", 10, 0)))));
    }

    private Map<String, Object> question(Map<String, Object> qu) {
        return pick(qu, QUESTION_KEYS); // absent explanation / image_url become ""
    }

    private Object appOf(Object catId) {
        return categoryById.getOrDefault(str(catId), Map.of()).get("app_id");
    }

    // ---------------------------------------------------------------- WordPress sites

    private Reply posts(String site, Map<String, String> q) {
        List<Object> matching = new ArrayList<>();
        String wanted = q.getOrDefault("categories", "").trim();
        // Posts come back in the order of the data file, and any orderby or order parameter is
        // ignored. The WordPress REST API instead sorts posts by date, newest first, by default.
        for (Map<String, Object> p : list(site)) {
            boolean keep = wanted.isEmpty();
            for (String id : wanted.split(","))
                for (Object c : (List<?>) p.getOrDefault("categories", List.of())) keep |= str(c).equals(id.trim());
            if (keep) matching.add(p);
        }
        // A per_page above 100 is lowered to 100, one below 1 is raised to 1, and one that is not
        // a number falls back to 10. WordPress instead answers 400 with rest_invalid_param for any
        // per_page outside 1 to 100 or not an integer.
        int perPage = Math.min(100, intParam(q, "per_page", 10, 1));
        // A page below 1 is raised to 1, and one that is not a number becomes 1. WordPress instead
        // rejects both with a 400 rest_invalid_param error.
        int page = intParam(q, "page", 1, 1);
        int total = matching.size();
        int pages = (total + perPage - 1) / perPage;
        Map<String, String> headers = Map.of("X-WP-Total", String.valueOf(total), "X-WP-TotalPages", String.valueOf(pages));
        if (total > 0 && page > pages) {
            return json(400, ordered("code", "rest_post_invalid_page_number",
                    "message", "The page number requested is larger than the number of pages available.",
                    "data", Map.of("status", 400)), headers);
        }
        int from = (int) Math.min(total, (page - 1L) * perPage);
        return json(200, matching.subList(from, Math.min(total, from + perPage)), headers);
    }

    // ---------------------------------------------------------------- notes, banners, privacy

    private Reply notes(Map<String, String> q) {
        List<Object> chapters = new ArrayList<>();
        for (Map<String, Object> n : list("notes")) {
            if (str(n.get("appid")).equals(q.get("appid")) && str(n.get("lang")).equals(q.get("lang")))
                chapters.addAll((List<?>) n.get("chapters"));
        }
        return json(200, Map.of("chapters", chapters));
    }

    private Reply banners(Map<String, String> q) {
        List<Map<String, Object>> all = list("banners");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : all.subList(0, Math.min(all.size(), intParam(q, "count", all.size(), 0))))
            out.add(pick(b, "image", "title", "url", "actionType"));
        return account(1, "", out);
    }

    private Reply privacy() {
        Map<?, ?> p = (Map<?, ?>) data.get("privacy");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escapeHtml(str(p.get("title")))).append("</title></head>\n<body><h1>")
                .append(escapeHtml(str(p.get("title")))).append("</h1>\n<p><i>Last updated ")
                .append(escapeHtml(str(p.get("updated")))).append("</i></p>\n");
        for (Object para : (List<?>) p.get("paragraphs")) html.append("<p>").append(escapeHtml(str(para))).append("</p>\n");
        html.append("</body></html>\n");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private Reply png(String name) {
        Color c = Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.85f);
        int size = 64;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, c.getRGB());
        img.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray(), Map.of());
    }

    // ---------------------------------------------------------------- form endpoints

    private Reply formEndpoint(String name, Map<String, String> q) {
        String[] spec = FORMS.get(name);
        for (int i = 1; i < spec.length; i++) {
            if (q.getOrDefault(spec[i], "").isBlank()) return status(0, "Missing field: " + spec[i]);
        }
        RECEIVED.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(Collections.unmodifiableMap(new LinkedHashMap<>(q)));
        return status(1, spec[0]);
    }

    private Reply status(int status, String message) {
        return json(200, ordered("status", status, "message", message));
    }

    // ---------------------------------------------------------------- accounts (callers hold the lock)

    private Reply login(Map<String, String> q) {
        Map<String, Object> u = userByEmail(q.get("email"));
        if (u != null && str(u.get("password")).equals(q.get("password")))
            return account(1, "Login successful", userJson(u));
        return account(0, "Invalid email or password", null);
    }

    private Reply register(Map<String, String> q) {
        for (String f : new String[]{"email", "password", "name"})
            if (q.getOrDefault(f, "").isBlank()) return account(0, "Missing field: " + f, null);
        if (userByEmail(q.get("email")) != null) return account(0, "Email already registered", null);
        long id = 0;
        for (Map<String, Object> u : list("users")) id = Math.max(id, toLong(u.get("id")));
        String now = LocalDateTime.now().format(STAMP);
        String slug = q.get("name").trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        Map<String, Object> u = ordered("id", id + 1, "image", "", "is_verified", 0, "login_enabled", 1, "address", "",
                "created_at", now, "updated_at", now, "field_of_interest", null, "role_id", 2, "slug", slug);
        for (String f : new String[]{"email", "password", "username", "name", "phone", "city", "state", "country",
                "device_id", "app_id"}) u.put(f, q.getOrDefault(f, "").trim());
        list("users").add(u);
        return account(1, "Account created", userJson(u));
    }

    private Reply examType(Map<String, String> q) {
        Map<String, Object> user = null;
        for (Map<String, Object> u : list("users"))
            if (str(u.get("id")).equals(q.getOrDefault("user_id", "").trim())) user = u;
        if (user == null) return account(0, "User not found", null);
        if (q.getOrDefault("exam_type", "").isBlank()) return account(0, "Missing field: exam_type", null);
        user.put("field_of_interest", q.get("exam_type").trim());
        user.put("updated_at", LocalDateTime.now().format(STAMP));
        return account(1, "Exam type updated", userJson(user));
    }

    private Reply resetPassword(Map<String, String> q) {
        String email = q.getOrDefault("email", "").trim();
        if (email.isEmpty()) return account(0, "Missing field: email", null);
        if (userByEmail(email) == null) return account(0, "No account found for " + email, null);
        return account(1, "Password reset link sent to " + email, null);
    }

    private Map<String, Object> userByEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Map<String, Object> u : list("users"))
            if (str(u.get("email")).equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The user as the API shows it: a fixed set of keys, never the password. */
    private static Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : USER_KEYS) {
            Object v = u.get(k);
            if (USER_INT_KEYS.contains(k)) v = toLong(v);
            else if (v != null || !k.equals("field_of_interest")) v = str(v);
            o.put(k, v);
        }
        return o;
    }

    private Reply account(int code, String message, Object payload) {
        return json(200, ordered("code", code, "message", message, "data", payload));
    }

    // ---------------------------------------------------------------- helpers

    private Reply json(int status, Object value) {
        return json(status, value, Map.of());
    }

    private Reply json(int status, Object value, Map<String, String> headers) {
        byte[] body = Json.write(value, base).getBytes(StandardCharsets.UTF_8);
        return new Reply(status, "application/json; charset=utf-8", body, headers);
    }

    /** A LinkedHashMap from alternating keys and values (unlike Map.of it keeps order and allows null). */
    private static Map<String, Object> ordered(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Copies the given keys as strings (numbers kept as numbers for non-string data such as actionType). */
    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys) {
            Object v = from.get(k);
            o.put(k, v instanceof Number || v instanceof Boolean ? v : str(v));
        }
        return o;
    }

    /** A filter value that is absent matches everything. */
    private static boolean matches(Object value, String wanted) {
        return wanted == null || str(value).equals(wanted.trim());
    }

    private static int intParam(Map<String, String> q, String name, int dflt, int min) {
        try {
            return Math.max(min, Integer.parseInt(q.getOrDefault(name, "").trim()));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double d && d == Math.rint(d) && !d.isInfinite()) return String.valueOf(d.longValue());
        return v.toString();
    }

    private static long toLong(Object v) {
        try {
            return v instanceof Number n ? n.longValue() : Long.parseLong(str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- JSON

    /** Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            try {
                Object v = p.value();
                p.skipSpace();
                if (p.i != text.length()) throw p.error("unexpected text");
                return v;
            } catch (StringIndexOutOfBoundsException e) {
                throw p.error("unexpected end");
            }
        }

        /** Writes value as JSON; when base is not null, "{base}" in strings is replaced by it. */
        static String write(Object value, String base) {
            StringBuilder b = new StringBuilder();
            write(value, base, b);
            return b.toString();
        }

        private static void write(Object v, String base, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map<?, ?> m) {
                b.append('{'); // a comma goes before every entry but the first
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), base, b);
                }
                b.append('}');
            } else if (v instanceof Collection<?> c) {
                b.append('[');
                for (Object item : c) {
                    if (b.charAt(b.length() - 1) != '[') b.append(',');
                    write(item, base, b);
                }
                b.append(']');
            } else if (v instanceof Double d) {
                b.append(d.isNaN() || d.isInfinite() ? "null" : d == Math.rint(d) ? str(d) : d.toString());
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                String s = v.toString();
                quote(base == null ? s : s.replace("{base}", base), b);
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }

        private Object value() {
            skipSpace();
            char c = s.charAt(i);
            switch (c) {
                case '{': return object();
                case '[': return array();
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default: return number();
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            skipSpace();
            if (s.charAt(i) == '}') { i++; return m; }
            while (true) {
                skipSpace();
                String key = string();
                skipSpace();
                expect(':');
                m.put(key, value());
                skipSpace();
                if (s.charAt(i) != ',') break;
                i++;
            }
            expect('}');
            return m;
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            i++;
            skipSpace();
            if (s.charAt(i) == ']') { i++; return list; }
            while (true) {
                list.add(value());
                skipSpace();
                if (s.charAt(i) != ',') break;
                i++;
            }
            expect(']');
            return list;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                if (e == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else if ("nrtbf".indexOf(e) >= 0) {
                    b.append("\n\r\t\b\f".charAt("nrtbf".indexOf(e)));
                } else {
                    b.append(e); // \" \\ \/
                }
            }
        }

        private Object number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String t = s.substring(start, i);
            try {
                return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
            } catch (NumberFormatException e) {
                throw error("bad value '" + t + "'");
            }
        }

        private Object literal(String word, Object v) {
            if (!s.startsWith(word, i)) throw error("bad literal");
            i += word.length();
            return v;
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw error("expected '" + c + "'");
            i++;
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at offset " + i);
        }
    }
}
