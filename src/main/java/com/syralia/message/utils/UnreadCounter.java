package com.syralia.message.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Holds a small per-message state (1 parsing a link, 2 parse failed) that SendMsgWorker sets
 * while it builds a link preview and ItemTextView reads when it binds the row.
 */
public class UnreadCounter {

    private static final UnreadCounter INSTANCE = new UnreadCounter();

    private final Map<Long, Integer> counts = new ConcurrentHashMap<>();

    private UnreadCounter() {
    }

    public static UnreadCounter getInstance() {
        return INSTANCE;
    }

    public void setCount(long id, int count) {
        counts.put(id, count);
    }

    public int getCount(long id) {
        Integer count = counts.get(id);
        return count == null ? 0 : count;
    }

    public void removeCount(long id) {
        counts.remove(id);
    }
}
