/*
 * Binds the invite-code screen's toolbar, text field and submit button from a root view into the
 * activity's fields, and sends debounced button clicks to OnSubmitClick. The one-argument
 * constructor uses the window's decor view as that root. unbind clears every binding and may run
 * once only.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class InviteCodeActivity_ViewBinding implements Unbinder {
    private InviteCodeActivity target;
    /**
     * Keeps the raw button view so unbind can still detach its click listener after the target's
     * button field has been nulled.
     */
    private View buttonView;

    @UiThread
    public InviteCodeActivity_ViewBinding(InviteCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteCodeActivity_ViewBinding(final InviteCodeActivity target, View view) {
        this.target = target;
        target.toolbarView = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.editText = Utils.findRequiredViewAsType(view, R.id.edit_text, "field 'editText'", EditText.class);
        // The view is looked up once and then cast, so the same instance backs both the typed
        // field and the click listener.
        View button = Utils.findRequiredView(view, R.id.button, "field 'button' and method 'OnSubmitClick'");
        target.button = Utils.castView(button, R.id.button, "field 'button'", Button.class);
        buttonView = button;
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnSubmitClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteCodeActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarView = null;
        target.editText = null;
        target.button = null;

        // Removing the listener drops the anonymous listener's hold on the target activity.
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
