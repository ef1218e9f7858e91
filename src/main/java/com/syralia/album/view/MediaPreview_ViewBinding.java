/*
 * Wires MediaPreview's imageIv and videoPlayIb to the views in its layout and routes play-button
 * clicks to onViewClicked through a debouncing listener. unbind undoes all of it.
 */
package com.syralia.album.view;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.album.R;
import com.syralia.base.view.PhotoView;

public class MediaPreview_ViewBinding implements Unbinder {
    private MediaPreview target;

    private View videoPlayView;

    @UiThread
    public MediaPreview_ViewBinding(MediaPreview target) {
        // The target itself is the view searched for the children.
        this(target, target);
    }


    @UiThread
    public MediaPreview_ViewBinding(final MediaPreview target, View source) {
        this.target = target;

        // The required lookups throw when a view is absent or of the wrong type, naming the field
        // in the message.
        target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", PhotoView.class);

        View view = Utils.findRequiredView(source, R.id.video_play_ib, "field 'videoPlayIb' and method 'onViewClicked'");
        target.videoPlayIb = Utils.castView(view, R.id.video_play_ib, "field 'videoPlayIb'", ImageButton.class);
        // Kept so unbind can remove the click listener.
        videoPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaPreview target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.imageIv = null;
            target.videoPlayIb = null;
            videoPlayView.setOnClickListener(null);
            this.videoPlayView = null;
        }
    }

}
