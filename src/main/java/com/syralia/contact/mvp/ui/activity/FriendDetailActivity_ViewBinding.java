/*
 * Binds the views of a FriendDetailActivity layout to the activity's fields and sends taps on nine
 * of those views to its single onViewClicked(View) handler. The constructor looks up each view by
 * id in a source view and throws if one is absent. Some views are cast to ImageButton or
 * ImageView; the rest are stored as plain View. Each view that gets a listener is also kept in a
 * private field here, so unbind() can detach the listener after the activity's fields are nulled.
 * A binding can be unbound once; a second unbind() throws IllegalStateException.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

/**
 * Keeps the bound activity until unbind(); the null target then marks the binding as spent.
 */
public class FriendDetailActivity_ViewBinding implements Unbinder {
    private FriendDetailActivity target;

    /**
     * These fields hold only the nine views that receive click listeners; the toolbar, userBanned
     * and btnCollection are bound without one and need no entry.
     */
    private View acceptVerifyBtView;
    private View likePersonalIbView;
    private View unlikePersonalIbView;
    private View followIbView;
    private View unFollowIbView;
    private View sendMsgIbView;
    private View publishIbView;
    private View editInfoIbView;
    private View giftSendIvView;

    @UiThread
    public FriendDetailActivity_ViewBinding(FriendDetailActivity target) {
        // Uses the window's decor view as the lookup root, so any id in the activity's whole
        // window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendDetailActivity_ViewBinding(final FriendDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error message.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.userBanned = Utils.findRequiredViewAsType(source, R.id.user_banned, "field 'userBanned'", TextView.class);
        // One local is reused for every clickable view, and each is copied into its own field
        // before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.accept_verify_bt, "field 'acceptVerifyBt' and method 'onViewClicked'");
        target.acceptVerifyBt = view;
        acceptVerifyBtView = view;
        // Every listener forwards to the same onViewClicked, which must tell the nine views apart
        // by the id of the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // btnCollection is bound with no listener, so taps on it never reach onViewClicked.
        target.btnCollection = Utils.findRequiredView(source, R.id.btn_collection, "field 'btnCollection'");
        view = Utils.findRequiredView(source, R.id.likePersonalIb, "field 'likePersonalIb' and method 'onViewClicked'");
        target.likePersonalIb = view;
        likePersonalIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.unlikePersonalIb, "field 'unlikePersonalIb' and method 'onViewClicked'");
        target.unlikePersonalIb = view;
        unlikePersonalIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.followIb, "field 'followIb' and method 'onViewClicked'");
        // The activity field gets the ImageButton-typed result of castView, while followIbView
        // keeps the uncast View that is only needed to clear the listener.
        target.followIb = Utils.castView(view, R.id.followIb, "field 'followIb'", ImageButton.class);
        followIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.unFollowIb, "field 'unFollowIb' and method 'onViewClicked'");
        target.unFollowIb = Utils.castView(view, R.id.unFollowIb, "field 'unFollowIb'", ImageButton.class);
        unFollowIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sendMsgIb, "field 'sendMsgIb' and method 'onViewClicked'");
        target.sendMsgIb = Utils.castView(view, R.id.sendMsgIb, "field 'sendMsgIb'", ImageButton.class);
        sendMsgIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.publishIb, "field 'publishIb' and method 'onViewClicked'");
        target.publishIb = Utils.castView(view, R.id.publishIb, "field 'publishIb'", ImageButton.class);
        publishIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.editInfoIb, "field 'editInfoIb' and method 'onViewClicked'");
        target.editInfoIb = Utils.castView(view, R.id.editInfoIb, "field 'editInfoIb'", ImageButton.class);
        editInfoIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.giftSendIv, "field 'giftSendIv' and method 'onViewClicked'");
        target.giftSendIv = Utils.castView(view, R.id.giftSendIv, "field 'giftSendIv'", ImageView.class);
        giftSendIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target into a local and nulls the field before clearing anything, so a
        // repeated call fails at the check instead of touching views twice.
        FriendDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every bound field of the activity so it no longer refers to views after unbinding.
        target.toolbarView = null;
        target.userBanned = null;
        target.acceptVerifyBt = null;
        target.btnCollection = null;
        target.likePersonalIb = null;
        target.unlikePersonalIb = null;
        target.followIb = null;
        target.unFollowIb = null;
        target.sendMsgIb = null;
        target.publishIb = null;
        target.editInfoIb = null;
        target.giftSendIv = null;

        // Listeners are cleared through the views saved in this object, because the activity's
        // fields were just set to null.
        acceptVerifyBtView.setOnClickListener(null);
        acceptVerifyBtView = null;
        likePersonalIbView.setOnClickListener(null);
        likePersonalIbView = null;
        unlikePersonalIbView.setOnClickListener(null);
        unlikePersonalIbView = null;
        followIbView.setOnClickListener(null);
        followIbView = null;
        unFollowIbView.setOnClickListener(null);
        unFollowIbView = null;
        sendMsgIbView.setOnClickListener(null);
        sendMsgIbView = null;
        publishIbView.setOnClickListener(null);
        publishIbView = null;
        editInfoIbView.setOnClickListener(null);
        editInfoIbView = null;
        giftSendIvView.setOnClickListener(null);
        giftSendIvView = null;
    }
}
