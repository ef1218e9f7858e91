/*
 * Binds VideoFullScreenActivity's videoView field to the ItemHorizontalPageVideoView with id
 * R.id.itemVideoView, and clears the field on unbind. The view is looked up once, in the
 * constructor, and findRequiredViewAsType fails if it is absent or of another type.
 */
package com.syralia.community.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.community.R;
import com.syralia.media.video.view.ItemHorizontalPageVideoView;

public class VideoFullScreenActivity_ViewBinding implements Unbinder {

    private VideoFullScreenActivity target;

    @UiThread
    public VideoFullScreenActivity_ViewBinding(VideoFullScreenActivity target) {
        // With no source view given, the search runs over the activity window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoFullScreenActivity_ViewBinding(VideoFullScreenActivity target, View source) {
        this.target = target;

        target.videoView = Utils.findRequiredViewAsType(source, R.id.itemVideoView, "field 'videoView'", ItemHorizontalPageVideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoFullScreenActivity target = this.target;
        if (target == null) {
            // unbind may run only once, because the target reference is nulled on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.videoView = null;
    }
}
