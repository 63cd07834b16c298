/*
 * Stand-in for the backend's settings and plans (see StubServer): user settings, the translation
 * languages, subscription with its usages and limits, pay goods, and the maintenance and update
 * JSON files that the app reads from addresses of their own.
 */
package stubserver;

import com.wellero.android.model.AutoRenewal;
import com.wellero.android.model.Language;
import com.wellero.android.model.MaintenanceInfo;
import com.wellero.android.model.PayGoods;
import com.wellero.android.model.SearchEngine;
import com.wellero.android.model.Subscription;
import com.wellero.android.model.UpdateInfo;
import com.wellero.android.model.Usage;
import com.wellero.android.model.UsageRequest;
import com.wellero.android.model.UserSettings;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-user settings in memory, created with defaults on first read and merged field by field
 * on PATCH. A user is VIP while their vipUntil instant lies in the future, and a VIP's usages
 * carry a null limit. A usage increment gives 404 for an unknown resource and 403 when the sum
 * would pass the limit; otherwise it adds to the server's counter. biblio_count is instead counted
 * from the user's biblios.
 */
public class Settings implements StubServer.Routes {
    /** The free plan's limits; VIP has none. */
    public static final Map<String, Long> FREE_LIMITS = new LinkedHashMap<>();

    static {
        FREE_LIMITS.put("biblio_count", 100L);
        FREE_LIMITS.put("monthly_upload_traffic", 200L * 1024 * 1024);
        FREE_LIMITS.put("translated_characters", 20_000L);
        FREE_LIMITS.put("pdf_to_text_times", 5L);
        FREE_LIMITS.put("ai_token", 10_000L);
    }

    private final Map<String, UserSettings> settings = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "v1/setting/user_settings/", call -> settingsOf(call.userId()));
        server.route("PATCH", "v1/setting/user_settings/", call -> {
            UserSettings current = settingsOf(call.userId());
            UserSettings req = call.json(UserSettings.class);
            UserSettings updated = new UserSettings(
                req.getLanguage() != null ? req.getLanguage() : current.getLanguage(),
                req.getGoogle_translator_language() != null ? req.getGoogle_translator_language() : current.getGoogle_translator_language(),
                req.getSearch_engines() != null ? req.getSearch_engines() : current.getSearch_engines());
            settings.put(call.userId(), updated);
            return updated;
        });
        server.route("GET", "v2/setting/user_settings/languages/", call -> List.of(
            new Language("English", "en", "en"),
            new Language("简体中文", "zh-CN", "zh-CN"),
            new Language("繁體中文", "zh-TW", "zh-TW"),
            new Language("日本語", "ja", "ja"),
            new Language("한국어", "ko", "ko"),
            new Language("Français", "fr", "fr"),
            new Language("Deutsch", "de", "de"),
            new Language("Español", "es", "es")));
        server.route("GET", "v1/vip/subscription/", call -> subscription(server, call.userId()));
        server.route("POST", "v2/vip/usages/{resource}/incr/", call -> {
            String userId = call.userId();
            String resource = call.path("resource");
            if (!FREE_LIMITS.containsKey(resource)) throw new StubServer.HttpError(404, "no such resource: " + resource);
            long amount = call.json(UsageRequest.class).getUsage();
            Usage now = usage(server, userId, resource);
            if (now.getLimit() != null && now.getUsage() + amount > now.getLimit()) {
                throw new StubServer.HttpError(403, "The " + resource + " limit of your plan is reached.");
            }
            server.usages.computeIfAbsent(userId, k -> new HashMap<>()).merge(resource, amount, Long::sum);
            return usage(server, userId, resource);
        });
        server.route("GET", "v1/pay/goods/", call -> {
            call.userId();
            return List.of(
                new PayGoods("subscription.vip.annually", "VIP, 12 months", "168.00", "148.00", new AutoRenewal(12, "148.00")),
                new PayGoods("subscription.edu_vip.annually", "VIP for education, 12 months", "98.00", "98.00", new AutoRenewal(12, "98.00")));
        });
        server.route("GET", "services/unob.json", call -> new MaintenanceInfo(server.maintenance));
        server.route("GET", "android/version.json", call ->
            new UpdateInfo(server.latestVersion, false, false, server.baseUrl() + "files/android/wellero-" + server.latestVersion + ".apk"));
    }

    private UserSettings settingsOf(String userId) {
        return settings.computeIfAbsent(userId, k -> new UserSettings("en", null,
            List.of(new SearchEngine("Google Scholar", "https://scholar.google.com/scholar?q={{title}}"))));
    }

    public static boolean isVip(StubServer server, String userId) {
        String end = server.vipUntil.get(userId);
        return end != null && Instant.parse(end).isAfter(Instant.now());
    }

    public static Subscription subscription(StubServer server, String userId) {
        List<Usage> usages = new ArrayList<>();
        for (String resource : FREE_LIMITS.keySet()) usages.add(usage(server, userId, resource));
        boolean vip = isVip(server, userId);
        return new Subscription(vip ? "vip" : "free", server.eduDiscount.contains(userId), vip ? server.vipUntil.get(userId) : null, usages);
    }

    /** A resource's usage: biblio_count is counted from the library, the others are counters. */
    public static Usage usage(StubServer server, String userId, String resource) {
        long used = server.usages.getOrDefault(userId, Map.of()).getOrDefault(resource, 0L);
        if (resource.equals("biblio_count")) {
            used = server.biblios.values().stream().filter(b -> userId.equals(server.projectOwners.get(b.getProject_id()))).count();
        }
        return new Usage(resource, used, isVip(server, userId) ? null : FREE_LIMITS.get(resource));
    }
}
