// Stand-in for the school's API server: a small HTTP server on the JDK that keeps a kindergarten's
// data in memory (loaded from seed.json) and answers every path of ApiService, the uploaded files
// and the web pages the app opens.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

public class SchoolApiServer {

    /** One API path: gets the request, returns the envelope's body (null = no data). */
    interface Api {
        JsonElement call(Req r);
    }

    /** A refused request: the envelope's code and msg. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A parsed request: query fields, uploaded files, and the signed-in teacher. */
    static class Req {
        JsonObject q = new JsonObject();
        List<Multipart.Part> files = new ArrayList<>();
        JsonObject session;
        String token;
        JsonObject me;
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject seed;
    private final Map<String, Api> routes = new HashMap<>();
    final Path files;
    JsonObject db;
    /** token → {uid, campusId} */
    final Map<String, JsonObject> sessions = new HashMap<>();
    /** phone → last code sent */
    final Map<String, String> codes = new HashMap<>();

    private SchoolApiServer(HttpServer server, JsonObject seed) throws IOException {
        this.server = server;
        this.seed = seed;
        this.files = Files.createTempDirectory("standin-files");
        new UserApi(this).register(routes);
        new CheckInApi(this).register(routes);
        new ContentApi(this).register(routes);
        reset();
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    public static SchoolApiServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            JsonObject seed;
            try (InputStream in = SchoolApiServer.class.getResourceAsStream("/seed.json")) {
                seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            SchoolApiServer s = new SchoolApiServer(server, seed);
            MapCloudApi.register(server, seed);
            server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code /user/sendCode made for the phone: what its text message carries. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    /** Reloads the seed data; signed-in sessions stay valid. */
    public synchronized void reset() {
        db = resolve(seed.deepCopy()).getAsJsonObject();
    }

    /** One field of a stored row ("" if none), for tests of what the server kept. */
    public synchronized String stored(String table, String id, String field) {
        return str(byId(table, id), field);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        SchoolApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    /** Seed strings "@N" / "@N HH:mm" become today+N days; "/files/…" (also comma-joined) become URLs on this server. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolve(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("@")) {
                String[] p = v.substring(1).split(" ");
                String day = LocalDate.now().plusDays(Integer.parseInt(p[0])).format(DAY);
                return new JsonPrimitive(p.length > 1 ? day + " " + p[1] : day);
            }
            if (v.startsWith("/files/")) {
                return new JsonPrimitive(Arrays.stream(v.split(",")).map(f -> url() + f).collect(Collectors.joining(",")));
            }
        }
        return e;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/files/")) {
                    serveFile(ex, path.substring(7));
                } else {
                    String html;
                    synchronized (this) {
                        html = Pages.page(this, path, query(ex.getRequestURI().getRawQuery()));
                    }
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                            (html == null ? "<h1>404</h1>" : html).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject env;
            try {
                JsonElement data;
                synchronized (this) {
                    data = call(path.replaceFirst("^/+", ""), ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                env = obj("code", 200, "msg", "成功", "body", data == null ? JsonNull.INSTANCE : data);
            } catch (ApiError e) {
                env = obj("code", e.code, "msg", e.getMessage(), "body", JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                env = obj("code", 500, "msg", "服务器错误：" + e, "body", JsonNull.INSTANCE);
            }
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement call(String path, String contentType, byte[] body) {
        Api api = routes.get(path);
        if (api == null) {
            throw new ApiError(404, "接口不存在：" + path);
        }
        Req r = new Req();
        String uid;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            for (Multipart.Part p : Multipart.parse(body, contentType)) {
                if (p.filename != null) {
                    r.files.add(p);
                } else {
                    r.q.addProperty(p.name, p.text());
                }
            }
            uid = str(r.q, "_uid");
            r.token = str(r.q, "_token");
        } else {
            JsonObject json;
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "请求格式错误");
            }
            JsonObject global = json.has("global") ? json.getAsJsonObject("global") : new JsonObject();
            uid = str(global, "uid");
            r.token = str(global, "token");
            if (json.has("query")) {
                r.q = json.getAsJsonObject("query");
            }
        }
        r.session = sessions.get(r.token);
        if (r.session != null && str(r.session, "uid").equals(uid)) {
            r.me = byId("teachers", uid);
        }
        if (r.me == null && !UserApi.OPEN.contains(path)) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return api.call(r);
    }

    // ---- files ----

    /** Saves an uploaded part and returns its URL on this server. */
    String store(Multipart.Part p) {
        String ext = "";
        int dot = p.filename.lastIndexOf('.');
        if (dot >= 0 && p.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = p.filename.substring(dot).toLowerCase();
        }
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
        try {
            Files.write(files.resolve(name), p.data);
        } catch (IOException e) {
            throw new ApiError(500, "文件保存失败");
        }
        return url() + "/files/" + name;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = files.resolve(name);
        if (name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(f)) {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
        } else if (name.matches("seed-[A-Za-z0-9-]+\\.png")) {
            // seed pictures: a plain square whose colour tells one picture from another
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                try {
                    m.put(java.net.URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? java.net.URLDecoder.decode(p[1], "UTF-8") : "");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return m;
    }

    // ---- state helpers ----

    List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        db.getAsJsonArray(table).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return all(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject byId(String table, String id) {
        return all(table).stream().filter(o -> str(o, "id").equals(id)).findFirst().orElse(null);
    }

    JsonObject need(String table, String id, String what) {
        JsonObject o = byId(table, id);
        if (o == null) {
            throw new ApiError(400, what + "不存在");
        }
        return o;
    }

    /** Next numeric id of a table. */
    int nextId(String table) {
        return all(table).stream().mapToInt(o -> Integer.parseInt(str(o, "id"))).max().orElse(0) + 1;
    }

    void insert(String table, JsonObject o) {
        db.getAsJsonArray(table).add(o);
    }

    /** The classes the teacher teaches; only those of the session's campus when campusOnly. */
    List<JsonObject> classesOf(Req r, boolean campusOnly) {
        return where("classes", c -> strings(c.getAsJsonArray("teacherIds")).contains(str(r.me, "id"))
                && (!campusOnly || str(c, "campusId").equals(str(r.session, "campusId"))));
    }

    List<JsonObject> studentsOf(List<JsonObject> classes) {
        List<String> ids = classes.stream().map(c -> str(c, "id")).collect(Collectors.toList());
        return where("students", s -> ids.contains(str(s, "classId")));
    }

    List<JsonObject> parentsOf(JsonObject student) {
        return where("parents", p -> str(p, "studentId").equals(str(student, "id")));
    }

    /** A StudentInfo row (not chosen yet). */
    static JsonObject studentInfo(JsonObject st) {
        return obj("id", str(st, "id"), "name", str(st, "name"), "picture", str(st, "picture"), "isChecked", false);
    }

    String campusHomeUrl(String campusId) {
        return url() + "/h5/campus.html?id=" + campusId;
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k, int dflt) {
        String v = str(o, k).trim();
        try {
            return v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误：" + k);
        }
    }

    static String required(JsonObject q, String k, String msg) {
        String v = str(q, k).trim();
        if (v.isEmpty()) {
            throw new ApiError(400, msg);
        }
        return v;
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    static JsonArray array(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(String.valueOf(o)));
        }
        return a;
    }

    /** Comma-joined list → its non-empty items. */
    static List<String> split(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    /** An object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : v.toString());
            }
        }
        return o;
    }

    /** A copy of the given fields of o. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            c.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
        }
        return c;
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            throw new ApiError(400, "日期格式错误：" + s);
        }
    }

    /** The days of a month "yyyy-MM". */
    static List<LocalDate> daysOf(String month) {
        YearMonth ym;
        try {
            ym = YearMonth.parse(month.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "月份格式错误：" + month);
        }
        return IntStream.rangeClosed(1, ym.lengthOfMonth()).mapToObj(ym::atDay).collect(Collectors.toList());
    }
}
