/*
 * Binds the toolbar and view pager fields of MyCommunityActivity by id, using the window's decor
 * view when no source is given. Both fields are set to null on unbind. The lookups are required,
 * so a missing id or a wrong view type fails with the quoted field name.
 */
package com.syralia.community.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.community.R;

public class MyCommunityActivity_ViewBinding implements Unbinder {
    private MyCommunityActivity target;

    @UiThread
    public MyCommunityActivity_ViewBinding(MyCommunityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCommunityActivity_ViewBinding(MyCommunityActivity target, View source) {
        this.target = target;

        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.listVp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'listVp'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyCommunityActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.listVp = null;
    }
}
