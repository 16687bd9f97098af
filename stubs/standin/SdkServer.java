// Stand-in for the SDK's sign-in and game server (not rebuilt): checks appid and sign, decrypts data with the app key, answers from in-memory state seeded from seed.json.
package standin;

import com.dorrofen.sdk.util.Base64Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SdkServer {

    public static final int PORT = 51880;
    private static final String SEED = "stubs/standin/seed.json";
    private static final Set<String> TYPE2 = new HashSet<>(Arrays.asList("if_need_report_platform",
            "query_order_by_orderid", "coupon/game", "coupon/user", "coupon/gain", "discount/info", "award/task/list",
            "award/record/list", "award/exchange/option", "game/award/exchange/option", "award/task/gain", "award/rule",
            "game/award/rule", "award/exchange/list", "role/day/level", "game/award/coupon/list",
            "game/role/task/value", "game/role/coupon/exchange", "award/total", "award/cash", "alipay/auth", "pay/order"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One request path: gets the decrypted body and the app, returns the answer's data (or null), or throws Refusal. */
    private interface Handler {
        Object handle(JSONObject d, JSONObject app) throws Exception;
    }

    private static final class Refusal extends RuntimeException {
        final String status;

        Refusal(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JSONObject state;
    private HttpServer server;
    private KeyPair rsa;

    public SdkServer() {
        reset();
        routes();
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        StandIns.daemon(server::start);
    }

    /** Stops without holding the lock: stop(0) waits for the dispatcher, which may be waiting for answer()'s lock. */
    public void stop() {
        HttpServer s;
        synchronized (this) {
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
        }
    }

    /** Reloads the state from seed.json and forgets what was received. */
    public synchronized void reset() {
        try {
            state = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            for (String k : new String[]{"sms", "tokens", "orders", "user_coupons"}) {
                if (!state.has(k)) {
                    state.put(k, new JSONObject());
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        received.clear();
    }

    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized String smsCode(String phone) {
        return state.optJSONObject("sms").optString(phone, null);
    }

    public synchronized JSONObject state() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        String text;
        try {
            text = answer(ex.getRequestURI().getRawPath().substring(1), ex.getRequestURI().getRawQuery()).toString();
        } catch (Exception e) {
            text = "{\"status\":\"500\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        StandIns.reply(ex, 200, text);
    }

    synchronized JSONObject answer(String path, String rawQuery) throws Exception {
        Handler h = paths.get(path);
        if (h == null) {
            return fail("404", "接口不存在");
        }
        boolean plain = path.equals("users/update");
        boolean type2 = TYPE2.contains(path);
        Map<String, String> q = query(rawQuery, plain);
        String appid = q.containsKey("appid") ? q.get("appid") : q.getOrDefault("appId", "");
        JSONObject app = state.getJSONObject("apps").optJSONObject(appid);
        if (app == null) {
            return fail("1001", "应用不存在");
        }
        String key = app.getString("key");
        if (!plain && !sign(q, type2, appid, key).equals(q.get("sign"))) {
            return fail("1001", "签名错误");
        }
        JSONObject body;
        if (path.equals("pay/order")) {
            body = new JSONObject(q);
            body.remove("sign");
            body.remove("request_id");
        } else if ((body = decrypt(q.get("data"), key)) == null) {
            return fail("1001", "数据解密失败");
        }
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
        JSONObject ans = new JSONObject();
        try {
            Object data = h.handle(new JSONObject(body.toString()), app);
            ans.put("status", type2 ? "1000" : "0").put("message", "成功").putOpt("data", data);
        } catch (Refusal r) {
            return fail(r.status, r.getMessage());
        }
        if (path.equals("role_stat_time")) {
            ans.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return ans;
    }

    // ---- the paths ----

    private void routes() {
        paths.put("register_verify", (d, app) -> {
            free(d.optString("username"));
            useCode(d.optString("mobile"), d.optString("msg"));
            return obj("account_id", newAccount(d.optString("username"), d.optString("password"), d.optString("mobile")));
        });
        paths.put("register", (d, app) -> {
            free(d.optString("username"));
            return obj("account_id", newAccount(d.optString("username"), d.optString("password"), ""));
        });
        paths.put("createVisitorID", (d, app) -> {
            String name = "yk" + nextId();
            String password = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            return obj("visitorID", name, "password", password, "account_id", newAccount(name, password, ""));
        });
        paths.put("v1/login", (d, app) -> {
            JSONObject a = account(d.optString("username"));
            if (!a.optString("password").equals(d.optString("password"))) {
                throw new Refusal("2004", "密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            state.getJSONObject("tokens").put(token, d.optString("username"));
            long today = LocalDate.now().toEpochDay();
            long last = a.optLong("last_login_day", today);
            a.put("last_login_day", today);
            JSONObject identify = identify(a, app).put("isHoliday", has(state.optJSONArray("holidays"), LocalDate.now().toString()))
                    .put("intervalDay", (int) (today - last));
            return obj("tokenID", token, "account_id", a.getString("account_id"), "identify", identify);
        });
        paths.put("users/update", (d, app) -> app.getJSONObject("config"));
        paths.put("update", (d, app) -> app.getJSONObject("update"));
        paths.put("save_game_role_info", (d, app) -> {
            JSONObject r = role(d.optString("role_id"));
            state.getJSONObject("roles").put(d.optString("role_id"), r.put("account_id", d.optString("account_id"))
                    .put("server_id", d.optString("server_id")).put("server_name", d.optString("server_name"))
                    .put("role_name", d.optString("role_name")).put("role_level", d.optInt("role_level")));
            return null;
        });
        paths.put("v1/get_identify", (d, app) -> identify(account(d.optString("username")), app));
        paths.put("heartbeat", (d, app) -> null);
        paths.put("downline", (d, app) -> null);
        paths.put("action_dot", (d, app) -> null);
        paths.put("role_stat_time", (d, app) -> obj("time", role(d.optString("role_id")).optInt("online_time")));
        paths.put("coupon_empty_desc", (d, app) -> obj("ct", state.optString("coupon_empty_desc")));
        paths.put("public_anno", (d, app) -> obj("ct", state.optString("announcement")));
        paths.put("sendMsg", (d, app) -> sendCode(d.optString("phone")));
        // user center
        paths.put("getAuthMethod", (d, app) -> obj("phone", account(d.optString("username")).optString("phone")));
        paths.put("sendPhoneCode", (d, app) -> {
            JSONObject a = account(d.optString("username"));
            if (!owns(d) && !ownPhone(a, d)) {
                throw new Refusal("2006", "手机号与账号不符");
            }
            return sendCode(d.optString("phone"));
        });
        paths.put("resetPassword", (d, app) -> {
            JSONObject a = account(d.optString("username"));
            if (!ownPhone(a, d)) {
                throw new Refusal("2006", "手机号与账号不符");
            }
            useCode(d.optString("phone"), d.optString("msg"));
            a.put("password", d.optString("password"));
            return null;
        });
        paths.put("bindPhone", (d, app) -> {
            JSONObject a = account(d.optString("username"));
            if (!owns(d)) {
                throw new Refusal("2007", "登录已失效，请重新登录");
            }
            useCode(d.optString("phone"), d.optString("msg"));
            a.put("phone", d.optString("phone"));
            return null;
        });
        paths.put("submitIdentify", (d, app) -> {
            String user = state.getJSONObject("tokens").optString(d.optString("token"), null);
            if (user == null) {
                throw new Refusal("2007", "登录已失效，请重新登录");
            }
            int age = idAge(d.optString("identify").toUpperCase(Locale.ROOT));
            if (age < 0) {
                throw new Refusal("3001", "身份证号码有误");
            }
            account(user).put("verified", true).put("age", age);
            return obj("isValid", true, "isAdult", age >= 18 ? "1" : "0", "age", age);
        });
        // type 2
        paths.put("if_need_report_platform", (d, app) -> obj("need", has(state.optJSONArray("report_platforms"), d.optString("platform"))));
        paths.put("query_order_by_orderid", (d, app) -> {
            JSONObject o = state.getJSONObject("orders").optJSONObject(d.optString("channelOrderId"));
            if (o == null) {
                throw new Refusal("4001", "订单不存在");
            }
            return o;
        });
        paths.put("coupon/game", (d, app) -> state.getJSONArray("game_coupons"));
        paths.put("coupon/user", (d, app) -> held(d.optString("account_id")));
        paths.put("coupon/gain", (d, app) -> {
            JSONArray held = held(accountById(d.optString("account_id")).getString("account_id"));
            JSONObject c = find(state.getJSONArray("game_coupons"), "id", d.optString("gcid"), "5001", "优惠券不存在");
            if (find(held, "id", d.optString("gcid"), null, null) != null) {
                throw new Refusal("5002", "已经领取过该优惠券");
            }
            String ucid = "uc" + nextId();
            String et = LocalDateTime.now().plusDays(c.optInt("valid_days", 30)).format(TIME);
            held.put(new JSONObject(c.toString()).put("et", et).put("ucid", ucid));
            return obj("ucid", ucid, "et", et);
        });
        paths.put("discount/info", (d, app) -> obj("dc", state.optDouble("discount")));
        paths.put("award/task/list", (d, app) -> state.getJSONArray("tasks"));
        paths.put("award/record/list", (d, app) -> role(d.optString("role_id")).getJSONArray("claimed"));
        paths.put("award/exchange/option", (d, app) -> state.getJSONArray("exchange_options"));
        paths.put("game/award/exchange/option", (d, app) -> state.getJSONArray("game_exchange_options"));
        paths.put("award/task/gain", (d, app) -> {
            JSONObject r = knownRole(d.optString("role_id"));
            JSONObject t = find(state.getJSONArray("tasks"), "id", d.optString("task_id"), "6001", "任务不存在");
            if (has(r.getJSONArray("claimed"), d.optString("task_id"))) {
                throw new Refusal("6002", "奖励已领取");
            }
            if (t.optInt("type") == 2 && !levelReached(r.getJSONArray("day_levels"), t.optInt("level"), t.optInt("count"))) {
                throw new Refusal("6003", "角色等级未达到");
            }
            r.getJSONArray("claimed").put(t.getInt("id"));
            r.put("award_total", money(r.optDouble("award_total", 0) + t.optDouble("amount", 0)));
            return null;
        });
        paths.put("award/rule", (d, app) -> state.getJSONObject("rules"));
        paths.put("game/award/rule", (d, app) -> state.getJSONObject("game_rules"));
        paths.put("award/exchange/list", (d, app) -> role(d.optString("role_id")).getJSONArray("exchanges"));
        paths.put("role/day/level", (d, app) -> role(d.optString("role_id")).getJSONArray("day_levels"));
        paths.put("game/award/coupon/list", (d, app) -> state.getJSONArray("exchange_coupons"));
        paths.put("game/role/task/value", (d, app) -> obj("wel_award", role(d.optString("role_id")).optDouble("wel_award", 0)));
        paths.put("game/role/coupon/exchange", (d, app) -> {
            JSONObject r = knownRole(d.optString("role_id"));
            JSONArray held = held(accountById(d.optString("account_id")).getString("account_id"));
            JSONObject c = find(state.getJSONArray("exchange_coupons"), "id", d.optString("coupon_id"), "7001", "优惠券不存在");
            double value = r.optDouble("wel_award", 0);
            if (c.optDouble("cost") > value) {
                throw new Refusal("7002", "福利值不足");
            }
            if (c.optInt("exchanged_num") >= c.optInt("max_num")) {
                throw new Refusal("7003", "兑换次数已用完");
            }
            r.put("wel_award", money(value - c.optDouble("cost")));
            c.put("exchanged_num", c.optInt("exchanged_num") + 1);
            LocalDateTime now = LocalDateTime.now();
            held.put(obj("id", c.getInt("id"), "type", "2020", "deno", c.optDouble("face_value"), "threshold",
                    c.optDouble("min_consume"), "gain_et", now.format(TIME), "et", now.plusDays(30).format(TIME), "ucid", "uc" + nextId()));
            return null;
        });
        paths.put("award/total", (d, app) -> obj("total", role(d.optString("role_id")).optDouble("award_total", 0)));
        paths.put("award/cash", (d, app) -> {
            JSONObject r = knownRole(d.optString("role_id"));
            String field = "1".equals(d.optString("type")) ? "award_total" : "2".equals(d.optString("type")) ? "wel_award" : null;
            if (field == null) {
                throw new Refusal("8002", "提现类型有误");
            }
            double amount = d.optDouble("amount");
            if (!(amount > 0) || amount > r.optDouble(field, 0)) {
                throw new Refusal("8001", "余额不足");
            }
            r.put(field, money(r.optDouble(field, 0) - amount));
            r.getJSONArray("exchanges").put(obj("amount", amount, "state", 0, "time", LocalDateTime.now().format(TIME),
                    "type", d.optString("type"), "server_id", d.optString("server_id"), "server_name", d.optString("server_name")));
            return null;
        });
        paths.put("alipay/auth", (d, app) -> obj("auth_url", state.optString("alipay_auth_url")));
        paths.put("pay/order", (d, app) -> {
            accountById(d.optString("accountId"));
            knownRole(d.optString("roleId"));
            String id = "SO" + nextId();
            state.getJSONObject("orders").put(id, d.put("order_id", id).put("state", 0).put("time", LocalDateTime.now().format(TIME)));
            String biz = "out_trade_no=" + id + "&total_amount=" + String.format(Locale.ROOT, "%.2f", d.optDouble("amount", 0) / 100)
                    + "&subject=" + d.optString("itemName");
            if ("2".equals(d.optString("payChannel"))) {
                return obj("params", URLEncoder.encode(biz, "UTF-8"), "sign", rsaSign(biz), "sign_type", "RSA", "order_id", id);
            }
            return obj("param", biz + "&sign_type=RSA&sign=" + URLEncoder.encode(rsaSign(biz), "UTF-8"), "order_id", id);
        });
    }

    // ---- helpers ----

    /** The award dialog's rule for a level task: a day before the task's level ("dd") with a level ("ml") of at least count. */
    private static boolean levelReached(JSONArray dayLevels, int level, int count) {
        for (int i = 0; i < dayLevels.length(); i++) {
            JSONObject day = dayLevels.optJSONObject(i);
            if (day.optInt("dd") < level && day.optInt("ml") >= count) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject fail(String status, String message) throws JSONException {
        return obj("status", status, "message", message);
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Query values: percent-decoding only for users/update (raw base64), else the inverse of URLEncoder. */
    private static Map<String, String> query(String raw, boolean plain) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(plain ? v.replace("+", "%2B") : v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String sign(Map<String, String> q, boolean type2, String appid, String key) throws Exception {
        StringBuilder s = new StringBuilder();
        if (type2) {
            for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
                if (!e.getKey().equals("sign")) {
                    s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
            }
            s.append("&key=").append(key);
        } else {
            s.append(appid).append(q.getOrDefault("data", "")).append(q.getOrDefault("request_id", "")).append(key);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The reverse of DesEncryptor.encryptDes; null when the data does not decrypt to a JSON object. */
    private static JSONObject decrypt(String data, String key) {
        try {
            Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                    new IvParameterSpec(key.getBytes("UTF-8")));
            return new JSONObject(new String(des.doFinal(Base64Codec.decode(data.toCharArray())), StandardCharsets.UTF_8));
        } catch (Exception | Error e) {
            return null;
        }
    }

    private String nextId() throws JSONException {
        int id = state.getInt("next_id");
        state.put("next_id", id + 1);
        return String.valueOf(id);
    }

    private JSONObject account(String username) {
        JSONObject a = state.optJSONObject("accounts").optJSONObject(username);
        if (a == null) {
            throw new Refusal("2003", "账号不存在");
        }
        return a;
    }

    private JSONObject accountById(String accountId) throws JSONException {
        JSONObject accounts = state.getJSONObject("accounts");
        for (String name : iterable(accounts)) {
            if (accounts.getJSONObject(name).optString("account_id").equals(accountId)) {
                return accounts.getJSONObject(name);
            }
        }
        throw new Refusal("2003", "账号不存在，请先登录");
    }

    private static Iterable<String> iterable(JSONObject o) {
        return o::keys;
    }

    private void free(String username) {
        if (username.isEmpty() || state.optJSONObject("accounts").has(username)) {
            throw new Refusal("2001", "用户名已被注册");
        }
    }

    private String newAccount(String username, String password, String phone) throws JSONException {
        String id = nextId();
        state.getJSONObject("accounts").put(username, obj("password", password, "account_id", id, "phone", phone,
                "verified", false, "age", 0));
        return id;
    }

    private JSONObject identify(JSONObject a, JSONObject app) throws JSONException {
        boolean valid = a.optBoolean("verified");
        return obj("isValid", valid, "needUpload", !valid && app.optBoolean("real_name_required"), "age", a.optInt("age"));
    }

    private boolean owns(JSONObject d) {
        return d.optString("username").equals(state.optJSONObject("tokens").optString(d.optString("token"), null));
    }

    private static boolean ownPhone(JSONObject a, JSONObject d) {
        return !a.optString("phone").isEmpty() && a.optString("phone").equals(d.optString("phone"));
    }

    private Object sendCode(String phone) throws JSONException {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("2005", "手机号码有误");
        }
        state.getJSONObject("sms").put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return null;
    }

    private void useCode(String phone, String msg) {
        JSONObject sms = state.optJSONObject("sms");
        if (msg.isEmpty() || !msg.equals(sms.optString(phone, null))) {
            throw new Refusal("2002", "验证码错误");
        }
        sms.remove(phone);
    }

    /** Age from an 18-character id number (GB 11643 check digit, real birth date), -1 when it is not one. */
    private static int idAge(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.getYear() < 1900 || birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    /** The role, or a blank one (not kept) when the server has none by that id. */
    private JSONObject role(String roleId) throws JSONException {
        JSONObject r = state.getJSONObject("roles").optJSONObject(roleId);
        return r != null ? r : obj("role_level", 0, "wel_award", 0, "award_total", 0, "online_time", 0,
                "day_levels", new JSONArray(), "claimed", new JSONArray(), "exchanges", new JSONArray());
    }

    private JSONObject knownRole(String roleId) {
        JSONObject r = state.optJSONObject("roles").optJSONObject(roleId);
        if (r == null) {
            throw new Refusal("3002", "角色不存在");
        }
        return r;
    }

    private JSONArray held(String accountId) throws JSONException {
        JSONObject all = state.getJSONObject("user_coupons");
        if (!all.has(accountId)) {
            all.put(accountId, new JSONArray());
        }
        return all.getJSONArray(accountId);
    }

    private static JSONObject find(JSONArray list, String key, String value, String status, String message) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        if (status != null) {
            throw new Refusal(status, message);
        }
        return null;
    }

    private static boolean has(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String rsaSign(String text) throws Exception {
        if (rsa == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(rsa.getPrivate());
        s.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }
}
