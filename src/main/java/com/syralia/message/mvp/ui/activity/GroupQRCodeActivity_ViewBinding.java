/*
 * Looks up GroupQRCodeActivity's six view fields in its layout and clears them again in unbind.
 * Every lookup is required, so a missing id or a view of another type fails at bind time. No click
 * listeners are set here, because the toolbar's listener is attached by the activity itself.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.message.R;

public class GroupQRCodeActivity_ViewBinding implements Unbinder {
    private GroupQRCodeActivity target;

    @UiThread
    public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target, View source) {
        this.target = target;

        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mAvatarIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
        target.mQRCodeIv = Utils.findRequiredViewAsType(source, R.id.qrcode_iv, "field 'mQRCodeIv'", ImageView.class);
        target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.cover_iv, "field 'mCoverIv'", ImageView.class);
        target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'mTipsTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupQRCodeActivity target = this.target;
        // Unbinding twice throws. After the first call the activity's view fields are null, so
        // later code must not use them.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.mAvatarIv = null;
        target.mNameTv = null;
        target.mQRCodeIv = null;
        target.mCoverIv = null;
        target.mTipsTv = null;
    }
}
