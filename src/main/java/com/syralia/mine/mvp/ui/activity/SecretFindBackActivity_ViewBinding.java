/*
 * Binds the friend grid and confirm button of SecretFindBackActivity, and sends confirm clicks to
 * its no-argument onViewClicked. unbind may run only once: it clears both fields and removes the
 * listener from the button view kept here.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class SecretFindBackActivity_ViewBinding implements Unbinder {
    private SecretFindBackActivity target;

    private View sureBtView;

    @UiThread
    public SecretFindBackActivity_ViewBinding(SecretFindBackActivity target) {
        // The window's decor view is the search root, so both ids must be present in the inflated
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecretFindBackActivity_ViewBinding(final SecretFindBackActivity target, View source) {
        this.target = target;

        View view;
        target.allUsers = Utils.findRequiredViewAsType(source, R.id.allUsers, "field 'allUsers'", RecyclerView.class);
        // The button is looked up once, cast into sureBt and kept as sureBtView, so unbind can
        // detach the listener after the field is cleared.
        view = Utils.findRequiredView(source, R.id.sure_bt, "field 'sureBt' and method 'onViewClicked'");
        target.sureBt = Utils.castView(view, R.id.sure_bt, "field 'sureBt'", Button.class);
        sureBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SecretFindBackActivity target = this.target;
        // Calling unbind a second time throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allUsers = null;
        target.sureBt = null;

        sureBtView.setOnClickListener(null);
        sureBtView = null;
    }
}
