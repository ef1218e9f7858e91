/*
 * Binds ChangeSexActivity's toolbar, list and warning text from a root view by resource id; there
 * are no click handlers. unbind nulls the three fields. A second call throws
 * IllegalStateException.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class ChangeSexActivity_ViewBinding implements Unbinder {

    private ChangeSexActivity target;

    @UiThread
    public ChangeSexActivity_ViewBinding(ChangeSexActivity target) {
        // With no root view given, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeSexActivity_ViewBinding(ChangeSexActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has a different
        // type.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.mRecyclerViewList = Utils.findRequiredViewAsType(source, R.id.mine_change_sex_item_list, "field 'mRecyclerViewList'", RecyclerView.class);
        target.sexWarn = Utils.findRequiredViewAsType(source, R.id.sex_warn, "field 'sexWarn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeSexActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.mRecyclerViewList = null;
        target.sexWarn = null;

    }
}
