// Stands in for the SDK server's user paths (accounts, tokens, SMS codes, login config, binds) on GameServer.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static host.GameServer.result;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Accounts live in memory for the JVM. Phones must be 11 digits starting with 1. Every SMS code
 * "sent" is kept as the last code of its phone (lastCode) and is used up by a successful check.
 */
public final class LoginRoutes {
    static final class User {
        String id, phone, pwd, token, authorCode, jwt, name, snsId;
        long time;
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(10001);
    private static final AtomicInteger track = new AtomicInteger();
    private static final SecureRandom random = new SecureRandom();

    /** The login config the server gives; a test may change it before the SDK fetches it. */
    public static final JsonObject config = new JsonObject();

    static {
        config.addProperty("local", true);
        config.addProperty("snsIdVisible", false);
        config.addProperty("account", true);
        config.addProperty("single", true);
        config.addProperty("tips", "");
        JsonArray sdks = new JsonArray();
        for (String name : new String[]{"tyAccount", "mi", "huawei5"}) {
            JsonObject sdk = new JsonObject();
            sdk.addProperty("name", name);
            sdk.addProperty("label", "");
            sdk.addProperty("force", false);
            sdks.add(sdk);
        }
        config.add("sdks", sdks);
    }

    private LoginRoutes() {
    }

    public static void register() {
        GameServer.route("open/v3/user/sendCode", r -> sendCode(r.params.get("account"), r.params.get("type")));
        GameServer.route("open/v6/user/sendCode", r -> sendCode(r.params.get("account"), "v6"));
        GameServer.route("open/v3/user/checkCode", LoginRoutes::checkCode);
        GameServer.route("open/v3/user/login", LoginRoutes::login);
        GameServer.route("open/v3/user/setPassword", LoginRoutes::setPassword);
        GameServer.route("open/v3/user/bindTyIdCode", LoginRoutes::bindTyIdCode);
        GameServer.route("open/v3/user/loginByToken", r -> {
            User u = byToken(r.params.get("token"));
            return u == null ? fail("token无效") : loginReply(u, false);
        });
        GameServer.route("open/v3/user/accountCheck", r -> {
            User u = users.get(String.valueOf(r.params.get("userId")));
            return u != null && u.phone != null && u.phone.equals(r.params.get("phone")) ? ok("ok") : fail("账号与手机号不符");
        });
        GameServer.route("open/v3/user/loginConfig", r -> {
            JsonObject result = config.deepCopy();
            result.addProperty("code", 0);
            return wrap(result);
        });
        GameServer.route("open/v3/user/bindMobile", LoginRoutes::bindMobile);
        GameServer.route("open/v3/user/isBindMobile", r -> {
            User u = byToken(r.params.get("token"));
            if (u == null) {
                return fail("token无效");
            }
            JsonObject result = result(0, "ok");
            result.addProperty("isBind", u.phone != null);
            result.addProperty("mobile", u.phone == null ? "" : u.phone);
            return wrap(result);
        });
        GameServer.route("open/v3/user/bindSnsId", LoginRoutes::bindSnsId);
        GameServer.route("open/v3/user/checkSnsId", r -> {
            User u = bySns(r.params.get("snsId"));
            if (u == null) {
                return fail("未绑定");
            }
            JsonObject result = result(0, "ok");
            result.addProperty("userId", u.id);
            return wrap(result);
        });
        GameServer.route("open/v3/user/processSnsId", LoginRoutes::processSnsId);
    }

    /** The last SMS code sent to phone and not yet used, or null. */
    public static String lastCode(String phone) {
        return phone == null ? null : codes.get(phone);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static User byPhone(String phone) {
        return find(phone, u -> u.phone);
    }

    private static User byToken(String token) {
        return find(token, u -> u.token);
    }

    private static User bySns(String snsId) {
        return find(snsId, u -> u.snsId);
    }

    /** The user whose field is value; none for a null or empty value. */
    private static User find(String value, Function<User, String> field) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (value.equals(field.apply(u))) {
                return u;
            }
        }
        return null;
    }

    private static User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId.getAndIncrement());
        u.name = "player" + u.id;
        users.put(u.id, u);
        return u;
    }

    private static String sendCode(String phone, String type) {
        if (!isPhone(phone)) {
            return fail("手机号格式错误");
        }
        User owner = byPhone(phone);
        if (("set_password".equals(type) || "change_password".equals(type)) && owner == null) {
            return fail("该手机号未注册");
        }
        if ("bind".equals(type) && owner != null) {
            return fail("该手机号已绑定其他账号");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        JsonObject result = result(0, "验证码已发送");
        result.addProperty("mobile", phone);
        return wrap(result);
    }

    /** True, and the code used up, when code is the last one sent to phone. */
    private static boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static String checkCode(GameServer.Req r) {
        String phone = r.params.get("account");
        if (!useCode(phone, r.params.get("smsCode"))) {
            return fail("验证码错误");
        }
        User u = byPhone(phone);
        boolean created = u == null;
        if (created) {
            u = newUser();
            u.phone = phone;
        }
        newToken(u);
        JsonObject result = result(0, created ? "注册成功" : "登录成功");
        result.addProperty("token", u.token);
        result.addProperty("mobile", phone);
        result.addProperty("createUser", String.valueOf(created));
        result.addProperty("isCreate", created ? "1" : "0");
        return wrap(result);
    }

    private static String login(GameServer.Req r) {
        User u = byPhone(r.params.get("account"));
        if (u == null || u.pwd == null || !u.pwd.equals(r.params.get("password"))) {
            return fail("账号或密码错误");
        }
        newToken(u);
        JsonObject result = result(0, "登录成功");
        result.addProperty("token", u.token);
        return wrap(result);
    }

    private static String setPassword(GameServer.Req r) {
        String phone = r.params.get("account");
        User u = byPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!useCode(phone, r.params.get("smsCode"))) {
            return fail("验证码错误");
        }
        u.pwd = r.params.get("password");
        JsonObject result = result(0, "密码已重置");
        result.addProperty("mobile", phone);
        return wrap(result);
    }

    private static String bindTyIdCode(GameServer.Req r) {
        User u = users.get(String.valueOf(r.params.get("userId")));
        if (u == null || u.pwd == null || !u.pwd.equals(r.params.get("password"))) {
            return fail("账号或密码错误");
        }
        return sendCode(r.params.get("mobile"), "bind");
    }

    private static String bindMobile(GameServer.Req r) {
        String phone = r.params.get("mobile");
        User u = users.get(String.valueOf(r.params.get("userId")));
        if (u == null || u.token == null || !u.token.equals(r.params.get("token"))) {
            return fail("请先登录");
        }
        if (!useCode(phone, r.params.get("smsCode"))) {
            return fail("验证码错误");
        }
        User owner = byPhone(phone);
        if (owner != null && owner != u) {
            return fail("该手机号已绑定其他账号");
        }
        u.phone = phone;
        return loginReply(u, false);
    }

    private static String bindSnsId(GameServer.Req r) {
        User u = users.get(String.valueOf(r.params.get("userId")));
        String snsId = r.params.get("snsId");
        if (u == null || snsId == null || snsId.isEmpty()) {
            return fail("参数错误");
        }
        User owner = bySns(snsId);
        if (owner != null && owner != u) {
            return fail("该账号已绑定其他用户");
        }
        u.snsId = snsId;
        return ok("绑定成功");
    }

    /** snsId is the SDK's encoded "type:id"; the same identity always maps to the same user. */
    private static String processSnsId(GameServer.Req r) {
        String snsId = r.params.get("snsId");
        if (snsId == null || snsId.isEmpty()) {
            return fail("snsId为空");
        }
        User u = bySns(snsId);
        boolean created = u == null;
        if (created) {
            u = newUser();
            u.snsId = snsId;
        }
        newToken(u);
        return loginReply(u, created);
    }

    private static void newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.authorCode = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        u.jwt = "jwt." + u.token;
        u.time = System.currentTimeMillis();
    }

    private static String loginReply(User u, boolean created) {
        if (u.token == null) {
            newToken(u);
        }
        JsonObject result = result(0, "登录成功");
        result.addProperty("userId", u.id);
        result.addProperty("token", u.token);
        result.addProperty("authorCode", u.authorCode);
        result.addProperty("userName", u.name);
        result.addProperty("mobile", u.phone == null ? "" : u.phone);
        result.addProperty("snsId", u.snsId == null ? "" : u.snsId);
        result.addProperty("snsPic", "");
        result.addProperty("purl", "");
        result.addProperty("isCreate", created ? "1" : "0");
        result.addProperty("jwttoken", u.jwt);
        result.addProperty("exitSDK", "");
        JsonArray userList = new JsonArray();
        for (User other : users.values()) {
            if (u.phone != null && u.phone.equals(other.phone) && other != u) {
                JsonObject item = new JsonObject();
                item.addProperty("id", other.id);
                item.addProperty("name", other.name);
                item.addProperty("phone", other.phone);
                item.addProperty("time", String.valueOf(other.time));
                userList.add(item);
            }
        }
        result.add("userList", userList);
        return wrap(result);
    }

    private static String ok(String info) {
        return wrap(result(0, info));
    }

    private static String fail(String info) {
        return wrap(result(1, info));
    }

    private static String wrap(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply.addProperty("track", "t" + track.incrementAndGet());
        return reply.toString();
    }
}
