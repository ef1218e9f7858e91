/*
 * Binds PackageListFragment's dataComponentView field: the constructor finds the view under the
 * given root and assigns it, and unbind clears the field again.
 */
package com.syralia.mall.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.mall.R;

public class PackageListFragment_ViewBinding implements Unbinder {
    private PackageListFragment target;

    @UiThread
    public PackageListFragment_ViewBinding(PackageListFragment target, View source) {
        this.target = target;

        // Throws when no view with this id exists under source or when it is not a
        // SimpleDataListComponentView.
        target.mDataComponentView = Utils.findRequiredViewAsType(source, R.id.dataComponentView, "field 'mDataComponentView'", SimpleDataListComponentView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PackageListFragment target = this.target;
        // target is set to null on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDataComponentView = null;

    }
}
