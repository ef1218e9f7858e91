/*
 * Keeps acknowledgement frames keyed by id. putAck stores an ACK message (version 1.0, with the
 * given seq as its id) only if the key id is absent, so the first ACK for an id is kept. get
 * returns the stored frame or null.
 */
package com.syralia.remote.cache;

import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

import java.util.LinkedHashMap;

public class AckCache {

    private LinkedHashMap<Long, WebSocketProtos.WebSocketMessage> messages = new LinkedHashMap<>();

    private WebSocketProtos.WebSocketMessage createAck(long id) {
        return WebSocketProtos.WebSocketMessage.newBuilder().setId(id)
                .setVersion(1.0F)
                .setType(WebSocketProtos.WebSocketMessage.Type.ACK)
                .build();
    }

    public WebSocketProtos.WebSocketMessage get(long id) {
        return messages.get(id);
    }

    public void putAck(long id, long seq) {
        if(!messages.containsKey(id))
            messages.put(id, createAck(seq));
    }

}
