/*
 * Connects MessageAlbumActivity's views for ButterKnife. The constructor finds the list and the
 * three action buttons in the root view, casts each one to its field type, and gives each button a
 * debouncing click listener that calls OnOptionClick. unbind reverses this: it nulls the fields
 * and removes the listeners, and it can run only once.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class MessageAlbumActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private MessageAlbumActivity target;

    /**
     * The button views are kept so unbind can remove their listeners after the activity's fields
     * are cleared.
     */
    private View transfView;
    private View deleteView;
    private View downloadView;

    @UiThread
    public MessageAlbumActivity_ViewBinding(MessageAlbumActivity activity) {
        // Uses the window's decor view as root, so the layout must already be set when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageAlbumActivity activity = target;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        activity.mRecyclerView = null;
        activity.mTransf = null;
        activity.mDelete = null;
        activity.mDownload = null;
        transfView.setOnClickListener(null);
        transfView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }

    @UiThread
    public MessageAlbumActivity_ViewBinding(MessageAlbumActivity target, View source) {
        this.target = target;
        // Fails with a message naming the field if the id is missing or the view has a different
        // type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_media_list, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.message_media_shard, "field 'mTransf' and method 'OnOptionClick'");
        target.mTransf = Utils.castView(view, R.id.message_media_shard, "field 'mTransf'", ImageButton.class);
        transfView = view;
        // The debouncing listener ignores repeat clicks in quick succession, so one tap cannot
        // start a forward, delete or save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnOptionClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.message_media_delete, "field 'mDelete' and method 'OnOptionClick'");
        target.mDelete = Utils.castView(view, R.id.message_media_delete, "field 'mDelete'", ImageButton.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnOptionClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.message_media_download, "field 'mDownload' and method 'OnOptionClick'");
        target.mDownload = Utils.castView(view, R.id.message_media_download, "field 'mDownload'", ImageButton.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnOptionClick(p0);
            }
        });
    }
}
