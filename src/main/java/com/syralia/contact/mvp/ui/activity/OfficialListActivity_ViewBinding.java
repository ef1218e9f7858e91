/*
 * Fills OfficialListActivity's toolbar, pager and tab layout fields by id from a root view and
 * clears them in unbind. The one-argument constructor uses the window's decor view as the root.
 * Each lookup is required, so a missing view or a view of the wrong type fails at bind time.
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

public class OfficialListActivity_ViewBinding implements Unbinder {
    private OfficialListActivity target;

    @UiThread
    public OfficialListActivity_ViewBinding(OfficialListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfficialListActivity_ViewBinding(OfficialListActivity target, View source) {
        this.target = target;

        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OfficialListActivity target = this.target;
        // Only one unbind is allowed; a second call throws, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.viewPager = null;
        target.tabLayout = null;
    }
}
