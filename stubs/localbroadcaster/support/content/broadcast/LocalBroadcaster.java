/*
 * Stand-in for the unpublished library class support.content.broadcast.LocalBroadcaster (not
 * served): in-process broadcasts, handed to androidx LocalBroadcastManager, where the app's
 * receivers (BaseActivity's "action_exit") are registered.
 */
package support.content.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LocalBroadcaster {
    private final LocalBroadcastManager manager;

    private LocalBroadcaster(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(LocalBroadcastManager.getInstance(context));
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
