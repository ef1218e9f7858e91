/*
 * Binds CommonServicesActivity's listWrap container from a root view by resource id. unbind nulls
 * it and throws if called a second time.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class CommonServicesActivity_ViewBinding implements Unbinder {

    private CommonServicesActivity target;

    @UiThread
    public CommonServicesActivity_ViewBinding(CommonServicesActivity target) {
        // With no root view given, the lookup uses the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonServicesActivity_ViewBinding(CommonServicesActivity target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or is not a LinearLayout.
        target.listWrap = Utils.findRequiredViewAsType(source, R.id.list_wrap, "field 'listWrap'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonServicesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listWrap = null;
    }
}
