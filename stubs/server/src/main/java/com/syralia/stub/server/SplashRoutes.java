/*
 * Part of the stand-in backend (see LocalServer): the start-up splash and the pictures the server
 * serves itself (the splash, the wallet's banners), each a one-colour PNG at /pictures/{name}.png,
 * fetched without a token. POST /v1/startup/splash answers the current splash (version 1, a picture
 * in two sizes with their MD5s) to a client whose version is older, and nothing to one that has it.
 */
package com.syralia.stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class SplashRoutes {

    /** the splash's version, as the app settings' startup_pic name it */
    static final long SPLASH_VERSION = 1;
    private static final int[] SIZES = {720, 1280, 1080, 1920};

    private final LocalServer server;
    private final Map<String, byte[]> pictures = new HashMap<>();

    SplashRoutes(LocalServer server) {
        this.server = server;
    }

    /** The splash and the served pictures, or null for a route that is not one of them. */
    MockResponse handle(String method, String path, String[] p, JsonObject body) {
        if (method.equals("GET") && p[0].equals("pictures") && p.length == 2) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(picture(p[1])));
        }
        if (!(method.equals("POST") && path.equals("/v1/startup/splash"))) return null;
        if (LocalServer.parseLong(LocalServer.str(body, "version"), 0) >= SPLASH_VERSION) return server.ok(null);
        JsonObject picture = new JsonObject();
        for (int i = 0; i < SIZES.length; i += 2) {
            String size = "s" + SIZES[i] + "_" + SIZES[i + 1], name = "splash-" + size + ".png";
            picture.addProperty(size, pictureUrl(name));
            picture.addProperty(size + "_md5", LocalServer.md5Hex(picture(name)));
        }
        JsonObject splash = new JsonObject();
        splash.addProperty("version", SPLASH_VERSION);
        splash.addProperty("type", 1);
        splash.addProperty("duration", 3000);
        splash.addProperty("intervals", 0);
        splash.addProperty("redirectUrl", "");
        splash.add("picture", picture);
        return server.ok(splash);
    }

    String pictureUrl(String name) {
        return server.apiUrl() + "/pictures/" + name;
    }

    /** A 16x16 PNG of one colour, taken from the name. */
    synchronized byte[] picture(String name) {
        return pictures.computeIfAbsent(name, n -> {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0x404040 | (n.hashCode() & 0xBFBFBF));
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, "png", png);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return png.toByteArray();
        });
    }
}
