/*
 * Connects the base activity's cancel_tv view to onCancelClick through ButterKnife's debouncing
 * click listener, and detaches it in unbind. The per-screen bindings extend this class, run its
 * constructor first and call its unbind last.
 */
package com.syralia.login.mvp.ui.activity.pc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class BasePcLoginActivity_ViewBinding implements Unbinder {
    private BasePcLoginActivity target;

    private View cancelView;

    @UiThread
    public BasePcLoginActivity_ViewBinding(BasePcLoginActivity target) {
        // Looks views up in the window's decor view, so any id in the inflated layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BasePcLoginActivity_ViewBinding(final BasePcLoginActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks cancel_tv; the description string goes into the error
        // message.
        view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick(p0);
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        BasePcLoginActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }

}
