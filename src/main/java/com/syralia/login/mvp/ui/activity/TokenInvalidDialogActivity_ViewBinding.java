/*
 * Binds the two views of the token-invalid dialog to the activity's fields and clears them again
 * on unbind. Unlike the sign-out binder it sets no click listeners, so there is nothing to detach.
 */
package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class TokenInvalidDialogActivity_ViewBinding implements Unbinder {
    private TokenInvalidDialogActivity target;

    @UiThread
    public TokenInvalidDialogActivity_ViewBinding(TokenInvalidDialogActivity target) {
        // Uses the decor view, so the activity's layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TokenInvalidDialogActivity_ViewBinding(TokenInvalidDialogActivity target, View source) {
        this.target = target;

        target.tipContent = Utils.findRequiredViewAsType(source, R.id.tip_content, "field 'tipContent'", TextView.class);
        target.tipSure = Utils.findRequiredViewAsType(source, R.id.tip_sure, "field 'tipSure'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TokenInvalidDialogActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipContent = null;
        target.tipSure = null;
    }
}
