/*
 * Binds eight views of the FriendSettingActivity layout to the activity's fields. Four of them
 * (remark, call show, recommend and report) get listeners that forward taps to onViewClicked,
 * matching the ids in its @OnClick. The other three setting items and the secret button are bound
 * without a listener here. Those clickable views are kept in fields so unbind() can detach the
 * listeners; a second unbind() throws IllegalStateException.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.contact.R;

public class FriendSettingActivity_ViewBinding implements Unbinder {
    private FriendSettingActivity target;

    /**
     * Hold only the four views given click listeners, so unbind() can clear exactly those.
     */
    private View remarkClickView;
    private View callShowClickView;
    private View recommendClickView;
    private View reportClickView;

    @UiThread
    public FriendSettingActivity_ViewBinding(FriendSettingActivity target) {
        // Looks the ids up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendSettingActivity_ViewBinding(final FriendSettingActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field and handler in the exception thrown when the id is
        // missing or has another type.
        view = Utils.findRequiredView(source, R.id.item_remark, "field 'itemRemark' and method 'onViewClicked'");
        target.itemRemark = Utils.castView(view, R.id.item_remark, "field 'itemRemark'", SettingItemView.class);
        remarkClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_callshow, "field 'itemCallShow' and method 'onViewClicked'");
        target.itemCallShow = Utils.castView(view, R.id.item_callshow, "field 'itemCallShow'", SettingItemView.class);
        callShowClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_recommend, "field 'itemRecommend' and method 'onViewClicked'");
        target.itemRecommend = Utils.castView(view, R.id.item_recommend, "field 'itemRecommend'", SettingItemView.class);
        recommendClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three items get no click listener here; the activity sets listeners on their
        // switches in initView.
        target.itemInvisible = Utils.findRequiredViewAsType(source, R.id.item_invisable, "field 'itemInvisible'", SettingItemView.class);
        target.itemNoLook = Utils.findRequiredViewAsType(source, R.id.item_nolook, "field 'itemNoLook'", SettingItemView.class);
        target.itemMask = Utils.findRequiredViewAsType(source, R.id.item_mask, "field 'itemMask'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.item_report, "field 'itemReport' and method 'onViewClicked'");
        target.itemReport = Utils.castView(view, R.id.item_report, "field 'itemReport'", SettingItemView.class);
        reportClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound without a listener; loadFriendInfo sets the button's click listener itself.
        target.mSecretButton = Utils.findRequiredViewAsType(source, R.id.secret_add_delete_friends, "field 'mSecretButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The null check makes a second unbind() fail, because target is cleared on the first
        // call.
        FriendSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.itemRemark = null;
        target.itemCallShow = null;
        target.itemRecommend = null;
        target.itemInvisible = null;
        target.itemNoLook = null;
        target.itemMask = null;
        target.itemReport = null;
        target.mSecretButton = null;

        // Clears listeners through the saved views, since the activity's fields were nulled above.
        remarkClickView.setOnClickListener(null);
        remarkClickView = null;
        callShowClickView.setOnClickListener(null);
        callShowClickView = null;
        recommendClickView.setOnClickListener(null);
        recommendClickView = null;
        reportClickView.setOnClickListener(null);
        reportClickView = null;
    }
}
