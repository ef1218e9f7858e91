/*
 * Binds TabCallShow's content and tab_indicator fields to views found by id under a source view,
 * and clears them again on unbind.
 */
package com.syralia.callshow.mvp.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.callshow.R;

public class TabCallShow_ViewBinding implements Unbinder {
    private TabCallShow target;

    @UiThread
    public TabCallShow_ViewBinding(TabCallShow target) {
        // Uses the tab itself as the view to search.
        this(target, target);
    }

    @UiThread
    public TabCallShow_ViewBinding(TabCallShow target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent, so a layout missing either view fails here.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.tab_indicator = Utils.findRequiredView(source, R.id.tab_indicator, "field 'tab_indicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TabCallShow target = this.target;
        // Because target is nulled on the first unbind, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.tab_indicator = null;
    }
}
