/*
 * Butterknife binding for the voice signature screen: the constructor looks up each view by id
 * inside a source view and stores it in the matching activity field, and unbind nulls those fields
 * again. Binding must happen before the activity touches these fields, and unbind may run only
 * once per binding instance.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class VoiceSignatureActivity_ViewBinding implements Unbinder {
    private VoiceSignatureActivity target;

    @UiThread
    public VoiceSignatureActivity_ViewBinding(VoiceSignatureActivity target) {
        // Without an explicit source, views are searched in the window's decor view, so the layout
        // must already be set on the window or each lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VoiceSignatureActivity_ViewBinding(VoiceSignatureActivity target, View source) {
        // Kept so unbind can reach the fields later; it also serves as the marker that unbinding
        // has not happened yet.
        this.target = target;

        // Each findRequiredViewAsType throws if the id is absent or the view has another type,
        // naming the field from the description string, so a layout change that drops one of these
        // ids fails here at bind time.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
        target.recordIb = Utils.findRequiredViewAsType(source, R.id.recordIb, "field 'recordIb'", ImageButton.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
        target.reRecordIb = Utils.findRequiredViewAsType(source, R.id.reRecordIb, "field 'reRecordIb'", ImageButton.class);
        target.reRecordTv = Utils.findRequiredViewAsType(source, R.id.reRecordTv, "field 'reRecordTv'", TextView.class);
        target.reRecordGroup = Utils.findRequiredViewAsType(source, R.id.reRecordGroup, "field 'reRecordGroup'", Group.class);
        target.playIb = Utils.findRequiredViewAsType(source, R.id.playIb, "field 'playIb'", ImageButton.class);
        target.playTv = Utils.findRequiredViewAsType(source, R.id.playTv, "field 'playTv'", TextView.class);
        target.playGroup = Utils.findRequiredViewAsType(source, R.id.playGroup, "field 'playGroup'", Group.class);
        // Lottie views and constraint Groups are bound alongside plain widgets; a Group controls
        // the visibility of several constrained views together.
        target.backgroundAnimView = Utils.findRequiredViewAsType(source, R.id.backgroundAnimView, "field 'backgroundAnimView'", LottieAnimationView.class);
        target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.recordTimeTv, "field 'recordTimeTv'", TextView.class);
        target.timeLAnimView = Utils.findRequiredViewAsType(source, R.id.timeLAnimView, "field 'timeLAnimView'", LottieAnimationView.class);
        target.timeRAnimView = Utils.findRequiredViewAsType(source, R.id.timeRAnimView, "field 'timeRAnimView'", LottieAnimationView.class);
        target.recordTimeGroup = Utils.findRequiredViewAsType(source, R.id.recordTimeGroup, "field 'recordTimeGroup'", Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first so the fields can still be cleared after the stored reference is
        // dropped.
        VoiceSignatureActivity target = this.target;
        if (target == null) {
            // A second call finds target null and throws instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field lets the activity drop its references to the old view tree after
        // unbinding.
        target.toolbarView = null;
        target.tip = null;
        target.recordIb = null;
        target.statusTv = null;
        target.reRecordIb = null;
        target.reRecordTv = null;
        target.reRecordGroup = null;
        target.playIb = null;
        target.playTv = null;
        target.playGroup = null;
        target.backgroundAnimView = null;
        target.recordTimeTv = null;
        target.timeLAnimView = null;
        target.timeRAnimView = null;
        target.recordTimeGroup = null;
    }
}
