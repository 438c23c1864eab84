// Stand-in for the app's servers, which cannot be had: the product-catalogue API (every api_* path of
// res/values/strings.xml under /v1/admin/zdl, plus /product/insert and /product/update), its SMS
// gateway (codes are written to stdout), the STS token server, the Aliyun OSS object store (bucket
// searchimg) and the image host. Written from the app's calls (net/CMApiManager, net/CMRequestParam)
// and its model classes; state lives in memory, seeded from stubs/backend/data.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class StandInBackend {
    /** Path part of CMUrlDefines.BASE_API_URL_ADDRESS; every api_* path is served under it. */
    public static final String API_BASE = "/v1/admin/zdl";
    /** STS credentials for OSSAuthCredentialsProvider (the app's stsServer URL). */
    public static final String STS_PATH = "/sts/token";
    /** Object store: PUT/GET /oss/<bucket>/<key>; a PUT to /<bucket>/<key> or /<key> is taken too. */
    public static final String OSS_PREFIX = "/oss/";
    /** Image host: GET /img/<key> returns the object stored under <key>. */
    public static final String IMG_PREFIX = "/img/";
    /** Other files, e.g. the APK named by the version check. */
    public static final String FILES_PREFIX = "/files/";
    public static final String BUCKET = "searchimg";
    /** System property naming the seed file; otherwise stubs/backend/data.json is looked for. */
    public static final String DATA_PROPERTY = "standin.backend.data";

    private static final String CODE_OK = "000000";
    private static final String CODE_LOGIN = "000002";
    private static final String CODE_REFUSED = "0002";
    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;
    private static final String[] ALL_POWERS = {"inventoryReport", "inOutLog", "webDelete", "webUpload",
            "baseButton", "deleteProduct", "updateProduct", "addProduct"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter KEY_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    // GB2312 level-1 hanzi are ordered by pinyin; these codes start the runs of each initial letter.
    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final List<String> putKeys = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, String> objectTypes = new ConcurrentHashMap<>();
    private final Map<String, Long> hashes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();   // number#type -> {code, expiry}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> refusals = new HashMap<>();
    private final Map<String, Long> delays = new HashMap<>();
    private final JSONObject data;
    private int nextId = 10000;

    public static StandInBackend start(int port) {
        try {
            return new StandInBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stand-in backend at " + backend.baseUrl() + " (API " + backend.baseUrl() + API_BASE + ")");
        Thread.currentThread().join();
    }

    private StandInBackend(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8), Feature.OrderedField);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        seed();
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test setup: changes the data (users, teams, version, ...) as the server keeps it. */
    public synchronized void change(java.util.function.Consumer<JSONObject> edit) {
        edit.accept(data);
    }

    /** Test setup: the next call of this route (e.g. "/user/pushSwitch") is refused with the message. */
    public synchronized void refuseNext(String route, String message) {
        refusals.put(route, message);
    }

    /** Test setup: the next call of this route is answered only after the given time, as over a slow network. */
    public synchronized void delayNext(String route, long millis) {
        delays.put(route, millis);
    }

    /** Keys of the objects put into the object store, in the order they came. */
    public List<String> putKeys() {
        return new ArrayList<>(putKeys);
    }

    /** The last SMS code issued for this number (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Makes every SMS code issued so far older by the given time, as if that time had passed. */
    public synchronized void ageSmsCodes(long millis) {
        for (String[] issued : smsCodes.values()) {
            issued[1] = String.valueOf(Long.parseLong(issued[1]) - millis);
        }
    }

    private static Path dataFile() {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null) {
            return Paths.get(prop);
        }
        Path p = Paths.get("stubs", "backend", "data.json");
        if (Files.exists(p)) {
            return p;
        }
        try {
            // Walk up from where the classes were loaded, e.g. target/test-classes.
            Path dir = Paths.get(StandInBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) {
                Path c = dir.resolve("stubs").resolve("backend").resolve("data.json");
                if (Files.exists(c)) {
                    return c;
                }
            }
        } catch (Exception ignored) {
        }
        return p;
    }

    // ---------------------------------------------------------------- seeding

    private void seed() throws IOException {
        for (String kind : new String[]{"users", "teams", "products", "categories", "suppliers", "folders"}) {
            for (JSONObject o : all(kind)) {
                nextId = Math.max(nextId, o.getIntValue(kind.equals("users") ? "userId" : kind.equals("teams") ? "teamId" : "id") + 1);
            }
        }
        for (JSONObject p : all("products")) {
            if (p.getString("initials") == null) {
                p.put("initials", initials(p.getString("name")));
            }
            if (p.getJSONArray("imageList") == null) {
                int id = p.getIntValue("id");
                int w = id % 2 == 1 ? 300 : 400;
                int h = id % 2 == 1 ? 400 : 300;
                byte[] png = seedImage(id, w, h);
                String key = "p/t" + p.getIntValue("teamId") + "/seed" + id + ".png";
                objects.put(key, png);
                objectTypes.put(key, "image/png");
                JSONArray list = new JSONArray();
                list.add(o("imageSrc", imageUrl(key), "width", w, "height", h, "size", png.length));
                p.put("imageList", list);
            }
        }
        JSONObject v = data.getJSONObject("version");
        if (v != null && v.getString("path") != null && v.getString("path").startsWith(FILES_PREFIX)) {
            byte[] apk = new byte[v.getIntValue("apkSize") > 0 ? v.getIntValue("apkSize") : 32768];
            new Random(170).nextBytes(apk);
            apk[0] = 'P';
            apk[1] = 'K';
            apk[2] = 3;
            apk[3] = 4;
            files.put(v.getString("path"), apk);
        }
    }

    /** A small picture of coloured blocks, different for every seed, so that image hashes differ. */
    static byte[] seedImage(int seed, int w, int h) throws IOException {
        Random r = new Random(seed * 7919L + 17);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = r.nextFloat();
        int n = 6;
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                g.setColor(Color.getHSBColor(hue + r.nextFloat() * 0.15f, 0.4f + 0.6f * r.nextFloat(), 0.15f + 0.85f * r.nextFloat()));
                g.fillRect(x * w / n, y * h / n, (x + 1) * w / n - x * w / n, (y + 1) * h / n - y * h / n);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith(API_BASE + "/")) {
                api(ex, path.substring(API_BASE.length()));
            } else if (path.equals(STS_PATH)) {
                send(ex, 200, "application/json;charset=UTF-8", sts().toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(method)) {
                putObject(ex, path);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                getObject(ex, path);
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, result("0001", "服务器开小差了", null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String route) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        JSONObject in = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    in.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            in.putAll(JSON.parseObject(text));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Long delay;
        synchronized (this) {
            delay = delays.remove(route);
        }
        if (delay != null) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        JSONObject out;
        synchronized (this) {
            out = route(route, in, ex, body, token);
        }
        if (out == null) {
            System.out.println("[backend] " + ex.getRequestMethod() + " " + route + " -> 404");
            sendJson(ex, 404, result("0001", "接口不存在", null));
            return;
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + route + " -> " + out.getString("returnCode")
                + (CODE_OK.equals(out.getString("returnCode")) ? "" : " " + out.getString("returnMsg")));
        sendJson(ex, 200, out);
    }

    private JSONObject route(String route, JSONObject in, HttpExchange ex, byte[] body, String token) throws IOException {
        switch (route) {
            case "/user/smsCode":
                return smsCode(in);
            case "/user/login":
                return login(in);
            case "/version/check":
                return checkVersion(in, ex.getRequestHeaders().getFirst("version"));
            default:
                break;
        }
        if (refusals.containsKey(route)) {
            return fail(refusals.remove(route));
        }
        JSONObject user = token == null ? null : findUser(tokens.get(token));
        if (user == null) {
            return result(CODE_LOGIN, "请登录", null);
        }
        switch (route) {
            case "/user/logout":
                tokens.remove(token);
                return ok(null);
            case "/user/info":
                return ok(userInfo(user, token));
            case "/user/changePhone":
                return changePhone(user, in);
            case "/user/updateNickname":
                return setUserField(user, "nickName", in.getString("nickName"), "昵称不能为空");
            case "/user/updateAvatar":
                return setUserField(user, "imageSrc", in.getString("imageSrc"), "头像地址不能为空");
            case "/user/pushSwitch":
                user.put("pushFlag", in.getBooleanValue("open"));
                return ok(null);
            case "/user/columnNum":
                if (in.getIntValue("num") <= 0) {
                    return fail("列数不正确");
                }
                user.put("columnNum", in.getIntValue("num"));
                return ok(null);
            case "/home/info":
                return homeInfo(user);
            case "/product/list":
                return productList(user, in);
            case "/product/listOfImage":
                return productListOfImage(user, in);
            case "/product/info":
                return productInfo(user, in);
            case "/product/searchThink":
                return searchThink(user, in);
            case "/product/insert":
                return insertProduct(user, in);
            case "/product/update":
                return updateProduct(user, in);
            case "/product/setCover":
                return addImage(user, in, true);
            case "/product/importImage":
                return addImage(user, in, false);
            case "/product/attributes":
                return ok(attributes());
            case "/product/checkInventory":
                return checkInventory(user, in);
            case "/priceUnit/list":
                return ok(data.getJSONArray("priceUnits"));
            case "/folder/list":
                return namedList(user, "folders", 0);
            case "/category/add":
                return addNamed(user, "categories", in.getString("name"), 0);
            case "/category/list":
                return namedList(user, "categories", 0);
            case "/supplier/add":
                return addNamed(user, "suppliers", in.getString("name"), in.getIntValue("type") == 0 ? 2 : in.getIntValue("type"));
            case "/supplier/list":
                return namedList(user, "suppliers", in.getIntValue("type"));
            case "/file/upload":
                return uploadFile(ex, body);
            case "/ocr/image":
                return ocr(in);
            case "/team/create":
                return createTeam(user, in);
            case "/team/update":
                return updateTeam(user, in);
            case "/team/switch":
                return switchTeam(user, in.getIntValue("teamId"));
            default:
                return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject out) throws IOException {
        byte[] bytes = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json;charset=UTF-8", bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- STS, object store, files

    private JSONObject sts() {
        // The keys are random hex and nothing checks them later, so any key the app receives here
        // works. Real Aliyun STS issues temporary credentials that OSS verifies against the
        // SecurityToken.
        String expiration = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        return o("StatusCode", 200, "AccessKeyId", "STS." + hex(8), "AccessKeySecret", hex(16),
                "SecurityToken", hex(32), "Expiration", expiration);
    }

    private void putObject(HttpExchange ex, String path) throws Exception {
        String key = objectKey(path);
        byte[] bytes = readAll(ex.getRequestBody());
        if (key.isEmpty()) {
            send(ex, 400, "text/plain", "no key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Every PUT is stored without reading the Authorization header or checking a signature.
        // OSS answers a request whose signature does not match with 403 SignatureDoesNotMatch.
        objects.put(key, bytes);
        putKeys.add(key);
        hashes.remove(key);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        objectTypes.put(key, type == null ? guessType(bytes) : type);
        System.out.println("[backend] stored object " + key + " (" + bytes.length + " bytes)");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02X", b));
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", hex(12));
        send(ex, 200, "application/xml", new byte[0]);
    }

    private void getObject(HttpExchange ex, String path) throws IOException {
        if (path.startsWith(FILES_PREFIX) && files.containsKey(path)) {
            send(ex, 200, "application/vnd.android.package-archive", files.get(path));
            return;
        }
        String key = objectKey(path);
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            send(ex, 404, "text/plain", ("no object " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, objectTypes.getOrDefault(key, guessType(bytes)), bytes);
    }

    /** Object key of a request path: /oss/<bucket>/<key>, /img/<key>, /<bucket>/<key> or /<key>. */
    static String objectKey(String path) {
        String key = path;
        if (key.startsWith(OSS_PREFIX)) {
            key = key.substring(OSS_PREFIX.length());
        } else if (key.startsWith(IMG_PREFIX)) {
            key = key.substring(IMG_PREFIX.length());
        } else if (key.startsWith("/")) {
            key = key.substring(1);
        }
        if (key.startsWith(BUCKET + "/")) {
            key = key.substring(BUCKET.length() + 1);
        }
        return key;
    }

    /** Object key behind an image URL the app sends (e.g. http://img.commodity.example/<key>). */
    static String keyOfUrl(String url) {
        try {
            String path = URI.create(url.trim()).getPath();
            return path == null ? "" : objectKey(path);
        } catch (Exception e) {
            return "";
        }
    }

    private String imageUrl(String key) {
        return baseUrl() + IMG_PREFIX + key;
    }

    private static String guessType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private JSONObject uploadFile(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return fail("没有上传文件");
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : s.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : s.indexOf("\r\n--" + boundary, start + 4);
        if (end < 0) {
            return fail("没有上传文件");
        }
        byte[] bytes = s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        String key = "upload/" + LocalDateTime.now().format(KEY_TIME) + random.nextInt(10) + ".jpg";
        objects.put(key, bytes);
        objectTypes.put(key, guessType(bytes));
        return ok(imageUrl(key));
    }

    // ---------------------------------------------------------------- users and login

    private JSONObject smsCode(JSONObject in) {
        String number = trim(in.getString("phoneNumber"));
        String type = in.getString("type") == null ? "1" : in.getString("type");
        if (number.isEmpty()) {
            return fail("请输入手机号");
        }
        if (!number.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if ("2".equals(type) && findUserBy("phoneNumber", number) != null) {
            return fail("该手机号已被使用");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(number + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MILLIS)});
        lastCodes.put(number, code);
        System.out.println("SMS code for " + number + " (type " + type + "): " + code);
        return ok(null);
    }

    /** True when code is the unexpired code issued for (number, type); a used code is spent. */
    private boolean takeCode(String number, String type, String code) {
        String[] issued = smsCodes.get(number + "#" + type);
        if (issued == null || !issued[0].equals(code) || System.currentTimeMillis() > Long.parseLong(issued[1])) {
            return false;
        }
        smsCodes.remove(number + "#" + type);
        return true;
    }

    private JSONObject login(JSONObject in) {
        String account = trim(in.getString("phoneNumber"));
        String code = trim(in.getString("code"));
        if (account.isEmpty()) {
            return fail("请输入手机号或者邮箱");
        }
        if (code.isEmpty()) {
            return fail(account.contains("@") ? "请输入密码" : "请输入验证码");
        }
        JSONObject user;
        if (account.contains("@")) {
            user = findUserBy("email", account);
            if (user == null || !code.equals(user.getString("password"))) {
                return fail("账号或密码错误");
            }
        } else {
            if (!takeCode(account, "1", code)) {
                return fail("验证码错误");
            }
            user = findUserBy("phoneNumber", account);
            if (user == null) {
                user = newUser(account);
            }
        }
        String token = hex(16);
        tokens.put(token, user.getIntValue("userId"));
        return ok(o("token", token, "user", userInfo(user, token)));
    }

    private JSONObject newUser(String phone) {
        int userId = nextId++;
        JSONObject user = o("userId", userId, "phoneNumber", phone, "nickName", "用户" + phone.substring(phone.length() - 4),
                "imageSrc", "", "columnNum", 20, "pushFlag", true);
        data.getJSONArray("users").add(user);
        JSONObject team = newTeam(user, user.getString("nickName") + "的团队", 1);
        user.put("teamId", team.getIntValue("teamId"));
        System.out.println("[backend] new user " + userId + " for " + phone);
        return user;
    }

    private JSONObject newTeam(JSONObject user, String name, int memberType) {
        JSONArray members = new JSONArray();
        members.add(o("userId", user.getIntValue("userId"), "roleName", "管理员", "type", memberType,
                "defaultFlag", memberType == 1, "powerList", new JSONArray(new ArrayList<>(java.util.Arrays.asList((Object[]) ALL_POWERS)))));
        JSONObject team = o("teamId", nextId++, "name", name, "createUserId", user.getIntValue("userId"),
                "setMealName", "体验套餐", "setMealType", 1, "expiresTime", LocalDateTime.now().plusDays(30).withNano(0).format(TIME),
                "totalSpace", 1, "useSpace", 0, "addSpaceNum", 0, "messageCount", 0, "callStorekeeperCount", 0,
                "storekeeperOrderCount", 0, "learnCenterNewFlag", true, "flCenterNewFlag", true, "members", members);
        data.getJSONArray("teams").add(team);
        JSONObject folder = o("id", nextId++, "teamId", team.getIntValue("teamId"), "name", "默认文件夹");
        data.getJSONArray("folders").add(folder);
        return team;
    }

    private JSONObject changePhone(JSONObject user, JSONObject in) {
        String number = trim(in.getString("phoneNumber"));
        if (number.isEmpty()) {
            return fail("请输入手机号");
        }
        JSONObject other = findUserBy("phoneNumber", number);
        if (other != null && other != user) {
            return fail("该手机号已被使用");
        }
        if (!takeCode(number, "2", trim(in.getString("code")))) {
            return fail("验证码错误");
        }
        user.put("phoneNumber", number);
        return ok(null);
    }

    private JSONObject setUserField(JSONObject user, String field, String value, String emptyMessage) {
        if (trim(value).isEmpty()) {
            return fail(emptyMessage);
        }
        user.put(field, value.trim());
        return ok(null);
    }

    private JSONObject userInfo(JSONObject user, String token) {
        JSONObject team = currentTeam(user);
        JSONObject member = team == null ? null : member(team, user.getIntValue("userId"));
        return o("userId", String.valueOf(user.getIntValue("userId")), "token", token,
                "nickName", user.getString("nickName"), "phoneNumber", user.getString("phoneNumber"),
                "imageSrc", user.getString("imageSrc"), "columnNum", user.getIntValue("columnNum"),
                "pushFlag", user.getBooleanValue("pushFlag"), "teamList", teamList(user),
                "powerList", member == null ? new JSONArray() : member.getJSONArray("powerList"));
    }

    private JSONObject findUser(Integer userId) {
        return userId == null ? null : find("users", "userId", userId);
    }

    private JSONObject findUserBy(String field, String value) {
        for (JSONObject u : all("users")) {
            if (value.equalsIgnoreCase(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- teams and home

    private static JSONObject member(JSONObject team, int userId) {
        for (Object m : team.getJSONArray("members")) {
            if (((JSONObject) m).getIntValue("userId") == userId) {
                return (JSONObject) m;
            }
        }
        return null;
    }

    private List<JSONObject> teamsOf(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : all("teams")) {
            if (member(t, user.getIntValue("userId")) != null) {
                list.add(t);
            }
        }
        return list;
    }

    private JSONObject currentTeam(JSONObject user) {
        JSONObject team = find("teams", "teamId", user.getIntValue("teamId"));
        if (team != null && member(team, user.getIntValue("userId")) != null) {
            return team;
        }
        List<JSONObject> teams = teamsOf(user);
        if (teams.isEmpty()) {
            return null;
        }
        user.put("teamId", teams.get(0).getIntValue("teamId"));
        return teams.get(0);
    }

    private JSONArray teamList(JSONObject user) {
        JSONObject current = currentTeam(user);
        JSONArray list = new JSONArray();
        for (JSONObject t : teamsOf(user)) {
            JSONObject m = member(t, user.getIntValue("userId"));
            int teamId = t.getIntValue("teamId");
            JSONObject creator = findUser(t.getInteger("createUserId"));
            long bytes = 0;
            for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                if (e.getKey().contains("/t" + teamId + "/")) {
                    bytes += e.getValue().length;
                }
            }
            BigDecimal used = t.getBigDecimal("useSpace").add(BigDecimal.valueOf(bytes).divide(BigDecimal.valueOf(1L << 30), 4, RoundingMode.HALF_UP))
                    .setScale(2, RoundingMode.HALF_UP);
            long days = Duration.between(LocalDateTime.now(), LocalDateTime.parse(t.getString("expiresTime"), TIME)).toHours();
            list.add(o("teamId", teamId, "name", t.getString("name"), "defaultFlag", m.getBooleanValue("defaultFlag"),
                    "chooseFlag", t == current, "type", m.getIntValue("type"),
                    "createUserName", creator == null ? "" : creator.getString("nickName"),
                    "addSpaceNum", t.get("addSpaceNum"), "expiresTime", t.getString("expiresTime"),
                    "setMealName", t.getString("setMealName"), "setMealType", t.getIntValue("setMealType"),
                    "productCount", byTeam("products", teamId).size(), "roleName", m.getString("roleName"),
                    "userCount", t.getJSONArray("members").size(), "expiresDay", Math.max(0, (days + 23) / 24),
                    "totalSpace", t.get("totalSpace"), "useSpace", used));
        }
        return list;
    }

    private JSONObject homeInfo(JSONObject user) {
        JSONObject team = currentTeam(user);
        JSONObject home = o("teamList", teamList(user), "categoryList", new JSONArray(), "messageCount", 0,
                "callStorekeeperCount", 0, "storekeeperOrderCount", 0, "learnCenterNewFlag", false, "flCenterNewFlag", false);
        if (team != null) {
            for (String k : new String[]{"messageCount", "callStorekeeperCount", "storekeeperOrderCount", "learnCenterNewFlag", "flCenterNewFlag"}) {
                home.put(k, team.get(k));
            }
            home.put("categoryList", idNames(byTeam("categories", team.getIntValue("teamId"))));
        }
        return ok(home);
    }

    private JSONObject createTeam(JSONObject user, JSONObject in) {
        String name = trim(in.getString("name"));
        if (name.isEmpty()) {
            return fail("名称不能为空");
        }
        for (JSONObject t : teamsOf(user)) {
            if (name.equals(t.getString("name"))) {
                return fail("名称已存在");
            }
        }
        JSONObject team = newTeam(user, name, 2);
        user.put("teamId", team.getIntValue("teamId"));
        return ok(o("teamId", team.getIntValue("teamId")));
    }

    private JSONObject updateTeam(JSONObject user, JSONObject in) {
        JSONObject team = find("teams", "teamId", in.getIntValue("id"));
        JSONObject m = team == null ? null : member(team, user.getIntValue("userId"));
        if (m == null) {
            return fail("组织不存在");
        }
        if (m.getIntValue("type") == 3) {
            return fail("无权限修改该组织名称");
        }
        String name = trim(in.getString("name"));
        if (name.isEmpty()) {
            return fail("名称不能为空");
        }
        for (JSONObject t : teamsOf(user)) {
            if (t != team && name.equals(t.getString("name"))) {
                return fail("名称已存在");
            }
        }
        team.put("name", name);
        return ok(null);
    }

    private JSONObject switchTeam(JSONObject user, int teamId) {
        JSONObject team = find("teams", "teamId", teamId);
        if (team == null || member(team, user.getIntValue("userId")) == null) {
            return fail("组织不存在");
        }
        user.put("teamId", teamId);
        return ok(null);
    }

    private JSONObject checkVersion(JSONObject in, String header) {
        JSONObject v = data.getJSONObject("version");
        String asked = in.getString("version") != null ? in.getString("version") : header;
        if (v == null || (asked != null && compareVersions(v.getString("versionCode"), asked) <= 0)) {
            return fail("无可用更新");
        }
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(v));
        out.remove("apkSize");
        if (out.getString("path").startsWith("/")) {
            out.put("path", baseUrl() + out.getString("path"));
        }
        return ok(out);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- products

    private JSONObject teamOrFail(JSONObject user, int teamId) {
        JSONObject team = teamId == 0 ? currentTeam(user) : find("teams", "teamId", teamId);
        return team != null && member(team, user.getIntValue("userId")) != null ? team : null;
    }

    private boolean hasPower(JSONObject user, JSONObject team, String power) {
        JSONObject m = member(team, user.getIntValue("userId"));
        return m != null && m.getJSONArray("powerList").contains(power);
    }

    /** A product of one of the user's teams, or null. */
    private JSONObject ownProduct(JSONObject user, int id) {
        JSONObject p = find("products", "id", id);
        return p != null && teamOrFail(user, p.getIntValue("teamId")) != null ? p : null;
    }

    private JSONObject productList(JSONObject user, JSONObject in) {
        JSONObject team = teamOrFail(user, in.getIntValue("teamId"));
        if (team == null) {
            return fail("组织不存在");
        }
        String keyword = trim(in.getString("name"));
        String initial = trim(in.getString("nameInitial")).toUpperCase();
        LocalDate from;
        LocalDate to;
        try {
            from = trim(in.getString("createStartTime")).isEmpty() ? null : parseDate(in.getString("createStartTime"));
            to = trim(in.getString("endStartTime")).isEmpty() ? null : parseDate(in.getString("endStartTime"));
        } catch (Exception e) {
            return fail("日期格式不正确");
        }
        int numStart = in.getIntValue("numStart");
        int numEnd = in.getIntValue("numEnd");
        int categoryId = in.getIntValue("categoryId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : byTeam("products", team.getIntValue("teamId"))) {
            String first = p.getString("initials").substring(0, 1);
            LocalDate created = parseDate(p.getString("createTime"));
            if ((keyword.isEmpty() || matches(p, in.getIntValue("id"), in.getIntValue("type"), keyword))
                    && (initial.isEmpty() || initial.equals(first) || ("#".equals(initial) && !first.matches("[A-Z]")))
                    && (from == null || !created.isBefore(from)) && (to == null || !created.isAfter(to))
                    && p.getIntValue("num") >= numStart && (numEnd <= 0 || p.getIntValue("num") <= numEnd)
                    && (categoryId == 0 || p.getIntValue("categoryId") == categoryId)) {
                list.add(p);
            }
        }
        Comparator<JSONObject> byId = Comparator.comparingInt(p -> p.getIntValue("id"));
        Comparator<JSONObject> byHot = Comparator.<JSONObject>comparingInt(p -> p.getIntValue("hot")).thenComparing(byId);
        Comparator<JSONObject> byLetter = Comparator.<JSONObject, String>comparing(p -> p.getString("initials"))
                .thenComparing(p -> p.getString("name")).thenComparing(byId);
        switch (in.getIntValue("orderByType")) {
            case 1:
                list.sort(byHot.reversed());
                break;
            case 2:
                list.sort(byHot);
                break;
            case 3:
                list.sort(byLetter);
                break;
            case 4:
                list.sort(byLetter.reversed());
                break;
            default:
                list.sort(Comparator.<JSONObject, String>comparing(p -> p.getString("createTime")).thenComparing(byId).reversed());
                break;
        }
        int pageSize = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : 20;
        int pageNum = Math.max(1, in.getIntValue("pageNum"));
        JSONArray page = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(list.size(), pageNum * pageSize); i++) {
            page.add(listItem(list.get(i)));
        }
        return ok(o("data", page, "pageNum", pageNum, "pages", (list.size() + pageSize - 1) / pageSize, "total", list.size()));
    }

    /** The texts of a product that a search over attribute (id, type) looks at; id 0 means the name. */
    private List<String> searchTexts(JSONObject p, int id, int type) {
        List<String> texts = new ArrayList<>();
        String code = "productName";
        if (type == 2) {
            JSONObject attr = findIn(attributes().getJSONArray("paramConfigList"), id);
            for (Object o : paramList(p)) {
                JSONObject param = (JSONObject) o;
                if (attr != null && attr.getString("paramTitle").equals(param.getString("paramTitle")) && param.getString("paramValue") != null) {
                    texts.add(param.getString("paramValue"));
                }
            }
            return texts;
        } else if (type == 1) {
            JSONObject attr = findIn(attributes().getJSONArray("fieldConfigList"), id);
            code = attr == null ? code : attr.getString("code");
        }
        switch (code) {
            case "productFolder":
                texts.add(nameOf("folders", p.getIntValue("folder")));
                break;
            case "productNum":
                texts.add(String.valueOf(p.getIntValue("num")));
                break;
            case "productPrice":
                texts.add(trim(p.getString("price")));
                break;
            case "productCategory":
                texts.add(nameOf("categories", p.getIntValue("categoryId")));
                break;
            case "productSupplier":
                texts.add(nameOf("suppliers", p.getIntValue("supplierId")));
                break;
            default:
                texts.add(p.getString("name"));
                break;
        }
        texts.removeIf(String::isEmpty);
        return texts;
    }

    private boolean matches(JSONObject p, int id, int type, String keyword) {
        String kw = keyword.toLowerCase();
        for (String text : searchTexts(p, id, type)) {
            if (text.toLowerCase().contains(kw)) {
                return true;
            }
        }
        // A name search also takes the Latin/pinyin initials, e.g. "lsd" finds 螺丝刀.
        return type != 2 && "productName".equals(nameCode(id, type)) && p.getString("initials").startsWith(keyword.toUpperCase());
    }

    private String nameCode(int id, int type) {
        JSONObject attr = type == 1 ? findIn(attributes().getJSONArray("fieldConfigList"), id) : null;
        return attr == null ? "productName" : attr.getString("code");
    }

    private JSONObject searchThink(JSONObject user, JSONObject in) {
        JSONObject team = teamOrFail(user, in.getIntValue("teamId"));
        String keyword = trim(in.getString("name"));
        JSONArray list = new JSONArray();
        if (team == null || keyword.isEmpty()) {
            return ok(list);
        }
        Set<String> names = new LinkedHashSet<>();
        List<JSONObject> products = byTeam("products", team.getIntValue("teamId"));
        products.sort(Comparator.<JSONObject>comparingInt(p -> p.getIntValue("hot")).reversed());
        for (JSONObject p : products) {
            if (matches(p, in.getIntValue("id"), in.getIntValue("type"), keyword)) {
                for (String text : searchTexts(p, in.getIntValue("id"), in.getIntValue("type"))) {
                    if (text.toLowerCase().contains(keyword.toLowerCase()) || "productName".equals(nameCode(in.getIntValue("id"), in.getIntValue("type")))) {
                        names.add(text);
                    }
                }
            }
        }
        for (String name : names) {
            if (list.size() < 10) {
                list.add(o("name", name));
            }
        }
        return ok(list);
    }

    private JSONObject listItem(JSONObject p) {
        JSONArray images = p.getJSONArray("imageList");
        JSONObject cover = images == null || images.isEmpty() ? new JSONObject() : images.getJSONObject(0);
        return o("id", String.valueOf(p.getIntValue("id")), "name", p.getString("name"), "num", p.getIntValue("num"),
                "imageSrc", cover.getString("imageSrc"), "width", cover.getIntValue("width"), "height", cover.getIntValue("height"),
                "locationImage", p.get("locationImage"));
    }

    private JSONObject productInfo(JSONObject user, JSONObject in) {
        JSONObject p = ownProduct(user, in.getIntValue("id"));
        if (p == null) {
            return fail("物品不存在");
        }
        p.put("hot", p.getIntValue("hot") + 1);
        JSONObject modifier = findUser(p.getInteger("modifiedUserId"));
        return ok(o("id", String.valueOf(p.getIntValue("id")), "name", p.getString("name"), "num", p.getIntValue("num"),
                "unit", p.getString("unit"), "price", p.getString("price"), "priceType", p.getIntValue("priceType"),
                "categoryId", p.getIntValue("categoryId"), "supplierId", p.getIntValue("supplierId"), "folder", p.getIntValue("folder"),
                "imageList", p.getJSONArray("imageList"), "labelImage", p.get("labelImage"), "locationImage", p.get("locationImage"),
                "paramList", paramList(p), "categoryName", nameOf("categories", p.getIntValue("categoryId")),
                "modifiedUserName", modifier == null ? "" : modifier.getString("nickName"),
                "gmtModified", p.getString("gmtModified") != null ? p.getString("gmtModified") : p.getString("createTime")));
    }

    private JSONObject insertProduct(JSONObject user, JSONObject in) {
        JSONObject team = currentTeam(user);
        if (team == null) {
            return fail("请先创建组织");
        }
        if (!hasPower(user, team, "addProduct")) {
            return fail("没有新增物品的权限");
        }
        JSONArray images = in.getJSONArray("imageList");
        if (images == null || images.isEmpty()) {
            return fail("请拍摄产品图片");
        }
        String now = LocalDateTime.now().withNano(0).format(TIME);
        JSONObject p = o("id", nextId, "teamId", team.getIntValue("teamId"), "createTime", now, "hot", 0,
                "num", 0, "price", "", "unit", "", "categoryId", 0, "supplierId", 0, "folder", 0);
        String error = applyEdit(p, in, team, user);
        if (error != null) {
            return fail(error);
        }
        nextId++;
        data.getJSONArray("products").add(p);
        return ok(o("id", String.valueOf(p.getIntValue("id"))));
    }

    private JSONObject updateProduct(JSONObject user, JSONObject in) {
        JSONObject p = ownProduct(user, in.getIntValue("id"));
        if (p == null) {
            return fail("物品不存在");
        }
        JSONObject team = find("teams", "teamId", p.getIntValue("teamId"));
        if (!hasPower(user, team, "updateProduct")) {
            return fail("没有修改物品的权限");
        }
        JSONObject copy = new JSONObject(new java.util.LinkedHashMap<>(p));
        String error = applyEdit(copy, in, team, user);
        if (error != null) {
            return fail(error);
        }
        p.putAll(copy);
        return ok(null);
    }

    /** Copies the edit model's fields onto p; returns a refusal message or null. */
    private String applyEdit(JSONObject p, JSONObject in, JSONObject team, JSONObject user) {
        String name = trim(in.getString("name"));
        if (name.isEmpty()) {
            return "名称不能为空";
        }
        if (in.getIntValue("num") < 0) {
            return "数量不能小于0";
        }
        int teamId = team.getIntValue("teamId");
        if (in.getIntValue("categoryId") != 0 && !inTeam("categories", in.getIntValue("categoryId"), teamId)) {
            return "分类不存在";
        }
        if (in.getIntValue("supplierId") != 0 && !inTeam("suppliers", in.getIntValue("supplierId"), teamId)) {
            return "供应商不存在";
        }
        if (in.getIntValue("folder") != 0 && !inTeam("folders", in.getIntValue("folder"), teamId)) {
            return "文件夹不存在";
        }
        p.put("name", name);
        p.put("initials", initials(name));
        for (String k : new String[]{"num", "priceType", "categoryId", "supplierId", "folder"}) {
            if (in.containsKey(k)) {
                p.put(k, in.getIntValue(k));
            }
        }
        for (String k : new String[]{"unit", "price"}) {
            if (in.containsKey(k)) {
                p.put(k, in.getString(k));
            }
        }
        if (in.getJSONArray("imageList") != null) {
            // The cover (the first picture, set by /product/setCover) stays first while it is kept.
            JSONArray old = p.getJSONArray("imageList");
            String cover = old == null || old.isEmpty() ? null : old.getJSONObject(0).getString("imageSrc");
            JSONArray images = new JSONArray();
            for (Object o : in.getJSONArray("imageList")) {
                JSONObject picture = picture((JSONObject) o);
                if (picture != null) {
                    images.add(picture.getString("imageSrc").equals(cover) ? 0 : images.size(), picture);
                }
            }
            p.put("imageList", images);
        }
        for (String k : new String[]{"labelImage", "locationImage"}) {
            if (in.containsKey(k)) {
                p.put(k, picture(in.getJSONObject(k)));
            }
        }
        if (in.getJSONArray("paramList") != null) {
            JSONArray params = new JSONArray();
            for (Object o : in.getJSONArray("paramList")) {
                JSONObject a = (JSONObject) o;
                String title = a.getString("paramTitle") != null ? a.getString("paramTitle") : a.getString("name");
                if (!trim(title).isEmpty()) {
                    params.add(o("id", a.getIntValue("id"), "paramTitle", title, "paramValue", a.getString("paramValue"),
                            "paramType", a.getString("paramType"), "paramData", a.getString("paramData")));
                }
            }
            p.put("paramList", params);
        }
        p.put("modifiedUserId", user.getIntValue("userId"));
        p.put("gmtModified", LocalDateTime.now().withNano(0).format(TIME));
        return null;
    }

    /** The stored fields of a picture the app sends; size taken from the stored object when missing. */
    private JSONObject picture(JSONObject in) {
        if (in == null || trim(in.getString("imageSrc")).isEmpty()) {
            return null;
        }
        JSONObject pic = o("imageSrc", in.getString("imageSrc"), "width", in.getIntValue("width"), "height", in.getIntValue("height"),
                "size", in.getLongValue("size"), "location", in.getString("location"), "label", in.getString("label"));
        if (pic.getIntValue("width") == 0) {
            BufferedImage img = storedImage(keyOfUrl(pic.getString("imageSrc")));
            if (img != null) {
                pic.put("width", img.getWidth());
                pic.put("height", img.getHeight());
                pic.put("size", (long) objects.get(keyOfUrl(pic.getString("imageSrc"))).length);
            }
        }
        return pic;
    }

    private JSONObject addImage(JSONObject user, JSONObject in, boolean asCover) {
        JSONObject p = ownProduct(user, in.getIntValue("id"));
        if (p == null) {
            return fail("物品不存在");
        }
        if (!hasPower(user, find("teams", "teamId", p.getIntValue("teamId")), "updateProduct")) {
            return fail("没有修改物品的权限");
        }
        String src = trim(in.getString("imageSrc"));
        if (src.isEmpty()) {
            return fail("图片地址不能为空");
        }
        JSONArray images = p.getJSONArray("imageList");
        if (images == null) {
            images = new JSONArray();
            p.put("imageList", images);
        }
        JSONObject existing = null;
        for (Object o : images) {
            if (src.equals(((JSONObject) o).getString("imageSrc"))) {
                existing = (JSONObject) o;
            }
        }
        if (!asCover && existing != null) {
            return fail("该图片已导入");
        }
        JSONObject pic = existing != null ? existing : picture(o("imageSrc", src));
        images.remove(pic);
        images.add(asCover ? 0 : images.size(), pic);
        p.put("modifiedUserId", user.getIntValue("userId"));
        p.put("gmtModified", LocalDateTime.now().withNano(0).format(TIME));
        return ok(null);
    }

    private JSONObject checkInventory(JSONObject user, JSONObject in) {
        JSONObject p = ownProduct(user, in.getIntValue("productId"));
        if (p == null) {
            return fail("物品不存在");
        }
        if (in.getIntValue("num") < 0) {
            return fail("数量不能小于0");
        }
        p.put("num", in.getIntValue("num"));
        p.put("modifiedUserId", user.getIntValue("userId"));
        p.put("gmtModified", LocalDateTime.now().withNano(0).format(TIME));
        return ok(null);
    }

    private JSONObject attributes() {
        JSONObject attrs = data.getJSONObject("attributes");
        for (Object o : attrs.getJSONArray("paramConfigList")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("paramTitle") == null) {
                a.put("paramTitle", a.getString("name"));
            }
        }
        return attrs;
    }

    private static JSONArray paramList(JSONObject p) {
        return p.getJSONArray("paramList") == null ? new JSONArray() : p.getJSONArray("paramList");
    }

    // ---------------------------------------------------------------- categories, suppliers, folders

    private JSONObject namedList(JSONObject user, String kind, int type) {
        JSONObject team = currentTeam(user);
        List<JSONObject> list = team == null ? new ArrayList<>() : byTeam(kind, team.getIntValue("teamId"));
        list.removeIf(o -> type != 0 && o.getIntValue("type") != type);
        if (!"folders".equals(kind)) {
            // Categories and suppliers come newest first: after an add the app reloads and picks the first.
            java.util.Collections.reverse(list);
        }
        return ok(idNames(list));
    }

    private JSONObject addNamed(JSONObject user, String kind, String name, int type) {
        JSONObject team = currentTeam(user);
        if (team == null) {
            return fail("请先创建组织");
        }
        name = trim(name);
        if (name.isEmpty()) {
            return fail("名称不能为空");
        }
        for (JSONObject o : byTeam(kind, team.getIntValue("teamId"))) {
            if (name.equals(o.getString("name"))) {
                return fail("名称已存在");
            }
        }
        JSONObject item = o("id", nextId++, "teamId", team.getIntValue("teamId"), "name", name);
        if (type != 0) {
            item.put("type", type);
        }
        data.getJSONArray(kind).add(item);
        return ok(o("id", item.getIntValue("id"), "name", name));
    }

    private static JSONArray idNames(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            out.add(o("id", o.getIntValue("id"), "name", o.getString("name")));
        }
        return out;
    }

    private boolean inTeam(String kind, int id, int teamId) {
        JSONObject o = find(kind, "id", id);
        return o != null && o.getIntValue("teamId") == teamId;
    }

    private String nameOf(String kind, int id) {
        JSONObject o = find(kind, "id", id);
        return o == null ? "" : o.getString("name");
    }

    // ---------------------------------------------------------------- images: search and OCR

    private BufferedImage storedImage(String key) {
        byte[] bytes = objects.get(key);
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** 64-bit average hash of the 8x8 grey means; null when the object is missing or not an image. */
    private Long hashOf(String key) {
        Long h = hashes.get(key);
        if (h == null) {
            BufferedImage img = storedImage(key);
            if (img == null) {
                return null;
            }
            h = averageHash(img);
            hashes.put(key, h);
        }
        return h;
    }

    static long averageHash(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        double[] sum = new double[64];
        int[] count = new int[64];
        int stepX = Math.max(1, w / 64);
        int stepY = Math.max(1, h / 64);
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int rgb = img.getRGB(x, y);
                int cell = (y * 8 / h) * 8 + x * 8 / w;
                sum[cell] += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                count[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < 64; i++) {
            sum[i] = count[i] == 0 ? 0 : sum[i] / count[i];
            mean += sum[i] / 64;
        }
        long bits = 0;
        for (int i = 0; i < 64; i++) {
            if (sum[i] > mean) {
                bits |= 1L << i;
            }
        }
        return bits;
    }

    private JSONObject productListOfImage(JSONObject user, JSONObject in) {
        JSONObject team = currentTeam(user);
        String src = trim(in.getString("imageSrc"));
        if (team == null) {
            return fail("请先创建组织");
        }
        if (src.isEmpty() || !objects.containsKey(keyOfUrl(src))) {
            return fail("图片不存在");
        }
        Long target = hashOf(keyOfUrl(src));
        if (target == null) {
            return fail("图片无法识别");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : byTeam("products", team.getIntValue("teamId"))) {
            float best = -1;
            boolean imported = false;
            for (Object o : p.getJSONArray("imageList")) {
                String imageSrc = ((JSONObject) o).getString("imageSrc");
                imported |= src.equals(imageSrc);
                Long h = hashOf(keyOfUrl(imageSrc));
                if (h != null) {
                    best = Math.max(best, Math.round(1000f * (1 - Long.bitCount(h ^ target) / 64f)) / 10f);
                }
            }
            if (best >= 0) {
                JSONObject item = listItem(p);
                item.put("rate", best);
                item.put("havaImportImage", imported);
                found.add(item);
            }
        }
        found.sort(Comparator.<JSONObject>comparingDouble(o -> o.getFloatValue("rate")).reversed());
        return ok(new JSONArray(new ArrayList<>(found.subList(0, Math.min(20, found.size())))));
    }

    private JSONObject ocr(JSONObject in) throws IOException {
        String key = keyOfUrl(trim(in.getString("imageSrc")));
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            return fail("图片不存在");
        }
        File file = File.createTempFile("standin-ocr", "image/png".equals(guessType(bytes)) ? ".png" : ".jpg");
        try {
            Files.write(file.toPath(), bytes);
            Process process;
            try {
                process = new ProcessBuilder("tesseract", file.getAbsolutePath(), "stdout", "-l", "chi_sim+eng")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                return fail("文字识别服务不可用");
            }
            String text = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroy();
                return fail("文字识别失败");
            }
            Set<String> words = new LinkedHashSet<>();
            for (String line : text.split("\\R")) {
                // tesseract puts spaces between hanzi; join them back into words.
                line = line.trim().replaceAll("(?<=[\\u4e00-\\u9fa5])\\s+(?=[\\u4e00-\\u9fa5])", "");
                for (String word : line.split("\\s+")) {
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
            return ok(o("keywordList", new JSONArray(new ArrayList<>(words))));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return fail("文字识别失败");
        } finally {
            file.delete();
        }
    }

    // ---------------------------------------------------------------- names

    /** Upper-case initials: the first letter of each Latin word and the pinyin initial of each hanzi. */
    static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        boolean inWord = false;
        for (char c : trim(name).toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                if (!inWord && Character.isLetter(c)) {
                    sb.append(Character.toUpperCase(c));
                }
                inWord = true;
                continue;
            }
            inWord = false;
            char letter = pinyinInitial(c);
            if (letter != 0) {
                sb.append(letter);
            }
        }
        return sb.length() == 0 ? "#" : sb.toString();
    }

    static char pinyinInitial(char c) {
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length != 2) {
            return 0;
        }
        int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
        for (int i = 0; i < GB_LETTERS.length(); i++) {
            if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                return GB_LETTERS.charAt(i);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- small helpers

    private List<JSONObject> all(String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray(kind)) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private List<JSONObject> byTeam(String kind, int teamId) {
        List<JSONObject> list = all(kind);
        list.removeIf(o -> o.getIntValue("teamId") != teamId);
        return list;
    }

    private JSONObject find(String kind, String field, int value) {
        for (JSONObject o : all(kind)) {
            if (o.getIntValue(field) == value) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject findIn(JSONArray list, int id) {
        for (Object o : list) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static LocalDate parseDate(String s) {
        return LocalDate.parse(s.trim().replace('/', '-').substring(0, 10));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static JSONObject o(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject result(String code, String message, Object data) {
        return o("returnCode", code, "returnMsg", message, "data", data);
    }

    private static JSONObject ok(Object data) {
        return result(CODE_OK, "成功", data);
    }

    private static JSONObject fail(String message) {
        return result(CODE_REFUSED, message, null);
    }
}
