/*
 * Holds outgoing notice frames in a process-wide queue keyed by the frame's own id. Each frame is
 * kept until it is removed, cleared, or 15 seconds have passed since it was first added. Every
 * public method is synchronized on the instance, and the timer callbacks lock the same instance,
 * so all access to the map is serialized.
 */
package com.syralia.remote.manager;

import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 待发送的通知队列
 */
public class OutgoingNoticeManager {

    private static final int TIMEOUT_SECONDS = 15;

    private static volatile OutgoingNoticeManager instance;

    public static OutgoingNoticeManager getInstance() {
        if (instance == null) {
            synchronized (OutgoingNoticeManager.class) {
                if (instance == null) {
                    instance = new OutgoingNoticeManager();
                }
            }
        }
        return instance;
    }

    private LinkedHashMap<Long, WebSocketProtos.WebSocketMessage> pending = new LinkedHashMap<>();

    private OutgoingNoticeManager() {

    }

    public synchronized void enqueue(WebSocketProtos.WebSocketMessage message) {
        long seq = message.getId();
        // A duplicate id keeps the first frame and starts no second timer. For example, enqueueing
        // id 7 twice within 15 s leaves one entry that expires 15 s after the first call.
        if (!pending.containsKey(seq)) {
            pending.put(seq, message);
            scheduleRemoval(seq);
        }
    }


    public synchronized boolean contains(long messageId) {
        return pending.containsKey(messageId);
    }

    public synchronized WebSocketProtos.WebSocketMessage get(long messageId) {
        return pending.get(messageId);
    }

    public synchronized void remove(long messageId) {
        pending.remove(messageId);
    }

    public synchronized void clear() {
        // Emptying through the iterator has the same effect as pending.clear(); timers still
        // running then find nothing and do nothing.
        for (Iterator<Map.Entry<Long, WebSocketProtos.WebSocketMessage>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
    }

    /**
     * Timer callbacks touch the map outside the caller's thread, so they take this instance's lock.
     */
    private void scheduleRemoval(long messageId) {
        // The filter drops the tick when the id was already removed or cleared, so the removal
        // runs only on a live entry.
        Observable.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        synchronized (OutgoingNoticeManager.this) {
                            return pending.containsKey(messageId);
                        }
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        synchronized (OutgoingNoticeManager.this) {
                            pending.remove(messageId);
                        }
                    }
                });
    }
}
