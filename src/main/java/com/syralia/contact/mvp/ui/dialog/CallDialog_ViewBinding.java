/*
 * Connects a CallDialog to its views. The constructors look up the cancel button, the confirm
 * button and the phone text view by id, store them in the dialog's fields, and attach click
 * listeners that forward to onViewClicked. When only the dialog is given, the lookups run against
 * its window's decor view. unbind undoes this once by clearing the dialog's fields and the
 * listeners, and a second call throws IllegalStateException.
 */
package com.syralia.contact.mvp.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.contact.R;

public class CallDialog_ViewBinding implements Unbinder {
    private CallDialog target;

    private View beCancelView;
    private View beSureView;

    @UiThread
    public CallDialog_ViewBinding(final CallDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CallDialog_ViewBinding(final CallDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description text names the field
        // and method for that error message.
        view = Utils.findRequiredView(source, R.id.beCancel, "field 'beCancel' and method 'onViewClicked'");
        target.beCancel = Utils.castView(view, R.id.beCancel, "field 'beCancel'", Button.class);
        beCancelView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.beSure, "field 'beSure' and method 'onViewClicked'");
        target.beSure = Utils.castView(view, R.id.beSure, "field 'beSure'", Button.class);
        // The view is kept so that unbind can detach its listener later.
        beSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the rest means any later unbind call hits the already-cleared
        // check and throws.
        this.target = null;

        target.beCancel = null;
        target.beSure = null;
        target.phoneTv = null;

        beCancelView.setOnClickListener(null);
        beCancelView = null;
        beSureView.setOnClickListener(null);
        beSureView = null;
    }
}
