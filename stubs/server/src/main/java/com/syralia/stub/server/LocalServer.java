/*
 * Stand-in for the app's backend (REST API host + chat websocket + file store), which can't be had
 * here. A small working replacement with in-memory state, on 127.0.0.1 only: verification codes and
 * tokens, profiles, friends/requests/blacklist, groups, conversations, the chat relay (ChatRelay),
 * uploads, moments, community articles and the coin wallet. Replies use the app's envelope
 * {"code": int, "data": ...}; code 99998 answers a missing or unknown X-TOKEN.
 *
 * Start on its own (port 8080; prints the URL to give to the app's API-host setting; verification
 * codes are printed as an SMS would carry them):
 *   mvn -B -ntp test-compile org.codehaus.mojo:exec-maven-plugin:3.1.0:java \
 *       -Dexec.mainClass=com.syralia.stub.server.LocalServer -Dexec.classpathScope=test -Dexec.args=8080
 * In tests: LocalServer server = LocalServer.start(0); ... server.apiUrl(); server.close();
 */
package com.syralia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class LocalServer implements Closeable {

    /** The AES keys the app's code encrypts login, password and device fields with (AesEcbCrypto). */
    private static final String[] CLIENT_KEYS = {"YOUR_16_CHAR_KEY", "PASSWORD_AES_KEY", "AES_KEY_16_CHARS", "YOUR_AES_KEY"};

    static final int OK = 0, BAD_PARAM = 30000, BAD_VCODE = 31001, NO_USER = 41003, BAD_PASSWORD = 41002,
            ALREADY_FRIENDS = 42005, ADD_SELF = 42017, BREAK_RELATION = 45001, NO_GROUP = 52002, NOT_ALLOWED = 52003,
            NOT_ENOUGH_COINS = 51001, NOT_FOUND = 30004, TOKEN_INVALID = 99998;
    /** the topic page's "this topic no longer exists" (TopicDetailActivity.onTopicError) */
    static final int TOPIC_GONE = 100008;
    /** the share dialog's "this article no longer exists" (ArticlePresenter.publishArticle) */
    static final int ARTICLE_GONE = 100005;

    final Gson gson = new Gson();
    private final MockWebServer web = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    /** Shared with the TURN relay that would check the call credentials. */
    private final byte[] turnSecret = random.generateSeed(20);
    final ChatRelay relay = new ChatRelay(this);
    final MineRoutes mineRoutes = new MineRoutes(this);
    final WalletRoutes walletRoutes = new WalletRoutes(this);
    final LoginRoutes loginRoutes = new LoginRoutes(this);
    final MessageExtrasRoutes messageExtrasRoutes = new MessageExtrasRoutes(this);
    final ContactRoutes contactRoutes = new ContactRoutes(this);
    final MessageMediaRoutes messageMediaRoutes = new MessageMediaRoutes(this);
    final MusicRoutes musicRoutes = new MusicRoutes(this);
    final CameraRoutes cameraRoutes = new CameraRoutes(this);
    final OfficialRoutes officialRoutes = new OfficialRoutes(this);
    final CallShowRoutes callShowRoutes = new CallShowRoutes(this);
    final SplashRoutes splashRoutes = new SplashRoutes(this);

    // ---- state (guarded by this) ----
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userByMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> userByFacebookId = new HashMap<>();
    /** password opcodes handed out by verify_retrieve_phone: opcode -> mobile */
    private final Map<String, String> opcodes = new HashMap<>();
    /** QR codes a PC client shows: code -> scan type (3 PC login); and who has a PC signed in */
    private final Map<String, Integer> qrCodes = new HashMap<>();
    /** in-app browser: operate tokens (token -> user), OpenAPI access codes, saved greeting cards */
    private final Map<String, String> operateTokens = new HashMap<>();
    private final Map<String, String> greetingCards = new HashMap<>();
    private final Set<String> pcSignedIn = new HashSet<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, String> blobByMd5 = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final InterestRoutes interestRoutes = new InterestRoutes(this);
    private final List<Post> posts = new ArrayList<>();
    private long nextUserId = 100001, nextRoomId = 500001, nextPostId = 700001, nextCommentId = 900001;

    static class User {
        String id, mobile, password, nickName = "", username, avatar = "", signature = "", area = "", picture = "",
                birthday = "", introduction = "", deviceId = "";
        int gender;
        /** the personal images' addresses, as PUT v1/user/profile sends them */
        JsonArray personalImage = new JsonArray();
        long created = System.currentTimeMillis(), coins = 0, contactsVersion = 1, groupsVersion = 1, conversationVersion = 1;
        /** friend id -> relation (1 following, 2 mutual friends), remark and description */
        final Map<String, Friend> friends = new LinkedHashMap<>();
        /** pending requests sent to this user: from id -> message */
        final Map<String, Request> requests = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
        /** users whose posts this user does not see (dnd) and users this user hides posts from (limit) */
        final Set<String> articleDnd = new HashSet<>(), articleLimit = new HashSet<>();
        /** users whose chats this user muted (dnd_mode): friends, strangers, official accounts, the assistant */
        final Set<String> muted = new HashSet<>();
        final Set<String> completedTasks = new HashSet<>();
        final List<JsonObject> bills = new ArrayList<>();
        final Map<String, JsonObject> topConversations = new LinkedHashMap<>();
        /** likes and comments on this user's moments not yet read through /v1/moments/message/read */
        final List<JsonObject> momentMessages = new ArrayList<>();
        /** likes and comments on this user's Wow posts not yet read through /v1/community/article/messages/read */
        final List<JsonObject> communityMessages = new ArrayList<>();
    }

    static class Friend { int relation; String realName = "", description = "", mobile = ""; long created = System.currentTimeMillis(); }
    /** "user/friend" -> 2 for a friend the user marked secret, 1 for one marked normal again (POST v1/friends/mark) */
    final Map<String, Integer> secretMarks = new HashMap<>();

    static class Request { String message; long created = System.currentTimeMillis(); }

    static class Room {
        String id, name = "", icon = "", ownerId, createdBy, announcement = "";
        long created = System.currentTimeMillis(), announcementTime;
        final Map<String, String> members = new LinkedHashMap<>(); // user id -> room nickname
        final Set<String> dnd = new HashSet<>(), blocked = new HashSet<>(); // members who muted / blocked its messages
        final Set<String> inAddressBook = new HashSet<>(); // members who keep the group in their contacts
    }

    static class Post {
        String id, userId, content;
        int type, visibility, shares;
        boolean community, privacy;
        long created = System.currentTimeMillis();
        JsonElement location, extra, topics;
        final Map<String, Long> likes = new LinkedHashMap<>();
        final List<JsonObject> comments = new ArrayList<>();
    }

    static class Blob { String contentType; byte[] bytes; }

    // ---- lifecycle ----

    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer();
        server.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // MockWebServer keeps every request for takeRequest(); drop them, this server keeps its own state
                while (server.web.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                    // discard
                }
                try {
                    return server.handle(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return server.reply(BAD_PARAM, null);
                }
            }
        });
        server.web.start(InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] API " + server.apiUrl() + " (websocket " + server.wsUrl("<token>") + ")");
        Thread.currentThread().join();
    }

    /** Base URL for the app's API-host setting, e.g. http://127.0.0.1:8080 */
    public String apiUrl() {
        return "http://127.0.0.1:" + web.getPort();
    }

    String wsUrl(String token) {
        return "ws://127.0.0.1:" + web.getPort() + "/ws?token=" + token;
    }

    /** The X-DEVICE header of the last request: the app's version, language, platform, device id, channel code, country. */
    private String lastDeviceHeader;

    public synchronized String lastDeviceHeader() {
        return lastDeviceHeader;
    }

    /** The last verification code issued for a mobile number (what an SMS would carry). */
    public synchronized String verificationCode(String mobile) {
        return codes.get(mobile);
    }

    @Override
    public void close() throws IOException {
        relay.closeAll();
        web.shutdown();
    }

    /** The push tokens a user's device has registered with this server: channel -> token. */
    public synchronized Map<String, String> pushTokens(String userId) {
        return loginRoutes.pushTokens(userId);
    }

    /** Sets how many bytes the file store takes from now on (a full store refuses uploads). */
    public void limitFileStore(long bytes) {
        messageMediaRoutes.spaceLeft = bytes;
    }

    /** Makes the next {@code times} greeting-card category lists answer a failure. */
    public synchronized void failCardCategories(int times) {
        messageExtrasRoutes.cardCategoryFailures = times;
    }

    /** A QR code as a PC (or web) client would show it for the app to scan; type 3 is the PC client. */
    public synchronized String issueQrCode(int type) {
        String code = "qr-" + UUID.randomUUID();
        qrCodes.put(code, type);
        return code;
    }

    /** The reports users have sent, oldest first: reporter, type, target, reason and pictures as sent. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---- HTTP ----

    MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        String path = url.encodedPath();
        synchronized (this) {
            lastDeviceHeader = request.getHeader("X-DEVICE");
        }
        String[] p = url.pathSegments().toArray(new String[0]);
        byte[] raw = request.getBody().readByteArray();

        // websocket upgrade: the token travels in the URL handed out by /v1/websocket/server
        if (path.equals("/ws")) {
            String uid = userForToken(url.queryParameter("token"));
            if (uid == null) return new MockResponse().setResponseCode(401);
            return new MockResponse().withWebSocketUpgrade(relay.listenerFor(uid));
        }
        // file store: PUT to the putUrl handed out by a pre-upload call, GET back from getUrl
        if (p[0].equals("blob") && p.length == 2 && method.equals("PUT") && messageMediaRoutes.storeFull(raw.length)) return new MockResponse().setResponseCode(507);
        if (p[0].equals("blob") && p.length == 2) return blob(method, p[1], raw, request.getHeader("Content-Type"));
        if (path.startsWith("/v1/attachments/avatar/") && method.equals("GET")) return blob("GET", p[3], raw, null);
        if (method.equals("GET") && p[0].equals("skins") && p.length == 2 && mineRoutes.skinDownload(p[1]) != null) return mineRoutes.skinDownload(p[1]);
        if (method.equals("GET") && p[0].equals("shop") && p.length == 3 && p[1].equals("file") && walletRoutes.download(p[2]) != null) return walletRoutes.download(p[2]);
        if (method.equals("GET") && p[0].equals("music") && p.length == 2) return musicRoutes.handle(method, p, null);
        if (p[0].equals("camera") || path.startsWith("/v1/camera/filter/")) return cameraRoutes.handle(method, p, userForToken(request.getHeader("X-TOKEN")));
        if (path.startsWith("/v1/camera/prop/")) return cameraRoutes.handle(method, p, userForToken(request.getHeader("X-TOKEN")));
        if (path.startsWith("/v1/camera/photo/frame/")) return cameraRoutes.frames(method, p, userForToken(request.getHeader("X-TOKEN")), parseBody(raw));
        if (p[0].equals("callshow") || path.startsWith("/v1/audio/show/")) return callShowRoutes.handle(method, p, userForToken(request.getHeader("X-TOKEN")));

        JsonObject body = parseBody(raw);
        synchronized (this) {
            MockResponse extras = messageExtrasRoutes.handle(users.get(userForToken(request.getHeader("X-TOKEN"))), method, path, p, body);
            if (extras != null) return extras;
            // calls that need no token
            if (method.equals("PUT") && path.startsWith("/v1/vcode/create/")) return ok(issueCode(p[3]));
            if (method.equals("POST") && path.equals("/v1/vcode/send")) {
                // a signed-in user's own number when the body names none (password and phone settings)
                String signedIn = userForToken(request.getHeader("X-TOKEN"));
                String mobile = str(body, "mobile", "phone");
                issueCode(mobile == null && signedIn != null ? users.get(signedIn).mobile : mobile);
                return ok("");
            }
            if (method.equals("POST") && path.equals("/v1/login")) return login(body);
            if (method.equals("POST") && path.equals("/v1/facebook/login")) return facebookLogin(body);
            if (method.equals("POST") && path.equals("/v1/password/verify_retrieve_phone")) return verifyRetrievePhone(body);
            if (method.equals("POST") && path.equals("/v1/password/reset")) return resetPassword(body);
            MockResponse splash = splashRoutes.handle(method, path, p, body);
            if (splash != null) return splash;
            if (method.equals("GET") && path.equals("/v1/area/telcode")) return loginRoutes.telCodes();
            if (method.equals("GET") && (path.equals("/openapi/authorize") || path.equals("/openapi/code")
                    || path.equals("/inviterules") || path.startsWith("/greetingcard/"))) return page(path, url);

            String uid = userForToken(request.getHeader("X-TOKEN"));
            if (uid == null) return reply(TOKEN_INVALID, null);
            User me = users.get(uid);
            String route = method + " " + path;
            if (route.equals("POST /v1/user/logout")) {
                tokens.values().removeIf(uid::equals);
                relay.disconnect(uid);
                return ok("");
            }
            if (route.equals("GET /v1/websocket/server")) return ok(wsUrl(request.getHeader("X-TOKEN")));
            if (route.equals("POST /v1/user/phonenumber/bind")) return bindPhone(me, body);
            if (path.startsWith("/v1/user/qrcode/login/") || route.equals("POST /v1/user/pc/logout")) return qrLogin(me, p[p.length - 1], body);
            if (route.equals("POST /v1/openapi/authurl")) {
                return ok(apiUrl() + "/openapi/authorize?client_id=" + str(body, "clientId") + "&state=" + str(body, "state"));
            }
            if (route.equals("GET /v1/url/verify")) {
                // the app URL-encodes the address once more than the query needs
                String address = url.queryParameter("url");
                HttpUrl checked = address == null ? null : HttpUrl.parse(java.net.URLDecoder.decode(address, StandardCharsets.UTF_8));
                if (checked == null) return reply(BAD_PARAM, null);
                JsonObject v = new JsonObject();
                v.addProperty("trust_level", 1);
                return ok(v);
            }
            if (route.equals("GET /v1/openapi/operatetoken")) {
                String token = "op-" + UUID.randomUUID();
                operateTokens.put(token, me.id);
                return ok(token);
            }
            if (route.equals("POST /v1/greetingCard/saveUserGreeting")) {
                String id = String.valueOf(greetingCards.size() + 1);
                greetingCards.put(id, body.toString());
                JsonObject card = new JsonObject();
                card.addProperty("id", id);
                card.addProperty("url", apiUrl() + "/greetingcard/" + id);
                return ok(card);
            }
            MockResponse device = loginRoutes.handle(me, method, path, body);
            if (device != null) return device;
            if (path.startsWith("/v1/device/") || path.equals("/v1/user/push/status/report")) return ok("");
            if (route.equals("GET /v1/webrtc/turn")) {
                // ICE servers for a call: a STUN and a TURN URL on this machine, with
                // time-limited TURN credentials (expiry:user, HMAC-SHA1 of it under the relay secret)
                JsonObject turn = new JsonObject();
                JsonArray hosts = new JsonArray();
                hosts.add("stun:127.0.0.1:3478");
                hosts.add("turn:127.0.0.1:3478?transport=udp");
                turn.add("hosts", hosts);
                String username = (System.currentTimeMillis() / 1000 + 86400) + ":" + me.id;
                try {
                    javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
                    mac.init(new javax.crypto.spec.SecretKeySpec(turnSecret, "HmacSHA1"));
                    turn.addProperty("password", Base64.getEncoder().encodeToString(mac.doFinal(username.getBytes(StandardCharsets.UTF_8))));
                } catch (java.security.GeneralSecurityException e) {
                    return reply(BAD_PARAM, null);
                }
                turn.addProperty("username", username);
                return ok(turn);
            }
            if (route.equals("PUT /v1/friends/register")) return contactRoutes.register(body);
            MockResponse official = officialRoutes.handle(me, method, path, p, body);
            if (official != null) return official;
            MockResponse interest = interestRoutes.handle(me, path, p, body);
            if (interest != null) return interest;
            MockResponse contactRoute = contactRoutes.handle(method, path);
            if (contactRoute != null) return contactRoute;
            MockResponse mine = mineRoutes.handle(me, method, path, p, body);
            if (mine != null) return mine;
            MockResponse wallet = walletRoutes.handle(me, method, path, p, body);
            if (wallet != null) return wallet;
            MockResponse media = messageMediaRoutes.handle(me, method, p, body);
            if (media != null) return media;
            MockResponse music = musicRoutes.handle(method, p, body);
            if (music != null) return music;
            if (path.startsWith("/v1/attachments/") || path.startsWith("/v1/moments/attachments/")) return preUpload(method, p, body);
            if (path.startsWith("/v1/mate/") || path.startsWith("/v1/meetyou/") || path.equals("/v1/user/nearby/recommend")) return mates(me, method, p, body);
            if (path.startsWith("/v1/user/") || path.startsWith("/v1/search/") || path.startsWith("/v1/profile/")) return profile(me, method, p, body);
            if (path.startsWith("/v1/friends/")) return friends(me, method, p, body, url);
            if (path.startsWith("/v1/report/") || path.startsWith("/v1/share/info/") || path.equals("/v1/secret/user/secret_key")) return contact(me, method, p, body);
            if (path.startsWith("/v1/secret/room/") || path.equals("/v1/rooms/join/secret_key") || path.equals("/v1/rooms/secret/user")) return secretRoom(me, p, body);
            if (path.startsWith("/v1/rooms/") || path.startsWith("/v1.3/rooms/")) return rooms(me, method, p, body);
            if (path.startsWith("/v1/message/")) return messages(me, method, p, body);
            if (path.startsWith("/v1/moments/")) return moments(me, method, p, body);
            if (path.startsWith("/v1/community/")) return community(me, method, p, body);
            if (route.equals("POST /v1/translate/text")) {
                JsonObject r = new JsonObject();
                r.addProperty("result", str(body, "content"));
                r.addProperty("task_id", UUID.randomUUID().toString());
                return ok(r);
            }
            if (path.startsWith("/v1/emot/") || path.startsWith("/v1/greetingCard/") || path.startsWith("/v1/google/poi/")
                    || route.equals("POST /v1/words/animation/list")) return messageCatalogue(method, path, p);
            return notFound(method, path);
        }
    }

    /** A route this server doesn't have: 404, logged with its method and path. */
    MockResponse notFound(String method, String path) {
        System.err.println("[server] 404 " + method + " " + path);
        return new MockResponse().setResponseCode(404);
    }

    /**
     * The web pages the in-app browser opens: OpenAPI authorisation (its "allow" trades the page's
     * operate token for an access code and hands that to the app's SDKBusinessJSBridge), the
     * invitation rules, and saved greeting cards.
     */
    private MockResponse page(String path, HttpUrl url) {
        String html;
        if (path.equals("/openapi/code")) {
            String uid = operateTokens.remove(String.valueOf(url.queryParameter("operate_token")));
            if (uid == null) return new MockResponse().setResponseCode(403).setBody("invalid operate token");
            return new MockResponse().setHeader("Content-Type", "text/plain")
                    .setBody("ac-" + url.queryParameter("client_id") + "-" + uid + "-" + UUID.randomUUID());
        } else if (path.equals("/openapi/authorize")) {
            html = "<h3>Allow " + escape(url.queryParameter("client_id")) + " to sign in with your account?</h3>"
                    + "<button onclick=\"allow()\">Allow</button> <button onclick=\"SDKBusinessJSBridge.authorizeFailed('access_denied')\">Deny</button>"
                    + "<script>function allow(){var x=new XMLHttpRequest();x.open('GET','/openapi/code?client_id="
                    + escape(url.queryParameter("client_id")) + "&operate_token='+SDKBusinessJSBridge.getOperateToken(),false);x.send();"
                    + "if(x.status==200)SDKBusinessJSBridge.authorizeSuccess(x.responseText);else SDKBusinessJSBridge.authorizeFailed(x.responseText);}</script>";
        } else if (path.equals("/inviterules")) {
            html = "<h3>Invitation rules</h3><p>Each friend who signs up with your invitation code counts once.</p>";
        } else {
            String card = greetingCards.get(path.substring("/greetingcard/".length()));
            if (card == null) return new MockResponse().setResponseCode(404).setBody("no such card");
            html = "<h3>Greeting card</h3><pre>" + escape(card) + "</pre>";
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Syralia</title></head><body>" + html + "</body></html>");
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The chat's resource catalogues that MessageExtrasRoutes doesn't serve (keyword animations, map
     * places, and the pack and card routes without a signed-in user): each answers with empty lists,
     * in the shape the client parses.
     */
    private MockResponse messageCatalogue(String method, String path, String[] p) {
        JsonObject o = new JsonObject();
        if (path.startsWith("/v1/emot/gif/category/detail/") || path.equals("/v1/greetingCard/category")) return ok(new JsonArray());
        if (path.equals("/v1/emot/gif/category/list") || path.equals("/v1/greetingCard/list")) {
            o.addProperty("offset", "");
            o.add(path.startsWith("/v1/emot/") ? "categories" : "cards", new JsonArray());
            return ok(o);
        }
        if (path.equals("/v1/words/animation/list")) {
            o.addProperty("version", 0);
            o.add("resources", new JsonArray());
            o.add("deletedIds", new JsonArray());
            return ok(o);
        }
        if (path.startsWith("/v1/google/poi/")) {
            // Google Places reply, passed on as a string: no places are known here
            o.addProperty("status", "ZERO_RESULTS");
            o.add("results", new JsonArray());
            return ok(o.toString());
        }
        return ok("");
    }

    MockResponse ok(Object data) {
        return reply(OK, data);
    }

    MockResponse reply(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    private static JsonObject parseBody(byte[] raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    static List<String> ids(JsonObject o, String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e == null || !e.isJsonArray()) continue;
            for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonObject() ? str(x.getAsJsonObject(), "user_id", "id") : x.getAsString());
        }
        return out;
    }

    synchronized String userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    // ---- session ----

    private String issueCode(String mobile) {
        if (mobile == null) return "";
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        System.out.println("[server] verification code for " + mobile + ": " + code);
        return "";
    }

    /** The app encrypts fields with AES-128/ECB/PKCS5 + Base64 (AesEcbCrypto); plain text passes as is. */
    static String decrypt(String text) {
        if (text == null) return null;
        for (String key : CLIENT_KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                String clear = new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
                // a wrong key can still pass the padding check; its output is not text
                if (clear.chars().allMatch(c -> c >= 0x20 && c != 0xFFFD || c == '\n' || c == '\t')) return clear;
            } catch (Exception ignored) {
                // not this key (or not encrypted)
            }
        }
        return text;
    }

    private MockResponse login(JsonObject body) {
        String mobile = str(body, "mobile");
        if (mobile == null) return reply(BAD_PARAM, null);
        String code = str(body, "verify_code"), password = decrypt(str(body, "password"));
        String uid = userByMobile.get(mobile);
        boolean isNew = false;
        if (code != null) {
            if (!code.equals(codes.get(mobile))) return reply(BAD_VCODE, null);
            codes.remove(mobile);
            if (uid == null) {
                User u = new User();
                u.id = uid = String.valueOf(nextUserId++);
                u.mobile = mobile;
                u.username = "u" + uid;
                users.put(uid, u);
                userByMobile.put(mobile, uid);
                isNew = true;
            }
        } else {
            if (uid == null) return reply(NO_USER, null);
            if (password == null || !password.equals(users.get(uid).password)) return reply(BAD_PASSWORD, null);
        }
        return loginReply(users.get(uid), mobile, isNew, body);
    }

    private MockResponse loginReply(User u, String mobile, boolean isNew, JsonObject body) {
        String uid = u.id;
        String device = decrypt(str(body, "device"));
        JsonObject deviceJson = parseBody(device == null ? new byte[0] : device.getBytes(StandardCharsets.UTF_8));
        u.deviceId = deviceJson.has("uuid") ? str(deviceJson, "uuid") : UUID.randomUUID().toString();
        if (loginRoutes.signsOutOtherDevice(uid, str(deviceJson, "uuid"))) {
            // signed in on another device: the old device's session ends and its socket is told
            tokens.values().removeIf(uid::equals);
            relay.signedInElsewhere(uid, str(deviceJson, "name"), u.deviceId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);

        JsonObject login = new JsonObject();
        login.addProperty("user_id", uid);
        login.addProperty("device_id", u.deviceId);
        login.addProperty("is_new", isNew);
        login.addProperty("username", u.username);
        login.addProperty("secret", "");
        login.addProperty("token", token);
        login.addProperty("nick_name", u.nickName);
        login.addProperty("avatar", u.avatar);
        login.addProperty("gender", u.gender);
        JsonObject security = new JsonObject();
        security.addProperty("binding_phone_number", mobile);
        security.addProperty("has_password", u.password != null);
        security.addProperty("password_opcode", "");
        login.add("security", security);
        return ok(login);
    }

    /** Facebook sign-in: the SDK's user id names the account (its sign-in service can't be reached here). */
    private MockResponse facebookLogin(JsonObject body) {
        String fbId = str(body, "fb_user_id");
        if (fbId == null || fbId.isEmpty()) return reply(BAD_PARAM, null);
        String uid = userByFacebookId.get(fbId);
        boolean isNew = uid == null;
        if (isNew) {
            User u = new User();
            u.id = uid = String.valueOf(nextUserId++);
            u.username = "u" + uid;
            u.nickName = str(body, "fb_nick_name") == null ? "" : str(body, "fb_nick_name");
            users.put(uid, u);
            userByFacebookId.put(fbId, uid);
        }
        return loginReply(users.get(uid), users.get(uid).mobile, isNew, body);
    }

    private boolean takeCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    /** Forgot password, step 1: the SMS code proves the phone; an opcode allows one reset. */
    private MockResponse verifyRetrievePhone(JsonObject body) {
        String mobile = str(body, "mobile");
        if (!userByMobile.containsKey(mobile)) return reply(NO_USER, null);
        if (!takeCode(mobile, str(body, "verify_code"))) return reply(BAD_VCODE, null);
        String opcode = UUID.randomUUID().toString();
        opcodes.put(opcode, mobile);
        JsonObject r = new JsonObject();
        r.addProperty("opcode", opcode);
        return ok(r);
    }

    /** Forgot password, step 2; 43007 when the opcode is unknown or used. */
    private MockResponse resetPassword(JsonObject body) {
        String mobile = opcodes.remove(str(body, "opcode"));
        if (mobile == null) return reply(43007, null);
        String password = decrypt(str(body, "password"));
        if (password == null || password.isEmpty()) return reply(BAD_PARAM, null);
        users.get(userByMobile.get(mobile)).password = password;
        return ok("");
    }

    private MockResponse bindPhone(User me, JsonObject body) {
        String mobile = str(body, "mobile");
        if (!takeCode(mobile, str(body, "verify_code"))) return reply(BAD_VCODE, null);
        if (userByMobile.containsKey(mobile) && !userByMobile.get(mobile).equals(me.id)) return reply(42088, null);
        me.mobile = mobile;
        userByMobile.put(mobile, me.id);
        return ok("");
    }

    /** QR login from the app: info about a scanned code, approve (1) / cancel (2) it, sign the PC out. */
    private MockResponse qrLogin(User me, String action, JsonObject body) {
        if (action.equals("logout")) return pcSignedIn.remove(me.id) ? ok("") : reply(66011, null);
        String code = str(body, "qr_code_data");
        Integer type = code == null ? null : qrCodes.get(code);
        if (type == null) return reply(42060, null);
        if (action.equals("info")) {
            JsonObject info = new JsonObject();
            info.addProperty("name", me.nickName);
            info.addProperty("avatar", me.avatar);
            JsonObject r = new JsonObject();
            r.addProperty("type", type);
            r.addProperty("info", info.toString());
            return ok(r);
        }
        qrCodes.remove(code);
        if ("1".equals(str(body, "operation")) && type == 3) pcSignedIn.add(me.id);
        return ok("");
    }

    // ---- profile ----

    JsonObject profileJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("id", u.id);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("userId", u.id);
        o.addProperty("nickName", u.nickName);
        o.addProperty("username", u.username);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("signature", u.signature);
        o.addProperty("area", u.area);
        o.addProperty("picture", u.picture);
        o.addProperty("birthday", u.birthday);
        o.addProperty("age", age(u));
        o.addProperty("introduction", u.introduction);
        o.addProperty("created", u.created);
        o.addProperty("last_updated", u.created);
        o.add("personalImage", u.personalImage);
        mineRoutes.addTags(o, u);
        mineRoutes.addVoice(o, u);
        mineRoutes.addSettings(o, u);
        walletRoutes.addFramesInUse(o, u);
        if (viewer != null && viewer != u) {
            Friend f = viewer.friends.get(u.id);
            o.addProperty("is_friend", f != null && f.relation == 2);
            o.addProperty("userRelation", f == null ? 0 : f.relation);
            o.addProperty("relation", f == null ? 0 : f.relation);
            o.addProperty("blocked", viewer.blacklist.contains(u.id));
            o.addProperty("real_name", f == null ? "" : f.realName);
        }
        return o;
    }

    /** The user's age in whole years from the stored birthday (yyyy-MM-dd), 0 without one. */
    static int age(User u) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(u.birthday), java.time.LocalDate.now()).getYears();
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }

    private MockResponse profile(User me, String method, String[] p, JsonObject body) {
        String path = String.join("/", p);
        if (path.equals("v1/user/profile")) {
            if (method.equals("PUT")) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                    switch (e.getKey()) {
                        case "nick_name": me.nickName = v; break;
                        case "avatar": me.avatar = v; break;
                        case "gender": me.gender = e.getValue().getAsInt(); break;
                        case "signature": me.signature = v; break;
                        case "area": me.area = v; break;
                        case "picture": me.picture = v; break;
                        case "birthday": me.birthday = v; break;
                        case "introduction": me.introduction = v; break;
                        case "username": me.username = v; break;
                        case "personalImage": me.personalImage = e.getValue().getAsJsonArray(); break;
                        default: break;
                    }
                }
                bumpContactsOfFriends(me);
            }
            return ok(profileJson(me, me));
        }
        if (p[1].equals("search") && p.length == 3) {
            User u = findUser(p[2]);
            return u == null ? reply(NO_USER, null) : ok(profileJson(u, me));
        }
        if (path.equals("v1/user/searchUser")) {
            String kw = str(body, "keyword", "key", "content");
            JsonObject r = new JsonObject();
            JsonArray byId = new JsonArray(), byMobile = new JsonArray(), byName = new JsonArray();
            for (User u : users.values()) {
                if (kw == null || u == me) continue;
                if (u.id.equals(kw) || kw.equals(u.username)) byId.add(profileJson(u, me));
                else if (kw.equals(u.mobile)) {
                    JsonObject found = profileJson(u, me);
                    found.addProperty("mobile", u.mobile); // the number searched for, which the row shows
                    byMobile.add(found);
                }
                else if (!u.nickName.isEmpty() && u.nickName.contains(kw)) byName.add(profileJson(u, me));
            }
            r.add("byImNo", byId);
            r.add("byMobile", byMobile);
            r.add("byNickName", byName);
            r.addProperty("offset", "0");
            return ok(r);
        }
        if (path.equals("v1/user/password")) {
            String password = decrypt(str(body, "password", "new_password"));
            if (password == null || password.isEmpty()) return reply(BAD_PARAM, null);
            String code = str(body, "verify_code");
            if (code != null) {
                if (!code.equals(codes.get(me.mobile))) return reply(BAD_VCODE, null);
                codes.remove(me.mobile);
            }
            me.password = password;
            return ok("");
        }
        if (p.length == 5 && path.startsWith("v1/user/settings/sync/")) {
            JsonObject r = new JsonObject();
            r.addProperty("version", 1);
            r.add("settings", new JsonArray());
            return ok(r);
        }
        if (path.equals("v1/profile/check/nick")) return ok("");
        return notFound(method, "/" + String.join("/", p));
    }

    User findUser(String key) {
        if (users.containsKey(key)) return users.get(key);
        for (User u : users.values()) if (key.equals(u.username) || key.equals(u.mobile)) return u;
        return null;
    }

    // ---- friends ----

    private JsonObject friendJson(User me, User u) {
        Friend f = me.friends.get(u.id);
        JsonObject o = profileJson(u, me);
        o.addProperty("mobile", f == null ? "" : f.mobile); // the number set in my remark
        o.addProperty("real_name", f == null ? "" : f.realName);
        o.addProperty("realName", f == null ? "" : f.realName);
        o.addProperty("description", f == null ? "" : f.description);
        o.addProperty("type", 0);
        if (secretMarks.containsKey(me.id + "/" + u.id)) o.addProperty("type", secretMarks.get(me.id + "/" + u.id));
        o.addProperty("dnd_mode", me.muted.contains(u.id) ? 1 : 0);
        // bit 2: my posts are hidden from them (limitSetting), bit 1: I don't see theirs (dnd)
        o.addProperty("ugcArticleLimited", (me.articleLimit.contains(u.id) ? 2 : 0) | (me.articleDnd.contains(u.id) ? 1 : 0));
        o.addProperty("created", f == null ? u.created : f.created);
        o.add("menus", new JsonArray());
        return o;
    }

    private void bumpContacts(User... us) {
        for (User u : us) {
            u.contactsVersion++;
            relay.pushUserNotice(u.id, WebSocketProtos.UserNoticeMessage.Type.CONTACTS_CHANGED, null);
        }
    }

    private void bumpContactsOfFriends(User me) {
        for (String id : me.friends.keySet()) if (users.containsKey(id)) bumpContacts(users.get(id));
    }

    private void makeFriends(User a, User b) {
        a.friends.computeIfAbsent(b.id, k -> new Friend()).relation = 2;
        b.friends.computeIfAbsent(a.id, k -> new Friend()).relation = 2;
        a.requests.remove(b.id);
        b.requests.remove(a.id);
        bumpContacts(a, b);
    }

    private MockResponse friends(User me, String method, String[] p, JsonObject body, HttpUrl url) {
        String path = String.join("/", p);
        String route = method + " " + (p.length > 2 ? p[2] : "");
        if (path.equals("v1/friends/relation/batch")) route = method + " relation/batch"; // served below, not as one relation
        if (route.equals("GET sync")) {
            JsonObject r = new JsonObject();
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Friend> e : me.friends.entrySet()) {
                User u = users.get(e.getKey());
                if (u != null) list.add(friendJson(me, u));
            }
            officialRoutes.addFollowed(me, list);
            r.addProperty("version", me.contactsVersion);
            r.add("friends", list);
            return ok(r);
        }
        if (path.equals("v1/friends/pending/count")) return ok(me.requests.size());
        if (path.equals("v1/friends/pending")) {
            int start = parseInt(url.queryParameter("start"), 0), limit = parseInt(url.queryParameter("limit"), 20);
            List<String> from = new ArrayList<>(me.requests.keySet());
            Collections.reverse(from);
            JsonArray list = new JsonArray();
            for (int i = start; i < Math.min(from.size(), start + limit); i++) {
                User u = users.get(from.get(i));
                JsonObject o = profileJson(u, me);
                o.addProperty("message", me.requests.get(u.id).message);
                o.addProperty("created", me.requests.get(u.id).created);
                o.addProperty("is_new", true);
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("friends", list);
            r.addProperty("has_more", start + limit < from.size());
            r.addProperty("next_start", start + list.size());
            return ok(r);
        }
        if (route.equals("POST handshake") || route.equals("POST relation")) {
            User target = users.get(str(body, "friend_id", "user_id", "target_id", "id"));
            if (target == null) return reply(NO_USER, null);
            if (target == me) return reply(ADD_SELF, null);
            if (target.blacklist.contains(me.id)) return reply(BREAK_RELATION, null);
            Friend mine = me.friends.get(target.id);
            if (mine != null && mine.relation == 2) return reply(ALREADY_FRIENDS, null);
            if (me.requests.containsKey(target.id) || (route.equals("POST relation") && target.friends.containsKey(me.id))) {
                makeFriends(me, target); // they asked (or follow) first: friends both ways
            } else if (route.equals("POST relation")) {
                me.friends.computeIfAbsent(target.id, k -> new Friend()).relation = 1; // follow
                bumpContacts(me);
            } else {
                Request r = new Request();
                r.message = str(body, "message", "content");
                target.requests.put(me.id, r);
                relay.pushPendingFriend(target, me, r.message);
            }
            JsonObject r = new JsonObject();
            r.addProperty("relation", me.friends.containsKey(target.id) ? me.friends.get(target.id).relation : 0);
            r.addProperty("talking", me.friends.containsKey(target.id));
            r.addProperty("message", "");
            return ok(r);
        }
        if (p.length == 4 && p[2].equals("handshake")) {
            User from = users.get(p[3]);
            if (from == null || !me.requests.containsKey(from.id)) return reply(NOT_FOUND, null);
            if (method.equals("PUT")) {
                makeFriends(me, from);
                relay.pushNewContact(from, me);
                // accepting answers a ResponseAddFriend, as sending a request does
                JsonObject r = new JsonObject();
                r.addProperty("relation", me.friends.get(from.id).relation);
                r.addProperty("talking", true);
                r.addProperty("message", "");
                return ok(r);
            }
            me.requests.remove(from.id);
            return ok("");
        }
        if (p.length == 4 && p[2].equals("relation") && method.equals("DELETE")) {
            User other = users.get(p[3]);
            if (other == null) return reply(NO_USER, null);
            me.friends.remove(other.id);
            other.friends.remove(me.id);
            bumpContacts(me, other);
            return ok("");
        }
        if (path.equals("v1/friends/settings")) {
            // the mute and block of each chat asked for (ConversationDndWorker), friends or not
            JsonArray list = new JsonArray();
            for (String id : ids(body, "userIds")) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", id);
                o.addProperty("dnd", me.muted.contains(id));
                o.addProperty("blocked", me.blacklist.contains(id));
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("userList", list);
            return ok(r);
        }
        if (path.equals("v1/friends/mark")) {
            String id = str(body, "friend_id", "user_id", "target_id");
            // any chat may be muted (a stranger's, an official account's, the assistant's); the remark is a friend's
            Friend f = me.friends.getOrDefault(id, body.has("dnd_mode") ? new Friend() : null);
            if (f == null) return reply(NO_USER, null);
            if (body.has("real_name")) f.realName = str(body, "real_name");
            if (body.has("mobile")) f.mobile = str(body, "mobile");
            if (body.has("description")) f.description = str(body, "description");
            if (body.has("dnd_mode") && body.get("dnd_mode").getAsInt() != 0) me.muted.add(id);
            else if (body.has("dnd_mode")) me.muted.remove(id);
            if (body.has("type")) secretMarks.put(me.id + "/" + id, body.get("type").getAsInt() == 2 ? 2 : 1);
            me.contactsVersion++;
            JsonObject r = new JsonObject();
            r.addProperty("friend_id", id);
            r.addProperty("real_name", f.realName);
            r.addProperty("description", f.description);
            r.addProperty("dnd_mode", me.muted.contains(id) ? 1 : 0);
            r.addProperty("type", secretMarks.getOrDefault(me.id + "/" + id, 1));
            return ok(r);
        }
        if (p.length >= 3 && p[2].equals("blacklist")) {
            if (method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (String id : me.blacklist) if (users.containsKey(id)) list.add(friendJson(me, users.get(id)));
                JsonObject r = new JsonObject();
                r.add("list", list);
                return ok(r);
            }
            if (p.length < 4 || !users.containsKey(p[3])) return reply(NO_USER, null);
            if (method.equals("PUT")) me.blacklist.add(p[3]);
            else me.blacklist.remove(p[3]);
            bumpContacts(me);
            return ok("");
        }
        if (path.equals("v1/friends/search")) {
            // type 3: my fans, the users who follow me (relation 1, or 2 once I follow back); else my friends; a keyword narrows either
            String kw = str(body, "keyword", "key");
            boolean fans = "3".equals(str(body, "type"));
            JsonArray list = new JsonArray();
            for (User u : users.values()) {
                if (!(fans ? u.friends.containsKey(me.id) : me.friends.containsKey(u.id))) continue;
                if (kw != null && !u.nickName.contains(kw) && !u.id.equals(kw)) continue;
                JsonObject o = friendJson(me, u);
                if (fans) o.addProperty("relation", me.friends.containsKey(u.id) ? 2 : 1);
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            r.addProperty("offset", "");
            return ok(r);
        }
        if (path.equals("v1/friends/pending/random")) {
            // people to recommend: users who are neither me, my friends, nor blocked (nor the interest groups' owner)
            JsonArray list = new JsonArray();
            for (User u : users.values()) {
                if (u == me || me.friends.containsKey(u.id) || me.blacklist.contains(u.id) || u.id.equals(InterestRoutes.OWNER) || list.size() >= 6) continue;
                JsonObject o = profileJson(u, me);
                o.addProperty("distance", "");
                list.add(o);
            }
            return ok(list);
        }
        if (path.equals("v1/friends/relation/batch")) {
            // follow each listed user (friends both ways where they follow me); answers the ids followed
            JsonArray added = new JsonArray();
            for (String id : ids(body, "ids", "user_ids")) {
                User target = users.get(id);
                if (target == null || target == me || target.blacklist.contains(me.id)) continue;
                if (target.friends.containsKey(me.id)) makeFriends(me, target);
                else me.friends.computeIfAbsent(target.id, k -> { Friend f = new Friend(); f.relation = 1; return f; });
                added.add(id);
            }
            bumpContacts(me);
            return ok(added);
        }
        if (path.equals("v1/friends/import")) return ok("");
        return notFound(method, "/" + String.join("/", p));
    }

    static final String[] REPORT_REASONS = {"Spam", "Harassment", "Inappropriate content", "Fraud", "Other"};

    /** reports received, newest last: reporter, type, target and reason as sent */
    private final List<JsonObject> reports = new ArrayList<>();

    /** Reports and share texts. */
    private MockResponse contact(User me, String method, String[] p, JsonObject body) {
        String path = String.join("/", p);
        if (path.equals("v1/report/reason")) {
            JsonArray reasons = new JsonArray();
            for (String r : REPORT_REASONS) reasons.add(r);
            return ok(reasons);
        }
        if (path.equals("v1/report/reason/types")) {
            // two levels: each reason, the last ("Other") without sub types
            JsonArray types = new JsonArray();
            for (int i = 0; i < REPORT_REASONS.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("type", i + 1);
                t.addProperty("name", REPORT_REASONS[i]);
                JsonArray sub = new JsonArray();
                if (i < REPORT_REASONS.length - 1) {
                    for (String detail : new String[]{"Chat", "Profile", "Posts"}) {
                        JsonObject st = new JsonObject();
                        st.addProperty("type", (i + 1) * 10 + sub.size() + 1);
                        st.addProperty("name", detail);
                        sub.add(st);
                    }
                }
                t.add("sub", sub);
                types.add(t);
            }
            return ok(types);
        }
        if (path.equals("v1/report/commit")) {
            if (str(body, "target_id", "targetId", "extra", "id") == null) return reply(BAD_PARAM, null);
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) r.add(e.getKey(), e.getValue());
            r.addProperty("reporter", me.id);
            reports.add(r);
            return ok("");
        }
        // v1/share/info/{type}: the invite text, pointing at my profile link
        String link = apiUrl() + "/u/" + me.id;
        JsonObject share = new JsonObject();
        for (String key : new String[]{"default", "facebook", "friends", "copy_link"}) {
            JsonObject d = new JsonObject();
            d.addProperty("title", me.nickName);
            d.addProperty("content", "Add me on Syralia: " + link);
            d.addProperty("url", link);
            share.add(key, d);
        }
        if (p[1].equals("secret")) { // v1/secret/user/secret_key: the same share, as ShareUser reads it
            JsonObject o = new JsonObject();
            o.add("share", share);
            return ok(o);
        }
        return ok(share);
    }

    static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static long parseLong(String s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- groups ----

    JsonObject roomJson(Room r, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("room_id", r.id);
        o.addProperty("name", r.name);
        o.addProperty("icon", r.icon);
        o.addProperty("owner_id", r.ownerId);
        o.addProperty("create_by", r.createdBy);
        o.addProperty("created", r.created);
        o.addProperty("is_dnd", r.dnd.contains(viewer.id));
        o.addProperty("is_locked", false);
        o.addProperty("is_blocked", r.blocked.contains(viewer.id));
        o.addProperty("has_announcement", !r.announcement.isEmpty());
        o.addProperty("announcement", r.announcement);
        o.addProperty("room_nick_name", r.members.getOrDefault(viewer.id, ""));
        o.add("members", membersJson(r));
        return o;
    }

    private JsonArray membersJson(Room r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> m : r.members.entrySet()) {
            User u = users.get(m.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.id);
            o.addProperty("avatar", u.avatar);
            o.addProperty("nick_name", u.nickName);
            o.addProperty("room_nick_name", m.getValue());
            list.add(o);
        }
        return list;
    }

    void bumpGroups(Room r, String... extra) {
        Set<String> ids = new HashSet<>(r.members.keySet());
        Collections.addAll(ids, extra);
        for (String id : ids) {
            User u = users.get(id);
            if (u == null) continue;
            u.groupsVersion++;
            relay.pushUserNotice(id, WebSocketProtos.UserNoticeMessage.Type.ROOMS_CHANGED, null);
        }
    }

    /** secret room keys (ten emoji joined) -> room id: the code a creator shares face to face */
    private final Map<String, String> secretRooms = new HashMap<>();
    private static final String[] SECRET_EMOJI = {"\ud83d\ude00", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\ude0e", "\ud83d\udc36",
            "\ud83d\udc31", "\ud83c\udf4e", "\ud83c\udf55", "\u26bd", "\ud83d\ude97"};

    /**
     * GET v1/secret/room/secret_key[/{room}]: the key of that room, or of a new room of mine, and its share;
     * POST v1/rooms/secret/user {secret_key: [keys]}: who made the room the keys name, and whether I am in it;
     * POST v1/rooms/join/secret_key {secret_key: [keys]}: joins the room the keys name.
     */
    private MockResponse secretRoom(User me, String[] p, JsonObject body) {
        if (p[1].equals("secret")) {
            Room r = p.length > 4 ? rooms.get(p[4]) : null;
            if (r == null) {
                r = new Room();
                r.id = String.valueOf(nextRoomId++);
                r.ownerId = r.createdBy = me.id;
                r.members.put(me.id, "");
                rooms.put(r.id, r);
                bumpGroups(r);
            }
            String key = null;
            for (Map.Entry<String, String> e : secretRooms.entrySet()) if (e.getValue().equals(r.id)) key = e.getKey();
            while (key == null || (secretRooms.containsKey(key) && !secretRooms.get(key).equals(r.id))) {
                StringBuilder k = new StringBuilder();
                for (int i = 0; i < 10; i++) k.append(SECRET_EMOJI[random.nextInt(SECRET_EMOJI.length)]);
                key = k.toString();
            }
            secretRooms.put(key, r.id);
            JsonArray keys = new JsonArray();
            key.codePoints().forEach(c -> keys.add(new String(Character.toChars(c))));
            JsonObject o = new JsonObject();
            o.add("secret_keys", keys);
            // what the screen shares: the room's address with its code, as the clipboard watcher reads it
            String link = apiUrl() + "/secret/room/" + r.id + "?code={{" + key + "}}";
            JsonObject share = new JsonObject();
            for (String k : new String[]{"friends", "copy_link"}) {
                JsonObject d = new JsonObject();
                d.addProperty("title", me.nickName);
                d.addProperty("content", "Join my secret room: " + link);
                d.addProperty("url", link);
                share.add(k, d);
            }
            o.add("share", share);
            return ok(o);
        }
        StringBuilder key = new StringBuilder();
        if (body.has("secret_key") && body.get("secret_key").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("secret_key")) key.append(e.getAsString());
        }
        Room r = rooms.get(secretRooms.getOrDefault(key.toString(), ""));
        if (r == null) return reply(NO_GROUP, null);
        if (p[2].equals("secret")) {
            JsonObject m = new JsonObject();
            m.addProperty("room_id", r.id);
            m.addProperty("created_by", users.get(r.createdBy).nickName);
            m.addProperty("is_in_room", r.members.containsKey(me.id));
            return ok(m);
        }
        if (!r.members.containsKey(me.id)) {
            r.members.put(me.id, "");
            relay.pushRoomJoin(r, users.get(r.ownerId), Collections.singletonList(me.id));
            bumpGroups(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("name", r.name);
        return ok(o);
    }

    private MockResponse rooms(User me, String method, String[] p, JsonObject body) {
        String path = String.join("/", p).replace("v1.3/", "v1/");
        String[] q = path.split("/");
        if (method.equals("GET") && q[2].equals("sync")) {
            JsonArray list = new JsonArray();
            for (Room r : rooms.values()) if (r.members.containsKey(me.id)) list.add(roomJson(r, me));
            JsonObject o = new JsonObject();
            o.addProperty("version", me.groupsVersion);
            o.add("rooms", list);
            return ok(o);
        }
        if (path.equals("v1/rooms/create")) {
            Room r = new Room();
            r.id = String.valueOf(nextRoomId++);
            r.name = str(body, "name") == null ? "" : str(body, "name");
            r.icon = str(body, "icon") == null ? "" : str(body, "icon");
            r.ownerId = r.createdBy = me.id;
            r.members.put(me.id, "");
            List<String> added = addMembers(r, me, ids(body, "members", "users"));
            rooms.put(r.id, r);
            relay.pushRoomJoin(r, me, added);
            bumpGroups(r);
            return ok(addResult(r, added));
        }
        // group QR code: its content is a link /group/{room}/{inviter} that the scanner hands back
        if (method.equals("GET") && q.length == 5 && q[2].equals("qrcode") && q[3].equals("data")) {
            Room qr = rooms.get(q[4]);
            if (qr == null) return reply(NO_GROUP, null);
            if (!qr.members.containsKey(me.id)) return reply(NOT_ALLOWED, null);
            return ok(apiUrl() + "/group/" + qr.id + "/" + me.id);
        }
        if (path.equals("v1/rooms/info/qrcode")) {
            String[] link = String.valueOf(str(body, "data")).replaceFirst("^.*?/group/", "").split("/");
            Room qr = rooms.get(link[0]);
            if (qr == null || link.length < 2 || !qr.members.containsKey(link[1])) return reply(NO_GROUP, null);
            JsonObject o = new JsonObject();
            o.addProperty("id", qr.id);
            o.addProperty("room_name", qr.name);
            o.addProperty("room_icon", qr.icon);
            o.addProperty("inviter_id", link[1]);
            o.addProperty("inviter_name", users.get(link[1]).nickName);
            o.addProperty("total_user", qr.members.size());
            o.addProperty("is_in_room", qr.members.containsKey(me.id));
            return ok(o);
        }
        // joining by the QR invitation (confirm/{inviter}/{room}) or by applying: 1 joined, 0 already a member
        if (method.equals("POST") && (q[2].equals("confirm") || q[2].equals("apply"))) {
            Room join = rooms.get(q[2].equals("apply") ? String.valueOf(str(body, "room_id", "id")) : q.length > 4 ? q[4] : "");
            if (join == null && q[2].equals("confirm") && q.length > 4) join = rooms.get(q[3]);
            if (join == null) return reply(NO_GROUP, null);
            if (join.members.containsKey(me.id)) return ok(0);
            String inviter = q[2].equals("confirm") && join.members.containsKey(q[3]) ? q[3] : join.ownerId;
            join.members.put(me.id, "");
            List<String> added = new ArrayList<>();
            added.add(me.id);
            relay.pushRoomJoin(join, users.get(inviter), added);
            bumpGroups(join);
            return ok(1);
        }
        String roomId = q.length > 3 ? q[3] : str(body, "room_id", "id", "roomId");
        Room r = rooms.get(roomId == null ? "" : roomId);
        if (r == null && !(q[2].equals("info") && method.equals("PUT")) && !q[2].equals("settings")) return reply(NO_GROUP, null);
        switch (method + " " + q[2]) {
            case "GET info":
                return ok(roomJson(r, me));
            case "GET members":
                return ok(membersJson(r));
            case "PUT members": {
                if (!r.members.containsKey(me.id)) return reply(NOT_ALLOWED, null);
                List<String> added = addMembers(r, me, ids(body, "members", "users"));
                relay.pushRoomJoin(r, me, added);
                bumpGroups(r);
                return ok(addResult(r, added));
            }
            case "DELETE members": {
                if (!me.id.equals(r.ownerId)) return reply(NOT_ALLOWED, null);
                List<String> removed = new ArrayList<>();
                for (String id : ids(body, "members", "users")) if (!id.equals(me.id) && r.members.remove(id) != null) removed.add(id);
                relay.pushRoomDelete(r, me, removed);
                bumpGroups(r, removed.toArray(new String[0]));
                // the members left in the room, which the client reads to close a group of one
                return ok(r.members.size());
            }
            case "PUT info": {
                r = rooms.get(str(body, "room_id", "id"));
                if (r == null) return reply(NO_GROUP, null);
                if (!r.members.containsKey(me.id)) return reply(NOT_ALLOWED, null);
                if (body.has("name")) relay.pushRoomUpdate(r, WebSocketProtos.RoomNoticeMessage.Type.ROOM_NAME_UPDATE, r.name, r.name = str(body, "name"));
                if (body.has("icon")) relay.pushRoomUpdate(r, WebSocketProtos.RoomNoticeMessage.Type.ROOM_ICON_UPDATE, r.icon, r.icon = str(body, "icon"));
                bumpGroups(r);
                return ok("");
            }
            case "DELETE quit": {
                if (r.members.remove(me.id) == null) return reply(NOT_ALLOWED, null);
                if (me.id.equals(r.ownerId) && !r.members.isEmpty()) r.ownerId = r.members.keySet().iterator().next();
                relay.pushRoomQuit(r, me);
                bumpGroups(r, me.id);
                if (r.members.isEmpty()) rooms.remove(r.id);
                return ok("");
            }
            case "POST settings": { // the do-not-disturb flag of each room asked for
                JsonArray list = new JsonArray();
                for (String id : ids(body, "roomIds")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("roomId", id);
                    o.addProperty("dnd", rooms.containsKey(id) && rooms.get(id).dnd.contains(me.id));
                    o.addProperty("blocked", rooms.containsKey(id) && rooms.get(id).blocked.contains(me.id));
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("roomList", list);
                return ok(o);
            }
            case "PUT toAddressBook":
                if (!r.members.containsKey(me.id)) return reply(NOT_ALLOWED, null);
                if (body.get("toAddressBook").getAsBoolean()) r.inAddressBook.add(me.id);
                else r.inAddressBook.remove(me.id);
                return ok("");
            case "PUT dnd":
            case "DELETE dnd":
                if (method.equals("PUT")) r.dnd.add(me.id);
                else r.dnd.remove(me.id);
                me.groupsVersion++;
                return ok("");
            case "PUT blocklist":
            case "DELETE blocklist":
                if (method.equals("PUT")) r.blocked.add(me.id);
                else r.blocked.remove(me.id);
                me.groupsVersion++;
                return ok("");
            case "PUT transfer": {
                String to = q.length > 4 ? q[4] : str(body, "member_id", "user_id");
                if (!me.id.equals(r.ownerId) || !r.members.containsKey(to)) return reply(NOT_ALLOWED, null);
                r.ownerId = to;
                relay.pushRoomTransfer(r, me, users.get(to));
                bumpGroups(r);
                return ok("");
            }
            case "PUT room_nick_name": {
                if (!r.members.containsKey(me.id)) return reply(NOT_ALLOWED, null);
                r.members.put(me.id, str(body, "room_nick_name", "nick_name", "name"));
                relay.pushRoomNickname(r, me);
                bumpGroups(r);
                return ok("");
            }
            case "GET announcement": {
                // the room's announcements, newest first (this server keeps one)
                JsonArray list = new JsonArray();
                if (!r.announcement.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", 1);
                    o.addProperty("content", r.announcement);
                    // the app's GroupAnnouncement reads its fields by their Java names
                    o.addProperty("editUserId", r.ownerId);
                    o.addProperty("editUserName", users.get(r.ownerId).nickName);
                    o.addProperty("editUserAvatar", users.get(r.ownerId).avatar);
                    o.addProperty("editTime", r.announcementTime);
                    list.add(o);
                }
                return ok(list);
            }
            case "PUT announcement":
            case "DELETE announcement":
                if (!me.id.equals(r.ownerId)) return reply(NOT_ALLOWED, null);
                r.announcement = method.equals("PUT") ? str(body, "content", "announcement", "notice") : "";
                r.announcementTime = System.currentTimeMillis();
                relay.pushAnnouncement(r, me);
                return ok("");
            default:
                return notFound(method, "/" + String.join("/", p));
        }
    }

    private List<String> addMembers(Room r, User inviter, List<String> ids) {
        List<String> added = new ArrayList<>();
        for (String id : ids) {
            User u = users.get(id);
            if (u != null && !r.members.containsKey(id) && !u.blacklist.contains(inviter.id)) {
                r.members.put(id, "");
                added.add(id);
            }
        }
        return added;
    }

    private JsonObject addResult(Room r, List<String> added) {
        JsonObject o = new JsonObject();
        o.addProperty("room_id", r.id);
        o.add("success_users", gson.toJsonTree(added));
        o.add("banned_users", new JsonArray());
        return o;
    }

    // ---- conversations and offline messages ----

    private MockResponse messages(User me, String method, String[] p, JsonObject body) {
        if (p.length == 4 && p[2].equals("offline")) return ok(relay.offlinePage(me.id, parseLong(p[3], 0)));
        if (p.length >= 4 && p[2].equals("conversation") && p[3].equals("sync")) {
            JsonObject o = new JsonObject();
            o.addProperty("version", me.conversationVersion);
            JsonArray items = new JsonArray();
            for (JsonObject c : me.topConversations.values()) {
                // each with the name and picture its target has now
                JsonObject item = c.deepCopy();
                User u = users.get(str(c, "target_id"));
                Room r = rooms.get(str(c, "target_id"));
                item.addProperty("name", u != null ? u.nickName : r != null ? r.name : "");
                item.addProperty("icon", u != null ? u.avatar : r != null ? r.icon : "");
                items.add(item);
            }
            o.add("items", items);
            return ok(o);
        }
        if (p.length >= 3 && p[2].equals("conversation")) {
            String target = str(body, "target_id", "id");
            if (target == null) return reply(BAD_PARAM, null);
            if (method.equals("PUT") && p.length > 3 && p[3].equals("top")) {
                JsonObject c = new JsonObject();
                c.addProperty("id", me.conversationVersion);
                c.addProperty("target_id", target);
                c.addProperty("target_type", parseInt(str(body, "type", "target_type"), 1));
                c.addProperty("is_top", true);
                c.addProperty("update_time", System.currentTimeMillis());
                me.topConversations.put(target, c);
            } else {
                me.topConversations.remove(target);
            }
            me.conversationVersion++;
            relay.pushUserNotice(me.id, WebSocketProtos.UserNoticeMessage.Type.CONVERSATION_CHANGED, null);
            return ok("");
        }
        return notFound(method, "/" + String.join("/", p));
    }

    // ---- uploads ----

    private JsonObject newSlot(JsonObject o, String idKey, String getKey, String putKey) {
        String id = UUID.randomUUID().toString().replace("-", "");
        if (idKey != null) o.addProperty(idKey, id);
        o.addProperty(getKey, apiUrl() + "/blob/" + id);
        o.addProperty(putKey, apiUrl() + "/blob/" + id);
        return o;
    }

    private MockResponse preUpload(String method, String[] p, JsonObject body) {
        if (!method.equals("PUT")) return ok(null);
        boolean moments = p[1].equals("moments");
        String kind = moments ? p[3] : p[2];
        String countSeg = p.length > (moments ? 4 : 3) ? p[p.length - 1] : null;
        boolean list = kind.equals("image") || (kind.equals("video") && countSeg != null)
                || (kind.equals("user") && p.length > 3 && (p[3].equals("personalImage") || p[3].equals("file")));
        if (moments && kind.equals("video")) {
            JsonObject o = newSlot(new JsonObject(), "id", "getUrl", "putUrl");
            newSlot(o, "imageId", "getImageUrl", "putImageUrl");
            return ok(o);
        }
        String known = blobByMd5.get(String.valueOf(str(body, "md5")).toLowerCase(Locale.US));
        if (!list && known != null) {
            // the file is here already: an empty putUrl tells the client to skip the upload
            JsonObject o = new JsonObject();
            o.addProperty("id", known);
            o.addProperty("getUrl", apiUrl() + "/blob/" + known);
            o.addProperty("putUrl", "");
            return ok(o);
        }
        int count = list ? Math.max(1, Math.min(20, parseInt(countSeg, 1))) : 1;
        JsonArray out = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject o = newSlot(new JsonObject(), "id", "getUrl", "putUrl");
            if (kind.equals("image")) {
                newSlot(o, "thumbnailId", "getThumbnaiUrl", "putThumbnaiUrl");
                if (body.has("original") && body.get("original").getAsBoolean()) newSlot(o, null, "getOriginalUrl", "putOriginalUrl");
            }
            out.add(o);
        }
        return ok(list ? out : out.get(0));
    }

    private MockResponse blob(String method, String id, byte[] raw, String contentType) {
        synchronized (this) {
            if (method.equals("PUT")) {
                Blob b = new Blob();
                b.bytes = raw;
                b.contentType = contentType == null ? "application/octet-stream" : contentType;
                blobs.put(id, b);
                blobByMd5.put(md5Hex(raw), id);
                return new MockResponse().setResponseCode(200);
            }
            Blob b = blobs.get(id);
            if (b == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", b.contentType).setBody(new Buffer().write(b.bytes));
        }
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format(Locale.US, "%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- moments and community (one store of posts) ----

    private Post findPost(String... keys) {
        for (String k : keys) for (Post post : posts) if (post.id.equals(k)) return post;
        return null;
    }

    private boolean canSee(User me, Post post) {
        if (me.articleDnd.contains(post.userId) || users.get(post.userId).articleLimit.contains(me.id)) return false;
        // visibility 1 is the composer's Public (2 friends, 3 private)
        if (post.userId.equals(me.id) || post.community || post.visibility == 1 && !post.privacy) return true;
        Friend f = me.friends.get(post.userId);
        return f != null && f.relation == 2 && post.visibility != 3 && !post.privacy;
    }

    JsonObject postJson(Post post, User viewer, boolean detail) {
        User owner = users.get(post.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", post.id);
        o.addProperty("user_id", post.userId);
        o.addProperty("owner", parseLong(post.userId, 0));
        o.addProperty("user_nickname", owner.nickName);
        o.addProperty("user_avatar", owner.avatar);
        o.addProperty("type", post.type);
        o.addProperty("visibility", post.visibility);
        o.addProperty("privacy", post.privacy);
        o.addProperty("content", post.content);
        o.addProperty("created", post.created);
        o.add("location", post.location);
        o.add("extra", post.extra);
        if (post.extra == null && !post.community) o.add("extra", new JsonObject()); // a moment always has its extra, {} for text
        o.add("topics", post.topics);
        o.addProperty("status", 0);
        o.addProperty("like", post.likes.containsKey(viewer.id));
        o.addProperty("total_likes", post.likes.size());
        o.addProperty("total_comments", post.comments.size());
        o.addProperty("article_likes", post.likes.size());
        o.addProperty("article_comments", post.comments.size());
        // community Article reads these under its own field names
        o.addProperty("ownerNickname", owner.nickName);
        o.addProperty("ownerAvatar", owner.avatar);
        JsonObject statis = new JsonObject();
        statis.addProperty("total_likes", post.likes.size());
        statis.addProperty("total_comments", post.comments.size());
        statis.addProperty("total_shares", post.shares);
        o.add("statis", statis);
        JsonElement images = post.extra != null && post.extra.isJsonObject() ? post.extra.getAsJsonObject().get("images") : null;
        o.addProperty("image_count", images != null && images.isJsonArray() ? images.getAsJsonArray().size() : 0);
        if (detail) {
            JsonArray likes = new JsonArray();
            for (Map.Entry<String, Long> l : post.likes.entrySet()) {
                JsonObject like = new JsonObject();
                like.addProperty("user_id", l.getKey());
                like.addProperty("moment_id", post.id);
                like.addProperty("created", l.getValue());
                like.addProperty("user_nickname", users.get(l.getKey()).nickName);
                like.addProperty("user_avatar", users.get(l.getKey()).avatar);
                likes.add(like);
            }
            o.add("likes", likes);
            o.add("friends", new JsonObject()); // the detail's visible, blocked and notified friends: a publish names none
            JsonArray comments = new JsonArray();
            post.comments.forEach(comments::add);
            o.add("comments", comments);
        }
        return o;
    }

    private List<Post> visible(User me, String onlyUser, boolean community) {
        List<Post> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post post = posts.get(i);
            if ((onlyUser == null || post.userId.equals(onlyUser)) && (!community || post.community) && canSee(me, post)) out.add(post);
        }
        return out;
    }

    private static final int PAGE = 20;
    /** comment id -> the users who liked it */
    private final Map<String, Set<String>> commentLikes = new HashMap<>();

    private MockResponse moments(User me, String method, String[] p, JsonObject body) {
        String path = String.join("/", p);
        if (path.startsWith("v1/moments/timeline/read/")) {
            int offset = parseInt(p[4], 0);
            List<Post> list = visible(me, null, false);
            // a Public post reaches everyone's Wow square; the timeline keeps to my friends' posts
            list.removeIf(post -> !post.userId.equals(me.id) && (me.friends.get(post.userId) == null || me.friends.get(post.userId).relation != 2));
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", parseLong(list.get(i).id, 0));
                item.addProperty("created", list.get(i).created);
                item.addProperty("mentioned_me", false);
                item.add("moment", postJson(list.get(i), me, true));
                data.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("offset", offset + data.size() < list.size() ? offset + data.size() : 0); // 0: no more pages
            o.add("data", data);
            return ok(o);
        }
        if (path.startsWith("v1/moments/moment/my/read/") || path.startsWith("v1/moments/moment/ta/read/") || path.startsWith("v1/moments/moment/his/")) {
            boolean mine = p[3].equals("my");
            int offset = parseInt(p[p.length - 1], 0);
            List<Post> list = visible(me, mine ? me.id : p[p.length - 2], false); // ta/read/{user}/{offset}, his/{user}/{offset}
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) data.add(postJson(list.get(i), me, false));
            JsonObject o = new JsonObject();
            o.addProperty("offset", offset + data.size() < list.size() ? offset + data.size() : 0); // 0: no more pages
            o.add("moments", data);
            return ok(o);
        }
        if (path.startsWith("v1/moments/moment/my/data/") || path.startsWith("v1/moments/moment/ta/data/")) {
            Post post = findPost(p[p.length - 1]); // the moment id is last: my/data/{id}, ta/data/{owner}/{id}
            return post == null || !canSee(me, post) ? reply(NOT_FOUND, null) : ok(postJson(post, me, true));
        }
        if (path.startsWith("v1/moments/moment/data/") && method.equals("DELETE")) {
            Post post = findPost(p[4]);
            if (post == null || !post.userId.equals(me.id)) return reply(NOT_FOUND, null);
            posts.remove(post);
            return ok("");
        }
        if (p.length == 5 && p[2].equals("likes")) {
            Post post = findPost(p[3]); // likes/{moment_id}/{moment_owner}
            if (post == null || !canSee(me, post)) return reply(NOT_FOUND, null);
            if (method.equals("PUT")) {
                post.likes.put(me.id, System.currentTimeMillis());
                addMomentMessage(post, me, 2, null);
                relay.pushMomentNotice(post, me, 2, null, false);
            } else {
                post.likes.remove(me.id);
            }
            return ok("");
        }
        if (path.equals("v1/moments/user/comment")) {
            Post post = findPost(str(body, "moment_id"));
            if (post == null || !canSee(me, post)) return reply(NOT_FOUND, null);
            JsonObject c = newComment(me, post, str(body, "content"), str(body, "reply_user_id"));
            addMomentMessage(post, me, 1, c);
            relay.pushMomentNotice(post, me, 1, c, false);
            return ok(c.get("id").getAsLong());
        }
        if (p.length == 5 && p[2].equals("comment") && method.equals("DELETE")) {
            Post post = findPost(p[3]);
            if (post == null) return reply(NOT_FOUND, null);
            post.comments.removeIf(c -> str(c, "id").equals(p[4]) && (str(c, "user_id").equals(me.id) || post.userId.equals(me.id)));
            return ok("");
        }
        if (path.startsWith("v1/moments/message/read/")) {
            // each read hands out the oldest unread page and marks it read; offset 0 = nothing more
            JsonArray data = new JsonArray();
            while (!me.momentMessages.isEmpty() && data.size() < PAGE) data.add(me.momentMessages.remove(0));
            JsonObject o = new JsonObject();
            o.addProperty("offset", me.momentMessages.isEmpty() ? 0 : parseLong(p[4], 0) + data.size());
            o.add("messages", data);
            return ok(o);
        }
        if (p.length == 5 && p[2].equals("privacy") && method.equals("PUT")) {
            Post post = findPost(p[3]);
            if (post == null || !post.userId.equals(me.id)) return reply(NOT_FOUND, null);
            post.privacy = Boolean.parseBoolean(p[4]);
            return ok("");
        }
        return notFound(method, "/" + String.join("/", p));
    }

    /** A like (type 2) or comment (type 1) on someone else's moment, kept for its owner to read. */
    private void addMomentMessage(Post post, User from, int type, JsonObject comment) {
        if (post.userId.equals(from.id) || post.community) return;
        JsonObject m = new JsonObject();
        m.addProperty("id", nextCommentId++);
        m.addProperty("created", System.currentTimeMillis());
        m.addProperty("type", type);
        m.addProperty("content", comment == null ? "" : str(comment, "content"));
        m.addProperty("from_user_id", parseLong(from.id, 0));
        m.addProperty("from_user_nick_name", from.nickName);
        m.addProperty("from_user_avatar", from.avatar);
        m.addProperty("from_user_type", 0);
        m.addProperty("moment_id", post.id);
        m.addProperty("moment_type", post.type);
        m.addProperty("moment_owner", post.userId);
        m.addProperty("moment_status", 0);
        JsonElement images = post.extra != null && post.extra.isJsonObject() ? post.extra.getAsJsonObject().get("images") : null;
        JsonElement video = post.extra != null && post.extra.isJsonObject() ? post.extra.getAsJsonObject().get("video") : null;
        m.addProperty("moment_image_count", images != null && images.isJsonArray() ? images.getAsJsonArray().size() : 0);
        if (images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0) {
            m.addProperty("moment_data", images.getAsJsonArray().get(0).toString());
        } else if (video != null && video.isJsonObject()) {
            m.addProperty("moment_data", video.toString());
        }
        if (comment != null) {
            m.addProperty("comment_id", comment.get("id").getAsLong());
            if (comment.has("reply_user_id")) m.addProperty("comment_reply_user_id", str(comment, "reply_user_id"));
            m.addProperty("comment_deleted", false);
        }
        users.get(post.userId).momentMessages.add(m);
    }

    /** A like (type 2) or comment (type 1) on someone else's Wow post, kept for its author to read. */
    private void addCommunityMessage(Post post, User from, int type, JsonObject comment) {
        if (post.userId.equals(from.id)) return;
        JsonObject m = new JsonObject();
        m.addProperty("id", nextCommentId++);
        m.addProperty("created", System.currentTimeMillis());
        m.addProperty("type", type);
        m.addProperty("content", comment == null ? "" : str(comment, "content"));
        m.addProperty("contentId", post.id);
        // the notice list reads the post (and the comment) from the content, as JSON
        JsonObject content = new JsonObject();
        content.add("article", postJson(post, users.get(post.userId), false));
        if (comment != null) content.add("comment", comment);
        m.addProperty("content", content.toString());
        m.addProperty("from_user_id", parseLong(from.id, 0));
        m.addProperty("from_user_nick_name", from.nickName);
        m.addProperty("from_user_avatar", from.avatar);
        m.addProperty("from_user_type", 0);
        users.get(post.userId).communityMessages.add(m);
    }

    private JsonObject newComment(User me, Post post, String content, String replyTo) {
        JsonObject c = new JsonObject();
        long id = nextCommentId++;
        c.addProperty("id", id);
        c.addProperty("comment_id", id);
        c.addProperty("moment_id", post.id);
        c.addProperty("articleId", parseLong(post.id, 0));
        c.addProperty("user_id", me.id);
        c.addProperty("owner", parseLong(me.id, 0));
        c.addProperty("user_nickname", me.nickName);
        c.addProperty("ownerNickname", me.nickName);
        c.addProperty("ownerAvatar", me.avatar);
        c.addProperty("content", content == null ? "" : content);
        c.addProperty("created", System.currentTimeMillis());
        c.addProperty("author", me.id.equals(post.userId));
        JsonObject statis = new JsonObject(); // the comment sheet reads its likes from it
        statis.addProperty("total_likes", 0);
        c.add("statis", statis);
        if (replyTo != null) {
            c.addProperty("reply_user_id", replyTo);
            c.addProperty("replyUserId", parseLong(replyTo, 0));
            User r = users.get(replyTo);
            c.addProperty("reply_user_nickname", r == null ? "" : r.nickName);
        }
        post.comments.add(c);
        return c;
    }

    // ---- community topics: taken from the topics that published posts carry ----

    /** user id -> followed topic ids */
    final Map<String, Set<Long>> followedTopics = new HashMap<>();

    /** topic id -> {id, content, useTimes}, counted over the posts that name the topic */
    private Map<Long, JsonObject> topics() {
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (Post post : posts) {
            if (post.topics == null || !post.topics.isJsonArray()) continue;
            for (JsonElement e : post.topics.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                long id = parseLong(str(e.getAsJsonObject(), "id", "topic_id", "topicId"), 0);
                if (id == 0) continue;
                JsonObject t = out.get(id);
                if (t == null) {
                    t = new JsonObject();
                    t.addProperty("id", id);
                    t.addProperty("content", str(e.getAsJsonObject(), "content", "name"));
                    t.addProperty("useTimes", 0);
                    out.put(id, t);
                }
                t.addProperty("useTimes", t.get("useTimes").getAsInt() + 1);
            }
        }
        return out;
    }

    private boolean hasTopic(Post post, long topicId) {
        if (post.topics == null || !post.topics.isJsonArray()) return false;
        for (JsonElement e : post.topics.getAsJsonArray()) {
            if (e.isJsonObject() && parseLong(str(e.getAsJsonObject(), "id", "topic_id", "topicId"), 0) == topicId) return true;
        }
        return false;
    }

    private MockResponse topic(User me, String method, String[] p, JsonObject body) {
        Map<Long, JsonObject> all = topics();
        Set<Long> mine = followedTopics.computeIfAbsent(me.id, k -> new HashSet<>());
        String kind = p[4];
        if (kind.equals("follow") && p.length == 6) {
            long id = parseLong(p[5], 0);
            if (!all.containsKey(id)) return reply(NOT_FOUND, null);
            if (method.equals("PUT")) mine.add(id); else mine.remove(id);
            return ok("");
        }
        if (kind.equals("detail") && p.length == 6) {
            JsonObject t = all.get(parseLong(p[5], 0));
            if (t == null) return reply(TOPIC_GONE, null);
            t.addProperty("followed", mine.contains(t.get("id").getAsLong()));
            return ok(t);
        }
        if ((kind.equals("list") || kind.equals("followeds")) && p.length == 7) {
            int limit = Math.max(1, parseInt(p[5], PAGE)), offset = parseInt(p[6], 0);
            List<JsonObject> sorted = new ArrayList<>(all.values());
            sorted.sort((a, b) -> b.get("useTimes").getAsInt() - a.get("useTimes").getAsInt());
            JsonArray followed = new JsonArray();
            for (JsonObject t : sorted) if (mine.contains(t.get("id").getAsLong())) followed.add(t);
            JsonObject o = new JsonObject();
            if (kind.equals("followeds")) {
                JsonArray list = new JsonArray();
                for (int i = offset; i < Math.min(followed.size(), offset + limit); i++) list.add(followed.get(i));
                o.add("list", list);
                o.addProperty("offset", String.valueOf(offset + list.size()));
                return ok(o);
            }
            JsonArray hots = new JsonArray(), news = new JsonArray();
            for (int i = 0; i < Math.min(sorted.size(), 10); i++) hots.add(sorted.get(i));
            for (int i = offset; i < Math.min(sorted.size(), offset + limit); i++) news.add(sorted.get(i));
            o.add("hots", offset == 0 ? hots : new JsonArray());
            o.add("followed", offset == 0 ? followed : new JsonArray());
            o.add("news", news);
            o.addProperty("offset", String.valueOf(offset + news.size()));
            return ok(o);
        }
        if (kind.equals("search") && p.length == 5) {
            // the composer's topic picker: the topics whose name holds key (all when it is empty), a page of limit from offset
            String key = str(body, "key") == null ? "" : str(body, "key");
            int limit = Math.max(1, parseInt(str(body, "limit"), PAGE)), offset = parseInt(str(body, "offset"), 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : all.values()) if (str(t, "content") != null && str(t, "content").contains(key)) found.add(t);
            found.sort((a, b) -> b.get("useTimes").getAsInt() - a.get("useTimes").getAsInt());
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + limit); i++) list.add(found.get(i));
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("offset", String.valueOf(offset + list.size()));
            return ok(o);
        }
        if (kind.equals("page") && p.length == 8) {
            long id = parseLong(p[5], 0);
            int limit = Math.max(1, parseInt(p[6], PAGE)), offset = parseInt(p[7], 0);
            List<Post> list = new ArrayList<>();
            for (Post post : visible(me, null, false)) if (hasTopic(post, id)) list.add(post);
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + limit); i++) data.add(postJson(list.get(i), me, false));
            JsonObject o = new JsonObject();
            o.addProperty("offset", String.valueOf(offset + data.size()));
            o.add("articles", data);
            return ok(o);
        }
        return reply(NOT_FOUND, null);
    }

    private MockResponse community(User me, String method, String[] p, JsonObject body) {
        String path = String.join("/", p);
        if (p.length > 4 && path.startsWith("v1/community/article/topic/")) return topic(me, method, p, body);
        if (p.length == 5 && (p[3].equals("dnd") || p[3].equals("limitSetting"))) {
            Set<String> set = p[3].equals("dnd") ? me.articleDnd : me.articleLimit;
            if (method.equals("PUT")) set.add(p[4]); else set.remove(p[4]);
            me.contactsVersion++; // the friend list answers both (ugcArticleLimited)
            return ok("");
        }
        if (p.length == 5 && p[3].equals("dnduserlist")) {
            // type 1: the users I don't see; any other: the users my posts are hidden from
            JsonArray list = new JsonArray();
            for (String id : p[4].equals("1") ? me.articleDnd : me.articleLimit) {
                User u = users.get(id);
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("user_id", Long.parseLong(id));
                o.addProperty("nick_name", u.nickName);
                o.addProperty("user_avatar", u.avatar);
                o.addProperty("gender", u.gender);
                list.add(o);
            }
            return ok(list);
        }
        if (path.startsWith("v1/community/article/messages/read/")) {
            // like the moments' notices: each read hands out the oldest unread page
            JsonArray data = new JsonArray();
            while (!me.communityMessages.isEmpty() && data.size() < PAGE) data.add(me.communityMessages.remove(0));
            JsonObject o = new JsonObject();
            o.addProperty("offset", me.communityMessages.isEmpty() ? "0" : String.valueOf(parseLong(p[5], 0) + data.size()));
            o.add("messages", data);
            return ok(o);
        }
        if (path.equals("v1/community/article/publish")) {
            Post post = new Post();
            post.id = String.valueOf(nextPostId++);
            post.userId = me.id;
            post.content = str(body, "content") == null ? "" : str(body, "content");
            post.type = parseInt(str(body, "type"), 1);
            post.visibility = parseInt(str(body, "visibility"), 0);
            post.location = body.get("location");
            post.extra = body.get("extra");
            post.topics = body.get("topics");
            if (post.topics != null && post.topics.isJsonArray()) {
                // the composer names its topics by id (MomentPublish.topics): kept as the {id, content} the lists answer
                Map<Long, JsonObject> known = topics();
                JsonArray named = new JsonArray();
                for (JsonElement e : post.topics.getAsJsonArray()) {
                    JsonObject t = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    if (!e.isJsonObject()) {
                        t.addProperty("id", e.getAsLong());
                        t.addProperty("content", known.containsKey(e.getAsLong()) ? str(known.get(e.getAsLong()), "content") : "");
                    }
                    named.add(t);
                }
                post.topics = named;
            }
            post.community = post.visibility == 0 && body.has("topics") && body.get("topics").isJsonArray()
                    && body.get("topics").getAsJsonArray().size() > 0 || parseInt(str(body, "community"), 0) == 1;
            posts.add(post);
            relay.pushNewMoment(post, me);
            return ok(post.id);
        }
        if (path.equals("v1/community/article/recommend/list") || path.startsWith("v1/community/article/list/")
                || path.equals("v1/community/article/userarticle/list") || path.equals("v1/community/article/follow/articles")
                || path.equals("v1/community/article/square")) {
            int offset = parseInt(path.startsWith("v1/community/article/list/") ? p[5] : str(body, "offset"), 0);
            if (offset < 0) offset = 0; // "-1": from the newest, as my Wow's tabs first ask
            String only = path.endsWith("userarticle/list") ? str(body, "user_id", "userId") : null;
            // my Wow tabs (MyCommunityActivity): menu 2 = posts I liked, 1 = posts I commented on
            String menu = path.startsWith("v1/community/article/list/") ? p[4] : "";
            List<Post> list = new ArrayList<>();
            for (Post post : visible(me, only, false)) {
                if (path.endsWith("follow/articles") && !me.friends.containsKey(post.userId)) continue;
                if (path.endsWith("square") && !post.community && post.visibility != 1) continue;
                if (menu.equals("2") && !post.likes.containsKey(me.id)) continue;
                if (menu.equals("1") && post.comments.stream().noneMatch(c -> me.id.equals(str(c, "user_id")))) continue;
                list.add(post);
            }
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) data.add(postJson(list.get(i), me, false));
            JsonObject o = new JsonObject();
            o.addProperty("offset", String.valueOf(offset + data.size()));
            o.add("articles", data);
            return ok(o);
        }
        if (p.length == 5 && p[3].equals("like")) {
            Post post = findPost(p[4]);
            if (post == null) return reply(NOT_FOUND, null);
            if (method.equals("PUT")) {
                post.likes.put(me.id, System.currentTimeMillis());
                relay.pushMomentNotice(post, me, 2, null, true);
                addCommunityMessage(post, me, 2, null);
            } else {
                post.likes.remove(me.id);
            }
            return ok("");
        }
        if (p.length == 6 && p[3].equals("comment") && p[4].equals("like")) {
            for (Post post : posts) {
                for (JsonObject c : post.comments) {
                    if (!str(c, "id").equals(p[5])) continue;
                    Set<String> likers = commentLikes.computeIfAbsent(p[5], k -> new HashSet<>());
                    if (method.equals("PUT")) likers.add(me.id); else likers.remove(me.id);
                    JsonObject statis = new JsonObject();
                    statis.addProperty("total_likes", likers.size());
                    c.add("statis", statis);
                    return ok("");
                }
            }
            return reply(NOT_FOUND, null);
        }
        if (path.equals("v1/community/article/deleteArticle") || path.equals("v1/community/article/setVisitbility")) {
            Post post = findPost(str(body, "articleId"));
            if (post == null || !post.userId.equals(me.id)) return reply(NOT_FOUND, null);
            if (path.endsWith("deleteArticle")) posts.remove(post);
            else post.visibility = parseInt(str(body, "visibility"), post.visibility);
            return ok("");
        }
        if (p.length >= 5 && p[3].equals("share")) {
            // share/{id}: the texts and a ticket (the post's id); share/share_report/{ticket}: one share made
            Post post = findPost(p[p.length - 1]);
            if (post == null) return reply(ARTICLE_GONE, null);
            if (p.length == 6) {
                post.shares++;
                return ok("");
            }
            JsonObject share = new JsonObject();
            for (String key : new String[]{"default", "facebook", "friends", "copy_link"}) {
                JsonObject d = new JsonObject();
                d.addProperty("title", users.get(post.userId).nickName);
                d.addProperty("content", post.content);
                d.addProperty("url", apiUrl() + "/article/" + post.id);
                share.add(key, d);
            }
            share.addProperty("ticket", post.id);
            return ok(share);
        }
        if (path.startsWith("v1/community/article/comment/list/")) {
            Post post = findPost(p[5]);
            if (post == null) return reply(NOT_FOUND, null);
            int offset = parseInt(p.length > 6 ? p[6] : "0", 0);
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(post.comments.size(), offset + PAGE); i++) {
                JsonObject c = post.comments.get(i).deepCopy();
                c.addProperty("like", commentLikes.getOrDefault(str(c, "id"), Collections.emptySet()).contains(me.id));
                data.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("offset", String.valueOf(offset + data.size()));
            o.add("hots", new JsonArray());
            o.add("comments", data);
            return ok(o);
        }
        if (path.equals("v1/community/article/comment/create") || path.equals("v1/community/article/comment/reply")) {
            Post post = findPost(str(body, "article_id", "id"));
            String replyTo = str(body, "reply_user_id");
            // a reply names only the comment it answers (RequestCommentReply.commentId)
            if (post == null && str(body, "commentId") != null) {
                for (Post candidate : posts) {
                    for (JsonObject answered : candidate.comments) {
                        if (String.valueOf(answered.get("id")).equals(str(body, "commentId"))) {
                            post = candidate;
                            replyTo = answered.get("user_id").getAsString();
                        }
                    }
                }
            }
            if (post == null) return reply(NOT_FOUND, null);
            JsonObject c = newComment(me, post, str(body, "content"), replyTo);
            if (str(body, "commentId") != null && replyTo != null) {
                // ArticleComment reads a reply under these
                c.addProperty("replyCommentId", parseLong(str(body, "commentId"), 0));
                c.addProperty("replyCommentUserId", parseLong(replyTo, 0));
                c.addProperty("replyCommentUserNickName", str(c, "reply_user_nickname"));
            }
            relay.pushMomentNotice(post, me, 1, c, true);
            addCommunityMessage(post, me, 1, c);
            JsonObject o = new JsonObject();
            o.addProperty("comment_id", c.get("id").getAsLong());
            return ok(o);
        }
        if (p.length >= 4 && p[2].equals("article") && method.equals("GET")) {
            Post post = findPost(p[3]);
            JsonObject article = post == null ? null : postJson(post, me, true);
            // a post without comments comes without the list: the app stores none as null (ArticleCommentListConverter), which ArticleDao does not bind
            if (article != null && article.getAsJsonArray("comments").size() == 0) article.remove("comments");
            return post == null ? reply(NOT_FOUND, null) : ok(article);
        }
        return notFound(method, "/" + String.join("/", p));
    }

    // ---- meeting people: strangers nearby, match cards, match history, who likes me ----

    /** likes a user may still send today, and the coins that unlock one "who likes me" entry */
    static final int DAILY_LIKES = 20, LIKE_ME_PRICE = 10;
    /** user id -> last reported [latitude, longitude] */
    final Map<String, double[]> locations = new HashMap<>();
    /** user id -> (rated user id -> true for like, false for skip) */
    final Map<String, Map<String, Boolean>> ratings = new HashMap<>();
    /** user id -> (liker id -> time of the like) */
    final Map<String, Map<String, Long>> likedBy = new HashMap<>();
    /** user id -> (matched user id -> time both sides liked) */
    final Map<String, Map<String, Long>> matches = new HashMap<>();
    /** user id -> likers unlocked with coins */
    final Map<String, Set<String>> unlocked = new HashMap<>();
    /** user id -> [day, likes used that day] */
    final Map<String, long[]> likesUsed = new HashMap<>();

    private void locate(User me, JsonObject body) {
        double lat = parseDouble(str(body, "latitude"), Double.NaN), lon = parseDouble(str(body, "longitude"), Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lon) && (lat != 0 || lon != 0)) locations.put(me.id, new double[]{lat, lon});
    }

    static double parseDouble(String s, double dflt) {
        try {
            return s == null ? dflt : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** great-circle distance in km, -1 when either side has no location */
    private double distance(String a, String b) {
        double[] x = locations.get(a), y = locations.get(b);
        if (x == null || y == null) return -1;
        double dLat = Math.toRadians(y[0] - x[0]), dLon = Math.toRadians(y[1] - x[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(x[0])) * Math.cos(Math.toRadians(y[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private int likesLeft(User me) {
        long day = System.currentTimeMillis() / 86_400_000L;
        long[] used = likesUsed.get(me.id);
        return used == null || used[0] != day ? DAILY_LIKES : (int) Math.max(0, DAILY_LIKES - used[1]);
    }

    /** other users, nearest first, that pass the gender filter (0 = all) and are not blocked either way */
    private List<User> candidates(User me, int gender, boolean locatedOnly) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.id.equals(me.id) || u.id.equals(InterestRoutes.OWNER) || me.blacklist.contains(u.id) || u.blacklist.contains(me.id)) continue;
            if (gender != 0 && u.gender != gender) continue;
            if (locatedOnly && !locations.containsKey(u.id)) continue;
            out.add(u);
        }
        out.sort((a, b) -> Double.compare(sortKey(me, a), sortKey(me, b)));
        return out;
    }

    private double sortKey(User me, User u) {
        double d = distance(me.id, u.id);
        return d < 0 ? Double.MAX_VALUE : d;
    }

    private JsonObject mateJson(User me, User u, String idKey, String nameKey) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, parseLong(u.id, 0));
        o.addProperty(nameKey, u.nickName);
        o.addProperty("gender", u.gender);
        o.addProperty("avatar", u.avatar);
        o.addProperty("distance", Math.max(0, distance(me.id, u.id)));
        return o;
    }

    private MockResponse mates(User me, String method, String[] p, JsonObject body) {
        String path = String.join("/", p);
        int offset = parseInt(str(body, "offset"), 0), limit = parseInt(str(body, "limit"), PAGE);
        if (limit <= 0) limit = PAGE;
        if (path.equals("v1/meetyou/recommend")) {
            locate(me, body);
            if (!locations.containsKey(me.id)) return reply(BAD_PARAM, null);
            List<User> all = candidates(me, parseInt(str(body, "gender"), 0), true);
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) list.add(mateJson(me, all.get(i), "user_id", "nick_name"));
            JsonObject o = new JsonObject();
            o.addProperty("offset", String.valueOf(offset + list.size()));
            o.add("list", list);
            return ok(o);
        }
        if (path.equals("v1/meetyou/clear")) {
            locations.remove(me.id);
            return ok("");
        }
        if (path.equals("v1/user/nearby/recommend")) {
            locate(me, body);
            Map<String, Boolean> rated = ratings.getOrDefault(me.id, new HashMap<>());
            JsonArray list = new JsonArray();
            for (User u : candidates(me, 0, false)) {
                if (rated.containsKey(u.id) || list.size() >= 5) continue;
                JsonObject o = mateJson(me, u, "userId", "nickName");
                o.addProperty("age", age(u));
                list.add(o);
            }
            return ok(list);
        }
        if (path.equals("v1/mate/list")) {
            locate(me, body);
            Set<String> exclude = new HashSet<>(ids(body, "excludeIds"));
            Map<String, Boolean> rated = ratings.getOrDefault(me.id, new HashMap<>());
            List<User> all = new ArrayList<>();
            for (User u : candidates(me, parseInt(str(body, "gender"), 0), false)) {
                if (!rated.containsKey(u.id) && !exclude.contains(u.id)) all.add(u);
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(all.size(), PAGE); i++) {
                JsonObject o = mateJson(me, all.get(i), "userId", "nickName");
                o.add("personalImage", all.get(i).personalImage);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("offset", String.valueOf(offset + list.size()));
            o.add("list", list);
            return ok(o);
        }
        if (path.equals("v1/mate/relation/left")) return ok(likesLeft(me));
        if (path.equals("v1/mate/relation")) {
            User to = users.get(str(body, "mateUserId"));
            if (to == null || to.id.equals(me.id)) return reply(NO_USER, null);
            boolean like = parseInt(str(body, "like"), 0) == 1;
            if (like) {
                if (likesLeft(me) <= 0) return reply(NOT_ALLOWED, null);
                long day = System.currentTimeMillis() / 86_400_000L;
                long[] used = likesUsed.get(me.id);
                if (used == null || used[0] != day) likesUsed.put(me.id, used = new long[]{day, 0});
                used[1]++;
            }
            ratings.computeIfAbsent(me.id, k -> new HashMap<>()).put(to.id, like);
            boolean both = false;
            if (like) {
                likedBy.computeIfAbsent(to.id, k -> new LinkedHashMap<>()).put(me.id, System.currentTimeMillis());
                both = Boolean.TRUE.equals(ratings.getOrDefault(to.id, new HashMap<>()).get(me.id));
                if (both) {
                    long now = System.currentTimeMillis();
                    matches.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(to.id, now);
                    matches.computeIfAbsent(to.id, k -> new LinkedHashMap<>()).put(me.id, now);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("likeLeftCount", likesLeft(me));
            o.addProperty("bothSides", both);
            return ok(o);
        }
        if (path.equals("v1/mate/like/list") || path.equals("v1/mate/likeme")) {
            boolean history = path.endsWith("like/list");
            Map<String, Long> source = (history ? matches : likedBy).getOrDefault(me.id, new LinkedHashMap<>());
            List<Map.Entry<String, Long>> entries = new ArrayList<>(source.entrySet());
            entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            Set<String> open = unlocked.getOrDefault(me.id, new HashSet<>());
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(entries.size(), offset + limit); i++) {
                User u = users.get(entries.get(i).getKey());
                if (u == null) continue;
                JsonObject o = mateJson(me, u, "userId", "nickName");
                o.addProperty("matchingTime", entries.get(i).getValue());
                if (!history) {
                    boolean visible = open.contains(u.id) || matches.getOrDefault(me.id, new HashMap<>()).containsKey(u.id);
                    // the app blurs a locked liker and hides the name until it is unlocked
                    o.addProperty("visable", visible);
                }
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("offset", String.valueOf(offset + list.size()));
            o.add("list", list);
            if (!history) o.addProperty("coin", LIKE_ME_PRICE);
            return ok(o);
        }
        if (p.length == 5 && path.startsWith("v1/mate/likeme/visit/")) {
            if (!likedBy.getOrDefault(me.id, new HashMap<>()).containsKey(p[4])) return reply(NOT_FOUND, null);
            Set<String> open = unlocked.computeIfAbsent(me.id, k -> new HashSet<>());
            if (open.contains(p[4])) return ok("");
            if (me.coins < LIKE_ME_PRICE) return reply(NOT_ENOUGH_COINS, null);
            bill(me, "unlock " + p[4], 2, -LIKE_ME_PRICE);
            open.add(p[4]);
            return ok("");
        }
        return reply(NOT_FOUND, null);
    }

    // ---- coin wallet ----

    void bill(User me, String description, int type, long amount) {
        me.coins += amount;
        JsonObject b = new JsonObject();
        b.addProperty("description", description);
        b.addProperty("type", type);
        b.addProperty("amount", amount);
        b.addProperty("balance", me.coins);
        b.addProperty("created", System.currentTimeMillis());
        me.bills.add(0, b);
    }
}
