/*
 * Looks up AccountActivity's account and password rows by id and sends their debounced clicks to
 * clickBindPhone and clickSettingPassword. unbind nulls the fields, detaches both listeners and
 * throws if called twice.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

public class AccountActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; this also marks the binding as already cleared.
     */
    private AccountActivity target;

    private View accountItemView;
    private View passwordItemView;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target) {
        // Resolves views from the window's decor view, so the activity's content must already be
        // inflated.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the text names the field and handler in the message.
        view = Utils.findRequiredView(source, R.id.mine_account, "field 'mAccountItem' and method 'clickBindPhone'");
        target.mAccountItem = Utils.castView(view, R.id.mine_account, "field 'mAccountItem'", SettingItemView.class);
        accountItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBindPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_password, "field 'mPasswordItem' and method 'clickSettingPassword'");
        target.mPasswordItem = Utils.castView(view, R.id.mine_password, "field 'mPasswordItem'", SettingItemView.class);
        passwordItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSettingPassword();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the target reference can be cleared first while its fields are
        // still reset.
        AccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountItem = null;
        target.mPasswordItem = null;

        // The saved row views let the listeners be removed after the target's fields are cleared.
        accountItemView.setOnClickListener(null);
        accountItemView = null;
        passwordItemView.setOnClickListener(null);
        passwordItemView = null;
    }
}
