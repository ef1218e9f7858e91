/*
 * Holds the registered MessageWatchers and calls those whose stored message has the same sequence
 * number as a delivery notice. One shared instance is created lazily with double-checked locking.
 * The copy-on-write list lets dispatchNotice walk a snapshot while other threads add or remove
 * watchers.
 */
package com.syralia.remote.watcher;

import com.syralia.database.bean.UserMessage;
import com.syralia.lib.message.bean.notice.MessageNotice;

import java.util.concurrent.CopyOnWriteArrayList;

public class MessageWatcherManager extends MessageWatcherRegistry {

    private static MessageWatcherManager instance;
    private CopyOnWriteArrayList<MessageWatcher> watchers;

    public MessageWatcherManager() {
        watchers = new CopyOnWriteArrayList<>();
    }

    public static MessageWatcherManager getInstance() {
        if (null == instance) {
            synchronized (MessageWatcherManager.class) {
                if (null == instance) {
                    instance = new MessageWatcherManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void addWatcher(MessageWatcher mWatcher) {
        watchers.add(mWatcher);
    }

    @Override
    public void removeWatcher(MessageWatcher mWatcher) {
        watchers.remove(mWatcher);
    }

    public void dispatchNotice(MessageNotice mNotice) {

        for (MessageWatcher w : watchers) {
            UserMessage m = w.getMessage();
            // Watchers with a null message are skipped, and every watcher whose message has the
            // notice's seq is called, so duplicates each fire.
            if (null != m && m.getSeq() == mNotice.getSeq()) {
                w.onDelivered(mNotice.getType(), mNotice.getDeliveredUserCount());
            }

        }

    }

}
