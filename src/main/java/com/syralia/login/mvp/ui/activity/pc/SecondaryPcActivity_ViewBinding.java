/*
 * Binds the PC screen's views and its three click targets on top of the base cancel binding: the
 * multi-function button, the send-file row and the send-file icon. The last two both call
 * onSendFileClick. Each view with a listener is kept in a field so unbind can detach it. unbind
 * nulls the activity fields, detaches the listeners and then calls super.
 */
package com.syralia.login.mvp.ui.activity.pc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class SecondaryPcActivity_ViewBinding extends BasePcLoginActivity_ViewBinding {
    private SecondaryPcActivity target;


    /**
     * These views are kept only so unbind can remove their listeners.
     */
    private View multiFunctionView;
    private View sendFileView;
    private View sendFileIconView;

    @UiThread
    public SecondaryPcActivity_ViewBinding(SecondaryPcActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecondaryPcActivity_ViewBinding(final SecondaryPcActivity target, View source) {
        // Must come first so the base class binds cancel_tv and stores its own target.
        super(target, source);
        this.target = target;

        View view;
        target.scanAvatarIv = Utils.findRequiredViewAsType(source, R.id.scan_avatar_iv, "field 'scanAvatarIv'", AppCompatImageView.class);
        target.confirmHintTv = Utils.findRequiredViewAsType(source, R.id.confirm_hint_tv, "field 'confirmHintTv'", AppCompatTextView.class);
        target.operationFailTv = Utils.findRequiredViewAsType(source, R.id.operation_fail_tv, "field 'operationFailTv'", AppCompatTextView.class);
        // Used as both a field and a click target, so the view is found once, cast, then given a
        // listener.
        view = Utils.findRequiredView(source, R.id.multi_function_tv, "field 'multiFunctionTv' and method 'onMultiFunctionClick'");
        target.multiFunctionTv = Utils.castView(view, R.id.multi_function_tv, "field 'multiFunctionTv'", AppCompatTextView.class);
        multiFunctionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMultiFunctionClick(p0);
            }
        });

        // cancel_tv's click was attached by the base class; here only the field is set.
        target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", AppCompatTextView.class);
        // Same pattern as the multi-function button: one lookup serves the field, the click and
        // the unbind.
        view = Utils.findRequiredView(source, R.id.send_file_ll, "field 'sendFileLl' and method 'onSendFileClick'");
        target.sendFileLl = Utils.castView(view, R.id.send_file_ll, "field 'sendFileLl'", LinearLayout.class);
        sendFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendFileClick(p0);
            }
        });

    // The icon has no activity field, so it is only looked up for its click.
    view = Utils.findRequiredView(source, R.id.send_file_icon_tv, "method 'onSendFileClick'");
    sendFileIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
        target.onSendFileClick(p0);
    }
    });
    }

@Override
public void unbind() {
    SecondaryPcActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
                }
                this.target = null;


                // Nulling the fields releases the views; status updates after this would throw on
                // a null field.
                target.scanAvatarIv = null;
                target.confirmHintTv = null;
                target.operationFailTv = null;
                target.multiFunctionTv = null;
                target.cancelTv = null;
                target.sendFileLl = null;

                multiFunctionView.setOnClickListener(null);
                multiFunctionView = null;
                sendFileView.setOnClickListener(null);
                sendFileView = null;

                sendFileIconView.setOnClickListener(null);
                sendFileIconView = null;

                // Runs last so the base class can detach the cancel listener and clear its own
                // target.
                super.unbind();
                }
                }
