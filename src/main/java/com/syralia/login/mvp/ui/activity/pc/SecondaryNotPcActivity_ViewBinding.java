/*
 * Binds the non-PC screen's view fields and the multi-function click on top of the base cancel
 * binding. The constructor calls super first, so the cancel listener is already attached. unbind
 * nulls the fields, detaches its own listener and then calls super to release the cancel view.
 */
package com.syralia.login.mvp.ui.activity.pc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.login.R;

public class SecondaryNotPcActivity_ViewBinding extends BasePcLoginActivity_ViewBinding {
    private SecondaryNotPcActivity target;


    private View multiFunctionView;

    @UiThread
    public SecondaryNotPcActivity_ViewBinding(SecondaryNotPcActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecondaryNotPcActivity_ViewBinding(final SecondaryNotPcActivity target, View source) {
        // Must come first: the base class binds cancel_tv's click and stores its own target.
        super(target, source);
        this.target = target;

        View view;
        target.scanAvatarCiv = Utils.findRequiredViewAsType(source, R.id.scan_avatar_civ, "field 'scanAvatarCiv'", CircleImageView.class);
        target.operationSuccessLl = Utils.findRequiredViewAsType(source, R.id.operation_success_ll, "field 'operationSuccessLl'", LinearLayout.class);
        target.scanNameTv = Utils.findRequiredViewAsType(source, R.id.scan_name_tv, "field 'scanNameTv'", AppCompatTextView.class);
        target.confirmHintTv = Utils.findRequiredViewAsType(source, R.id.confirm_hint_tv, "field 'confirmHintTv'", AppCompatTextView.class);
        target.operationFailTv = Utils.findRequiredViewAsType(source, R.id.operation_fail_tv, "field 'operationFailTv'", AppCompatTextView.class);
        // multi_function_tv serves as both a field and a click target, so it is found once, cast,
        // and kept for unbind.
        view = Utils.findRequiredView(source, R.id.multi_function_tv, "field 'multiFunctionTv' and method 'onMultiFunctionClick'");
        target.multiFunctionTv = Utils.castView(view, R.id.multi_function_tv, "field 'multiFunctionTv'", AppCompatTextView.class);
        multiFunctionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMultiFunctionClick(p0);
            }
        });

        // The base class already attached the click to cancel_tv; this line only fills the field
        // the activity uses to change visibility and text.
        target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", AppCompatTextView.class);

    }

    @Override
    public void unbind() {
        SecondaryNotPcActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind hits the exception above.
        this.target = null;


        // Nulling the fields releases the views; any later status update on the activity would
        // then throw on a null field.
        target.scanAvatarCiv = null;
        target.operationSuccessLl = null;
        target.scanNameTv = null;
        target.confirmHintTv = null;
        target.operationFailTv = null;
        target.multiFunctionTv = null;
        target.cancelTv = null;

        multiFunctionView.setOnClickListener(null);
        multiFunctionView = null;

        // Runs last so the base class can detach the cancel listener and clear its target.
        super.unbind();
    }
}
