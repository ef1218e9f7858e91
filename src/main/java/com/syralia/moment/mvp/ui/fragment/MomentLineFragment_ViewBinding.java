/*
 * Binds the timeline RecyclerView and the empty-timeline text view into MomentLineFragment's
 * fields by id, checking each type, and clears both on unbind.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class MomentLineFragment_ViewBinding implements Unbinder {

    private MomentLineFragment target;

    @UiThread
    public MomentLineFragment_ViewBinding(MomentLineFragment target, View source) {
        this.target = target;

        target.mMomentLineList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mMomentLineList'", RecyclerView.class);
        target.mMomentLineNothingLeft = Utils.findRequiredViewAsType(source, R.id.moment_line_nothing_left, "field 'mMomentLineNothingLeft'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MomentLineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind throws IllegalStateException instead of
        // nulling the fields again.
        this.target = null;

        target.mMomentLineList = null;
        target.mMomentLineNothingLeft = null;
    }
}
