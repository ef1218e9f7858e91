/*
 * Part of the stand-in backend (see LocalServer): interest groups, rooms that anyone may
 * join. The tags, two groups and their owner are made at start; the groups are rooms of the server's
 * state, so a joined one syncs and chats as any group. v1/rooms/interest/: tag/menu/list/{version} (the
 * tags), search ({key_word, tag_menu_id}), info/{id} (a group's detail), join/unlimited/{id}.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;

final class InterestRoutes {

    /** tag id, name */
    private static final String[][] TAGS = {{"11", "Hiking"}, {"12", "Board games"}};
    /** room id, name, tag id, briefing */
    private static final String[][] GROUPS = {{"600001", "Weekend Hikers", "11", "Trails near town, every Saturday"},
            {"600002", "Chess Club", "12", "Open games and puzzles"}};

    /** the groups' owner, an account of the server's own: no person to meet or recommend */
    static final String OWNER = "100000";

    private final LocalServer server;

    InterestRoutes(LocalServer server) {
        this.server = server;
        LocalServer.User owner = new LocalServer.User();
        owner.id = OWNER;
        owner.username = "u" + owner.id;
        owner.nickName = "Group host";
        server.users.put(owner.id, owner);
        for (String[] g : GROUPS) {
            LocalServer.Room r = new LocalServer.Room();
            r.id = g[0];
            r.name = g[1];
            r.ownerId = r.createdBy = owner.id;
            r.members.put(owner.id, "");
            server.rooms.put(r.id, r);
        }
    }

    private static JsonArray tags(String id) {
        JsonArray list = new JsonArray();
        for (String[] t : TAGS) {
            if (id != null && !t[0].equals(id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(t[0]));
            o.addProperty("menu_id", Long.parseLong(t[0]));
            o.addProperty("name_en", t[1]);
            list.add(o);
        }
        return list;
    }

    /** Answers the interest-group routes, or null for any other route. */
    MockResponse handle(LocalServer.User me, String path, String[] p, JsonObject body) {
        if (!path.startsWith("/v1/rooms/interest/")) return null;
        if (path.startsWith("/v1/rooms/interest/tag/menu/list/")) {
            JsonObject r = new JsonObject();
            r.addProperty("version", 1);
            r.add("resources", tags(null));
            return server.ok(r);
        }
        if (path.equals("/v1/rooms/interest/search")) {
            String key = LocalServer.str(body, "key_word"), tag = LocalServer.str(body, "tag_menu_id");
            JsonArray list = new JsonArray();
            for (String[] g : GROUPS) {
                if (key != null && !g[1].toLowerCase().contains(key.toLowerCase())) continue;
                if (tag != null && !tag.equals("-1") && !tag.equals(g[2])) continue;
                LocalServer.Room r = server.rooms.get(g[0]);
                JsonObject info = new JsonObject();
                info.addProperty("roomId", Long.parseLong(g[0]));
                info.addProperty("information", g[3]);
                info.add("tags", tags(g[2]));
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(g[0]));
                o.addProperty("name", r.name);
                o.addProperty("icon", r.icon);
                o.addProperty("created", r.created);
                o.addProperty("type", 2);
                o.addProperty("total_user", r.members.size());
                o.add("room_interest_info", info);
                list.add(o);
            }
            return server.ok(list);
        }
        String[] g = null;
        for (String[] group : GROUPS) if (group[0].equals(p[p.length - 1])) g = group;
        if (g == null) return server.reply(LocalServer.NO_GROUP, null);
        LocalServer.Room r = server.rooms.get(g[0]);
        if (path.startsWith("/v1/rooms/interest/info/")) {
            JsonObject o = new JsonObject();
            o.addProperty("room_id", Long.parseLong(g[0]));
            o.addProperty("room_name", r.name);
            o.addProperty("room_icon", r.icon);
            o.addProperty("briefing", g[3]);
            o.addProperty("total_user", r.members.size());
            o.add("tag_list", tags(g[2]));
            o.add("members", new JsonArray());
            return server.ok(o);
        }
        if (path.startsWith("/v1/rooms/interest/join/unlimited/")) {
            if (!r.members.containsKey(me.id)) {
                r.members.put(me.id, "");
                server.relay.pushRoomJoin(r, me, Collections.singletonList(me.id));
                server.bumpGroups(r);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            return server.ok(o);
        }
        return null;
    }
}
