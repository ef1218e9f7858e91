/*
 * Part of the stand-in backend (see LocalServer): contact endpoints beyond the friend lists. The
 * built-in transfer assistant (id 99999, a system account of type 999) that every user can open;
 * the phone-contact match (PUT v1/friends/register).
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;

final class ContactRoutes {

    static final String ASSISTANT_ID = "99999";
    static final int ASSISTANT_TYPE = 999;

    private final LocalServer server;

    ContactRoutes(LocalServer server) {
        this.server = server;
    }

    /** Answers the contact routes served here, or null for any other route. */
    MockResponse handle(String method, String path) {
        if (method.equals("GET") && path.equals("/v1/search/" + ASSISTANT_ID)) {
            // the assistant's profile, as a user lookup answers it
            JsonObject o = new JsonObject();
            o.addProperty("user_id", ASSISTANT_ID);
            o.addProperty("nick_name", "Assistant");
            o.addProperty("type", ASSISTANT_TYPE);
            o.addProperty("avatar", "");
            o.addProperty("introduction", "Send files and notes to your own devices");
            o.addProperty("signature", "");
            return server.ok(o);
        }
        return null;
    }

    /**
     * PUT v1/friends/register: {"friends": the JSON list of phone numbers} answers, as a JSON text,
     * the numbers that belong to users here ({number, user_id}). Both texts are encrypted with the
     * placeholder key that the app's sign-in uses.
     */
    MockResponse register(JsonObject body) {
        String friends = LocalServer.decrypt(LocalServer.str(body, "friends"));
        JsonElement numbers;
        try {
            numbers = friends == null ? null : JsonParser.parseString(friends);
        } catch (RuntimeException e) {
            numbers = null;
        }
        if (numbers == null || !numbers.isJsonArray()) return server.reply(LocalServer.BAD_PARAM, null);
        JsonArray found = new JsonArray();
        for (JsonElement n : numbers.getAsJsonArray()) {
            String digits = n.getAsString().replaceAll("[^0-9]", "");
            for (LocalServer.User u : server.users.values()) {
                if (u.mobile == null || u.mobile.isEmpty() || !digits.endsWith(u.mobile.replaceAll("[^0-9]", ""))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("number", n.getAsString());
                o.addProperty("user_id", u.id);
                found.add(o);
                break;
            }
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_16_CHAR_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
            return server.ok(Base64.getEncoder().encodeToString(cipher.doFinal(found.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            return server.reply(LocalServer.BAD_PARAM, null);
        }
    }
}
