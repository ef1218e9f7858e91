/*
 * Looks up AboutActivity's four views by id, stores them in its fields and routes each view's
 * debounced clicks to the matching handler. unbind reverses this by clearing the fields and
 * listeners; a second unbind throws IllegalStateException.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a repeated unbind is detected.
     */
    private AboutActivity target;

    /**
     * Kept so unbind can still detach the listeners after the target's fields are nulled.
     */
    private View functionDetailView;
    private View functionDetail2View;
    private View updateView;
    private View versionTextView;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the lookup root, so the content view must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.mine_about_function_detail, "field 'mSettingItemFunctionDetail' and method 'onFunctionDetailClick'");
        target.mSettingItemFunctionDetail = Utils.castView(view, R.id.mine_about_function_detail, "field 'mSettingItemFunctionDetail'", SettingItemView.class);
        functionDetailView = view;
        // ButterKnife's debouncing listener drops a repeat click delivered before the main thread
        // has processed the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionDetailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_about_function_detai2, "field 'mSettingItemFunctionDetai2' and method 'onFunctionDetailClick2'");
        target.mSettingItemFunctionDetai2 = Utils.castView(view, R.id.mine_about_function_detai2, "field 'mSettingItemFunctionDetai2'", SettingItemView.class);
        functionDetail2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionDetailClick2();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_about_update, "field 'mSettingItemUpdate' and method 'onCheckUpdateClick'");
        target.mSettingItemUpdate = Utils.castView(view, R.id.mine_about_update, "field 'mSettingItemUpdate'", SettingItemView.class);
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckUpdateClick();
            }
        });

        // Every click that passes the debounce reaches onVersionQuickClick, which applies its own
        // 500 ms timing.
        view = Utils.findRequiredView(source, R.id.mine_about_version_text, "field 'mVersionText' and method 'onVersionQuickClick'");
        target.mVersionText = Utils.castView(view, R.id.mine_about_version_text, "field 'mVersionText'", TextView.class);
        versionTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVersionQuickClick();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared first; the stored view references stay valid for removing listeners
        // below.
        target.mSettingItemFunctionDetail = null;
        target.mSettingItemFunctionDetai2 = null;
        target.mSettingItemUpdate = null;
        target.mVersionText = null;

        functionDetailView.setOnClickListener(null);
        functionDetailView = null;
        functionDetail2View.setOnClickListener(null);
        functionDetail2View = null;
        updateView.setOnClickListener(null);
        updateView = null;
        versionTextView.setOnClickListener(null);
        versionTextView = null;


    }
}
