package com.syralia.base.util;

/**
 * Provides the current time adjusted to a server time, and time-based identifiers made of the
 * current time in milliseconds followed by a zero-padded counter.
 */
public class ClockSync {
    private static volatile ClockSync instance;

    // Counter component of generated ids.
    private static final Object counterLock = new Object();
    /**
     * Static, so it is shared by all callers regardless of numDigits.
     */
    private static long sequenceCounter = 0l;

    // Server time set by setServerTime(), or 0 if none was set.
    private long baseTime;

    // Local time when baseTime was set.
    private long baseElapsedTime;

    private ClockSync() {
    }

    /**
     * Returns the next counter value with a fixed digit length (number of digits); the counter
     * wraps to 0 once it reaches 10^numDigits.
     *
     * @param numDigits the length of counter value.
     */
    public static String nextSequence(int numDigits) {
        double max = Math.pow(10, numDigits);
        synchronized (counterLock) {
            if (++sequenceCounter >= max) {
                sequenceCounter = 0l;
            }
            String seq = "" + sequenceCounter;
            while (seq.length() < numDigits) {
                seq = "0" + seq;
            }
            return seq;
        }
    }

    public static ClockSync getInstance() {
        if (instance == null) {
            synchronized (ClockSync.class) {
                if (instance == null) {
                    instance = new ClockSync();
                }
            }
        }
        return instance;
    }

    /**
     * Generates a time-based identifier: the current time in ms followed by a four-digit counter.
     */
    public long nextUniqueId() {
        long now;
        // A server time of exactly 0 is treated as never set.
        if (baseTime != 0) {
            long currentElapsedTime = System.currentTimeMillis() - baseElapsedTime;
            // server time plus the local time elapsed since it was set
            now = baseTime + currentElapsedTime;
        } else {
            now = System.currentTimeMillis();
        }
        return Long.parseLong(now + nextSequence(4));
    }

    public long now() {
        if (baseTime != 0) {
            long currentElapsedTime = System.currentTimeMillis() - baseElapsedTime;
            // server time plus the local time elapsed since it was set
            return baseTime + currentElapsedTime;
        } else {
            return System.currentTimeMillis();
        }
    }

    public void setServerTime(long serverTime) {
        // These two fields are written without synchronization.
        this.baseTime = serverTime;
        this.baseElapsedTime = System.currentTimeMillis();
    }

}
