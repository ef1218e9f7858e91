/*
 * Part of the stand-in backend (see LocalServer): official accounts. Two accounts made at
 * start, each with its message history; the accounts each user follows. Recommend and search list
 * them, GET v1/search/{id} answers an account's detail, v1/official/favor/{id} follows (PUT) and
 * unfollows (DELETE) it, and a friend sync lists the followed ones as contacts of the official kind.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

final class OfficialRoutes {

    /** id, name, introduction, then its messages (title, description), oldest first */
    private static final String[][] OFFICIALS = {
            {"300001", "Daily News", "The day's headlines, every morning", "Morning briefing", "Five stories to start the day", "Weekend edition", "What the week brought"},
            {"300002", "Travel Tips", "Places worth the trip", "Hidden beaches", "Three coves few people know"}};
    /** an official account's user type: FriendType.ISUSER (100) up to ISOFFICIAL (200) */
    static final int OFFICIAL_TYPE = 100;

    private final LocalServer server;
    private final long created = System.currentTimeMillis();
    /** user id -> the official accounts they follow */
    private final Map<String, Set<String>> follows = new HashMap<>();

    OfficialRoutes(LocalServer server) {
        this.server = server;
    }

    private static String[] official(String id) {
        for (String[] o : OFFICIALS) if (o[0].equals(id)) return o;
        return null;
    }

    private JsonObject item(String[] o) {
        JsonObject j = new JsonObject();
        j.addProperty("user_id", o[0]);
        j.addProperty("userId", Long.parseLong(o[0]));
        j.addProperty("name", o[1]);
        j.addProperty("introduce", o[2]);
        j.addProperty("avatar", "");
        j.addProperty("created", created);
        return j;
    }

    /** The account as a user record, for its detail and for the friend sync of one who follows it. */
    private JsonObject profile(LocalServer.User me, String[] o) {
        boolean followed = follows.getOrDefault(me.id, new HashSet<>()).contains(o[0]);
        JsonObject j = new JsonObject();
        j.addProperty("user_id", o[0]);
        j.addProperty("id", o[0]); // as the friend sync reads it
        j.addProperty("nick_name", o[1]);
        j.addProperty("avatar", "");
        j.addProperty("introduction", o[2]);
        j.addProperty("signature", o[2]);
        j.addProperty("type", OFFICIAL_TYPE);
        j.addProperty("is_friend", followed);
        j.addProperty("relation", followed ? 1 : 0);
        j.addProperty("dnd_mode", me.muted.contains(o[0]) ? 1 : 0);
        j.addProperty("created", created);
        j.add("menus", new JsonArray());
        return j;
    }

    /** Adds the accounts {@code me} follows to a friend sync's list. */
    void addFollowed(LocalServer.User me, JsonArray friends) {
        for (String id : follows.getOrDefault(me.id, new HashSet<>())) friends.add(profile(me, official(id)));
    }

    /** Answers the official-account routes, or null for any other route. */
    MockResponse handle(LocalServer.User me, String method, String path, String[] p, JsonObject body) {
        if (method.equals("GET") && p.length == 3 && p[1].equals("search") && official(p[2]) != null) return server.ok(profile(me, official(p[2])));
        if (!path.startsWith("/v1/official/")) return null;
        if (path.equals("/v1/official/recommend") || path.equals("/v1/official/search")) {
            String kw = LocalServer.str(body, "keyword", "key");
            JsonArray list = new JsonArray();
            for (String[] o : OFFICIALS) if (kw == null || o[1].toLowerCase().contains(kw.toLowerCase())) list.add(item(o));
            JsonObject r = new JsonObject();
            r.add("list", list);
            r.addProperty("offset", 0);
            r.addProperty("size", list.size());
            return server.ok(r);
        }
        if (path.equals("/v1/official/history/message")) {
            // all of an account's messages, newest first, on the first page ("0"); none after it
            String[] o = official(String.valueOf(LocalServer.str(body, "official_id")));
            if (o == null) return server.reply(LocalServer.NOT_FOUND, null);
            JsonArray list = new JsonArray();
            for (int i = o.length - 2; i >= 3 && "0".equals(LocalServer.str(body, "last_message_id")); i -= 2) {
                JsonObject info = new JsonObject();
                info.addProperty("type", 1);
                info.addProperty("title", o[i]);
                info.addProperty("description", o[i + 1]);
                info.addProperty("image", "");
                info.addProperty("url", "");
                JsonArray messages = new JsonArray();
                messages.add(info);
                JsonObject m = new JsonObject();
                m.addProperty("message_id", o[0] + "-" + i);
                m.addProperty("sending_time", created - (o.length - i) * 3_600_000L);
                m.add("messages", messages);
                list.add(m);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            r.addProperty("last_message_id", "0");
            return server.ok(r);
        }
        if (p.length == 4 && p[2].equals("favor")) {
            if (official(p[3]) == null) return server.reply(LocalServer.NOT_FOUND, null);
            Set<String> mine = follows.computeIfAbsent(me.id, k -> new HashSet<>());
            if (method.equals("PUT")) mine.add(p[3]);
            else mine.remove(p[3]);
            me.contactsVersion++;
            server.relay.pushUserNotice(me.id, WebSocketProtos.UserNoticeMessage.Type.CONTACTS_CHANGED, null);
            return server.ok("");
        }
        if (p.length == 4 && p[2].equals("share")) {
            // the text and link of the account's QR page
            String[] o = official(p[3]);
            if (o == null) return server.reply(LocalServer.NOT_FOUND, null);
            JsonObject share = new JsonObject();
            for (String key : new String[]{"default", "facebook", "friends", "copy_link"}) {
                JsonObject d = new JsonObject();
                d.addProperty("title", o[1]);
                d.addProperty("content", o[2]);
                d.addProperty("url", server.apiUrl() + "/u/" + o[0]);
                share.add(key, d);
            }
            return server.ok(share);
        }
        // PUT v1/official/message/{token} and v1/official/message/replay/{id}: a message read or replayed
        if (p.length >= 4 && p[2].equals("message")) return server.ok("");
        return null;
    }
}
