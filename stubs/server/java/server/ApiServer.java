// Stand-in for the app's API server (stubs/): a small HTTP server on this machine serving the
// endpoints the com.dorvitor.* managers call, with its state in memory, seeded from
// server/seed.json on the classpath.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {

    private static final String ROOT = "/api/v1/";
    private static final String TOKEN_PATH = "/oauth/v2/token";
    private static final String FULL_SCOPE = "user_full,profile_full,address,card_full,barcode,account_full,coupon_full,promotion";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s/]+@[^@\\s/]+\\.[A-Za-z]{2,}");
    private static final Map<String, String> PROFILE_KEYS = new HashMap<>();

    static {
        String[] keys = {"gender", "gender", "firstName", "first_name", "lastName", "last_name",
                "nickname", "nickname", "mobileNumber", "mobile_number", "phoneNumber", "phone_number",
                "birthday", "birthday", "postcode", "postcode", "optinEmail", "optin_email",
                "optinSms", "optin_sms", "optinPush", "optin_push"};
        for (int i = 0; i < keys.length; i += 2) PROFILE_KEYS.put(keys[i], keys[i + 1]);
    }

    private static HttpServer server;
    private static JsonObject data;
    private static final Set<String> media = new HashSet<>();
    private static final Map<String, Token> accessTokens = new HashMap<>();
    private static final Map<String, Integer> refreshTokens = new HashMap<>();
    private static final Set<String> resetRequests = new HashSet<>();
    private static final Map<Integer, String> cloudIdentifiers = new HashMap<>();
    private static Integer lastMark;
    private static final SecureRandom random = new SecureRandom();

    /** An issued access token: its user (0 for a guest) and its expiry in milliseconds. */
    private static class Token {
        final int user;
        final long expires;

        Token(int user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    /** Ends a request with a status and a JSON body. */
    private static class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("api.port", "8787"));
        start(port);
        System.out.println("API server listening on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    public static synchronized void start(int port) {
        if (server != null) return;
        if (data == null) reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reloads the seed and forgets every token, request and received value. */
    public static synchronized void reset() {
        InputStream in = ApiServer.class.getResourceAsStream("/server/seed.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        media.clear();
        collectMedia(data);
        for (JsonElement slug : data.getAsJsonArray("media")) media.add(slug.getAsString());
        accessTokens.clear();
        refreshTokens.clear();
        resetRequests.clear();
        cloudIdentifiers.clear();
        lastMark = null;
    }

    /** The registration token last received at cloud-identifiers for this user, or null. */
    public static synchronized String cloudIdentifier(int userId) {
        return cloudIdentifiers.get(userId);
    }

    /** The last mark received at rate-application, or null. */
    public static synchronized Integer lastRating() {
        return lastMark;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        int code = 500;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject body = method.equals("GET") ? new JsonObject() : body(ex);
            synchronized (ApiServer.class) {
                if (path.equals(TOKEN_PATH)) {
                    code = json(ex, 200, token(method, body));
                } else if (path.startsWith("/media/")) {
                    code = png(ex, media(path.substring(7).split("/")));
                } else if (path.equals("/terms")) {
                    code = send(ex, 200, "text/html; charset=utf-8", terms());
                } else if (path.startsWith(ROOT)) {
                    code = api(ex, method, path.substring(ROOT.length()), q, body);
                } else {
                    throw fail(404, "message", "No route found for " + method + " " + path);
                }
            }
        } catch (Fail f) {
            code = json(ex, f.code, f.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = json(ex, 500, obj("message", "Internal server error"));
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            ex.close();
        }
    }

    private static int api(HttpExchange ex, String method, String rest, Map<String, String> q, JsonObject body) throws IOException {
        String[] p = rest.split("/", -1);
        if (ex.getRequestHeaders().containsKey("Authorization")) checkBearer(ex, true);
        String route = method + " " + p[0] + (p.length > 1 ? "/" + (p.length > 2 ? "*/" + p[2] : p[1]) : "");
        switch (route) {
            case "GET mobile/config":
                return json(ex, 200, config(ex, q));
            case "GET content-management":
                return json(ex, 200, news(q));
            case "GET categories/":
                return json(ex, 200, list(data.getAsJsonArray("categories"), q));
            case "GET products/":
                return json(ex, 200, products(q));
            case "GET stores/":
                return json(ex, 200, stores(q));
            case "GET stores-services/":
                return json(ex, 200, list(data.getAsJsonArray("store_services"), q));
            case "GET me":
                return json(ex, 200, userJson(authUser(ex), q.getOrDefault("scope", "")));
            case "POST users/":
                return json(ex, 201, userJson(createUser(body), FULL_SCOPE));
            case "GET cards/*/barcode":
                return png(ex, barcode(authUser(ex), p[1], q));
            case "POST users/change-password":
                changePassword(authUser(ex), body);
                break;
            case "POST users/rate-application":
                rate(authUser(ex), body);
                break;
            case "POST users/*/password-reset-request":
                resetPassword(p[1]);
                break;
            case "POST users/*/resend-confirmation-email":
                resendConfirmation(p[1]);
                break;
            case "POST users/*/oauth":
                linkOAuth(sameUser(authUser(ex), p[1]), body);
                break;
            case "POST users/*/change-email-request":
                changeEmail(sameUser(authUser(ex), p[1]), body);
                break;
            case "PUT cloud-identifiers/":
                cloudIdentifier(authUser(ex), body);
                break;
            default:
                if (method.equals("PATCH") && p[0].equals("profiles") && p.length == 2) {
                    patchProfile(authUser(ex), p[1], body);
                    break;
                }
                throw fail(404, "message", "No route found for " + method + " " + ROOT + rest);
        }
        return send(ex, 204, null, null);
    }

    // ---------------------------------------------------------------- OAuth

    private static JsonObject token(String method, JsonObject b) {
        if (!method.equals("POST")) throw fail(405, "error", "invalid_request");
        String grant = str(b, "grant_type");
        JsonObject config = data.getAsJsonObject("config");
        if (grant == null) throw fail(400, "error", "invalid_request");
        if (grant.equals("client_credentials")) {
            if (!str(config, "guest_client_id").equals(str(b, "client_id"))
                    || !str(config, "guest_client_secret").equals(str(b, "client_secret"))) {
                throw fail(400, "error", "invalid_client");
            }
            if (!"guest".equals(str(b, "scope"))) throw fail(400, "error", "invalid_scope");
            return issue(0);
        }
        if (!str(config, "client_id").equals(str(b, "client_id"))) throw fail(400, "error", "invalid_client");
        if (grant.equals("password")) {
            JsonObject u = userByEmail(str(b, "username"));
            if (u == null || !str(u, "password").equals(str(b, "password"))) {
                // No description: the app then shows its own wrong-credentials text.
                throw fail(400, "error", "invalid_grant");
            }
            return issue(u.get("id").getAsInt());
        }
        if (grant.equals("refresh_token")) {
            Integer user = refreshTokens.remove(String.valueOf(str(b, "refresh_token")));
            if (user == null) throw fail(400, obj("error", "invalid_grant", "error_description", "Invalid refresh token"));
            return issue(user);
        }
        if (grant.endsWith("exchange_oauth")) {
            String provider = str(b, "provider");
            String token = str(b, "access_token");
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject links = e.getAsJsonObject().getAsJsonObject("oauth");
                if (provider != null && token != null && token.equals(str(links, provider))) {
                    return issue(e.getAsJsonObject().get("id").getAsInt());
                }
            }
            throw fail(400, obj("error", "invalid_grant", "error_description", "No account is linked to this " + provider + " account"));
        }
        throw fail(400, "error", "unsupported_grant_type");
    }

    private static JsonObject issue(int user) {
        long lifetime = Long.parseLong(System.getProperty("api.tokenLifetime", "3600"));
        String access = newToken();
        accessTokens.put(access, new Token(user, System.currentTimeMillis() + lifetime * 1000));
        JsonObject o = obj("access_token", access, "token_type", "bearer");
        o.addProperty("expires_in", lifetime);
        if (user == 0) {
            o.addProperty("scope", "guest");
        } else {
            String refresh = newToken();
            refreshTokens.put(refresh, user);
            o.addProperty("refresh_token", refresh);
        }
        return o;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
    }

    /** Checks a bearer, if one is sent, and returns its user id (0 for a guest, -1 for none). */
    private static int checkBearer(HttpExchange ex, boolean guestAllowed) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            if (guestAllowed) return -1;
            throw fail(401, obj("error", "access_denied", "error_description", "OAuth2 authentication required"));
        }
        Token t = accessTokens.get(header.substring(7).trim());
        if (t == null) throw fail(401, obj("error", "invalid_grant", "error_description", "The access token provided is invalid."));
        if (System.currentTimeMillis() >= t.expires) {
            throw fail(401, obj("error", "invalid_grant", "error_description", "The access token provided has expired."));
        }
        if (t.user == 0 && !guestAllowed) {
            throw fail(403, obj("error", "insufficient_scope", "error_description", "A user account is required."));
        }
        return t.user;
    }

    private static JsonObject authUser(HttpExchange ex) {
        return userById(checkBearer(ex, false));
    }

    private static JsonObject sameUser(JsonObject u, String id) {
        if (!String.valueOf(u.get("id").getAsInt()).equals(id)) throw fail(403, "message", "Access denied");
        return u;
    }

    // ---------------------------------------------------------------- public content

    private static JsonObject config(HttpExchange ex, Map<String, String> q) {
        if (q.get("platform") == null) throw fail(400, "message", "The platform parameter is required");
        JsonObject c = data.getAsJsonObject("config").deepCopy();
        c.addProperty("app_version", System.getProperty("api.appVersion", str(c, "app_version")));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        c.addProperty("term_of_usage_url", base + "terms");
        c.addProperty("media_url", base + "media/{slug}/{width}/{height}/{filter}.{format}");
        return c;
    }

    private static JsonElement news(Map<String, String> q) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("news")) {
            String category = q.get("category");
            if (category == null || category.equals(str(e.getAsJsonObject(), "category"))) items.add(e);
        }
        return list(items, q);
    }

    private static JsonElement products(Map<String, String> q) {
        JsonArray items = new JsonArray();
        String category = q.get("category");
        for (JsonElement e : data.getAsJsonArray("products")) {
            boolean in = category == null;
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("categories")) {
                in |= category != null && category.equals(str(c.getAsJsonObject(), "slug"));
            }
            if (in) items.add(e);
        }
        return list(items, q);
    }

    /** The scope query decides which of schedules, services and address are embedded. */
    private static JsonElement stores(Map<String, String> q) {
        String scope = q.getOrDefault("scope", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonObject embedded = s.getAsJsonObject("_embedded");
            if (!has(scope, "schedule_full")) embedded.remove("schedules");
            if (!has(scope, "store_service")) embedded.remove("services");
            if (!has(scope, "address_full")) embedded.remove("address");
            items.add(s);
        }
        return list(items, q);
    }

    /** paginate=false gives a bare array; paginate=N gives page "page" (default 1) of N items. */
    private static JsonElement list(JsonArray items, Map<String, String> q) {
        String paginate = q.getOrDefault("paginate", "10");
        if (paginate.equals("false")) return items;
        int limit = Math.max(1, intOf(paginate, "paginate"));
        int page = Math.max(1, intOf(q.getOrDefault("page", "1"), "page"));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) slice.add(items.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("limit", limit);
        o.addProperty("pages", Math.max(1, (items.size() + limit - 1) / limit));
        o.addProperty("total", items.size());
        o.add("_embedded", new JsonObject());
        o.getAsJsonObject("_embedded").add("items", slice);
        return o;
    }

    private static String terms() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms of use</title></head><body>"
                + "<h1>Terms of use</h1><p>The loyalty programme gives points on every purchase in the "
                + "participating shops. Points expire at the date shown in the app.</p>"
                + "<p>Personal data is used only to run the programme and can be changed from the app.</p>"
                + "</body></html>";
    }

    // ---------------------------------------------------------------- users

    private static JsonObject userJson(JsonObject u, String scope) {
        int id = u.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("email", str(u, "email"));
        o.addProperty("enabled", u.get("enabled").getAsBoolean());
        o.addProperty("is_employee", false);
        o.addProperty("mgm_code", str(u, "mgm_code"));
        JsonObject embedded = new JsonObject();
        if (has(scope, "profile_full")) {
            JsonObject profile = u.getAsJsonObject("profile").deepCopy();
            profile.add("gender", obj());
            profile.getAsJsonObject("gender").add("id", u.getAsJsonObject("profile").get("gender"));
            JsonElement address = profile.remove("address");
            if (address != null && has(scope, "address")) {
                profile.add("_embedded", new JsonObject());
                profile.getAsJsonObject("_embedded").add("primaryAddress", address);
            }
            embedded.add("profile", profile);
        }
        if (has(scope, "card_full")) {
            JsonArray cards = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("cards")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("user").isJsonNull() || c.get("user").getAsInt() != id) continue;
                JsonObject card = obj("number", str(c, "number"), "private_number", str(c, "private_number"), "type", str(c, "type"));
                card.add("id", c.get("id"));
                card.add("_links", obj());
                card.getAsJsonObject("_links").add("barcode", obj("href", ROOT + "cards/" + c.get("id") + "/barcode"));
                if (has(scope, "account_full")) {
                    JsonObject account = c.getAsJsonObject("account").deepCopy();
                    JsonElement coupons = account.remove("coupons");
                    if (has(scope, "coupon_full")) {
                        account.add("_embedded", obj());
                        account.getAsJsonObject("_embedded").add("coupons", coupons);
                    }
                    card.add("_embedded", obj());
                    card.getAsJsonObject("_embedded").add("account", account);
                }
                cards.add(card);
            }
            embedded.add("cards", cards);
        }
        o.add("_embedded", embedded);
        return o;
    }

    private static JsonObject createUser(JsonObject b) {
        JsonObject errors = new JsonObject();
        String email = str(b, "email");
        emailErrors(errors, email, null);
        String referrer = str(b, "mgm_referrer");
        if (referrer != null && !referrer.isEmpty() && userByCode(referrer) == null) {
            error(errors, "mgm_referrer", "This referral code is unknown.");
        }
        String password = str(b, "plainPassword");
        if (password == null || password.length() < 6) error(errors, "plainPassword", "The password must be at least 6 characters long.");
        JsonObject card = null;
        String cardNumber = str(b, "cardNumber");
        if (cardNumber != null && !cardNumber.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("cards")) {
                if (cardNumber.equals(str(e.getAsJsonObject(), "number"))) card = e.getAsJsonObject();
            }
            if (card == null) error(errors, "cardNumber", "This card number is unknown.");
            else if (!card.get("user").isJsonNull()) error(errors, "cardNumber", "This card is already linked to an account.");
        }
        JsonObject profileBody = b.has("profile") && b.get("profile").isJsonObject() ? b.getAsJsonObject("profile") : new JsonObject();
        JsonObject profile = obj("first_name", "", "last_name", "", "nickname", "", "country", "FR");
        profile.addProperty("gender", 3);
        JsonObject profileErrors = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "birthday", "postcode"}) {
            if (!profileBody.has(key)) profileBody.add(key, JsonNull.INSTANCE);
        }
        applyProfile(profile, profileBody, profileErrors);
        if (profileErrors.size() > 0) errors.add("profile", obj("children", profileErrors));
        if (errors.size() > 0) throw fail(400, validationFailed(errors));

        int id = nextId(data.getAsJsonArray("users"), null) + 1;
        profile.addProperty("id", nextId(data.getAsJsonArray("users"), "profile") + 1);
        JsonObject u = obj("email", email, "password", password, "mgm_code", newCode());
        u.addProperty("id", id);
        u.addProperty("enabled", false);
        u.add("oauth", obj());
        u.add("profile", profile);
        data.getAsJsonArray("users").add(u);
        if (card == null) {
            int cardId = nextId(data.getAsJsonArray("cards"), null) + 1;
            card = obj("number", "70" + digits(16), "private_number", "4" + digits(11), "type", "mobile");
            card.addProperty("id", cardId);
            JsonObject account = obj();
            account.addProperty("id", nextId(data.getAsJsonArray("cards"), "account") + 1);
            account.addProperty("balance", 0);
            account.add("expires_at", JsonNull.INSTANCE);
            account.add("coupons", new JsonArray());
            card.add("account", account);
            data.getAsJsonArray("cards").add(card);
        }
        card.addProperty("user", id);
        return u;
    }

    /** Copies the sent profile keys into the stored profile; field errors go into errors. */
    private static void applyProfile(JsonObject profile, JsonObject sent, JsonObject errors) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            String key = PROFILE_KEYS.get(e.getKey());
            if (key == null) continue;
            String value = e.getValue().isJsonNull() ? null : e.getValue().getAsString().trim();
            switch (e.getKey()) {
                case "gender":
                    int gender = value == null ? 3 : intOf(value, "gender");
                    if (gender < 1 || gender > 4) error(errors, "gender", "This value is not valid.");
                    profile.addProperty(key, gender);
                    break;
                case "optinEmail":
                case "optinSms":
                case "optinPush":
                    profile.addProperty(key, "true".equals(value) || "1".equals(value));
                    break;
                case "firstName":
                case "lastName":
                    if (value == null || value.isEmpty()) error(errors, e.getKey(), "This value should not be blank.");
                    profile.addProperty(key, value);
                    break;
                case "birthday":
                    if (!isPastDate(value)) error(errors, "birthday", "Please enter a valid birth date.");
                    profile.addProperty(key, value);
                    break;
                case "postcode":
                    if (value == null || !value.matches("\\d{5}")) error(errors, "postcode", "The postcode must have 5 digits.");
                    profile.addProperty(key, value);
                    break;
                default:
                    profile.addProperty(key, value == null ? "" : value);
            }
        }
    }

    private static void patchProfile(JsonObject u, String id, JsonObject b) {
        JsonObject profile = u.getAsJsonObject("profile");
        if (!String.valueOf(profile.get("id").getAsInt()).equals(id)) throw fail(403, "message", "Access denied");
        JsonObject copy = profile.deepCopy();
        JsonObject errors = new JsonObject();
        applyProfile(copy, b, errors);
        if (errors.size() > 0) throw fail(400, validationFailed(errors));
        u.add("profile", copy);
    }

    private static void resetPassword(String email) {
        JsonObject u = userByEmail(email);
        if (u == null) throw fail(404, "message", "No user is registered with this email address.");
        if (!resetRequests.add(str(u, "email").toLowerCase())) {
            throw fail(409, "message", "A password reset email has already been sent to this address.");
        }
    }

    private static void resendConfirmation(String email) {
        JsonObject u = userByEmail(email);
        if (u == null) throw fail(404, "message", "No user is registered with this email address.");
        if (u.get("enabled").getAsBoolean()) throw fail(400, "message", "This email address is already confirmed.");
    }

    private static void changePassword(JsonObject u, JsonObject b) {
        JsonObject errors = new JsonObject();
        if (!str(u, "password").equals(str(b, "currentPassword"))) {
            error(errors, "currentPassword", "This value should be the user's current password.");
        }
        String password = str(b, "new");
        if (password == null || password.length() < 6) error(errors, "new", "The password must be at least 6 characters long.");
        if (errors.size() > 0) throw fail(400, validationFailed(errors));
        u.addProperty("password", password);
    }

    private static void changeEmail(JsonObject u, JsonObject b) {
        JsonObject errors = new JsonObject();
        String email = str(b, "email");
        emailErrors(errors, email, u);
        if (errors.size() > 0) throw fail(400, validationFailed(errors));
        u.addProperty("pending_email", email);
    }

    private static void linkOAuth(JsonObject u, JsonObject b) {
        String provider = str(b, "provider");
        String token = str(b, "accessToken");
        JsonObject errors = new JsonObject();
        if (!"facebook".equals(provider) && !"google".equals(provider)) error(errors, "provider", "This provider is not supported.");
        if (token == null || token.isEmpty()) error(errors, "accessToken", "This value should not be blank.");
        if (errors.size() > 0) throw fail(400, validationFailed(errors));
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e != u && token.equals(str(e.getAsJsonObject().getAsJsonObject("oauth"), provider))) {
                throw fail(409, "message", "This " + provider + " account is already linked to another user.");
            }
        }
        u.getAsJsonObject("oauth").addProperty(provider, token);
    }

    private static void cloudIdentifier(JsonObject u, JsonObject b) {
        String user = str(b, "user");
        String token = str(b, "registrationToken");
        if (user == null || !user.equals(String.valueOf(u.get("id").getAsInt()))) throw fail(403, "message", "Access denied");
        if (token == null || token.isEmpty()) throw fail(400, validationFailed(error(new JsonObject(), "registrationToken", "This value should not be blank.")));
        cloudIdentifiers.put(u.get("id").getAsInt(), token);
    }

    private static void rate(JsonObject u, JsonObject b) {
        String mark = str(b, "mark");
        int value = mark == null ? Integer.MIN_VALUE : intOf(mark, "mark");
        if (value < -1 || value > 5) throw fail(400, validationFailed(error(new JsonObject(), "mark", "The mark must be between -1 and 5.")));
        lastMark = value;
    }

    private static void emailErrors(JsonObject errors, String email, JsonObject self) {
        if (email == null || email.isEmpty()) error(errors, "email", "This value should not be blank.");
        else if (!EMAIL.matcher(email).matches()) error(errors, "email", "This value is not a valid email address.");
        else if (userByEmail(email) != null && userByEmail(email) != self) error(errors, "email", "This email address is already used.");
    }

    // ---------------------------------------------------------------- images

    private static BufferedImage barcode(JsonObject u, String cardId, Map<String, String> q) {
        JsonObject card = null;
        for (JsonElement e : data.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (String.valueOf(c.get("id").getAsInt()).equals(cardId) && !c.get("user").isJsonNull()
                    && c.get("user").getAsInt() == u.get("id").getAsInt()) card = c;
        }
        if (card == null) throw fail(404, "message", "Card not found");
        if (!"qrcode".equals(q.get("type"))) throw fail(400, "message", "Only the qrcode type is supported");
        int width = Math.round(floatOf(q.get("width"), "width"));
        int height = Math.round(floatOf(q.get("height"), "height"));
        if (width < 1 || height < 1 || width > 4000 || height > 4000) throw fail(400, "message", "Invalid barcode size");
        try {
            BitMatrix m = new QRCodeWriter().encode(str(card, "number"), BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            return img;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /media/{slug}/{width}/{height}/{filter}.{format}: a plain image in a colour of the slug. */
    private static BufferedImage media(String[] p) {
        if (p.length != 4 || !media.contains(p[0])) throw fail(404, "message", "Media not found");
        int width = intOf(p[1], "width");
        int height = intOf(p[2], "height");
        if (width < 1 || height < 1 || width > 4000 || height > 4000) throw fail(400, "message", "Invalid media size");
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((p[0].hashCode() & 0xFFFF) / 65535f, 0.45f, 0.85f)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return img;
    }

    /** Every "slug" and "image_name" value of the seed names a served image. */
    private static void collectMedia(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) collectMedia(child);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if ((entry.getKey().equals("slug") || entry.getKey().equals("image_name")) && entry.getValue().isJsonPrimitive()) {
                    media.add(entry.getValue().getAsString());
                }
                collectMedia(entry.getValue());
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject userById(int id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw fail(401, obj("error", "invalid_grant", "error_description", "The access token provided is invalid."));
    }

    private static JsonObject userByEmail(String email) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject userByCode(String code) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "mgm_code"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The highest id among the array's objects, or among their member objects named member. */
    private static int nextId(JsonArray array, String member) {
        int max = 0;
        for (JsonElement e : array) {
            JsonObject o = member == null ? e.getAsJsonObject() : e.getAsJsonObject().getAsJsonObject(member);
            max = Math.max(max, o.get("id").getAsInt());
        }
        return max;
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private static String newCode() {
        return String.format("%06X", random.nextInt(0x1000000));
    }

    private static boolean isPastDate(String value) {
        if (value == null || !value.matches("\\d{4}-\\d{2}-\\d{2}")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.parse(value).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean has(String scope, String name) {
        for (String s : scope.split(",")) if (s.trim().equals(name)) return true;
        return false;
    }

    private static JsonObject error(JsonObject errors, String field, String message) {
        if (!errors.has(field)) errors.add(field, obj("errors", new JsonArray()));
        errors.getAsJsonObject(field).getAsJsonArray("errors").add(message);
        return errors;
    }

    private static JsonObject validationFailed(JsonObject children) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 400);
        o.addProperty("message", "Validation Failed");
        o.add("errors", obj("children", children));
        return o;
    }

    /** Builds an object from key, value pairs; a value is a String or a JsonElement. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
            else if (kv[i + 1] != null) o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return o;
    }

    private static Fail fail(int code, String key, String value) {
        return new Fail(code, obj(key, value));
    }

    private static Fail fail(int code, JsonObject body) {
        return new Fail(code, body);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(String value, String name) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            throw fail(400, "message", "Invalid " + name);
        }
    }

    /** Reads "20.000000" and the comma form "20,000000" of a French-locale client. */
    private static float floatOf(String value, String name) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            throw fail(400, "message", "Invalid " + name);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail(400, "message", "The request body is not a JSON object");
        }
    }

    private static int json(HttpExchange ex, int code, JsonElement body) throws IOException {
        return send(ex, code, "application/json", body.toString());
    }

    private static int png(HttpExchange ex, BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        return 200;
    }

    private static int send(HttpExchange ex, int code, String type, String text) throws IOException {
        if (text == null) {
            ex.sendResponseHeaders(code, -1);
            return code;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        return code;
    }
}
