/*
 * Connects GroupInviteActivity's view fields to its layout and its accept button to onViewClicked,
 * then undoes both in unbind. Each lookup is required, so a layout lacking one of these ids fails
 * while binding rather than later with a null field. The button is also kept in view4652 so its
 * listener can be detached on unbind.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class GroupInviteActivity_ViewBinding implements Unbinder {
    private GroupInviteActivity target;

    private View view4652;

    @UiThread
    public GroupInviteActivity_ViewBinding(GroupInviteActivity target) {
        // With only the activity given, views are searched from its window's decor view, so the
        // activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupInviteActivity_ViewBinding(final GroupInviteActivity target, View source) {
        this.target = target;

        View view;
        target.roomNameTv = Utils.findRequiredViewAsType(source, R.id.room_name_tv, "field 'roomNameTv'", TextView.class);
        target.roomTotalTv = Utils.findRequiredViewAsType(source, R.id.room_total_tv, "field 'roomTotalTv'", TextView.class);
        target.inviteUserTv = Utils.findRequiredViewAsType(source, R.id.invite_user_tv, "field 'inviteUserTv'", TextView.class);
        target.roomAvatarIv = Utils.findRequiredViewAsType(source, R.id.room_avatar_iv, "field 'roomAvatarIv'", ImageView.class);
        target.errInviteTv = Utils.findRequiredViewAsType(source, R.id.err_invite_tv, "field 'errInviteTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.accept_invite_bt, "field 'acceptInviteBt' and method 'onViewClicked'");
        target.acceptInviteBt = Utils.castView(view, R.id.accept_invite_bt, "field 'acceptInviteBt'", Button.class);
        view4652 = view;
        // The debouncing listener drops a repeat tap that arrives before the previous one has been
        // handled, so a quick double tap does not issue two presenter calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupInviteActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomNameTv = null;
        target.roomTotalTv = null;
        target.inviteUserTv = null;
        target.roomAvatarIv = null;
        target.errInviteTv = null;
        target.acceptInviteBt = null;

        // Clearing the listener stops the button holding an anonymous listener that still
        // references the activity.
        view4652.setOnClickListener(null);
        view4652 = null;
    }
}
