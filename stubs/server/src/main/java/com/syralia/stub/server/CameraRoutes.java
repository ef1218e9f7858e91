/*
 * Part of the stand-in backend (see LocalServer): the camera's filter and prop catalogues (MediaEditorApi's
 * /v1/camera/filter/* and /v1/camera/prop/* endpoints). Categories, filters and props are kept in memory;
 * each filter's file is a zip holding its colour lookup image (a generated 64x64 PNG), each prop's a zip
 * holding its SVGA animation (an SVGA 1.x zip whose movie.spec gives its size, frame rate and frames),
 * served at /camera/{id}.zip; uses are counted per filter and prop.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

final class CameraRoutes {

    /** {id, name} */
    private static final String[][] CATEGORIES = {{"1", "Portrait"}, {"2", "Film"}};
    /** {filter id, category id, name, RGB tint of its lookup image} */
    private static final String[][] FILTERS = {{"101", "1", "Warm", "FFB080"}, {"102", "1", "Cool", "80B0FF"},
            {"201", "2", "Mono", "A0A0A0"}};

    /** {id, name} */
    private static final String[][] PROP_CATEGORIES = {{"11", "Party"}};
    /** {prop id, category id, name, frames} */
    private static final String[][] PROPS = {{"1101", "11", "Hearts", "10"}};

    /** {id, name} */
    private static final String[][] FRAME_CATEGORIES = {{"21", "Classic"}};
    /** {frame id, category id, name, RGB tint of its image} */
    private static final String[][] FRAMES = {{"2101", "21", "White", "FFFFFF"}, {"2102", "21", "Gold", "FFD700"}};

    private final LocalServer server;
    final Map<String, Integer> uses = new HashMap<>();

    CameraRoutes(LocalServer server) {
        this.server = server;
    }

    /** Answers the camera routes (the API for a signed-in user), or null for a route that is not one of them. */
    MockResponse handle(String method, String[] p, String userId) {
        if (method.equals("GET") && p.length == 2 && p[0].equals("camera")) return file(p[1]);
        if (p.length < 4 || !p[0].equals("v1") || !p[1].equals("camera")) return null;
        if (p[2].equals("prop")) return catalogue(method, p, userId, PROP_CATEGORIES, PROPS);
        if (p[2].equals("filter")) return catalogue(method, p, userId, CATEGORIES, FILTERS);
        return null;
    }

    /** The photo frames (v1/camera/photo/frame/...): a catalogue like the filters'; statis counts one frame, or each of a batch's ids. */
    MockResponse frames(String method, String[] p, String userId, JsonObject body) {
        if (userId != null && method.equals("POST") && p.length == 5 && p[4].equals("statis")) {
            synchronized (this) {
                for (String id : LocalServer.ids(body, "ids")) if (exists(FRAMES, id)) uses.merge(id, 1, Integer::sum);
            }
            return server.ok(new JsonObject());
        }
        String[] q = p.length == 6 ? new String[]{"v1", "camera", "frame", p[4], "", p[5]} : new String[]{"v1", "camera", "frame", p[4]};
        MockResponse r = catalogue(method, q, userId, FRAME_CATEGORIES, FRAMES);
        return r != null ? r : server.notFound(method, "/" + String.join("/", p));
    }

    /** A catalogue (filters or props): its classes, the items of a class, and an item's use counted. */
    private MockResponse catalogue(String method, String[] p, String userId, String[][] categories, String[][] items) {
        if (userId == null) return server.reply(LocalServer.TOKEN_INVALID, null);
        if (method.equals("GET") && p.length == 4 && p[3].equals("category")) {
            JsonArray list = new JsonArray();
            for (String[] c : categories) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(c[0]));
                o.addProperty("name", c[1]);
                list.add(o);
            }
            return server.ok(list);
        }
        if (method.equals("GET") && p.length == 4) {
            if (!exists(categories, p[3])) return server.reply(LocalServer.BAD_PARAM, null);
            JsonArray list = new JsonArray();
            for (String[] f : items) {
                if (!f[1].equals(p[3])) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(f[0]));
                o.addProperty("name", f[2]);
                o.addProperty("thumbnail", "");
                o.addProperty("srcUrl", server.apiUrl() + "/camera/" + f[0] + ".zip");
                list.add(o);
            }
            return server.ok(list);
        }
        if (method.equals("POST") && p.length == 6 && p[3].equals("statis")) {
            if (!exists(items, p[5])) return server.reply(LocalServer.BAD_PARAM, null);
            synchronized (this) {
                uses.merge(p[5], 1, Integer::sum);
            }
            return server.ok(new JsonObject());
        }
        return null;
    }

    /** A prop's download: a zip holding {name}.svga, itself a zip with the movie.spec of an SVGA 1.x file. */
    private static MockResponse propFile(String[] prop) throws IOException {
        ByteArrayOutputStream svga = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(svga)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":720,\"height\":1280},\"fps\":20,\"frames\":"
                    + prop[3] + "}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(prop[2] + ".svga"));
            zip.write(svga.toByteArray());
            zip.closeEntry();
        }
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new okio.Buffer().write(out.toByteArray()));
    }

    private MockResponse file(String name) {
        String id = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : null;
        for (String[] prop : PROPS) {
            if (!prop[0].equals(id)) continue;
            try {
                return propFile(prop);
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        String[] f = null;
        for (String[][] rows : new String[][][]{FILTERS, FRAMES}) for (String[] each : rows) if (each[0].equals(id)) f = each;
        if (f == null) return new MockResponse().setResponseCode(404);
        try {
            BufferedImage lookup = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int tint = Integer.parseInt(f[3], 16);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) lookup.setRGB(x, y, tint & ((x * 4) << 16 | (y * 4) << 8 | 0xFF));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(f[2] + ".png"));
                ImageIO.write(lookup, "png", zip);
                zip.closeEntry();
            }
            return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new okio.Buffer().write(out.toByteArray()));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static boolean exists(String[][] rows, String id) {
        for (String[] row : rows) if (row[0].equals(id)) return true;
        return false;
    }
}
