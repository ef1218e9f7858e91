package com.syralia.lib.push.bean;

/**
 * Report of a push that the user opened, sent to {@code POST /v1/user/push/status/report}.
 */
public class PushEvent {

    private long push_id;

    private int status;

    private long time;

    public PushEvent(long pushId, int status, long time) {
        this.push_id = pushId;
        this.status = status;
        this.time = time;
    }
}
