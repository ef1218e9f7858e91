package com.syralia.lib.base.icon;

/**
 * An event of the app's event bus: a code and its data. {@code type}, {@code action}, {@code what}
 * and {@code eventId} carry the code, {@code payload} and {@code body} the data, under the names
 * that the subscribers read.
 */
public class EventMessage {
    public final int code;
    public final Object data;
    public final int type;
    public final int action;
    public final int what;
    public final int eventId;
    public final Object payload;
    public final Object body;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
        this.type = code;
        this.action = code;
        this.what = code;
        this.eventId = code;
        this.payload = data;
        this.body = data;
    }
}
