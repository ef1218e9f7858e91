/*
 * Part of the stand-in backend (see LocalServer): the coin wallet and shop. Balance and statement,
 * the 7-day check-in and the tasks the app can complete, the goods catalogue (chat bubbles, avatar
 * frames, gifts) bought with coins, each user's package (owned frames and bubbles, the one in use,
 * expiry) and the gifts sent and received. Coins come only from the check-in and tasks; prices are
 * the server's, never the client's.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class WalletRoutes {

    /** the shop's own codes, as PurchasePresenter / PackagePresenterImpl read them */
    static final int NO_GOODS = 900000, NOT_ENOUGH_COINS = 900001, GIFT_REFUSED = 900002, EXPIRED = 900003;
    static final int BUBBLE = 1, AVATAR_FRAME = 2, GIFT = 3;
    /** bill types: 1 task/check-in income, 2 spending (Bill.isIncrease counts 1 and 3 as income) */
    static final int BILL_TASK = 1, BILL_SPEND = 2;
    static final long DAY = 86_400_000L;

    /** catalogue: product id, type, name, price in coins, valid days (0 = forever) */
    private static final Object[][] GOODS = {
            {2001L, BUBBLE, "Blue bubble", 20, 7}, {2002L, BUBBLE, "Heart bubble", 60, 30},
            {1001L, AVATAR_FRAME, "Gold frame", 20, 7}, {1002L, AVATAR_FRAME, "Star frame", 80, 30},
            {1003L, AVATAR_FRAME, "Crown frame", 300, 0},
            {3001L, GIFT, "Rose", 1, 0}, {3002L, GIFT, "Cake", 10, 0}, {3003L, GIFT, "Rocket", 100, 0}};
    /** catalogue version for /v1/shop/product/sync */
    private static final long CATALOGUE_VERSION = 1;
    /** check-in reward of day 1..7 of a streak */
    private static final int[] CHECK_IN_REWARDS = {1, 2, 3, 4, 5, 6, 10};
    /** tasks the app's code completes: id, task code, name, reward */
    private static final Object[][] TASKS = {{101L, "SETUP_AUDIO_OR_VIDEO_CALL_SHOW", "Set a call show", 20}};

    private final LocalServer server;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private long nextItemId = 1, nextGiftId = 1;
    private final Map<Long, byte[]> files = new HashMap<>();

    static final class Wallet {
        /** epoch day of the last check-in, and the streak it ended (1..7) */
        long lastCheckIn = Long.MIN_VALUE;
        int streak;
        final Map<Long, JsonObject> items = new LinkedHashMap<>(); // package item id -> PackageItem
        final List<JsonObject> received = new ArrayList<>();       // Gift records, newest first
    }

    WalletRoutes(LocalServer server) {
        this.server = server;
    }

    private Wallet wallet(LocalServer.User u) {
        return wallets.computeIfAbsent(u.id, k -> new Wallet());
    }

    /** Answers the wallet and shop routes, or null for a route that is not one of them. */
    MockResponse handle(LocalServer.User me, String method, String path, String[] p, JsonObject body) {
        String route = method + " " + path;
        if (route.equals("GET /v1/wallet/coin/account")) return server.ok(account(me));
        if (method.equals("GET") && path.startsWith("/v1/wallet/coin/bill/")) return server.ok(page(me.bills, p.length > 4 ? p[4] : "")); // "" (bill/): the first page
        if (route.equals("GET /v1/task/details")) return server.ok(tasks(me));
        if (method.equals("GET") && path.startsWith("/v1/banner/") && p.length == 3) return server.ok(banners(p[2]));
        if (route.equals("POST /v1/task/complete")) return completeTask(me, body);
        if (method.equals("PUT") && path.startsWith("/v1/life/task/complete/")) {
            JsonObject b = new JsonObject();
            b.addProperty("id", p[4]);
            return completeTask(me, b);
        }
        if (route.equals("POST /v1/shop/product/list")) return productList(body);
        if (method.equals("GET") && path.startsWith("/v1/shop/product/sync/")) return sync(p);
        if (method.equals("GET") && path.startsWith("/v1/shop/product/") && p.length == 4) {
            Object[] g = goods(LocalServer.parseLong(p[3], 0));
            return g == null ? server.reply(NO_GOODS, null) : server.ok(detail(g));
        }
        if (route.equals("POST /v1/shop/amount/calc")) {
            Object[] g = goods(LocalServer.parseLong(LocalServer.str(body, "prodictId", "productId"), 0));
            if (g == null) return server.reply(NO_GOODS, null);
            JsonObject o = new JsonObject();
            o.addProperty("tatal", (int) g[3] * quantity(body));
            return server.ok(o);
        }
        if (route.equals("POST /v1/shop/buy") || route.equals("POST /v1/shop/buyAndGive")) return buy(me, path.endsWith("buyAndGive"), body);
        if (method.equals("GET") && path.startsWith("/v1/user/product/list/")) return packageList(me, p);
        if (path.equals("/v1/user/product/use") && (method.equals("PUT") || method.equals("DELETE"))) return use(me, method.equals("PUT"), body);
        if (method.equals("GET") && path.startsWith("/v1/product/gifts/wall/")) return gifts(p[4], true, p, 6);
        if (method.equals("GET") && path.startsWith("/v1/user/product/gifts/log/list/")) return gifts(p[6], false, p, 8);
        return null;
    }

    // ---- balance, statement, check-in and tasks ----

    private JsonObject account(LocalServer.User me) {
        long today = today(), income = 0;
        for (JsonObject b : me.bills) {
            long day = day(b.get("created").getAsLong());
            if (day == today - 1 && b.get("amount").getAsLong() > 0) income += b.get("amount").getAsLong();
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance", me.coins);
        o.addProperty("yesterdayIncom", income);
        return o;
    }

    private JsonArray checkInTasks(LocalServer.User me) {
        Wallet w = wallet(me);
        long today = today();
        boolean doneToday = w.lastCheckIn == today;
        // a streak goes on from yesterday; after a 7th day or a missed day it starts again
        int done = doneToday ? w.streak : (w.lastCheckIn == today - 1 && w.streak < 7 ? w.streak : 0);
        JsonArray a = new JsonArray();
        for (int i = 0; i < 7; i++) {
            int status = i < done ? 2 : (i == done && !doneToday ? 1 : 3);
            a.add(task(i + 1, "Day " + (i + 1), CHECK_IN_REWARDS[i], status, status == 2 ? 1 : 0, 1, ""));
        }
        return a;
    }

    private JsonObject tasks(LocalServer.User me) {
        JsonArray newcomer = new JsonArray();
        for (Object[] t : TASKS) {
            boolean done = me.completedTasks.contains(String.valueOf(t[0]));
            newcomer.add(task((long) t[0], (String) t[2], (int) t[3], done ? 2 : 1, done ? 1 : 0, 1, "syralia://turn/my_video_show_recommend"));
        }
        JsonObject o = new JsonObject();
        o.add("signInTaskList", checkInTasks(me));
        o.add("newcomerTaskList", newcomer);
        o.add("dailyTaskList", new JsonArray());
        o.add("challengeTaskList", new JsonArray());
        return o;
    }

    /** The promo banners of a page (2: the wallet): two pictures the server serves. */
    private JsonArray banners(String type) {
        JsonArray a = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("id", i);
            b.addProperty("url", server.splashRoutes.pictureUrl("banner-" + type + "-" + i + ".png"));
            a.add(b);
        }
        return a;
    }

    private static JsonObject task(long id, String name, int reward, int status, int current, int target, String actionUrl) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("reward", reward);
        t.addProperty("status", status);
        t.addProperty("received", status == 2);
        t.addProperty("targetQuantity", target);
        t.addProperty("currentQuantity", current);
        t.addProperty("todayReward", status == 2 ? reward : 0);
        t.addProperty("actionUrl", actionUrl);
        return t;
    }

    /**
     * Completes today's check-in (the sign-in task in progress, by id) or a task the app completes
     * (by id or task code), once each; anything else is refused and earns nothing.
     */
    private MockResponse completeTask(LocalServer.User me, JsonObject body) {
        String code = LocalServer.str(body, "taskCode");
        long id = LocalServer.parseLong(LocalServer.str(body, "id", "", "taskId"), 0);
        for (Object[] t : TASKS) {
            if (!t[1].equals(code) && (long) t[0] != id) continue;
            if (!me.completedTasks.add(String.valueOf(t[0]))) return server.reply(LocalServer.NOT_ALLOWED, null);
            return credit(me, (long) t[0], (String) t[2], (int) t[3]);
        }
        Wallet w = wallet(me);
        JsonArray checkIn = checkInTasks(me);
        for (int i = 0; i < checkIn.size(); i++) {
            JsonObject t = checkIn.get(i).getAsJsonObject();
            if (t.get("status").getAsInt() == 1 && t.get("id").getAsLong() == id) {
                w.streak = i + 1;
                w.lastCheckIn = today();
                return credit(me, id, "Check-in day " + (i + 1), t.get("reward").getAsInt());
            }
        }
        return server.reply(LocalServer.NOT_ALLOWED, null);
    }

    private MockResponse credit(LocalServer.User me, long taskId, String description, int reward) {
        server.bill(me, description, BILL_TASK, reward);
        server.relay.pushTaskCompleted(me, taskId, reward);
        return server.ok("");
    }

    // ---- catalogue ----

    private static Object[] goods(long productId) {
        for (Object[] g : GOODS) if ((long) g[0] == productId) return g;
        return null;
    }

    private JsonObject goodsJson(Object[] g) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", (long) g[0]);
        o.addProperty("productType", (int) g[1]);
        o.addProperty("name", (String) g[2]);
        o.addProperty("price", (int) g[3]);
        o.addProperty("validTime", (int) g[4]);
        o.addProperty("coverImageUrl", server.splashRoutes.pictureUrl("cover-" + g[0] + ".png"));
        o.addProperty("fileUrl", fileUrl(g));
        o.addProperty("fileMd5", fileMd5(g));
        o.addProperty("saleCount", 0);
        o.addProperty("created", 0);
        o.addProperty("updated", 0);
        return o;
    }

    private JsonObject detail(Object[] g) {
        JsonObject o = goodsJson(g);
        o.addProperty("id", (long) g[0]);
        o.addProperty("type", (int) g[1]);
        return o;
    }

    private MockResponse productList(JsonObject body) {
        int type = LocalServer.parseInt(LocalServer.str(body, "productType"), 0);
        int limit = Math.max(1, LocalServer.parseInt(LocalServer.str(body, "limit"), 30));
        int offset = LocalServer.parseInt(LocalServer.str(body, "offset"), 0);
        List<JsonObject> all = new ArrayList<>();
        for (Object[] g : GOODS) if ((int) g[1] == type) all.add(goodsJson(g));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        // no cursor once the last page is out (GiftDialogFragment stops loading on null)
        if (offset + list.size() < all.size()) o.addProperty("offset", String.valueOf(offset + list.size()));
        o.add("list", list);
        return server.ok(o);
    }

    private MockResponse sync(String[] p) {
        int type = LocalServer.parseInt(p[4], 0);
        long version = LocalServer.parseLong(p[5], 0);
        JsonArray list = new JsonArray();
        if (version < CATALOGUE_VERSION) {
            for (Object[] g : GOODS) {
                if ((int) g[1] != type) continue;
                JsonObject i = new JsonObject();
                i.addProperty("tid", (long) g[0]);
                i.addProperty("fileUrl", fileUrl(g));
                i.addProperty("fileMd5", fileMd5(g));
                list.add(i);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", CATALOGUE_VERSION);
        o.addProperty("type", type);
        o.add("list", list);
        return server.ok(o);
    }

    /**
     * A frame's or bubble's file: a zip holding one picture (a one-colour PNG; the bubble's is
     * stretched as a nine-patch), at /shop/file/{id}.zip with its MD5. Gifts have none.
     */
    private synchronized byte[] file(Object[] g) {
        if (g == null || (int) g[1] == GIFT) return null;
        return files.computeIfAbsent((long) g[0], id -> {
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                for (int x = 0; x < 24; x++) for (int y = 0; y < 24; y++) img.setRGB(x, y, (int) g[1] == BUBBLE ? 0xFF4FA3FF : 0xFFFFC107);
                java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(img, "png", png);
                    out.putNextEntry(new java.util.zip.ZipEntry(id + ".png"));
                    out.write(png.toByteArray());
                    out.closeEntry();
                }
                return zip.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private String fileUrl(Object[] g) {
        return file(g) == null ? "" : server.apiUrl() + "/shop/file/" + g[0] + ".zip";
    }

    private String fileMd5(Object[] g) {
        return file(g) == null ? "" : LocalServer.md5Hex(file(g));
    }

    /** GET /shop/file/{id}.zip, fetched without a token: the file, or null when there is none. */
    MockResponse download(String name) {
        byte[] zip = file(goods(LocalServer.parseLong(name.replace(".zip", ""), 0)));
        return zip == null ? null : new MockResponse().setHeader("Content-Type", "application/zip").setBody(new okio.Buffer().write(zip));
    }

    // ---- buying and the package ----

    private static int quantity(JsonObject body) {
        return Math.max(1, LocalServer.parseInt(LocalServer.str(body, "quantity"), 1));
    }

    /** Buys for oneself (frames and bubbles go into the package, in use) or buys and gives a gift. */
    private MockResponse buy(LocalServer.User me, boolean give, JsonObject body) {
        Object[] g = goods(LocalServer.parseLong(LocalServer.str(body, "productId"), 0));
        int type = LocalServer.parseInt(LocalServer.str(body, "productType"), -1);
        if (g == null || (int) g[1] != type) return server.reply(NO_GOODS, null);
        int quantity = quantity(body);
        if (quantity > 99) return server.reply(LocalServer.BAD_PARAM, null);
        LocalServer.User to = give ? server.users.get(LocalServer.str(body, "receiveUserId")) : null;
        if (give && (to == null || to == me || type != GIFT)) return server.reply(GIFT_REFUSED, null);
        if (!give && type == GIFT) return server.reply(NO_GOODS, null);
        long price = (long) (int) g[3] * quantity;
        if (price > me.coins) return server.reply(NOT_ENOUGH_COINS, null);
        server.bill(me, (give ? "Gift " : "Bought ") + g[2] + " x" + quantity, BILL_SPEND, -price);
        JsonObject o = new JsonObject();
        if (give) {
            JsonObject giver = new JsonObject();
            giver.addProperty("giverAvatar", me.avatar);
            giver.addProperty("giverName", me.nickName);
            giver.addProperty("giverUserId", LocalServer.parseLong(me.id, 0));
            JsonObject gift = new JsonObject();
            gift.addProperty("id", nextGiftId++);
            gift.add("giver", giver);
            gift.addProperty("productId", (long) g[0]);
            gift.addProperty("productType", type);
            gift.addProperty("productName", (String) g[2]);
            gift.addProperty("productPic", server.splashRoutes.pictureUrl("cover-" + g[0] + ".png"));
            gift.addProperty("quantity", quantity);
            gift.addProperty("created", System.currentTimeMillis());
            gift.addProperty("updated", System.currentTimeMillis());
            wallet(to).received.add(0, gift);
            JsonObject names = new JsonObject();
            names.addProperty("en-US", (String) g[2]);
            o.add("names", names);
            return server.ok(o);
        }
        o.addProperty("expires", addToPackage(me, g, quantity));
        return server.ok(o);
    }

    /** Adds (or lengthens) a frame or bubble, puts it in use, and answers its expiry (0 = forever). */
    private long addToPackage(LocalServer.User me, Object[] g, int quantity) {
        Wallet w = wallet(me);
        long now = System.currentTimeMillis(), validDays = (int) g[4];
        JsonObject item = null;
        for (JsonObject i : w.items.values()) if (i.get("productId").getAsLong() == (long) g[0]) item = i;
        if (item == null) {
            item = new JsonObject();
            long id = nextItemId++;
            item.addProperty("id", id);
            item.addProperty("userId", LocalServer.parseLong(me.id, 0));
            item.addProperty("productId", (long) g[0]);
            item.addProperty("productType", (int) g[1]);
            item.addProperty("productName", (String) g[2]);
            item.addProperty("productPic", server.splashRoutes.pictureUrl("cover-" + g[0] + ".png"));
            item.addProperty("productFileUrl", fileUrl(g));
            item.addProperty("productFileMd5", fileMd5(g));
            item.addProperty("expires", validDays == 0 ? 0 : now);
            item.addProperty("source", 1);
            item.addProperty("created", now);
            w.items.put(id, item);
        }
        long expires = item.get("expires").getAsLong();
        if (validDays != 0) expires = Math.max(expires, now) + validDays * quantity * DAY;
        item.addProperty("expires", expires);
        item.addProperty("updated", now);
        setInUse(w, item);
        return expires;
    }

    private static boolean expired(JsonObject item) {
        long expires = item.get("expires").getAsLong();
        return expires != 0 && expires <= System.currentTimeMillis();
    }

    private static void setInUse(Wallet w, JsonObject item) {
        for (JsonObject i : w.items.values()) {
            if (i.get("productType").getAsInt() == item.get("productType").getAsInt()) i.addProperty("inUse", i == item);
        }
    }

    /** The avatar frame and chat bubble the user wears, as a profile carries them (Frame {sourceId, expireTimestamp, url}). */
    void addFramesInUse(JsonObject profile, LocalServer.User u) {
        for (JsonObject i : wallet(u).items.values()) {
            if (!i.get("inUse").getAsBoolean() || expired(i) || i.get("productType").getAsInt() == GIFT) continue;
            JsonObject frame = new JsonObject();
            frame.addProperty("sourceId", i.get("productId").getAsLong());
            frame.addProperty("expireTimestamp", i.get("expires").getAsLong());
            frame.addProperty("url", i.get("productFileUrl").getAsString());
            profile.add(i.get("productType").getAsInt() == AVATAR_FRAME ? "avatarFrame" : "bubbleFrame", frame);
        }
    }

    private MockResponse packageList(LocalServer.User me, String[] p) {
        int type = LocalServer.parseInt(p[4], 0);
        int limit = Math.max(1, LocalServer.parseInt(p[5], 30));
        int offset = p.length > 6 ? LocalServer.parseInt(p[6], 0) : 0;
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject i : wallet(me).items.values()) if (i.get("productType").getAsInt() == type && !expired(i)) own.add(i);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(own.size(), offset + limit); i++) list.add(own.get(i));
        JsonObject o = new JsonObject();
        if (offset + list.size() < own.size()) o.addProperty("offset", String.valueOf(offset + list.size()));
        o.add("list", list);
        return server.ok(o);
    }

    /**
     * Wears (PUT) or takes off (DELETE) an owned frame or bubble, named by its package item id or
     * its product id.
     */
    private MockResponse use(LocalServer.User me, boolean wear, JsonObject body) {
        Wallet w = wallet(me);
        long id = LocalServer.parseLong(LocalServer.str(body, "id"), 0);
        int type = LocalServer.parseInt(LocalServer.str(body, "productType"), 0);
        JsonObject item = w.items.get(id);
        if (item == null || item.get("productType").getAsInt() != type) {
            item = null;
            for (JsonObject i : w.items.values()) if (i.get("productId").getAsLong() == id && i.get("productType").getAsInt() == type) item = i;
        }
        if (item == null) return server.reply(NO_GOODS, null);
        if (expired(item)) return server.reply(EXPIRED, null);
        if (wear) setInUse(w, item);
        else item.addProperty("inUse", false);
        return server.ok("");
    }

    // ---- gifts ----

    /**
     * The gift wall sums a user's received gifts per product; the log lists each gift received,
     * newest first. Paged by index offset.
     */
    private MockResponse gifts(String userId, boolean wall, String[] p, int offsetAt) {
        LocalServer.User u = server.users.get(userId);
        if (u == null) return server.reply(LocalServer.NOT_FOUND, null);
        List<JsonObject> records = new ArrayList<>();
        if (wall) {
            Map<Long, JsonObject> byProduct = new LinkedHashMap<>();
            for (JsonObject g : wallet(u).received) {
                JsonObject sum = byProduct.get(g.get("productId").getAsLong());
                if (sum == null) byProduct.put(g.get("productId").getAsLong(), g.deepCopy());
                else sum.addProperty("quantity", sum.get("quantity").getAsInt() + g.get("quantity").getAsInt());
            }
            records.addAll(byProduct.values());
        } else {
            records.addAll(wallet(u).received);
        }
        int limit = Math.max(1, LocalServer.parseInt(p[offsetAt - 1], 20));
        int offset = p.length > offsetAt ? LocalServer.parseInt(p[offsetAt], 0) : 0;
        JsonArray list = new JsonArray();
        for (long i = offset; i < Math.min(records.size(), (long) offset + limit); i++) list.add(records.get((int) i));
        JsonObject o = new JsonObject();
        o.addProperty("offset", String.valueOf(offset + list.size()));
        o.add("list", list);
        return server.ok(o);
    }

    private static JsonObject page(List<JsonObject> all, String cursor) {
        int offset = LocalServer.parseInt(cursor, 0);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + 20); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("offset", String.valueOf(offset + list.size()));
        o.add("list", list);
        return o;
    }

    private static long today() {
        return day(System.currentTimeMillis());
    }

    private static long day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }
}
