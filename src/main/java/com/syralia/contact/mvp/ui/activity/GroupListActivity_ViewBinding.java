/*
 * Binds the toolbar, the ViewPager2 and the TabLayout of a GroupListActivity by id, throwing if
 * any is missing or has another type. No click listeners are set, so unbind() only nulls those
 * three fields. A second unbind() throws IllegalStateException.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

public class GroupListActivity_ViewBinding implements Unbinder {
    private GroupListActivity target;

    @UiThread
    public GroupListActivity_ViewBinding(GroupListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source is the window's decor view when the one-argument constructor is used.
     */
    @UiThread
    public GroupListActivity_ViewBinding(GroupListActivity target, View source) {
        this.target = target;

        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears target before nulling the fields, so a repeated call reaches the exception.
        GroupListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarView = null;
        target.viewPager = null;
        target.tabLayout = null;
    }
}
