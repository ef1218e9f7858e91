/*
 * Puts the four views looked up by id into the activity's bound fields when the activity is bound,
 * and sets them back to null on unbind. findRequiredViewAsType throws when a view is missing or
 * has the wrong type.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class MessageMediaActivity_ViewBinding implements Unbinder {
    private MessageMediaActivity target;

    @UiThread
    public MessageMediaActivity_ViewBinding(MessageMediaActivity target) {
        // With no view given, looks the views up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageMediaActivity_ViewBinding(MessageMediaActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_media_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mShardFriend = Utils.findRequiredViewAsType(source, R.id.message_media_shard, "field 'mShardFriend'", ImageButton.class);
        target.mDeleteMessage = Utils.findRequiredViewAsType(source, R.id.message_media_delete, "field 'mDeleteMessage'", ImageButton.class);
        target.mDownLoadMessage = Utils.findRequiredViewAsType(source, R.id.message_media_download, "field 'mDownLoadMessage'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageMediaActivity target = this.target;
        // A second unbind throws, because the target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity no longer refers to its views.
        target.mRecyclerView = null;
        target.mShardFriend = null;
        target.mDeleteMessage = null;
        target.mDownLoadMessage = null;
    }
}
