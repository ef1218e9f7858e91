/*
 * Looks up the dialog's title, two buttons and check box in a view tree and stores them in the
 * dialog's fields. It routes all three clicks to onViewClicked through ButterKnife's debouncing
 * click listener. The clicked views are kept so that unbind can clear both the fields and the
 * listeners. Each binding can be unbound only once.
 */
package com.syralia.base.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class NetWorkEnvironmentDialog_ViewBinding implements Unbinder {
    private NetWorkEnvironmentDialog target;

    private View cancelView;
    private View sureView;
    private View noHintView;

    @UiThread
    public NetWorkEnvironmentDialog_ViewBinding(NetWorkEnvironmentDialog target) {
        // Searches the window's decor view, so the dialog's content must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NetWorkEnvironmentDialog_ViewBinding(final NetWorkEnvironmentDialog target, View source) {
        this.target = target;

        // ButterKnife throws with the quoted description if the id is missing or the view is of
        // another type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        View view =  Utils.findRequiredView(source, R.id.beCancel, "field 'beCancel' and method 'onViewClicked'");
        target.beCancel = Utils.castView(view, R.id.beCancel, "field 'beCancel'", Button.class);
        // Kept so that unbind can remove this listener later.
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.beSure, "field 'beSure' and method 'onViewClicked'");
        target.beSure = Utils.castView(view, R.id.beSure, "field 'beSure'", Button.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.no_hint_button, "field 'beAgainShow' and method 'onViewClicked'");
        target.beAgainShow = Utils.castView(view, R.id.no_hint_button, "field 'beAgainShow'", CheckBox.class);
        noHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NetWorkEnvironmentDialog target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the check above catches any later call.
        this.target = null;

        target.mTvTitle = null;
        target.beCancel = null;
        target.beSure = null;
        target.beAgainShow = null;

        // Removing the listeners drops the anonymous listeners' references to the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;

        noHintView.setOnClickListener(null);
        noHintView = null;
    }
}
