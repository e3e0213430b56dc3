/*
 * Stand-in for the login and billing SDK's billing and passport server: the JSON "*.post"
 * sessions on hostAbroad and the GraphQL endpoints on hostAbroadApollo. It keeps accounts,
 * sessions, mail/SMS codes, orders and snail coin wallets in memory and answers from what it is
 * sent. Signatures are checked with the same settings the app reads (the string resources of
 * src/main/res/values/cyrorel-core.xml). Store receipts are never taken as paid unless test code
 * says so (setReceiptsPaid), and wallets start empty.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CyrorelRoutes {
    /** Error codes of this server; 211002/211003 make LoginHttpApp log in again. */
    public static final int WRONG_PASSWORD = 211001;
    public static final int SESSION_INVALID = 211002;
    public static final int SESSION_OTHER_ACCOUNT = 211003;
    public static final int ACCOUNT_EXISTS = 211004;
    public static final int ACCOUNT_NOT_FOUND = 211005;
    public static final int WRONG_CODE = 211006;
    public static final int NO_EMAIL = 211007;
    public static final int BAD_SIGNATURE = 100001;
    public static final int ORDER_NOT_FOUND = 7001;
    public static final int NOT_PAID = 7002;
    public static final int ALREADY_DONE = 7003;
    public static final int NOT_ENOUGH_COINS = 2201;

    private static final String SETTINGS = "src/main/res/values/cyrorel-core.xml";

    /** Pairs that the app leaves out of the signature, by path. */
    private static final Map<String, Set<String>> UNSIGNED = new HashMap<>();

    static {
        UNSIGNED.put("/v2/json/passport/register.post", set("noverify", "gameId", "adData", "note"));
        UNSIGNED.put("/v2/json/passport/register/random.post", set("gameId", "adData", "note"));
        UNSIGNED.put("/v2/json/passport/register/from.post", set("adData", "note"));
        UNSIGNED.put("/json/passport/session/login.post", set("gameId"));
        UNSIGNED.put("/json/passport/information/authemail.post", set("validateCode"));
    }

    static final class Account {
        String aid;
        String account;
        String pwdMd5;
        String type;
        String email;
        boolean emailAuth;
        String mobile;
        String nation;
        boolean mobileAuth;
        String alias;
        String payPwdMd5;
        long coins;
        final Set<String> thirdBinds = new HashSet<>();
    }

    static final class Order {
        String orderNo;
        String aid;
        String path;
        String productId;
        boolean paid;
        boolean consumed;
    }

    private static final Map<String, Account> BY_AID = new LinkedHashMap<>();
    private static final Map<String, Account> BY_NAME = new HashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Order> TXIDS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static long nextAid = 10000001;
    private static int nextName = 1;
    private static boolean receiptsPaid;
    private static Map<String, String> settings;

    private CyrorelRoutes() {
    }

    public static void register() {
        StandInServer.Route json = new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                return StandInServer.Response.json(handleJson(request));
            }
        };
        StandInServer.route("/json/", json);
        StandInServer.route("/v2/json/", json);
        StandInServer.Route graphql = new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                return handleGraphQl(request);
            }
        };
        StandInServer.route("/global/passport/v1/graphql", graphql);
        StandInServer.route("/global/payment/v1/graphql", graphql);
    }

    // ---- what tests may read or set ----

    /** Forgets every account, session, code and order. */
    public static synchronized void reset() {
        BY_AID.clear();
        BY_NAME.clear();
        SESSIONS.clear();
        CODES.clear();
        ORDERS.clear();
        TXIDS.clear();
        receiptsPaid = false;
    }

    /** Adds an own account (common type); returns its aid. */
    public static synchronized String addAccount(String account, String password) {
        Account a = newAccount("type.common");
        a.account = account;
        a.pwdMd5 = md5(password);
        BY_NAME.put(account, a);
        return a.aid;
    }

    /** The last code mailed or texted to the address or number. */
    public static synchronized String sentCode(String to) {
        return CODES.get(to);
    }

    /** Whether store receipts count as paid; off unless a test turns it on. */
    public static synchronized void setReceiptsPaid(boolean paid) {
        receiptsPaid = paid;
    }

    public static synchronized void setCoins(String aid, long coins, String payPassword) {
        Account a = BY_AID.get(aid);
        a.coins = coins;
        a.payPwdMd5 = payPassword == null ? null : md5(payPassword);
    }

    public static synchronized void setEmail(String aid, String email) {
        Account a = BY_AID.get(aid);
        a.email = email;
        a.emailAuth = email != null;
    }

    public static synchronized void setMobile(String aid, String mobile) {
        Account a = BY_AID.get(aid);
        a.mobile = mobile;
        a.mobileAuth = mobile != null;
    }

    /** Drops every session, as a server restart would. */
    public static synchronized void expireSessions() {
        SESSIONS.clear();
    }

    public static synchronized String sessionOf(String aid) {
        for (Map.Entry<String, String> entry : SESSIONS.entrySet()) {
            if (entry.getValue().equals(aid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static synchronized boolean checkPassword(String account, String password) {
        Account a = BY_NAME.get(account);
        return a != null && md5(password).equalsIgnoreCase(a.pwdMd5);
    }

    // ---- JSON sessions ----

    private static synchronized String handleJson(StandInServer.Request request) throws Exception {
        String path = request.path;
        String params = request.params().get("params");
        if (params == null) {
            return error(100002, "params missing");
        }
        JsonObject p = JsonParser.parseString(params).getAsJsonObject();
        if (!signatureOk(path, p, request.headers.get("h_appid"))) {
            return error(BAD_SIGNATURE, "signature error");
        }
        String aid = str(p, "aid");

        // passport
        if (path.equals("/v2/json/passport/register.post")) {
            String name = str(p, "account");
            if (name == null || BY_NAME.containsKey(name)) {
                return error(ACCOUNT_EXISTS, "account exists");
            }
            Account a = newAccount("type.common");
            a.account = name;
            a.pwdMd5 = str(p, "password");
            BY_NAME.put(name, a);
            JsonObject out = ok();
            out.addProperty("aid", a.aid);
            return out.toString();
        }
        if (path.equals("/v2/json/passport/register/random.post")) {
            Account a = newAccount("type.random");
            a.account = freeName("guest");
            String password = Long.toString(100000 + RANDOM.nextInt(900000));
            a.pwdMd5 = md5(password);
            BY_NAME.put(a.account, a);
            JsonObject out = ok();
            out.addProperty("account", a.account);
            out.addProperty("password", password);
            out.addProperty("aid", a.aid);
            return out.toString();
        }
        if (path.equals("/v2/json/passport/register/sequence.post")) {
            JsonObject out = ok();
            out.addProperty("account", freeName("player"));
            return out.toString();
        }
        if (path.equals("/v2/json/passport/register/from.post")) {
            return BY_AID.containsKey(aid) ? ok().toString() : error(ACCOUNT_NOT_FOUND, "account not found");
        }
        if (path.equals("/json/passport/session/login.post")) {
            Account a = BY_NAME.get(str(p, "account"));
            if (a == null) {
                return error(ACCOUNT_NOT_FOUND, "account not found");
            }
            if (!a.pwdMd5.equalsIgnoreCase(str(p, "password"))) {
                return error(WRONG_PASSWORD, "wrong password");
            }
            JsonObject out = ok();
            out.addProperty("sessionId", newSession(a.aid));
            out.addProperty("aid", a.aid);
            return out.toString();
        }
        if (path.equals("/json/passport/session/generate.post")) {
            JsonObject data = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, str(p, "data"))).getAsJsonObject();
            String thirdAid = str(data, "aid");
            Account a = BY_AID.get(thirdAid);
            if (a == null) {
                a = new Account();
                a.aid = thirdAid;
                a.type = "type.third";
                BY_AID.put(thirdAid, a);
            }
            JsonObject session = new JsonObject();
            session.addProperty("sessionId", newSession(thirdAid));
            session.addProperty("aid", thirdAid);
            JsonObject out = ok();
            out.addProperty("data", aes(Cipher.ENCRYPT_MODE, session.toString()));
            return out.toString();
        }
        if (path.equals("/json/passport/session/token.post")) {
            if (!BY_AID.containsKey(aid)) {
                return error(ACCOUNT_NOT_FOUND, "account not found");
            }
            JsonObject out = ok();
            out.addProperty("token", UUID.randomUUID().toString());
            return out.toString();
        }
        if (path.equals("/json/passport/password/sendemailtoken.post")) {
            Account a = BY_NAME.get(str(p, "account"));
            if (a == null || !a.emailAuth) {
                return error(NO_EMAIL, "no e-mail bound");
            }
            CODES.put(a.email, newCode());
            return ok().toString();
        }
        if (path.equals("/json/passport/password/queryemail.post")) {
            Account a = BY_NAME.get(str(p, "account"));
            if (a == null) {
                return error(ACCOUNT_NOT_FOUND, "account not found");
            }
            JsonObject out = ok();
            out.addProperty("bindState", a.emailAuth ? "1" : "0");
            out.addProperty("email", a.email == null ? "" : a.email);
            return out.toString();
        }
        if (path.equals("/json/passport/password/resetbyemail.post")) {
            Account a = BY_NAME.get(str(p, "account"));
            if (a == null || !a.emailAuth) {
                return error(NO_EMAIL, "no e-mail bound");
            }
            if (!codeOk(a.email, str(p, "captcha"))) {
                return error(WRONG_CODE, "wrong code");
            }
            a.pwdMd5 = str(p, "password");
            return ok().toString();
        }
        if (path.equals("/json/passport/information/thirdbind/query.post")) {
            Account a = BY_AID.get(aid);
            if (a == null) {
                return error(ACCOUNT_NOT_FOUND, "account not found");
            }
            JsonArray data = new JsonArray();
            for (String partner : a.thirdBinds) {
                JsonObject item = new JsonObject();
                item.addProperty("type", 4);
                item.addProperty("partnerId", Integer.parseInt(partner));
                data.add(item);
            }
            JsonObject out = ok();
            out.add("data", data);
            return out.toString();
        }

        // the rest of the passport sessions need a live session of the account
        if (path.startsWith("/json/passport/") || path.startsWith("/v2/json/passport/")) {
            Account a = BY_AID.get(aid);
            if (a == null) {
                return error(ACCOUNT_NOT_FOUND, "account not found");
            }
            String sessionError = checkSession(p, aid);
            if (sessionError != null) {
                return sessionError;
            }
            if (path.equals("/json/passport/information/query.post")) {
                JsonObject out = withSession(ok(), p);
                out.addProperty("account", a.account == null ? "" : a.account);
                out.addProperty("emailAuth", a.emailAuth ? "1" : "0");
                out.addProperty("email", a.email == null ? "" : a.email);
                out.addProperty("phoneAuth", a.mobileAuth ? "1" : "0");
                out.addProperty("phone", a.mobile == null ? "" : a.mobile);
                out.addProperty("alias", a.alias == null ? "" : a.alias);
                out.addProperty("bindMobileSwitch", false);
                return out.toString();
            }
            if (path.equals("/json/passport/password/modify.post")) {
                if (a.pwdMd5 == null || !a.pwdMd5.equalsIgnoreCase(str(p, "oldPwd"))) {
                    JsonObject out = withSession(error(WRONG_PASSWORD), p);
                    out.addProperty("errorMsg", "old password is wrong");
                    return out.toString();
                }
                a.pwdMd5 = str(p, "newPwd");
                return withSession(ok(), p).toString();
            }
            if (path.equals("/v2/json/passport/information/accountbind.post")
                    || path.equals("/v2/json/passport/information/accountbind/third.post")) {
                String alias = str(p, "alias");
                if (path.endsWith("accountbind.post") && (a.pwdMd5 == null || !a.pwdMd5.equalsIgnoreCase(str(p, "oldPwd")))) {
                    return withSession(error(WRONG_PASSWORD), p).toString();
                }
                if (alias == null || (BY_NAME.containsKey(alias) && BY_NAME.get(alias) != a)) {
                    return withSession(error(ACCOUNT_EXISTS), p).toString();
                }
                if (a.account != null) {
                    BY_NAME.remove(a.account);
                }
                a.account = alias;
                a.alias = alias;
                a.pwdMd5 = str(p, "newPwd");
                a.type = "type.common";
                BY_NAME.put(alias, a);
                return withSession(ok(), p).toString();
            }
            if (path.equals("/json/passport/information/authemail.post")) {
                String email = str(p, "email");
                if ("1".equals(str(p, "type"))) {
                    CODES.put(email, newCode());
                    return withSession(ok(), p).toString();
                }
                if (!codeOk(email, str(p, "validateCode"))) {
                    return withSession(error(WRONG_CODE), p).toString();
                }
                a.email = email;
                a.emailAuth = true;
                return withSession(ok(), p).toString();
            }
            if (path.equals("/json/passport/information/thirdbind.post")) {
                if (str(p, "uid") == null || str(p, "token") == null) {
                    return error(100002, "uid or token missing");
                }
                a.thirdBinds.add(str(p, "partnerId"));
                return ok().toString();
            }
            return error(404, "unknown session " + path);
        }

        // payment
        if (path.equals("/json/payment/platform/list.post")) {
            String gameId = str(p, "gameId");
            JsonObject game = new JsonObject();
            game.addProperty(gameId, "100,204,207");
            JsonObject platforms = new JsonObject();
            platforms.add("100", platform(100, "Google Play"));
            platforms.add("204", platform(204, "MyCard"));
            platforms.add("207", platform(207, "Gash"));
            JsonObject out = new JsonObject();
            out.add("game", game);
            out.add("platforms", platforms);
            return out.toString();
        }
        if (path.equals("/json/payment/feedback.post")) {
            return str(p, "feedback") == null ? "fail" : "success";
        }
        Account a = BY_AID.get(aid);
        if (a == null) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        if (path.endsWith("/create.post") && !path.startsWith("/json/payment/snailcoin/create")
                || path.equals("/json/payment/googleplay/prepurchase.post")) {
            Order order = new Order();
            order.orderNo = "O" + System.currentTimeMillis() + ORDERS.size();
            order.aid = aid;
            order.path = path;
            order.productId = str(p, "productId") != null ? str(p, "productId") : str(p, "cardCode");
            ORDERS.put(order.orderNo, order);
            JsonObject out = ok();
            out.addProperty("orderNo", order.orderNo);
            return out.toString();
        }
        if (path.equals("/json/payment/snailcoin/query.post")) {
            // the balance is read without a session: the order page asks before any login
            JsonObject out = ok();
            out.addProperty("points", Long.toString(a.coins));
            return out.toString();
        }
        if (path.startsWith("/json/payment/snailcoin/")) {
            String sessionError = checkSession(p, aid);
            if (sessionError != null) {
                return sessionError;
            }
            if (path.equals("/json/payment/snailcoin/pwd/check.post")) {
                JsonObject out = withSession(ok(), p);
                out.addProperty("hadPwd", a.payPwdMd5 != null ? "1" : "0");
                return out.toString();
            }
            if (path.equals("/json/payment/snailcoin/create.post")) {
                Order order = ORDERS.get(str(p, "orderNo"));
                if (order == null || !order.aid.equals(aid)) {
                    return withSession(error(ORDER_NOT_FOUND), p).toString();
                }
                String txid = "T" + UUID.randomUUID().toString().replace("-", "");
                TXIDS.put(txid, order);
                JsonObject out = withSession(ok(), p);
                out.addProperty("txid", txid);
                return out.toString();
            }
            if (path.equals("/json/payment/snailcoin/pay.post")) {
                Order order = TXIDS.get(str(p, "txid"));
                if (order == null) {
                    return withSession(error(ORDER_NOT_FOUND), p).toString();
                }
                if (order.paid) {
                    return withSession(error(2200), p).toString();
                }
                if (a.payPwdMd5 == null || !a.payPwdMd5.equalsIgnoreCase(str(p, "password"))) {
                    return withSession(error(WRONG_PASSWORD), p).toString();
                }
                if (a.coins <= 0) {
                    return withSession(error(NOT_ENOUGH_COINS), p).toString();
                }
                a.coins--;
                order.paid = true;
                return withSession(ok(), p).toString();
            }
        }
        if (path.endsWith("/prepurchase.post")) {
            Order order = ORDERS.get(str(p, "orderNo"));
            if (order == null || !order.aid.equals(aid)) {
                return error(ORDER_NOT_FOUND, "order not found");
            }
            JsonObject out = ok();
            String token = UUID.randomUUID().toString();
            out.addProperty("token", token);
            out.addProperty("AuthCode", token);
            out.addProperty("SHOP_ID", "SHOP");
            out.addProperty("SYS_TRUST_CODE", token);
            out.addProperty("SHOP_TRUST_CODE", token);
            return out.toString();
        }
        // store receipts: save, consume, notify
        String orderNo = str(p, "orderNo");
        Order order = orderNo == null ? null : ORDERS.get(orderNo);
        if (orderNo != null && (order == null || !order.aid.equals(aid))) {
            return error(ORDER_NOT_FOUND, "order not found");
        }
        if (!receiptsPaid) {
            return error(NOT_PAID, "payment not verified");
        }
        if (order != null && order.consumed) {
            return error(ALREADY_DONE, "already done");
        }
        if (order != null) {
            order.paid = true;
            order.consumed = path.endsWith("/consume.post") || path.endsWith("/notify.post");
        }
        JsonObject out = ok();
        if (path.equals("/json/payment/googleplay/subs/purchase.post")) {
            out.addProperty("expiryTime", Long.toString(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        }
        return out.toString();
    }

    // ---- GraphQL ----

    private static synchronized StandInServer.Response handleGraphQl(StandInServer.Request request) throws Exception {
        String body = request.bodyText();
        String second = request.headers.get("second");
        String expected = md5(body + request.path + second + setting("cyrorel_apollo_access_id")
                + setting("cyrorel_apollo_access_type") + setting("cyrorel_apollo_access_passwd")
                + setting("cyrorel_apollo_access_seed"));
        if (!setting("cyrorel_apollo_access_id").equals(request.headers.get("accessid"))
                || !expected.equalsIgnoreCase(request.headers.get("accessverify"))) {
            return StandInServer.Response.text(401, "access verify failed");
        }
        JsonObject op = JsonParser.parseString(body).getAsJsonObject();
        String name = str(op, "operationName");
        JsonObject v = op.has("variables") && op.get("variables").isJsonObject()
                ? op.getAsJsonObject("variables") : new JsonObject();
        JsonObject data = new JsonObject();
        String uId = str(v, "uId");
        Account a = uId == null ? null : BY_AID.get(uId);
        if ("userPassportInfo".equals(name)) {
            if (a == null && str(v, "uPassport") != null) {
                a = BY_NAME.get(str(v, "uPassport"));
            }
            JsonObject passport = result("PassportQuery", a != null, a != null ? "ok" : "account not found");
            passport.addProperty("success", a != null);
            if (a != null) {
                JsonObject d = new JsonObject();
                d.addProperty("__typename", "Passport");
                d.addProperty("aid", a.aid);
                d.addProperty("passport", a.account);
                d.addProperty("issuerId", 1);
                d.addProperty("email", a.email);
                d.addProperty("emailAuth", a.emailAuth ? "1" : "0");
                d.addProperty("mobile", a.mobile);
                d.addProperty("mobileAuth", a.mobileAuth ? "1" : "0");
                passport.add("data", d);
            }
            data.add("passportQuery", passport);
            JsonObject bindSwitch = result("BindMobileSwitch", true, "ok");
            bindSwitch.addProperty("success", true);
            JsonObject open = new JsonObject();
            open.addProperty("__typename", "Switch");
            open.addProperty("open", true);
            bindSwitch.add("data", open);
            data.add("bindMobileSwitch", bindSwitch);
        } else if ("mobileNationSupport".equals(name)) {
            JsonObject support = result("SupportNational", true, "ok");
            JsonArray list = new JsonArray();
            String[][] nations = {{"Taiwan", "886"}, {"Hong Kong", "852"}, {"Japan", "81"}, {"Korea", "82"}};
            for (String[] nation : nations) {
                JsonObject item = new JsonObject();
                item.addProperty("__typename", "Nation");
                item.addProperty("name", nation[0]);
                item.addProperty("national", nation[1]);
                list.add(item);
            }
            JsonObject d = new JsonObject();
            d.addProperty("__typename", "SupportData");
            d.add("supportList", list);
            support.add("data", d);
            data.add("supportNational", support);
        } else if ("bindMobileFirstSend".equals(name) || "changeMobileSend".equals(name)) {
            boolean ok = a != null && (name.startsWith("change") || !a.mobileAuth) && str(v, "mobileNum") != null;
            if (ok) {
                CODES.put(str(v, "mobileNum"), newCode());
            }
            data.add(name.startsWith("bind") ? "bindingMobileNoFirstSmsCode" : "sendUpdateMobileCode",
                    result("SmsCode", ok, ok ? "sent" : "cannot send"));
        } else if ("bindMobileFirstVerify".equals(name) || "changeMobileVerifyNew".equals(name)) {
            boolean ok = a != null && codeOk(str(v, "mobileNum"), str(v, "captcha"));
            if (ok) {
                a.mobile = str(v, "mobileNum");
                a.nation = str(v, "nationPreNum");
                a.mobileAuth = true;
            }
            data.add(name.startsWith("bind") ? "bindingMobileFirstDone" : "updateMobile",
                    result("Result", ok, ok ? "bound" : "wrong code"));
        } else if ("changeMobileVerifyOld".equals(name)) {
            boolean ok = a != null && a.mobile != null && a.mobile.equals(str(v, "mobileNum"))
                    && codeOk(str(v, "mobileNum"), str(v, "captcha"));
            data.add("validOldMobile", result("Result", ok, ok ? "verified" : "wrong code"));
        } else if ("forgetPwdByMobileSend".equals(name)) {
            boolean ok = a != null && a.mobileAuth;
            if (ok) {
                CODES.put(a.mobile, newCode());
            }
            data.add("changePasswordByMobileNoDoSendSmsCode", result("SmsCode", ok, ok ? "sent" : "no mobile bound"));
        } else if ("forgetPwdByMobileReset".equals(name)) {
            boolean ok = a != null && a.mobileAuth && codeOk(a.mobile, str(v, "captcha"));
            if (ok) {
                a.pwdMd5 = str(v, "newPwd");
            }
            data.add("changePassword", result("Result", ok, ok ? "changed" : "wrong code"));
        } else if ("saveOneStore".equals(name) || "consumeOneStore".equals(name)) {
            boolean ok = receiptsPaid && str(v, "purchaseId") != null;
            data.add(name.startsWith("save") ? "verify" : "consume",
                    result("Result", ok, ok ? "ok" : "payment not verified"));
        } else {
            JsonObject out = new JsonObject();
            JsonArray errors = new JsonArray();
            JsonObject err = new JsonObject();
            err.addProperty("message", "unknown operation " + name);
            errors.add(err);
            out.add("errors", errors);
            return StandInServer.Response.json(out.toString());
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return StandInServer.Response.json(out.toString());
    }

    // ---- helpers ----

    private static JsonObject result(String type, boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("__typename", type);
        o.addProperty("code", ok ? "success" : "fail");
        o.addProperty("message", message);
        return o;
    }

    private static boolean signatureOk(String path, JsonObject p, String appIdHeader) throws Exception {
        String appId = setting("cyrorel_official_app_id");
        if (!appId.equals(appIdHeader)) {
            return false;
        }
        Set<String> unsigned = UNSIGNED.containsKey(path) ? UNSIGNED.get(path) : new HashSet<String>();
        StringBuilder sb = new StringBuilder(appId);
        for (Map.Entry<String, JsonElement> entry : p.entrySet()) {
            if (!entry.getKey().equals("signature") && !unsigned.contains(entry.getKey())) {
                sb.append(entry.getValue().getAsString());
            }
        }
        sb.append(setting("cyrorel_official_app_key"));
        return md5(sb.toString()).equalsIgnoreCase(str(p, "signature"));
    }

    /** Null when the request's session belongs to the aid, else the error answer. */
    private static String checkSession(JsonObject p, String aid) {
        String session = SESSIONS.get(str(p, "sessionId"));
        if (session == null) {
            return error(SESSION_INVALID, "session invalid");
        }
        if (!session.equals(aid)) {
            return error(SESSION_OTHER_ACCOUNT, "session of another account");
        }
        return null;
    }

    private static JsonObject withSession(JsonObject out, JsonObject p) {
        out.addProperty("sessionId", str(p, "sessionId"));
        return out;
    }

    private static Account newAccount(String type) {
        Account a = new Account();
        a.aid = Long.toString(nextAid++);
        a.type = type;
        BY_AID.put(a.aid, a);
        return a;
    }

    private static String newSession(String aid) {
        String session = UUID.randomUUID().toString();
        SESSIONS.put(session, aid);
        return session;
    }

    private static String newCode() {
        return Integer.toString(100000 + RANDOM.nextInt(900000));
    }

    private static boolean codeOk(String to, String code) {
        return to != null && code != null && code.equals(CODES.get(to));
    }

    private static String freeName(String prefix) {
        String name;
        do {
            name = prefix + (nextName++);
        } while (BY_NAME.containsKey(name));
        return name;
    }

    private static JsonObject platform(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("platformId", id);
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "ok");
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", "error " + code);
        return o;
    }

    private static String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        return o.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Set<String> set(String... keys) {
        return new HashSet<>(Arrays.asList(keys));
    }

    /** The third-party session data, AES with the key the app's BindAccountAes uses. */
    private static String aes(int mode, String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(
                setting("cyrorel_bind_account_aes_key").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String setting(String name) throws Exception {
        if (settings == null) {
            settings = new HashMap<>();
            String xml = new String(Files.readAllBytes(new File(SETTINGS).toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string name=\"([^\"]+)\">([^<]*)</string>").matcher(xml);
            while (m.find()) {
                settings.put(m.group(1), m.group(2));
            }
        }
        return settings.get(name);
    }
}
