/*
 * Stand-in for the app's REST server: a small in-memory server (JDK HttpServer + Gson) answering
 * every path of the app's Retrofit interfaces with the {"status_code","message","data"} envelope.
 * Back-office data (hobbies, banners, event approval) comes from seed.json; tests reach the rest
 * through the accessors below.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Collator;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Runs an in-memory HTTP server on the loopback address; its constructor registers every route up
 * front, each as a method, a regex compiled from a pattern where '#' matches a signed number and
 * '*' matches one path segment, and a handler. handle looks up the bearer token and builds
 * "path?query"; a pending failNext prefix that matches consumes the request first, and otherwise
 * the request goes to dispatch. dispatch tries the routes in registration order, parses the query
 * and a JSON object body into a Req, and wraps the handler's result in the status envelope: a Page
 * adds last_page and total, a Refuse keeps its own code, any other RuntimeException gives 422, and
 * no match gives null and so an HTTP 404. All members, tokens, posts, events and comments live in
 * plain maps guarded by the server's monitor, which handle and the public methods that touch those
 * maps hold while they work. act reuses dispatch without HTTP, and page cuts every paged list into
 * pages of PAGE_SIZE.
 */
public final class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;

    /** Seed data: what the back office makes. Tests may change it through {@link #seed}. */
    public static final class Seed {
        public boolean auto_approve;
        public List<Hobby> hobbies = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
    }

    public static final class Hobby {
        public int id;
        public String title, description;

        public Hobby(int id, String title, String description) {
            this.id = id;
            this.title = title;
            this.description = description;
        }
    }

    public static final class Banner {
        public int id;
        public String title, content, image, created_at;

        public Banner(int id, String title, String content, String image, String createdAt) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.image = image;
            this.created_at = createdAt;
        }
    }

    static final class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class U {
        long id;
        String phone, password, nickname, avator = "default.jpg", introduction = "", background = "", cityName = "", push;
        int sex, cityCode;
        List<String> photos = new ArrayList<>();
        Set<Integer> hobbies = new LinkedHashSet<>();
        Map<Integer, Integer> certs = new LinkedHashMap<>(); // hobby id -> audit status -1/0/1
        Map<Integer, JsonObject> audits = new HashMap<>();
        Set<Long> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
        Map<Long, String> remarks = new HashMap<>();
    }

    /** A communion (theme/point) or an event: the request body plus what the server keeps. */
    static final class Item {
        int id, status;
        long uid;
        JsonObject f;
        String created, updated;
        Set<Long> likes = new LinkedHashSet<>();
        Map<Long, Integer> votes = new LinkedHashMap<>();
    }

    static final class Cmt {
        int id, type, target;
        boolean event;
        long uid;
        Long to;
        String content, created;
        List<Cmt> replies = new ArrayList<>();
    }

    static final class Page {
        final List<?> data;
        final int last, total;

        Page(List<?> data, int last, int total) {
            this.data = data;
            this.last = last;
            this.total = total;
        }
    }

    final class Req {
        String method;
        Matcher m;
        Map<String, String> q = new HashMap<>();
        JsonObject b = new JsonObject();
        U me;

        U me() {
            if (me == null) throw new Refuse(500, "Unauthenticated.");
            return me;
        }

        int i(int g) {
            return Integer.parseInt(m.group(g));
        }

        String s(String k) {
            return str(b, k);
        }

        Integer qi(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() ? null : Integer.valueOf(v);
        }

        int page() {
            Integer p = qi("page");
            return p == null ? 1 : p;
        }
    }

    interface H {
        Object run(Req r);
    }

    public Seed seed;
    private HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<Long, U> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // "type:phone" -> code
    private final Map<Integer, Item> posts = new LinkedHashMap<>(), events = new LinkedHashMap<>();
    private final Map<Integer, Cmt> comments = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, Boolean> failures = new LinkedHashMap<>(); // "path?query" prefix -> refuse
    private long nextUser = 1;
    private int nextPost = 1, nextEvent = 1, nextComment = 1;
    private final Random random = new Random();

    // ---------------------------------------------------------------- public API for tests

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public static Server start(int port) throws java.io.IOException {
        Server s = new Server();
        s.seed = loadSeed();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to this phone (any type), or null. */
    public synchronized String code(String phone) {
        return lastCode.get(phone);
    }

    public List<Hobby> hobbies() {
        return seed.hobbies;
    }

    public List<Banner> banners() {
        return seed.banners;
    }

    public synchronized void approveEvent(int id) {
        event(id).status = 1;
    }

    public synchronized void rejectEvent(int id) {
        event(id).status = -1;
    }

    /** Adds a member directly and returns its id. */
    public synchronized long addUser(String phone, String password, String nickname, int sex, int cityCode,
                                     String cityName, int... hobbies) {
        U u = new U();
        u.id = nextUser++;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.sex = sex;
        u.cityCode = cityCode;
        u.cityName = cityName;
        for (int h : hobbies) u.hobbies.add(h);
        users.put(u.id, u);
        return u.id;
    }

    /** Makes one member follow another (two calls make them friends). */
    public synchronized void follow(long from, long to) {
        user(from).follows.add(to);
    }

    /** The id of the member with this phone, or -1. */
    public synchronized long userId(String phone) {
        U u = byPhone(phone);
        return u == null ? -1 : u.id;
    }

    /** The push registration id bound by this member, or null. */
    public synchronized String pushRegistration(long userId) {
        return user(userId).push;
    }

    /**
     * The next request whose "path?query" starts with this prefix fails: refused with status_code 500
     * "Server Error" when refuse is true, else answered with HTTP 503, as when the server can't be reached.
     */
    public synchronized void failNext(String prefix, boolean refuse) {
        failures.put(prefix, refuse);
    }

    /** Every token given so far stops working, as when sessions expire. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** Feedback sent so far: {user_id, type, content, to_user_id}. */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    /**
     * Acts for a member without HTTP: runs the same handler a request would reach and returns the
     * JSON answer, e.g. {@code act(bob, "PATCH", "event/1/support", null)}.
     */
    public synchronized String act(long userId, String method, String pathAndQuery, String jsonBody) {
        String[] pq = pathAndQuery.split("\\?", 2);
        return dispatch(method, pq[0], pq.length > 1 ? pq[1] : null, jsonBody, users.get(userId));
    }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private Server() {
        account();
        hobbiesAndSearch();
        profile();
        exchange();
        kuajie();
    }

    private static Seed loadSeed() throws java.io.IOException {
        File f = new File("stubs/server/seed.json");
        InputStream in = f.exists() ? Files.newInputStream(f.toPath()) : Server.class.getResourceAsStream("/seed.json");
        if (in == null) return new Seed();
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Seed.class);
        }
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String out;
        Boolean refuse;
        synchronized (this) {
            Long uid = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
            String pq = ex.getRequestURI().getPath().replaceAll("^/+", "") + "?" + ex.getRequestURI().getRawQuery();
            refuse = failures.keySet().stream().filter(pq::startsWith).findFirst().map(failures::remove).orElse(null);
            out = refuse != null ? (refuse ? "{\"status_code\":500,\"message\":\"Server Error\"}" : "{}") : dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    body, uid == null ? null : users.get(uid));
        }
        byte[] bytes = out == null ? "{}".getBytes() : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(Boolean.FALSE.equals(refuse) ? 503 : out == null ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private String dispatch(String method, String path, String query, String body, U me) {
        path = path.replaceAll("^/+|/+$", "");
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (!route[0].equals(method) || !m.matches()) continue;
            Req r = new Req();
            r.method = method;
            r.m = m;
            r.me = me;
            if (query != null) for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                r.q.put(dec(p[0]), p.length > 1 ? dec(p[1]) : "");
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                if (body != null && !body.isBlank()) {
                    JsonElement e = GSON.fromJson(body, JsonElement.class);
                    if (e.isJsonObject()) r.b = e.getAsJsonObject();
                }
                Object data = ((H) route[2]).run(r);
                env.put("status_code", 0);
                env.put("message", "success");
                if (data instanceof Page) {
                    Page p = (Page) data;
                    env.put("data", p.data);
                    env.put("last_page", p.last);
                    env.put("total", p.total);
                } else {
                    env.put("data", data);
                }
            } catch (Refuse e) {
                env.put("status_code", e.code);
                env.put("message", e.getMessage());
            } catch (RuntimeException e) {
                env.put("status_code", 422);
                env.put("message", "请求参数错误: " + e);
            }
            return GSON.toJson(env);
        }
        return null;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Route pattern: '#' is a number, '*' a path segment. */
    private void on(String method, String pattern, H h) {
        routes.add(new Object[]{method, Pattern.compile(pattern.replace("#", "(-?\\d+)").replace("*", "([^/]+)")), h});
    }

    // ---------------------------------------------------------------- account

    private void account() {
        on("POST", "code", r -> {
            String phone = r.s("phone"), type = r.s("type");
            if (phone == null || !phone.matches("\\d{11}")) throw new Refuse(422, "手机号码格式不正确");
            if ("register".equals(type) && byPhone(phone) != null) throw new Refuse(422, "该手机号已注册");
            if (!"register".equals(type) && byPhone(phone) == null) throw new Refuse(422, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(type + ":" + phone, code);
            lastCode.put(phone, code);
            return null;
        });
        on("POST", "oauth/token", r -> {
            U u = byPhone(r.s("username"));
            if (u == null || !u.password.equals(r.s("password"))) throw new Refuse(401, "用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.id);
            return map("token_type", "Bearer", "expires_in", 7 * 24 * 3600, "access_token", token,
                    "refresh_token", UUID.randomUUID().toString().replace("-", ""));
        });
        on("POST", "register", r -> {
            String phone = r.s("username");
            if (byPhone(phone) != null) throw new Refuse(422, "该手机号已注册");
            checkCode("register", phone, r.s("code"));
            JsonObject p = r.b.has("profile") ? r.b.getAsJsonObject("profile") : new JsonObject();
            long id = addUser(phone, r.s("password"), str(p, "nickname"), num(p, "sex", 0), num(p, "city_code", 0),
                    str(p, "city_name"), ids(p, "hobbies").stream().mapToInt(Long::intValue).toArray());
            if (str(p, "avator") != null) user(id).avator = str(p, "avator");
            return null;
        });
        on("POST", "forgotpass", r -> {
            U u = byPhone(r.s("username"));
            if (u == null) throw new Refuse(422, "该手机号未注册");
            checkCode("resetpass", u.phone, r.s("code"));
            u.password = r.s("password");
            return null;
        });
        on("GET", "oss", r -> map("AccessKeyId", "STS.stand-in", "AccessKeySecret", "stand-in-secret",
                "Expiration", DateTimeFormatter.ISO_INSTANT.format(Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS)),
                "SecurityToken", UUID.randomUUID().toString()));
        on("POST", "jpush/registration", r -> {
            U me = r.me();
            me.push = r.b.has("registration_id") ? r.s("registration_id")
                    : r.b.entrySet().stream().map(e -> e.getValue().getAsString()).findFirst().orElse(null);
            return null;
        });
    }

    private void checkCode(String type, String phone, String code) {
        if (code == null || !code.equals(codes.get(type + ":" + phone))) throw new Refuse(422, "验证码错误");
        codes.remove(type + ":" + phone);
    }

    // ---------------------------------------------------------------- hobbies and search

    private void hobbiesAndSearch() {
        on("GET", "hobbies", r -> map("follow", new ArrayList<>(), "notfollow", hobbyList(seedIds(), null)));
        on("GET", "hobbies/user", r -> {
            U me = r.me();
            return map("follow", hobbyList(me.hobbies, null), "notfollow", hobbyList(except(me.hobbies), null));
        });
        on("PUT", "hobby/follow/sync", r -> {
            U me = r.me();
            List<Long> ids = nonEmpty(ids(r.b, "hobbies"));
            me.hobbies.clear();
            ids.forEach(id -> me.hobbies.add(id.intValue()));
            return null;
        });
        on("PUT", "hobby/certify/sync", r -> {
            U me = r.me();
            Map<Integer, Integer> old = new HashMap<>(me.certs);
            me.certs.clear();
            nonEmpty(ids(r.b, "hobbies")).forEach(id -> me.certs.put(id.intValue(), old.getOrDefault(id.intValue(), -1)));
            return null;
        });
        on("GET", "hobby/certifications", r -> {
            U me = r.me();
            return map("certify", hobbyList(me.certs.keySet(), me), "uncertify", hobbyList(except(me.certs.keySet()), null));
        });
        on("GET", "hobby/audits", r -> {
            U me = r.me();
            List<Object> list = new ArrayList<>();
            for (Hobby h : seed.hobbies) {
                if (!me.certs.containsKey(h.id)) continue;
                JsonObject a = me.audits.get(h.id);
                list.add(map("id", h.id, "title", h.title, "status", me.certs.get(h.id), "description", h.description,
                        "desc", a == null ? null : str(a, "description")));
            }
            return new Page(list, 1, list.size());
        });
        on("POST", "hobby/audit", r -> {
            U me = r.me();
            int id = num(r.b, "hobby_id", 0);
            hobby(id);
            me.certs.put(id, 0);
            me.audits.put(id, r.b);
            return null;
        });
        on("GET", "users/*/user", r -> {
            String kw = r.m.group(1);
            return page(users.values().stream().filter(u -> u != r.me && (contains(u.nickname, kw) || contains(u.phone, kw)))
                    .collect(Collectors.toList()), r, u -> bean(u, r.me));
        });
        on("GET", "users/#/hobby/#(?:/#)?", r -> {
            int hobby = r.i(1), sex = r.i(2);
            Integer city = r.m.group(3) == null ? null : r.i(3);
            return page(users.values().stream().filter(u -> u != r.me && u.hobbies.contains(hobby)
                    && (sex == 2 || u.sex == sex) && (city == null || u.cityCode == city))
                    .collect(Collectors.toList()), r, u -> bean(u, r.me));
        });
    }

    private Set<Integer> seedIds() {
        return seed.hobbies.stream().map(h -> h.id).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private Set<Integer> except(Set<Integer> ids) {
        Set<Integer> all = seedIds();
        all.removeAll(ids);
        return all;
    }

    /** Hobbies as the app reads them: {id, title, status}; status is the audit state for certified ones. */
    private List<Object> hobbyList(Collection<Integer> ids, U certOwner) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) {
            Hobby h = seed.hobbies.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (h != null) out.add(map("id", h.id, "title", h.title, "status", certOwner == null ? 0 : certOwner.certs.get(id)));
        }
        return out;
    }

    private Hobby hobby(int id) {
        return seed.hobbies.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new Refuse(500, "No query results for model [App\\Hobby] " + id));
    }

    private static List<Long> nonEmpty(List<Long> ids) {
        if (ids.isEmpty()) throw new Refuse(422, "至少选择一项兴趣");
        return ids;
    }

    private static boolean contains(String s, String kw) {
        return s != null && s.contains(kw);
    }

    // ---------------------------------------------------------------- profile.api.UserApi

    private void profile() {
        on("GET", "user/profile", r -> bean(r.me(), r.me()));
        on("PUT", "user/profile", r -> {
            U me = r.me();
            JsonObject b = r.b;
            if (has(b, "nickname")) me.nickname = str(b, "nickname");
            if (has(b, "sex")) me.sex = num(b, "sex", me.sex);
            if (has(b, "city_code")) me.cityCode = num(b, "city_code", me.cityCode);
            if (has(b, "city_name")) me.cityName = str(b, "city_name");
            if (has(b, "introduction")) me.introduction = str(b, "introduction");
            if (has(b, "avator")) me.avator = str(b, "avator");
            if (has(b, "introduction_images")) me.photos = names(b, "introduction_images");
            return null;
        });
        on("PUT", "user/background", r -> {
            r.me().background = r.s("background");
            return null;
        });
        on("POST", "user/password", r -> {
            U me = r.me();
            checkCode("resetpass", me.phone, r.s("code"));
            me.password = r.s("password");
            return null;
        });
        on("POST", "feedback", r -> {
            feedback.add(map("user_id", r.me().id, "type", r.s("type"), "content", r.s("content"), "to_user_id", r.s("to_user_id")));
            return null;
        });
        on("GET", "user/friends", r -> list(r, u -> r.me.follows.contains(u.id) && u.follows.contains(r.me.id)));
        on("GET", "user/follows", r -> list(r, u -> r.me.follows.contains(u.id)));
        on("GET", "user/followers", r -> list(r, u -> u.follows.contains(r.me.id)));
        on("GET", "user/blocks", r -> {
            List<Object> l = r.me().blocks.stream().map(id -> bean(users.get(id), r.me)).collect(Collectors.toList());
            return new Page(l, 1, l.size());
        });
        on("POST", "users/easemob", r -> {
            List<Object> l = new ArrayList<>();
            for (String name : names(r.b, "usernames")) {
                U u = byPhone(name);
                if (u != null) l.add(bean(u, r.me));
            }
            return new Page(l, 1, l.size());
        });
        on("GET", "user/#", r -> {
            U u = user(r.i(1));
            Map<String, Object> m = bean(u, r.me);
            m.put("followers_count", users.values().stream().filter(x -> x.follows.contains(u.id)).count());
            m.put("followings_count", u.follows.size());
            m.put("followed", r.me != null && r.me.follows.contains(u.id));
            return m;
        });
        on("POST", "user/#/follow", r -> {
            U u = user(r.i(1));
            if (u == r.me()) throw new Refuse(422, "不能关注自己");
            r.me.follows.add(u.id);
            return null;
        });
        on("DELETE", "user/#/follow", r -> done(r.me().follows.remove(user(r.i(1)).id)));
        on("POST", "user/#/block", r -> done(r.me().blocks.add(user(r.i(1)).id)));
        on("DELETE", "user/#/block", r -> done(r.me().blocks.remove(user(r.i(1)).id)));
        on("PUT", "user/#/remark", r -> {
            r.me().remarks.put(user(r.i(1)).id, r.s("name") == null ? "" : r.s("name"));
            return null;
        });
    }

    /** The signed-in member's list of other members matching the test, without the ones it blocked. */
    private Page list(Req r, java.util.function.Predicate<U> test) {
        U me = r.me();
        List<Object> l = users.values().stream().filter(u -> u != me && !me.blocks.contains(u.id) && test.test(u))
                .map(u -> bean(u, me)).collect(Collectors.toList());
        return new Page(l, 1, l.size());
    }

    /** A member as UserBean JSON, seen by the viewer (its remark). */
    private Map<String, Object> bean(U u, U viewer) {
        Map<String, Object> profile = map("avator", u.avator, "nickname", u.nickname, "sex", u.sex,
                "introduction", u.introduction, "pinyin", pinyin(u.nickname), "background", u.background, "phone", u.phone,
                "city_name", u.cityName, "city_code", u.cityCode, "introduction_images", u.photos);
        return map("id", u.id, "username", u.phone, "profile", profile,
                "remark_name", map("name", viewer == null ? "" : viewer.remarks.getOrDefault(u.id, "")),
                "certifications", hobbyList(u.certs.keySet(), u));
    }

    private Map<String, Object> bean(long id, U viewer) {
        return bean(user(id), viewer);
    }

    private static final Collator ZH = Collator.getInstance(Locale.CHINA);

    /** The upper-case initial of a name: its first letter, or the pinyin initial of a Chinese first character. */
    static String pinyin(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = name.charAt(0);
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        String bounds = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
        for (int i = bounds.length() - 1; i >= 0; i--) {
            if (ZH.compare(String.valueOf(c), String.valueOf(bounds.charAt(i))) >= 0) return String.valueOf(letters.charAt(i));
        }
        return "#";
    }

    private U user(long id) {
        U u = users.get(id);
        if (u == null) throw new Refuse(500, "No query results for model [App\\User] " + id);
        return u;
    }

    private U byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- exchange: communions, comments

    private void exchange() {
        on("POST", "communion", r -> {
            Item it = newItem(r, nextPost++, posts);
            JsonObject copy = it.f.deepCopy();
            copy.addProperty("id", it.id);
            return copy;
        });
        on("PUT", "communion/#", r -> post(update(r, posts, r.i(1)), r.me));
        on("DELETE", "communion/#", r -> {
            own(r, posts, r.i(1));
            posts.remove(r.i(1));
            comments.values().removeIf(c -> !c.event && c.target == r.i(1));
            return null;
        });
        on("GET", "communions/#", r -> page(byType(posts.values(), r.i(1), null), r, p -> post(p, r.me)));
        on("GET", "communions/#/mine", r -> page(byType(posts.values(), r.i(1), r.me().id), r, p -> post(p, r.me)));
        on("GET", "user/#/themes", r -> page(byType(posts.values(), 1, user(r.i(1)).id), r, p -> post(p, r.me)));
        on("PATCH", "communion/#/like", r -> done(item(posts, r.i(1)).likes.add(r.me().id)));
        on("DELETE", "communion/#/like", r -> done(item(posts, r.i(1)).likes.remove(r.me().id)));
        on("GET", "communion/#/comments", r -> {
            item(posts, r.i(1));
            Integer type = r.qi("type");
            return page(commentsOf(false, r.i(1)).stream().filter(c -> type == null || c.type == type)
                    .collect(Collectors.toList()), r, c -> comment(c));
        });
        on("POST", "communion/#/comment", r -> comment(addComment(r, false, item(posts, r.i(1)).id)));
        on("GET", "communion/#/fetes", r -> {
            List<Object> l = fetes(item(posts, r.i(1))).stream().map(id -> bean(id, r.me)).collect(Collectors.toList());
            return new Page(l, 1, l.size());
        });
        on("POST", "comment/#/reply", r -> {
            Cmt parent = comments.get(r.i(1));
            if (parent == null) throw new Refuse(500, "No query results for model [App\\Comment] " + r.i(1));
            Cmt c = new Cmt();
            c.id = nextComment++;
            c.uid = r.me().id;
            c.content = content(r);
            c.to = has(r.b, "to_user_id") ? user(r.b.get("to_user_id").getAsLong()).id : parent.uid;
            c.created = now();
            parent.replies.add(c);
            return reply(c);
        });
    }

    private List<Item> byType(Collection<Item> items, int type, Long uid) {
        List<Item> l = items.stream().filter(p -> num(p.f, "type", 1) == type && (uid == null || p.uid == uid))
                .collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private Set<Long> fetes(Item p) {
        Set<Long> ids = new LinkedHashSet<>(p.likes);
        commentsOf(false, p.id).forEach(c -> ids.add(c.uid));
        return ids;
    }

    private Map<String, Object> post(Item p, U viewer) {
        List<Cmt> cs = commentsOf(false, p.id);
        Map<String, Object> m = map("id", p.id, "user_id", p.uid, "title", str(p.f, "title"), "content", str(p.f, "content"),
                "type", num(p.f, "type", 1), "link", str(p.f, "link") == null ? "" : str(p.f, "link"),
                "support_count", cs.stream().filter(c -> c.type == 1).count(),
                "oppose_count", cs.stream().filter(c -> c.type == -1).count(),
                "neutral_count", cs.stream().filter(c -> c.type == 0).count(),
                "partake_count", fetes(p).size(), "like_count", p.likes.size(),
                "created_at", p.created, "updated_at", p.updated);
        m.put("ats", ids(p.f, "ats").stream().filter(users::containsKey).map(id -> bean(id, viewer)).collect(Collectors.toList()));
        m.put("user", bean(p.uid, viewer));
        m.put("images", images(p.f));
        m.put("likes", p.likes.stream().map(id -> bean(id, viewer)).collect(Collectors.toList()));
        m.put("likes_count", viewer != null && p.likes.contains(viewer.id));
        return m;
    }

    private List<Cmt> commentsOf(boolean event, int target) {
        List<Cmt> l = comments.values().stream().filter(c -> c.event == event && c.target == target).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private Cmt addComment(Req r, boolean event, int target) {
        Cmt c = new Cmt();
        c.id = nextComment++;
        c.uid = r.me().id;
        c.event = event;
        c.target = target;
        c.content = content(r);
        c.type = num(r.b, "type", 0);
        c.to = has(r.b, "to_user_id") ? r.b.get("to_user_id").getAsLong() : null;
        c.created = now();
        comments.put(c.id, c);
        return c;
    }

    private static String content(Req r) {
        String s = r.s("content");
        if (s == null || s.trim().isEmpty()) throw new Refuse(422, "内容不能为空");
        return s;
    }

    private Map<String, Object> comment(Cmt c) {
        Map<String, Object> m = reply(c);
        m.put("replys", c.replies.stream().map(this::reply).collect(Collectors.toList()));
        return m;
    }

    private Map<String, Object> reply(Cmt c) {
        return map("id", c.id, "type", c.type, "user_id", c.uid, "to_user_id", c.to, "content", c.content,
                "created_at", c.created, "updated_at", c.created, "user", bean(c.uid, null),
                "to_user", c.to == null || !users.containsKey(c.to) ? null : bean(c.to, null));
    }

    // ---------------------------------------------------------------- kuajie: events and banners

    private void kuajie() {
        on("GET", "banners", r -> {
            List<Object> l = seed.banners.stream().map(this::banner).collect(Collectors.toList());
            return new Page(l, 1, l.size());
        });
        on("GET", "events", r -> {
            Integer state = r.qi("state"), banner = r.qi("banner"), order = r.qi("order");
            List<Item> l = visible(r, null).stream().filter(e -> (state == null || num(e.f, "state", 0) == state)
                    && (banner == null || (banner == 0) == (num(e.f, "banner_id", -1) < 0))).collect(Collectors.toList());
            if (order != null && order == 1) l.sort(Comparator.comparingInt(e -> -heat(e)));
            return page(l, r, e -> event(e, r.me));
        });
        on("GET", "events/mine", r -> page(visible(r, r.me().id), r, e -> event(e, r.me)));
        on("GET", "events/#", r -> page(visible(r, user(r.i(1)).id), r, e -> event(e, r.me)));
        on("POST", "event", r -> {
            newItem(r, nextEvent++, events).status = seed.auto_approve ? 1 : 0;
            return null;
        });
        on("PUT", "event/#", r -> event(update(r, events, r.i(1)), r.me));
        on("DELETE", "event/#", r -> {
            own(r, events, r.i(1));
            events.remove(r.i(1));
            comments.values().removeIf(c -> c.event && c.target == r.i(1));
            return null;
        });
        on("PATCH", "event/#/(support|partake|oppose)", r -> {
            Item e = item(events, r.i(1));
            int type = "support".equals(r.m.group(2)) ? 1 : "partake".equals(r.m.group(2)) ? 0 : -1;
            if (e.uid == r.me().id) throw new Refuse(422, "不能对自己操作");
            Integer old = e.votes.get(r.me.id);
            if (old != null) throw new Refuse(422, old == 1 ? "你已支持" : old == 0 ? "你已有意向" : "你已反对");
            e.votes.put(r.me.id, type);
            return null;
        });
        on("GET", "event/#/comments", r -> page(commentsOf(true, item(events, r.i(1)).id), r, c -> comment(c)));
        on("POST", "event/#/comment", r -> comment(addComment(r, true, item(events, r.i(1)).id)));
    }

    /** Approved events, plus every event of the viewer's own; only those of uid when given. Newest first. */
    private List<Item> visible(Req r, Long uid) {
        List<Item> l = events.values().stream().filter(e -> (uid == null || e.uid == uid)
                && (e.status == 1 || (r.me != null && e.uid == r.me.id))).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private int heat(Item e) {
        return e.votes.size() + commentsOf(true, e.id).size();
    }

    private Item event(int id) {
        return item(events, id);
    }

    private Map<String, Object> event(Item e, U viewer) {
        Map<String, Object> m = map("id", e.id, "user_id", e.uid, "title", str(e.f, "title"),
                "banner_id", has(e.f, "banner_id") ? num(e.f, "banner_id", 0) : null, "state", num(e.f, "state", 0),
                "content", str(e.f, "content"), "link", str(e.f, "link") == null ? "" : str(e.f, "link"),
                "schedule", str(e.f, "schedule"), "investment", num(e.f, "investment", 0), "price", num(e.f, "price", 0),
                "milestone", str(e.f, "milestone") == null ? "" : str(e.f, "milestone"));
        m.put("support_count", e.votes.values().stream().filter(v -> v == 1).count());
        m.put("oppose_count", e.votes.values().stream().filter(v -> v == -1).count());
        m.put("partake_count", e.votes.values().stream().filter(v -> v == 0).count());
        m.put("comment_count", commentsOf(true, e.id).size());
        m.put("status", e.status);
        m.put("created_at", e.created);
        m.put("updated_at", e.updated);
        m.put("user", bean(e.uid, viewer));
        m.put("ats", ids(e.f, "ats").stream().filter(users::containsKey).map(id -> bean(id, viewer)).collect(Collectors.toList()));
        int bannerId = num(e.f, "banner_id", -1);
        m.put("banner", seed.banners.stream().filter(b -> b.id == bannerId).findFirst().map(this::banner).orElse(null));
        m.put("hobbies", hobbyList(ids(e.f, "hobbies").stream().map(Long::intValue).collect(Collectors.toList()), null));
        m.put("images", images(e.f));
        Integer vote = viewer == null ? null : e.votes.get(viewer.id);
        m.put("likes_count", vote == null ? new ArrayList<>() : List.of(map("type", vote, "user_id", viewer.id)));
        return m;
    }

    private Map<String, Object> banner(Banner b) {
        return map("id", b.id, "title", b.title, "content", b.content, "created_at", b.created_at,
                "updated_at", b.created_at, "image", b.image == null ? null : map("path", b.image));
    }

    // ---------------------------------------------------------------- shared item helpers

    private Item newItem(Req r, int id, Map<Integer, Item> store) {
        Item it = new Item();
        it.id = id;
        it.uid = r.me().id;
        it.f = r.b;
        it.created = it.updated = now();
        store.put(id, it);
        return it;
    }

    private Item item(Map<Integer, Item> store, int id) {
        Item it = store.get(id);
        if (it == null) throw new Refuse(500, "No query results for model [App\\" + (store == events ? "Event" : "Communion") + "] " + id);
        return it;
    }

    private Item own(Req r, Map<Integer, Item> store, int id) {
        Item it = item(store, id);
        if (it.uid != r.me().id) throw new Refuse(403, "This action is unauthorized.");
        return it;
    }

    private Item update(Req r, Map<Integer, Item> store, int id) {
        Item it = own(r, store, id);
        it.f = r.b;
        it.updated = now();
        return it;
    }

    private static List<Object> images(JsonObject f) {
        return names(f, "images").stream().map(n -> map("path", n)).collect(Collectors.toList());
    }

    private <T> Page page(List<T> all, Req r, Function<T, Object> f) {
        int n = all.size(), from = Math.min((r.page() - 1) * PAGE_SIZE, n);
        List<Object> data = all.subList(Math.max(from, 0), Math.min(from + PAGE_SIZE, n)).stream().map(f).collect(Collectors.toList());
        return new Page(data, Math.max(1, (n + PAGE_SIZE - 1) / PAGE_SIZE), n);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Runs a change for its effect; the answer carries no data. */
    static Object done(Object ignored) {
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    static String str(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k, int def) {
        return has(o, k) ? o.get(k).getAsInt() : def;
    }

    static List<Long> ids(JsonObject o, String k) {
        List<Long> l = new ArrayList<>();
        if (has(o, k)) o.getAsJsonArray(k).forEach(e -> l.add(e.getAsLong()));
        return l;
    }

    static List<String> names(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (has(o, k)) o.getAsJsonArray(k).forEach(e -> {
            if (!e.isJsonNull()) l.add(e.getAsString());
        });
        return l;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
