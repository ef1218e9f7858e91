/*
 * Binds AdditionalFunctionActivity's single font row, forwarding its debounced clicks to
 * startFontActivity, and undoes both in unbind.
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

public class AdditionalFunctionActivity_ViewBinding implements Unbinder {
    private AdditionalFunctionActivity target;

    /**
     * Kept after binding so unbind can remove its click listener.
     */
    private View fontView;

    @UiThread
    public AdditionalFunctionActivity_ViewBinding(AdditionalFunctionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdditionalFunctionActivity_ViewBinding(final AdditionalFunctionActivity target, View source) {
        this.target = target;
        View view;
        // Throws, naming the field and method, if the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.mine_additional_function_font, "field 'mSettingItemFont' and method 'startFontActivity'");
        target.mSettingItemFont = Utils.castView(view, R.id.mine_additional_function_font, "field 'mSettingItemFont'", SettingItemView.class);
        fontView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startFontActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdditionalFunctionActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The field is cleared before the listener; the stored fontView is still used below.
        target.mSettingItemFont = null;

        fontView.setOnClickListener(null);
        fontView = null;
    }
}
