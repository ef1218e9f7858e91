/*
 * Part of the stand-in backend (see LocalServer): the background-music catalogue of the camera and
 * video editor (MediaEditorApi's music endpoints). Categories and tracks are kept in memory; each
 * track's file is a short generated WAV tone served at /music/{id}.wav, and uses are counted per track.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class MusicRoutes {

    /** {id, name} */
    private static final String[][] CATEGORIES = {{"1", "Pop"}, {"2", "Calm"}, {"3", "Party"}};
    /** {music id, category id, name, length in seconds} */
    private static final String[][] TRACKS = {{"11", "1", "Sunny Day", "5"}, {"12", "1", "City Lights", "3"},
            {"21", "2", "Slow Rain", "4"}, {"31", "3", "Jump", "3"}};
    private static final int SAMPLE_RATE = 8000;

    private final LocalServer server;
    final Map<String, Integer> uses = new HashMap<>();

    MusicRoutes(LocalServer server) {
        this.server = server;
    }

    /** Answers the music routes, or null for a route that is not one of them. */
    MockResponse handle(String method, String[] p, JsonObject body) {
        if (method.equals("GET") && p.length == 2 && p[0].equals("music")) return file(p[1]);
        if (p.length < 3 || !p[0].equals("v1") || !p[1].equals("music")) return null;
        if (method.equals("GET") && p[2].equals("category") && p.length == 6) return categories(p[4], p[5]);
        if (method.equals("POST") && p[2].equals("list")) return list(body);
        if (method.equals("POST") && p[2].equals("useReport") && p.length == 4) {
            if (track(p[3]) == null) return server.reply(LocalServer.BAD_PARAM, null);
            synchronized (this) {
                uses.merge(p[3], 1, Integer::sum);
            }
            return server.ok(new JsonObject());
        }
        return null;
    }

    private MockResponse categories(String limitText, String offsetText) {
        int offset = offsetText.isEmpty() ? 0 : Integer.parseInt(offsetText);
        int end = (int) Math.min(CATEGORIES.length, offset + Long.parseLong(limitText));
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("catagoryId", CATEGORIES[i][0]);
            c.addProperty("name", CATEGORIES[i][1]);
            c.addProperty("icon", "");
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("offset", String.valueOf(end));
        o.add("list", list);
        return server.ok(o);
    }

    /** The tracks of a category (all of them for none), a page of {limit} from {offset}; an unknown category is refused. */
    private MockResponse list(JsonObject body) {
        String category = LocalServer.str(body, "catagoryId");
        boolean all = category == null || category.isEmpty();
        if (!all && category(category) == null) return server.reply(LocalServer.BAD_PARAM, null);
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        int limit = body.has("limit") ? body.get("limit").getAsInt() : TRACKS.length;
        JsonArray list = new JsonArray();
        int index = 0;
        for (String[] t : TRACKS) {
            if (!all && !t[1].equals(category)) continue;
            if (index++ < offset || list.size() >= limit) continue;
            JsonObject m = new JsonObject();
            m.addProperty("musicId", t[0]);
            m.addProperty("name", t[2]);
            m.addProperty("duration", Long.parseLong(t[3]));
            m.addProperty("fileUrl", server.apiUrl() + "/music/" + t[0] + ".wav");
            m.addProperty("icon", "");
            m.addProperty("created", 1700000000000L);
            list.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("offset", String.valueOf(offset + list.size()));
        o.add("list", list);
        return server.ok(o);
    }

    private MockResponse file(String name) {
        String[] t = name.endsWith(".wav") ? track(name.substring(0, name.length() - 4)) : null;
        if (t == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new okio.Buffer().write(tone(Integer.parseInt(t[3]))));
    }

    /** A mono 8-bit PCM WAV of a 440 Hz tone, seconds long. */
    private static byte[] tone(int seconds) {
        int n = SAMPLE_RATE * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, SAMPLE_RATE, 4);
        le(out, SAMPLE_RATE, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    private static String[] track(String id) {
        for (String[] t : TRACKS) if (t[0].equals(id)) return t;
        return null;
    }

    private static String[] category(String id) {
        for (String[] c : CATEGORIES) if (c[0].equals(id)) return c;
        return null;
    }
}
