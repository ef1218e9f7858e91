/*
 * Part of the stand-in backend (see LocalServer): the call-show catalogue (CallShowApi's
 * /v1/audio/show/list/{offset}/{limit} and /v1/audio/show/default). The shows are kept in memory;
 * each show's video is a short MP4 written with mp4parser (a timed text track of the show's name,
 * no picture), served at /callshow/{id}.mp4, its cover a generated solid PNG at /callshow/{id}.png.
 */
package com.syralia.stub.server;

import com.coremedia.iso.boxes.Container;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.Channels;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class CallShowRoutes {

    /** {id, name, seconds, RGB of its cover}; the first is the default show */
    private static final String[][] SHOWS = {{"501", "Sunrise", "4", "FFB347"}, {"502", "Ocean", "3", "4682B4"},
            {"503", "Forest", "5", "228B22"}};
    /** when the catalogue was last changed: the default show's version */
    private static final String UPDATE_TIME = "1700000000000";

    private final LocalServer server;

    CallShowRoutes(LocalServer server) {
        this.server = server;
    }

    /** Answers the call-show routes (the API for a signed-in user), or null for a route that is not one of them. */
    MockResponse handle(String method, String[] p, String userId) {
        if (method.equals("GET") && p.length == 2 && p[0].equals("callshow")) return file(p[1]);
        if (p.length < 4 || !p[0].equals("v1") || !p[1].equals("audio") || !p[2].equals("show")) return null;
        if (userId == null) return server.reply(LocalServer.TOKEN_INVALID, null);
        if (method.equals("POST") && p[3].equals("default")) return server.ok(show(SHOWS[0]));
        if (method.equals("GET") && p[3].equals("list") && p.length == 6) {
            int offset = LocalServer.parseInt(p[4], 0);
            int end = Math.min(SHOWS.length, offset + Math.max(1, LocalServer.parseInt(p[5], SHOWS.length)));
            JsonArray list = new JsonArray();
            for (int i = offset; i < end; i++) list.add(show(SHOWS[i]));
            JsonObject o = new JsonObject();
            o.add("list", list);
            // "0" tells the client that no page follows
            o.addProperty("offset", end < SHOWS.length ? String.valueOf(end) : "0");
            return server.ok(o);
        }
        return null;
    }

    private JsonObject show(String[] s) {
        byte[] video = video(s);
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(s[0]));
        o.addProperty("name", s[1]);
        o.addProperty("img_url", server.apiUrl() + "/callshow/" + s[0] + ".png");
        o.addProperty("vedio_url", server.apiUrl() + "/callshow/" + s[0] + ".mp4");
        o.addProperty("video_size", video.length);
        o.addProperty("updateTime", UPDATE_TIME);
        try {
            o.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(video))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The show's MP4: one timed text line, its name, for the show's length. */
    private static byte[] video(String[] s) {
        Movie movie = new Movie();
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, Long.parseLong(s[2]) * 1000, s[1]));
        movie.addTrack(track);
        Container mp4 = new DefaultMp4Builder().build(movie);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            mp4.writeContainer(Channels.newChannel(out));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private MockResponse file(String name) {
        for (String[] s : SHOWS) {
            if (name.equals(s[0] + ".mp4")) {
                return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(video(s)));
            }
            if (!name.equals(s[0] + ".png")) continue;
            BufferedImage cover = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 160; y++) {
                for (int x = 0; x < 90; x++) cover.setRGB(x, y, Integer.parseInt(s[3], 16));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(cover, "png", out);
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        }
        return new MockResponse().setResponseCode(404);
    }
}
