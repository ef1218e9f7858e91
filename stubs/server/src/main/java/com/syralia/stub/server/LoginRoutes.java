/*
 * Part of the stand-in backend (see LocalServer): the sign-in module's device endpoints. The "hot"
 * calling codes offered above the country list are those of the numbers signed up here, most used
 * first; the push tokens a device registers (FCM, Umeng and the vendor channels) are kept per user.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class LoginRoutes {

    private final LocalServer server;
    /** user id -> push channel -> token */
    private final Map<String, Map<String, String>> pushTokens = new HashMap<>();
    /** user id -> the device (uuid) its latest sign-in named */
    private final Map<String, String> signedInDevice = new HashMap<>();

    LoginRoutes(LocalServer server) {
        this.server = server;
    }

    /** Whether a sign-in naming this device ends the session of another device; the device becomes the user's. */
    boolean signsOutOtherDevice(String uid, String device) {
        if (device == null) return false;
        String before = signedInDevice.put(uid, device);
        return before != null && !before.equals(device);
    }

    /** GET /v1/area/telcode: the calling codes of the users' numbers, most used first ("+86"). */
    MockResponse telCodes() {
        Map<Integer, Integer> counts = new HashMap<>();
        for (LocalServer.User u : server.users.values()) {
            try {
                int code = PhoneNumberUtil.getInstance().parse(u.mobile, "ZZ").getCountryCode();
                counts.merge(code, 1, Integer::sum);
            } catch (NumberParseException | NullPointerException e) {
                // a number without its calling code names no country
            }
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray codes = new JsonArray();
        for (Map.Entry<Integer, Integer> e : ranked) codes.add("+" + e.getKey());
        return server.ok(codes);
    }

    /** The device's push registrations, or null for a route that is not one of them. */
    MockResponse handle(LocalServer.User me, String method, String path, JsonObject body) {
        if (!method.equals("POST")) return null;
        String channel, token;
        if (path.equals("/v1/device/gcm")) {
            channel = "fcm";
            token = LocalServer.str(body, "gcm_id");
        } else if (path.equals("/v1/device/umen")) {
            channel = "umeng";
            token = LocalServer.str(body, "umen_id");
        } else if (path.equals("/v1/device/push/token")) {
            channel = LocalServer.str(body, "channel");
            token = LocalServer.str(body, "token");
        } else {
            return null;
        }
        if (channel == null || token == null || token.isEmpty()) return server.reply(LocalServer.BAD_PARAM, null);
        pushTokens.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(channel, token);
        return server.ok("");
    }

    /** The push tokens a user's device has registered: channel -> token (under the server's lock). */
    Map<String, String> pushTokens(String userId) {
        return new LinkedHashMap<>(pushTokens.getOrDefault(userId, new HashMap<>()));
    }
}
