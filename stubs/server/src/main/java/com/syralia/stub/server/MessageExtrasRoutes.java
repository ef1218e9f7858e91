/*
 * Part of the stand-in backend (see LocalServer): the chat's extras. The greeting-card catalogue
 * (categories, cards paged by offset with covers at /greetingcard/cover/{id}.png, each card's
 * template page at /greetingcard/template/{id}
 * reading and saving the card through the app's GreetingCardJSBridge) and the emoji-pack store
 * (packs paged by offset, a pack's stickers, their images at /emot/file/{name}.png, and the
 * download statistics), the system emoji and GIF catalogues (version 1, images at /emot/file/{name}.png),
 * and speech-to-text, which has no recognizer here: it answers what audio it was given.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class MessageExtrasRoutes {

    /** greeting-card categories: id, name; cards: id, category id, name */
    private static final String[][] CARD_CATEGORIES = {{"1", "Birthday"}, {"2", "Festival"}};
    private static final String[][] CARDS = {{"11", "1", "Balloons"}, {"12", "1", "Cake"}, {"13", "1", "Candles"},
            {"21", "2", "Lanterns"}, {"22", "2", "Fireworks"}};
    /** emoji packs: id, name, sticker count, colour of its stickers */
    private static final Object[][] PACKS = {{301L, "Cats", 3, Color.ORANGE}, {302L, "Dogs", 2, Color.GRAY},
            {303L, "Birds", 2, Color.BLUE}};
    private static final int PAGE = 2;
    /** the system emoji and GIF catalogues: their version, and the names of their images */
    private static final long EMOT_VERSION = 1;
    private static final String[] EMOJIS = {"smile", "wink", "laugh"};
    private static final String[] GIFS = {"wave", "clap", "dance"};

    private final LocalServer server;
    /** sticker image name -> PNG bytes */
    private final Map<String, byte[]> images = new HashMap<>();
    /** pack id -> times downloaded */
    final Map<Long, Integer> downloads = new HashMap<>();
    /** how many of the next greeting-card category lists answer a failure */
    int cardCategoryFailures;

    MessageExtrasRoutes(LocalServer server) {
        this.server = server;
        for (Object[] pack : PACKS) {
            images.put("pack" + pack[0], png((Color) pack[3], 48));
            for (int i = 1; i <= (int) pack[2]; i++) images.put("pack" + pack[0] + "_" + i, png((Color) pack[3], 96 + i));
        }
        for (String[] c : CARDS) images.put("card" + c[0], png(c[1].equals("1") ? Color.PINK : Color.RED, 120));
        for (int i = 0; i < EMOJIS.length; i++) images.put(EMOJIS[i], png(Color.YELLOW, 64 + i));
        for (int i = 0; i < GIFS.length; i++) images.put(GIFS[i], png(Color.GREEN, 120 + i));
    }

    /**
     * Answers the greeting-card and emoji-pack routes (me is null without a valid token: only the
     * pages and images answer then), or null for any other route.
     */
    MockResponse handle(LocalServer.User me, String method, String path, String[] p, JsonObject body) {
        if (method.equals("GET") && path.startsWith("/greetingcard/template/")) return template(p[2]);
        if (method.equals("GET") && (path.startsWith("/emot/file/") || path.startsWith("/greetingcard/cover/")) && p.length == 3) {
            byte[] png = images.get((p[0].equals("emot") ? "" : "card") + p[2].replace(".png", ""));
            if (png == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
        }
        if (me == null) return null;
        String route = method + " " + path;
        if (route.equals("POST /v1/greetingCard/category")) {
            if (cardCategoryFailures > 0) {
                cardCategoryFailures--;
                return server.reply(LocalServer.BAD_PARAM, null);
            }
            JsonArray list = new JsonArray();
            for (String[] c : CARD_CATEGORIES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c[0]);
                o.addProperty("categoryName", c[1]);
                o.addProperty("totalCard", cardsOf(c[0], "0", Integer.MAX_VALUE).size());
                list.add(o);
            }
            return server.ok(list);
        }
        if (route.equals("POST /v1/greetingCard/list")) {
            String offset = LocalServer.str(body, "offset");
            JsonArray cards = cardsOf(LocalServer.str(body, "categoryId"), offset, PAGE + 1);
            int start = LocalServer.parseInt(offset, 0);
            JsonObject o = new JsonObject();
            // "0" tells the client that no page follows
            o.addProperty("offset", cards.size() > PAGE ? String.valueOf(start + PAGE) : "0");
            if (cards.size() > PAGE) cards.remove(PAGE);
            o.add("cards", cards);
            return server.ok(o);
        }
        if (method.equals("GET") && (path.startsWith("/v1/emot/emoji/") || path.startsWith("/v1/emot/gifs/"))) {
            JsonObject o = new JsonObject();
            o.addProperty("version", EMOT_VERSION);
            if (path.startsWith("/v1/emot/emoji/")) {
                o.add("resources", resources(EMOJIS));
            } else {
                JsonObject catalog = new JsonObject();
                catalog.addProperty("id", 1);
                catalog.addProperty("name", "Greetings");
                catalog.addProperty("icon", server.apiUrl() + "/emot/file/" + GIFS[0] + ".png");
                catalog.addProperty("sequence", 1);
                catalog.add("resources", resources(GIFS));
                JsonArray catalogs = new JsonArray();
                catalogs.add(catalog);
                o.add("catalogs", catalogs);
            }
            return server.ok(o);
        }
        if (route.equals("POST /v1/translate/speech")) {
            String speech = LocalServer.str(body, "speech_data");
            String id = LocalServer.str(body, "id");
            // 400001: no audio, neither inline nor as an attachment
            if (speech == null && id == null) return server.reply(400001, null);
            JsonObject o = new JsonObject();
            o.addProperty("result", speech != null ? "Voice message of " + Base64.getDecoder().decode(speech).length + " bytes"
                    : "Voice message " + id);
            o.addProperty("task_id", java.util.UUID.randomUUID().toString());
            return server.ok(o);
        }
        if (route.equals("POST /v1/emot/gif/category/list")) {
            int start = LocalServer.parseInt(LocalServer.str(body, "offset"), 0);
            JsonArray list = new JsonArray();
            // each pack with its first stickers (subCount) for the store's preview row
            int preview = LocalServer.parseInt(LocalServer.str(body, "subCount"), 6);
            for (int i = start; i < Math.min(PACKS.length, start + PAGE); i++) list.add(pack(PACKS[i], preview));
            JsonObject o = new JsonObject();
            if (start + PAGE < PACKS.length) o.addProperty("offset", String.valueOf(start + PAGE));
            o.add("categories", list);
            return server.ok(o);
        }
        if (method.equals("GET") && path.startsWith("/v1/emot/gif/category/detail/")) {
            long id = LocalServer.parseLong(p[p.length - 1], 0);
            for (Object[] pack : PACKS) if ((long) pack[0] == id) return server.ok(stickers(pack, Integer.MAX_VALUE));
            return server.reply(LocalServer.NOT_FOUND, null);
        }
        if (route.equals("POST /v1/emot/gif/statis")) {
            long id = LocalServer.parseLong(LocalServer.str(body, "id", "categoryId", "catalogId"), 0);
            downloads.merge(id, 1, Integer::sum);
            return server.ok("");
        }
        return null;
    }

    private JsonArray cardsOf(String categoryId, String offset, int limit) {
        JsonArray list = new JsonArray();
        int skip = LocalServer.parseInt(offset, 0);
        for (String[] c : CARDS) {
            if (categoryId != null && !categoryId.equals(c[1])) continue;
            if (skip-- > 0) continue;
            if (list.size() >= limit) break;
            JsonObject o = new JsonObject();
            o.addProperty("id", c[0]);
            o.addProperty("cardName", c[2]);
            o.addProperty("cardNumber", c[0]);
            o.addProperty("pic", server.apiUrl() + "/greetingcard/cover/" + c[0] + ".png");
            o.addProperty("url", server.apiUrl() + "/greetingcard/template/" + c[0]);
            o.addProperty("html", true);
            list.add(o);
        }
        return list;
    }

    private JsonArray resources(String[] names) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("name", names[i]);
            r.addProperty("url", server.apiUrl() + "/emot/file/" + names[i] + ".png");
            r.addProperty("md5", md5(images.get(names[i])));
            r.addProperty("sequence", i + 1);
            list.add(r);
        }
        return list;
    }

    private JsonObject pack(Object[] pack, int preview) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) pack[0]);
        o.addProperty("name", (String) pack[1]);
        o.addProperty("icon", server.apiUrl() + "/emot/file/pack" + pack[0] + ".png");
        o.addProperty("total", (int) pack[2]);
        o.add("resources", stickers(pack, preview));
        return o;
    }

    private JsonArray stickers(Object[] pack, int limit) {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= Math.min((int) pack[2], limit); i++) {
            String name = "pack" + pack[0] + "_" + i;
            JsonObject r = new JsonObject();
            r.addProperty("id", (long) pack[0] * 100 + i);
            r.addProperty("name", pack[1] + " " + i);
            r.addProperty("url", server.apiUrl() + "/emot/file/" + name + ".png");
            r.addProperty("md5", md5(images.get(name)));
            r.addProperty("sequence", i);
            list.add(r);
        }
        return list;
    }

    /**
     * A card's template: the wish is typed in the page, saved through the app's bridge, and the
     * saved card's address handed to the app when it asks for the card to send (getCardName).
     */
    private MockResponse template(String id) {
        String name = null;
        for (String[] c : CARDS) if (c[0].equals(id)) name = c[2];
        if (name == null) return new MockResponse().setResponseCode(404).setBody("no such card");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<h3>" + name + "</h3><textarea id=\"wish\"></textarea>"
                + "<script>var saved='';GreetingCardJSBridge.setPageTitle('" + name + "');GreetingCardJSBridge.setSendButtonVisible(1);"
                + "function showTitleToastHandle(){var r=GreetingCardJSBridge.saveGreetingCard(JSON.stringify({cardId:"
                + "GreetingCardJSBridge.getCardId(),content:document.getElementById('wish').value}));"
                + "if(r){saved=JSON.parse(r).url;}}"
                + "function getCardName(){if(!saved)showTitleToastHandle();return saved;}"
                + "function musicPlay(){}</script></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    private static byte[] png(Color color, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
