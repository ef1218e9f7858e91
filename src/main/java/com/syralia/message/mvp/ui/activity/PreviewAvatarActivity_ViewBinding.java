/*
 * Binds the single PhotoView field of PreviewAvatarActivity by id from the layout and clears it
 * again on unbind.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.PhotoView;
import com.syralia.message.R;

public class PreviewAvatarActivity_ViewBinding implements Unbinder {
    private PreviewAvatarActivity target;

    @UiThread
    public PreviewAvatarActivity_ViewBinding(PreviewAvatarActivity target) {
        // Looks up views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreviewAvatarActivity_ViewBinding(PreviewAvatarActivity target, View source) {
        this.target = target;

        target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewAvatarActivity target = this.target;
        // Throws if unbind is called a second time, after the target has already been dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageIv = null;
    }
}
