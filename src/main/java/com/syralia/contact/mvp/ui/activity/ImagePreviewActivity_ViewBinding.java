/*
 * Fills ImagePreviewActivity's three view fields by id from a root view and clears them again in
 * unbind. The one-argument constructor uses the window's decor view as the root. Each lookup is
 * required, so a missing view or a view of the wrong type fails at bind time instead of leaving a
 * null field behind.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled; unbind sets this to null to mark the binding as
     * spent.
     */
    private ImagePreviewActivity target;

    @UiThread
    public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
        this.target = target;

        target.imageListVp = Utils.findRequiredViewAsType(source, R.id.imageListVp, "field 'imageListVp'", ViewPager2.class);
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.parentCl = Utils.findRequiredViewAsType(source, R.id.parent_cl, "field 'parentCl'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePreviewActivity target = this.target;
        // Only one unbind is allowed; a second call throws, because the target was already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageListVp = null;
        target.toolbarView = null;
        target.parentCl = null;
    }
}
