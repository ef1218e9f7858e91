/*
 * Part of the stand-in backend (see LocalServer): the chat's attachment pre-uploads (photos, videos,
 * files, voice and stickers sent to a user). A user who has blocked the sender takes no attachment
 * from them: the pre-upload answers 45001 ("break relation"), as the relay refuses their messages.
 * Everything else falls through to LocalServer's pre-upload slots and file store. The file store has
 * a capacity (unbounded unless set): an upload that does not fit is refused with 507.
 */
package com.syralia.stub.server;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

final class MessageMediaRoutes {

    private final LocalServer server;
    /** bytes the file store still takes */
    long spaceLeft = Long.MAX_VALUE;

    MessageMediaRoutes(LocalServer server) {
        this.server = server;
    }

    /** @return the reply, or null when LocalServer handles the call */
    MockResponse handle(LocalServer.User me, String method, String[] p, JsonObject body) {
        if (!method.equals("PUT") || p.length < 3 || !p[0].equals("v1") || !p[1].equals("attachments")) return null;
        LocalServer.User target = server.users.get(LocalServer.str(body, "user_id"));
        if (target != null && target.blacklist.contains(me.id)) return server.reply(LocalServer.BREAK_RELATION, null);
        return null;
    }

    /** @return true when the file store has no room for an upload of this size; else the room is taken */
    synchronized boolean storeFull(int size) {
        if (size > spaceLeft) return true;
        spaceLeft -= size;
        return false;
    }
}
