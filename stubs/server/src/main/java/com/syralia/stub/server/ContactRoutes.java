/*
 * Part of the stand-in backend (see LocalServer): contact endpoints beyond the friend lists. The
 * built-in transfer assistant (id 99999, a system account of type 999) that every user can open.
 */
package com.syralia.stub.server;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

final class ContactRoutes {

    static final String ASSISTANT_ID = "99999";
    static final int ASSISTANT_TYPE = 999;

    private final LocalServer server;

    ContactRoutes(LocalServer server) {
        this.server = server;
    }

    /** Answers the contact routes served here, or null for any other route. */
    MockResponse handle(String method, String path) {
        if (method.equals("GET") && path.equals("/v1/search/" + ASSISTANT_ID)) {
            // the assistant's profile, as a user lookup answers it
            JsonObject o = new JsonObject();
            o.addProperty("user_id", ASSISTANT_ID);
            o.addProperty("nick_name", "Assistant");
            o.addProperty("type", ASSISTANT_TYPE);
            o.addProperty("avatar", "");
            o.addProperty("introduction", "Send files and notes to your own devices");
            o.addProperty("signature", "");
            return server.ok(o);
        }
        return null;
    }
}
