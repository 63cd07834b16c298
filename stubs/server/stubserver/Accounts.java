/*
 * Stand-in for the backend's accounts (see StubServer): SMS login codes (written to the server log
 * in place of an SMS), phone login, WeChat (app and QR page) and Google sign-in, the user, token
 * refresh, logout, profile with the questionnaire's major and school suggestions, and account
 * deletion.
 */
package stubserver;

import com.wellero.android.model.CommitProfileRequest;
import com.wellero.android.model.GoogleLoginRequest;
import com.wellero.android.model.LoginRequest;
import com.wellero.android.model.Major;
import com.wellero.android.model.School;
import com.wellero.android.model.SendMessageRequest;
import com.wellero.android.model.Token;
import com.wellero.android.model.User;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Accounts implements StubServer.Routes {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> joined = new HashMap<>();
    /** The questionnaire's answers, by user id. */
    public static final Map<String, CommitProfileRequest> profiles = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("POST", "v1/account/user/send_message/", call -> {
            SendMessageRequest req = call.json(SendMessageRequest.class);
            if (!req.getPhone_number().matches("\\d{1,15}")) throw new StubServer.HttpError(400, "Invalid phone number.");
            String code = String.format("%04d", random.nextInt(10_000));
            codes.put(req.getCountry_code() + " " + req.getPhone_number(), code);
            server.log("SMS to +" + req.getCountry_code() + " " + req.getPhone_number() + ": login code " + code);
            return null;
        });
        server.route("POST", "v1/account/user/", call -> {
            LoginRequest req = call.json(LoginRequest.class);
            String key = req.getCountry_code() + " " + req.getPhone_number();
            if (req.getCode() == null || !req.getCode().equals(codes.get(key))) {
                throw new StubServer.HttpError(400, "The verification code is wrong or has expired.");
            }
            codes.remove(key);
            User user = server.users.get(phoneUser(server, req.getCountry_code(), req.getPhone_number()));
            user.setToken(server.token(user.getUserId()));
            return current(user);
        });
        server.route("POST", "v1/account/social/complete/weixinapp/", call -> {
            // WeChat's code-to-openid exchange can't be had here: the code stands for the openid.
            String code = call.query("code");
            if (code == null || code.isEmpty()) throw new StubServer.HttpError(400, "code is required");
            return new Token(server.token(socialUser(server, "wechat:" + code, "WeChat user", null)));
        });
        server.route("POST", "v2/account/social/complete/google/", call -> {
            // The id_token's payload is read (sub, name, picture); Google's signature can't be
            // checked here.
            String[] parts = call.json(GoogleLoginRequest.class).getId_token().split("\\.");
            Map<?, ?> claims = parts.length == 3 ? server.gson.fromJson(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), Map.class) : null;
            if (claims == null || claims.get("sub") == null) throw new StubServer.HttpError(400, "invalid id_token");
            return new Token(server.token(socialUser(server, "google:" + claims.get("sub"),
                (String) claims.get("name"), (String) claims.get("picture"))));
        });
        // WeChat's QR login in a web page (large screens): the page shows the QR code, and
        // scanning it with WeChat leads the page to the redirect, which sets the login cookies.
        // Nobody scans here: the page links the redirect for a WeChat user of the stand-in.
        server.route("GET", "v1/account/social/login/wechat_mp/", call -> {
            call.responseHeaders.set("Content-Type", "text/html; charset=utf-8");
            return ("<html><body><p>Scan with WeChat</p><a href=\"/social_auths/redirect?status=login&code=qr-"
                + server.nextId() + "\">scanned</a></body></html>").getBytes(StandardCharsets.UTF_8);
        });
        server.route("GET", "social_auths/redirect", call -> {
            String userId = socialUser(server, "wechat:" + call.query("code"), "WeChat user", null);
            call.responseHeaders.add("Set-Cookie", "auth_token=" + server.token(userId) + "; Path=/");
            call.responseHeaders.add("Set-Cookie", "csrftoken=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
            call.responseHeaders.add("Set-Cookie", "sessionid=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
            call.responseHeaders.set("Content-Type", "text/html; charset=utf-8");
            return "<html><body>Logged in</body></html>".getBytes(StandardCharsets.UTF_8);
        });
        server.route("GET", "v1/account/user/", call -> {
            User user = server.users.get(call.userId());
            user.setToken(call.token());
            return current(user);
        });
        server.route("POST", "v1/account/user/refresh_token/", call -> {
            String old = call.form().get("token");
            String userId = server.verify(old);
            if (userId == null) throw new StubServer.HttpError(401, "Token is invalid or expired.");
            server.revokedTokens.add(old);
            return new Token(server.token(userId));
        });
        server.route("PUT", "v1/account/user/logout/", call -> {
            server.revokedTokens.add(call.token());
            return null;
        });
        server.route("PATCH", "v1/account/user/profile/", call -> {
            CommitProfileRequest req = call.json(CommitProfileRequest.class);
            server.users.get(call.userId()).setProfile_form_completed(req.getProfile_form_completed());
            profiles.put(call.userId(), req);
            return null;
        });
        // The questionnaire's suggestions, from small lists of the stand-in's own.
        server.route("GET", "v2/account/majors/search/", call -> suggest(MAJORS, call.query("q"), Major::new));
        server.route("GET", "v2/account/schools/search/", call -> suggest(SCHOOLS, call.query("q"), School::new));
        server.route("PUT", "v1/account/delete_user_api_v2_account_user__delete/", call -> {
            String userId = call.userId();
            server.revokedTokens.add(call.token());
            server.users.remove(userId);
            server.logins.values().removeIf(userId::equals);
            for (Integer id : server.projectOwners.keySet()) {
                if (userId.equals(server.projectOwners.get(id))) {
                    server.projects.remove(id);
                    server.biblios.values().removeIf(b -> b.getProject_id() == id);
                }
            }
            server.projectOwners.values().removeIf(userId::equals);
            return null;
        });
    }

    private static final List<String> MAJORS = List.of("Computer Science", "Computational Biology", "Chemistry",
        "Economics", "Materials Science", "Mathematics", "Physics");
    private static final List<String> SCHOOLS = List.of("Fudan University", "Peking University",
        "Tsinghua University", "Zhejiang University");

    private static <T> List<T> suggest(List<String> names, String query, Function<String, T> make) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        return names.stream().filter(n -> n.toLowerCase(Locale.ROOT).contains(q)).map(make).collect(Collectors.toList());
    }

    /** The user of a phone number, made on first use (with no project: the user creates one). */
    public static String phoneUser(StubServer server, String countryCode, String phone) {
        String key = "phone:" + countryCode + " " + phone;
        if (!server.logins.containsKey(key)) {
            String masked = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
            String userId = newUser(server, "User " + phone.substring(Math.max(0, phone.length() - 4)), null,
                "+" + countryCode + " " + masked, countryCode.equals("86") ? "CN" : null);
            server.logins.put(key, userId);
        }
        return server.logins.get(key);
    }

    private static String socialUser(StubServer server, String key, String name, String avatar) {
        if (!server.logins.containsKey(key)) {
            server.logins.put(key, newUser(server, name, avatar, null, null));
        }
        return server.logins.get(key);
    }

    private static String newUser(StubServer server, String name, String avatar, String phone, String country) {
        String userId = UUID.randomUUID().toString();
        server.users.put(userId, new User(userId, name, avatar, phone, country, 0, false, null, "",
            UUID.randomUUID().toString(), null, null, null, null));
        joined.put(userId, System.currentTimeMillis());
        server.log("new user " + userId + " (" + (phone != null ? phone : name) + ")");
        return userId;
    }

    private static User current(User user) {
        Long since = joined.get(user.getUserId());
        user.setDays_since_joined(since == null ? 0 : (int) ((System.currentTimeMillis() - since) / 86_400_000L));
        return user;
    }
}
