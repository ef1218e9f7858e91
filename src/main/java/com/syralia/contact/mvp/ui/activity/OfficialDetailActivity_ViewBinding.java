/*
 * Fills OfficialDetailActivity's list and toolbar fields by id from a root view and clears them in
 * unbind. The one-argument constructor uses the window's decor view as the root. Required lookups
 * fail at bind time when a view is missing or of the wrong type. The header views are not handled
 * here; the activity finds them itself.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

public class OfficialDetailActivity_ViewBinding implements Unbinder {
    private OfficialDetailActivity target;

    @UiThread
    public OfficialDetailActivity_ViewBinding(OfficialDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfficialDetailActivity_ViewBinding(OfficialDetailActivity target, View source) {
        this.target = target;

        target.messageListRv = Utils.findRequiredViewAsType(source, R.id.message_list_rv, "field 'messageListRv'", RecyclerView.class);
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OfficialDetailActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageListRv = null;
        target.toolbarView = null;
    }
}
