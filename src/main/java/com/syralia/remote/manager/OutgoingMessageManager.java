/*
 * Holds outgoing chat messages awaiting acknowledgement in one process-wide queue keyed by the
 * chat message's seq. enqueue parses the frame's payload, skips call signalling other than offers
 * and hang-ups, and adds each new seq once. Each addition starts a 20-second timer that drops the
 * entry if it is still there. remove and clear take entries out earlier. Every access to the map,
 * including the timer callbacks, locks on the map itself.
 */
package com.syralia.remote.manager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.protobuf.ChatMessages;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OutgoingMessageManager {

    private static final int TIMEOUT_SECONDS = 20;

    private static volatile OutgoingMessageManager instance;

    public static OutgoingMessageManager getInstance() {
        if (instance == null) {
            synchronized (OutgoingMessageManager.class) {
                if (instance == null) {
                    instance = new OutgoingMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Insertion-ordered, so iteration visits messages in the order they were first queued.
     * getPending hands out this same map, so callers that read or iterate it must synchronize on
     * it as the class does.
     */
    private LinkedHashMap<Long, WebSocketProtos.WebSocketMessage> pending = new LinkedHashMap<>();
    private OutgoingMessageManager() {

    }

    public void enqueue(WebSocketProtos.WebSocketMessage message) {
        try {
            ChatMessages.ChatMessage chatMessage = ChatMessages.ChatMessage.parseFrom(message.getData());
            // For voice and video calls, only OFFER and HANGUP call messages are queued; any other
            // call signalling returns here with no entry and no timer.
            if (chatMessage.getType() == ChatMessages.ChatMessage.Type.VOICE_CALL || chatMessage.getType() == ChatMessages.ChatMessage.Type.VIDEO_CALL) {
                ChatMessages.CallMessage callMessage = ChatMessages.CallMessage.parseFrom(chatMessage.getContent());
                if (ChatMessages.CallMessage.Type.OFFER != callMessage.getType() && ChatMessages.CallMessage.Type.HANGUP != callMessage.getType()) {
                    return;
                }
            }
            long seq = chatMessage.getSeq();
            synchronized (pending) {
                if (!pending.containsKey(seq)) {
                    LogUtils.logDebug("[WebSocket重发机制]step1:消息队列不包含该条待发消息，添加至其中==>" + seq);
                    pending.put(seq, message);
                    scheduleRemoval(seq);
                } else {
                    LogUtils.logDebug("[WebSocket重发机制]step1:消息队列已包含该条待发消息，不处理==>" + seq);
                }
            }

        } catch (InvalidProtocolBufferException e) {
            // A payload that does not parse as a ChatMessage or CallMessage is logged and not
            // queued.
            e.printStackTrace();
        }

    }

    public LinkedHashMap<Long, WebSocketProtos.WebSocketMessage> getPending() {
        return pending;
    }

    /**
     * 超时后从待发队列中移除
     */
    private void scheduleRemoval(long messageId) {
        // Observable.timer emits on RxJava's computation scheduler, so the check and the removal
        // run on another thread and take the map lock. The filter skips the log when the entry was
        // already removed.
        Observable.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        synchronized (pending) {
                            return pending.containsKey(messageId);
                        }
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        synchronized (pending) {
                            pending.remove(messageId);
                        }
                        LogUtils.logDebug("[WebSocket重发机制]延迟移除待发消息==》" + messageId);
                    }
                });
    }

    public void remove(long messageId) {
        synchronized (pending) {
            pending.remove(messageId);
        }
    }

    public void clear() {
        LogUtils.logDebug("[WebSocket重发机制]step3:关闭服务，移除所有的待发消息");
        synchronized (pending) {
            for (Iterator<Map.Entry<Long, WebSocketProtos.WebSocketMessage>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                it.next();
                it.remove();
            }
        }
    }

}
