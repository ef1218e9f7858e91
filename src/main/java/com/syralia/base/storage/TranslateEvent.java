package com.syralia.base.storage;

import com.syralia.base.service.TranslateService;
import com.syralia.lib.base.icon.EventBusHelper;

/**
 * Waits for an asynchronous translation. The result arrives through the socket; if the message
 * is still translating when the wait is over, its status is settled as failed and event 83 with
 * the source id tells the screens to reset their translate button.
 */
public class TranslateEvent implements Runnable {
    /** How long a translation may take before it counts as failed. */
    static final long TIMEOUT_MILLIS = 30_000L;

    private final long sourceId;
    private final int type;
    private final boolean room;

    public TranslateEvent(long sourceId, int type, boolean room) {
        this.sourceId = sourceId;
        this.type = type;
        this.room = room;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(TIMEOUT_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        TranslateService.dispatchTranslateStatus(type, sourceId, room);
        EventBusHelper.post(83, sourceId);
    }
}
