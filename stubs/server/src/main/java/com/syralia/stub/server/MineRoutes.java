/*
 * Part of the stand-in backend (see LocalServer): the Me tab's endpoints. Profile counters, personal
 * tags, the privacy and notice settings of the profile, the country/region tree, life services, invite codes, the user's QR code, voice-preview
 * settings, skins (their packages served at /skins/{id}), log reports and the secret-mode password, kept in memory per user.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class MineRoutes {

    static final int BAD_INVITE_CODE = 30001;
    /** a wrong secret-mode password; the data holds the error count */
    static final int WRONG_CRONY_PASSWORD = 43000;

    /** tag group id -> group name, and tag id -> {group id, name} */
    private static final String[][] TAG_GROUPS = {{"1", "Sports"}, {"2", "Music"}, {"3", "Food"}};
    private static final String[][] TAGS = {{"101", "1", "Running"}, {"102", "1", "Swimming"}, {"103", "1", "Football"},
            {"201", "2", "Pop"}, {"202", "2", "Jazz"}, {"203", "2", "Classical"},
            {"301", "3", "Noodles"}, {"302", "3", "Coffee"}, {"303", "3", "Baking"}};
    /** region code -> {parent code, name}; "" is the top (the countries) */
    private static final String[][] REGIONS = {{"CN", "", "China"}, {"US", "", "United States"}, {"SG", "", "Singapore"},
            {"44", "CN", "Guangdong"}, {"11", "CN", "Beijing"}, {"CA", "US", "California"},
            {"1", "44", "Guangzhou"}, {"3", "44", "Shenzhen"}, {"LA", "CA", "Los Angeles"}};

    private final LocalServer server;
    private final Map<String, List<String>> tagsByUser = new HashMap<>();
    private final Map<String, String> qrByUser = new HashMap<>();
    private final Map<String, String> invitedBy = new HashMap<>();
    private final Map<String, Boolean> voicePreview = new HashMap<>();
    /** user id -> {voice introduction's URL, its length in ms} */
    private final Map<String, String[]> voiceByUser = new HashMap<>();
    private final Map<String, Long> skinInUse = new HashMap<>();
    /** the skins offered: {id, name}; each is one package of SKIN_PICTURES */
    private static final String[][] SKINS = {{"7", "Ocean"}, {"8", "Forest"}};
    private static final String[] SKIN_PICTURES = {"place_holder.png", "mine_avatar_background.png", "mine_wallet.png",
            "mine_invitation.png", "mine_main_page.png", "mine_community.png", "mine_group_chat.png", "mine_official.png",
            "mine_call_show.png", "mine_services.png", "mine_setting.png"};
    /** the main screen's tabs in a skin package: each has a default and a selected picture and an animation folder */
    private static final String[] SKIN_TABS = {"main_msg", "main_meet", "main_community", "main_mine"};
    private static final String SKIN_POST_BUTTON = "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":96,\"h\":96,\"nm\":\"post\",\"ddd\":0,\"assets\":[],"
            + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":1,\"nm\":\"skin post button\",\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},"
            + "\"p\":{\"a\":0,\"k\":[48,48,0]},\"a\":{\"a\":0,\"k\":[48,48,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},\"ao\":0,\"sw\":96,\"sh\":96,"
            + "\"sc\":\"#2a7fff\",\"ip\":0,\"op\":30,\"st\":0,\"bm\":0}]}";
    private byte[] skinZip;
    final List<JsonObject> errorReports = new ArrayList<>();
    private final Map<String, String> cronyPassword = new HashMap<>();
    private final Map<String, Integer> cronyErrors = new HashMap<>();
    /** user id -> the privacy and notice settings of the profile (friend_mode, mateMode, strangerGiftMode, dnd_mode, notification_mode) */
    private final Map<String, JsonObject> settingsByUser = new HashMap<>();
    /** user id -> strangers kept from my moments (PUT/DELETE v1/moments/limit/stranger) */
    private final Map<String, Boolean> strangerLimited = new HashMap<>();
    private static final String[][] SETTINGS = {{"friend_mode", "1"}, {"mateMode", "0"}, {"strangerGiftMode", "0"},
            {"dnd_mode", "0"}, {"notification_mode", "1"}, {"region", null}, {"hometown", null}};

    MineRoutes(LocalServer server) {
        this.server = server;
    }

    /** Answers the Me tab's routes, or null for a route that is not one of them. */
    MockResponse handle(LocalServer.User me, String method, String path, String[] p, JsonObject body) {
        String route = method + " " + path;
        if (route.equals("PUT /v1/user/profile")) {
            // kept here; the profile's other fields are the main server's
            for (String[] s : SETTINGS) {
                if (body.has(s[0])) settingsByUser.computeIfAbsent(me.id, k -> new JsonObject()).add(s[0], body.get(s[0]));
            }
        }
        if (route.equals("PUT /v1/user/profile") && body.has("audioSignature")) {
            // the voice introduction; the rest of the profile update is LocalServer's
            voiceByUser.put(me.id, new String[]{LocalServer.str(body, "audioSignature"), LocalServer.str(body, "audioSignatureDuration")});
        }
        if (route.equals("GET /v1/profile/statis")) return server.ok(statis(me));
        if (route.equals("GET /v1/user/tagGroup/setting")) {
            JsonArray a = new JsonArray();
            for (String[] g : TAG_GROUPS) a.add(label(g[0], g[1]));
            return server.ok(a);
        }
        if (method.equals("GET") && path.startsWith("/v1/user/tag/setting/")) {
            JsonArray a = new JsonArray();
            for (String[] t : TAGS) if (t[1].equals(p[4])) a.add(label(t[0], t[2]));
            return server.ok(a);
        }
        if (route.equals("PUT /v1/user/tag")) {
            List<String> ids = new ArrayList<>();
            JsonElement tags = body.get("tags");
            if (tags == null || !tags.isJsonArray()) return server.reply(LocalServer.BAD_PARAM, null);
            for (JsonElement e : tags.getAsJsonArray()) {
                if (tagName(e.getAsString()) == null) return server.reply(LocalServer.BAD_PARAM, null);
                ids.add(e.getAsString());
            }
            tagsByUser.put(me.id, ids);
            return server.ok("");
        }
        if (method.equals("GET") && path.startsWith("/v1/user/tag/") && p.length == 4) {
            if (!server.users.containsKey(p[3])) return server.reply(LocalServer.NO_USER, null);
            JsonArray a = new JsonArray();
            for (String id : tagsByUser.getOrDefault(p[3], new ArrayList<>())) a.add(label(id, tagName(id)));
            return server.ok(a);
        }
        if (route.equals("POST /v1/user/searchUserByTag")) {
            // the other users who set the tag, a page from offset; the reply's offset names the next page, which is
            // empty after the last (the app takes a null offset for the first page)
            String tag = body.has("tagId") ? body.get("tagId").getAsString() : "";
            int offset = body.has("offset") && !body.get("offset").isJsonNull() ? Integer.parseInt(body.get("offset").getAsString()) : 0;
            int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
            List<LocalServer.User> tagged = new ArrayList<>();
            for (LocalServer.User u : server.users.values()) {
                if (u != me && tagsByUser.getOrDefault(u.id, new ArrayList<>()).contains(tag)) tagged.add(u);
            }
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(tagged.size(), offset + limit); i++) {
                LocalServer.User u = tagged.get(i);
                LocalServer.Friend f = me.friends.get(u.id);
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.id);
                o.addProperty("nickName", u.nickName);
                o.addProperty("avatar", u.avatar);
                o.addProperty("gender", u.gender);
                o.addProperty("age", LocalServer.age(u));
                o.addProperty("type", 1);
                o.addProperty("relation", f == null ? 0 : f.relation);
                o.addProperty("friendMode", 2);
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            r.addProperty("offset", String.valueOf(Math.min(offset + limit, tagged.size())));
            return server.ok(r);
        }
        if (route.equals("POST /v1/world/country/region")) return server.ok(region(body));
        if (route.equals("GET /v1/area/region")) {
            JsonObject earth = new JsonObject();
            earth.add("country", area("", 0));
            return server.ok(earth);
        }
        if (path.equals("/v1/moments/limit/stranger")) {
            strangerLimited.put(me.id, method.equals("PUT"));
            return server.ok("");
        }
        if (route.equals("GET /v1/life/service/recommend/more")) return server.ok(services());
        if (route.equals("POST /v1/user/offer/invitationCode")) return invite(me, LocalServer.str(body, "code"));
        if (route.equals("GET /v1/user/qrcode/data")) return server.ok(qrByUser.containsKey(me.id) ? qrUrl(qrByUser.get(me.id)) : "");
        if (route.equals("PUT /v1/user/qrcode/data")) {
            qrByUser.put(me.id, Long.toHexString(Double.doubleToLongBits(Math.random())) + me.id);
            return server.ok(qrUrl(qrByUser.get(me.id)));
        }
        if (method.equals("GET") && path.startsWith("/v1/user/qrcode/") && p.length == 4 && !p[3].equals("data")) {
            for (Map.Entry<String, String> e : qrByUser.entrySet()) {
                if (e.getValue().equals(p[3])) return server.ok(e.getKey());
            }
            return server.reply(LocalServer.NOT_FOUND, null);
        }
        if (path.equals("/v1/user/settings/voice")) {
            voicePreview.put(me.id, method.equals("PUT"));
            return server.ok("");
        }
        if (route.equals("POST /v1/user/settings/voice/audio")) return server.ok("");
        if (route.equals("POST /v1/user/error/report")) {
            errorReports.add(body);
            return server.ok("");
        }
        if (method.equals("GET") && path.startsWith("/v1/basic/skin/list/") && p.length == 6) return server.ok(skins(p[4], p[5]));
        if (route.equals("DELETE /v1/basic/skin/use")) {
            skinInUse.remove(me.id);
            return server.ok("");
        }
        if (method.equals("PUT") && path.startsWith("/v1/basic/skin/use/")) {
            if (skinName(p[4]) == null) return server.reply(LocalServer.NOT_FOUND, null);
            skinInUse.put(me.id, Long.parseLong(p[4]));
            return server.ok("");
        }
        if (path.startsWith("/v1/friends/crony/")) return crony(me, method + " " + p[3], body);
        return null;
    }

    /** The user's tags in a profile reply: [{id, name}]. */
    void addTags(JsonObject profile, LocalServer.User u) {
        JsonArray a = new JsonArray();
        for (String id : tagsByUser.getOrDefault(u.id, new ArrayList<>())) a.add(label(id, tagName(id)));
        profile.add("tag", a);
    }

    /** Adds a user's voice introduction to their profile. */
    void addVoice(JsonObject profile, LocalServer.User u) {
        String[] voice = voiceByUser.get(u.id);
        profile.addProperty("audioSignature", voice == null ? "" : voice[0]);
        profile.addProperty("audioSignatureDuration", voice == null || voice[1] == null ? 0 : Long.parseLong(voice[1]));
    }

    /** Whether the user refuses strangers' messages (friend_mode 2). */
    boolean refusesStrangers(LocalServer.User u) {
        JsonObject set = settingsByUser.get(u.id);
        return set != null && set.has("friend_mode") && set.get("friend_mode").getAsInt() == 2;
    }

    /** Adds a user's privacy and notice settings, region, hometown and skin in use to their profile. */
    void addSettings(JsonObject profile, LocalServer.User u) {
        JsonObject set = settingsByUser.get(u.id);
        for (String[] s : SETTINGS) {
            if (set != null && set.has(s[0])) profile.add(s[0], set.get(s[0]));
            else if (s[1] != null) profile.addProperty(s[0], Integer.parseInt(s[1]));
        }
        JsonObject moment = new JsonObject();
        moment.addProperty("stranger_limited", strangerLimited.getOrDefault(u.id, false));
        profile.add("moment", moment);
        // the hometown is a country code, named in English
        if (set != null && set.has("hometown")) {
            profile.addProperty("hometownName", new java.util.Locale("", set.get("hometown").getAsString()).getDisplayCountry(java.util.Locale.ENGLISH));
        }
        if (skinInUse.containsKey(u.id)) {
            JsonObject skin = new JsonObject();
            skin.addProperty("id", skinInUse.get(u.id));
            skin.addProperty("fileUrl", server.apiUrl() + "/skins/" + skinInUse.get(u.id));
            skin.addProperty("fileMd5", md5(skinFile()));
            profile.add("skin", skin);
        }
    }

    /** A page of the skin gallery from offset; the next page's offset, or "" at the end. */
    private JsonObject skins(String limit, String offset) {
        int from = offset.isEmpty() ? 0 : Integer.parseInt(offset), to = Math.min(SKINS.length, from + Integer.parseInt(limit));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(SKINS[i][0]));
            o.addProperty("name", SKINS[i][1]);
            o.addProperty("androidFileUrl", server.apiUrl() + "/skins/" + SKINS[i][0]);
            o.addProperty("androidfileMd5", md5(skinFile()));
            o.addProperty("icon", server.apiUrl() + "/skins/" + SKINS[i][0]);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("offset", to < SKINS.length ? String.valueOf(to) : "");
        o.addProperty("empty", list.size() == 0);
        return o;
    }

    private static String skinName(String id) {
        for (String[] s : SKINS) if (s[0].equals(id)) return s[1];
        return null;
    }

    /** GET /skins/{id}, fetched without a token: the skin's zip, or null for an unknown skin. */
    MockResponse skinDownload(String id) {
        if (skinName(id) == null) return null;
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new okio.Buffer().write(skinFile()));
    }

    /** A skin package: for each screen density a folder of the pictures the Me tab and the main screen's tabs use (one-colour PNGs), the tabs' text colours and the post button. */
    private synchronized byte[] skinFile() {
        if (skinZip != null) return skinZip;
        try {
            byte[] png = png(0x2A7FFF);
            // a tab's pictures: grey-blue when not selected, the skin's blue when selected
            byte[] tabDefault = png(0x8FA3B8);
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                for (String dpi : new String[]{"h_dpi", "xh_dpi", "xxh_dpi", "xxxh_dpi"}) {
                    for (String name : SKIN_PICTURES) {
                        zipEntry(out, dpi + "/" + name, png);
                    }
                    byte[] animation = SKIN_POST_BUTTON.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    for (String tab : SKIN_TABS) {
                        zipEntry(out, dpi + "/" + tab + "_default.png", tabDefault);
                        zipEntry(out, dpi + "/" + tab + "_selected.png", png);
                        zipEntry(out, dpi + "/" + tab + "_anim/data.json", animation);
                    }
                    zipEntry(out, dpi + "/tab_selected_color.txt", "#1F5FBF".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zipEntry(out, dpi + "/tab_default_color.txt", "#5C6B7A".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    // the main screen's post button: a Lottie animation of one solid shape
                    zipEntry(out, dpi + "/main_post_button/data.json", animation);
                }
            }
            skinZip = zip.toByteArray();
            return skinZip;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 4x4 PNG of one colour. */
    private static byte[] png(int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    private static void zipEntry(java.util.zip.ZipOutputStream out, String name, byte[] bytes) throws java.io.IOException {
        out.putNextEntry(new java.util.zip.ZipEntry(name));
        out.write(bytes);
        out.closeEntry();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Secret mode: a password set on first opening; a wrong one counts errors, its hash closes the mode. */
    private MockResponse crony(LocalServer.User me, String route, JsonObject body) {
        String password = LocalServer.str(body, "password");
        JsonObject hash = new JsonObject();
        if (route.equals("PUT open") || route.equals("POST resetpwd")) {
            if (password != null && !password.isEmpty()) cronyPassword.put(me.id, password);
            hash.addProperty("password_hash", cronyHash(me));
            return server.ok(hash);
        }
        if (route.equals("POST check")) {
            if (password == null || !password.equals(cronyPassword.get(me.id))) {
                JsonObject errors = new JsonObject();
                errors.addProperty("error_times", cronyErrors.merge(me.id, 1, Integer::sum));
                errors.addProperty("freeze_time", 0);
                return server.reply(WRONG_CRONY_PASSWORD, errors);
            }
            cronyErrors.remove(me.id);
            hash.addProperty("password_hash", cronyHash(me));
            return server.ok(hash);
        }
        if (route.equals("PUT close") && !cronyHash(me).equals(LocalServer.str(body, "password_hash"))) {
            return server.reply(LocalServer.BAD_PARAM, null);
        }
        return server.ok("");
    }

    /** The password's MD5, as the app's search box compares a typed password with it. */
    private String cronyHash(LocalServer.User me) {
        return md5(String.valueOf(cronyPassword.get(me.id)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private JsonObject statis(LocalServer.User me) {
        int fans = 0;
        for (LocalServer.User u : server.users.values()) {
            LocalServer.Friend f = u.friends.get(me.id);
            if (u != me && f != null && f.relation == 1) fans++;
        }
        int invited = 0;
        for (String inviter : invitedBy.values()) if (inviter.equals(me.id)) invited++;
        JsonObject o = new JsonObject();
        o.addProperty("fansCount", fans);
        o.addProperty("coinBalance", me.coins);
        o.addProperty("invitationAward", invited);
        return o;
    }

    private static JsonObject label(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static String tagName(String id) {
        for (String[] t : TAGS) if (t[0].equals(id)) return t[2];
        return null;
    }

    /** The whole tree as the area picker reads it (Eath): countries, each with its states, each with its cities. */
    private static JsonArray area(String parent, int depth) {
        JsonArray list = new JsonArray();
        for (String[] r : REGIONS) {
            if (!r[1].equals(parent)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", r[2]);
            if (depth < 2) o.add(depth == 0 ? "state" : "city", area(r[0], depth + 1));
            list.add(o);
        }
        return list;
    }

    /** The children of the given level: countries, a country's regions, or a region's cities; a keyword searches all. */
    private static JsonObject region(JsonObject body) {
        String keyword = LocalServer.str(body, "keyword");
        String parent = LocalServer.str(body, "region");
        if (parent == null) parent = LocalServer.str(body, "country");
        if (parent == null) parent = "";
        JsonArray children = new JsonArray();
        for (String[] r : REGIONS) {
            boolean match = keyword != null ? r[2].toLowerCase().contains(keyword.toLowerCase()) : r[1].equals(parent);
            if (!match) continue;
            JsonObject c = new JsonObject();
            c.addProperty("code", r[0]);
            c.addProperty("name", r[2]);
            boolean hasChild = false;
            for (String[] s : REGIONS) hasChild |= s[1].equals(r[0]);
            c.addProperty("hasChild", hasChild);
            children.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("children", children);
        return o;
    }

    private JsonArray services() {
        Map<String, String[][]> categories = new LinkedHashMap<>();
        categories.put("Travel", new String[][]{{"Maps", "/services/maps"}, {"Weather", "/services/weather"}});
        categories.put("Daily life", new String[][]{{"Exchange rates", "/services/rates"}});
        JsonArray a = new JsonArray();
        long id = 1;
        for (Map.Entry<String, String[][]> e : categories.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("categoryId", id++);
            c.addProperty("categoryName", e.getKey());
            JsonArray list = new JsonArray();
            for (String[] s : e.getValue()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s[0]);
                o.addProperty("icon", server.apiUrl() + "/v1/attachments/avatar/service");
                o.addProperty("url", server.apiUrl() + s[1]);
                list.add(o);
            }
            c.add("services", list);
            a.add(c);
        }
        return a;
    }

    /** An invite code is the inviter's user id; one may be entered once, and not one's own. */
    private MockResponse invite(LocalServer.User me, String code) {
        if (code == null || code.equals(me.id) || !server.users.containsKey(code) || invitedBy.containsKey(me.id)) {
            return server.reply(BAD_INVITE_CODE, null);
        }
        invitedBy.put(me.id, code);
        return server.ok("");
    }

    private String qrUrl(String code) {
        return server.apiUrl() + "/qrcode/" + code;
    }
}
