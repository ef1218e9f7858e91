/*
 * Builds the small control frames of the WebSocket protocol: given a type and an id, it returns a
 * protobuf WebSocketMessage with that id, version 1.0, the same type and no data.
 */
package com.syralia.remote.factory;

import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

public class MessageFactory {

    public static WebSocketProtos.WebSocketMessage buildFrame(WebSocketProtos.WebSocketMessage.Type type, long id) {
        switch (type) {
            case PING:
                return WebSocketProtos.WebSocketMessage.newBuilder()
                        .setId(id)
                        .setVersion(1.0F)
                        .setType(WebSocketProtos.WebSocketMessage.Type.PING)
                        .build();
            case PONG:
                return WebSocketProtos.WebSocketMessage.newBuilder()
                        .setId(id)
                        .setVersion(1.0F)
                        .setType(WebSocketProtos.WebSocketMessage.Type.PONG)
                        .build();
            case ACK:
                return WebSocketProtos.WebSocketMessage.newBuilder()
                        .setId(id)
                        .setVersion(1.0F)
                        .setType(WebSocketProtos.WebSocketMessage.Type.ACK)
                        .build();
            default:
                // Only PING, PONG and ACK get a frame; any other type yields null, so callers
                // passing other types must check the result.
                return null;
        }
    }

}
