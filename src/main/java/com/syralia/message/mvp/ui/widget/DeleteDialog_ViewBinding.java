/*
 * Binds DeleteDialog's three view fields by id, from either an explicit source view or the dialog
 * window's decor view. unbind nulls those fields again.
 */
package com.syralia.message.mvp.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class DeleteDialog_ViewBinding implements Unbinder {
    private DeleteDialog target;

    @UiThread
    public DeleteDialog_ViewBinding(DeleteDialog target) {
        // The decor view contains the dialog's views only after the content view is set, so this
        // form works only once onCreate has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeleteDialog_ViewBinding(DeleteDialog target, View source) {
        this.target = target;

        target.tipContentTv = Utils.findRequiredViewAsType(source, R.id.tip_content, "field 'tipContentTv'", TextView.class);
        target.tipConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tip_confirm, "field 'tipConfirmBtn'", Button.class);
        target.tipCancel = Utils.findRequiredViewAsType(source, R.id.tip_cancel, "field 'tipCancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteDialog target = this.target;
        // target doubles as the bound flag, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tipContentTv = null;
        target.tipConfirmBtn = null;
        target.tipCancel = null;
    }
}
