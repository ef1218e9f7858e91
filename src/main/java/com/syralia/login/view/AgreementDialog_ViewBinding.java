/*
 * ButterKnife binding for AgreementDialog. It finds the agree, decline and check views in the
 * dialog's view tree and wires each to onClickView through a debouncing listener. It keeps those
 * views so unbind can detach the listeners, and it is created when ButterKnife.bind runs on the
 * dialog.
 */
package com.syralia.login.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class AgreementDialog_ViewBinding implements Unbinder {
    private AgreementDialog target;

    private View viewAgreement;

    private View viewNoAgreement;

    private View viewCheck;

    @UiThread
    public AgreementDialog_ViewBinding(AgreementDialog target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgreementDialog_ViewBinding(final AgreementDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, naming the handler method
        // in its message.
        view = Utils.findRequiredView(source, R.id.agreement, "method 'onClickView'");
        viewAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.noAgreement, "method 'onClickView'");
        viewNoAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.check, "method 'onClickView'");
        viewCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind fails fast; clearing target first marks the bindings as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Dropping the listeners and view references lets the dialog be collected even if the
        // views outlive it.
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
        viewNoAgreement.setOnClickListener(null);
        viewNoAgreement = null;
        viewCheck.setOnClickListener(null);
        viewCheck = null;
    }
}
