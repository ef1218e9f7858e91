/*
 * Binds BaseListFragment's six annotated view fields to views found in a given root, and clears
 * them again on unbind. ButterKnife.bind in the fragment creates this class. It writes
 * package-private fields directly, so it must stay in the fragment's package.
 */
package com.syralia.base.mvp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;
import com.syralia.base.view.SideBar;

public class BaseListFragment_ViewBinding implements Unbinder {

    private BaseListFragment target;

    @UiThread
    public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent from the inflated layout or the view has a
        // different type, so base_fragment_list must provide all six views.
        target.swipeFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeFreshLayout, "field 'swipeFreshLayout'", SwipeRefreshLayout.class);

        target.listRv = Utils.findRequiredViewAsType(source, R.id.listRv, "field 'listRv'", RecyclerView.class);
        target.dialog = Utils.findRequiredViewAsType(source, R.id.dialogTv, "field 'dialog'", TextView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sideBar'", SideBar.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
        target.fixedHeadWrap = Utils.findRequiredViewAsType(source, R.id.fixedHeadWrap, "field 'fixedHeadWrap'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseListFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields, so this binding no longer holds the
        // fragment.
        this.target = null;

        target.swipeFreshLayout = null;

        target.listRv = null;
        target.dialog = null;
        target.sideBar = null;
        target.emptyView = null;
        target.fixedHeadWrap = null;
    }
}
