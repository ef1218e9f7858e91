/*
 * Binds ChangePhoneActivity's five view fields from a root view by resource id and routes submit
 * button taps to clickCompileButton through a debouncing listener. unbind nulls those fields and
 * detaches the listener. A second unbind throws.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;
import com.syralia.mine.components.CodeEditText;
import com.syralia.mine.components.MobileEditText2;

public class ChangePhoneActivity_ViewBinding implements Unbinder {

    private ChangePhoneActivity target;
    private View compileButtonView;

    @UiThread
    public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
        // With no root view given, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
        // another type.
        target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.mine_code_edit_text, "field 'mCodeEditText'", CodeEditText.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.mine_change_phone_title, "field 'mTitleText'", TextView.class);
        target.mShowPhoneText = Utils.findRequiredViewAsType(source, R.id.mine_show_phone_text, "field 'mShowPhoneText'", TextView.class);
        target.mMobileEditText = Utils.findRequiredViewAsType(source, R.id.mine_phone_edit_text, "field 'mMobileEditText'", MobileEditText2.class);


        // The button is looked up once, cast for the field, and kept in compileButtonView so
        // unbind can remove its listener.
        View compileButton = Utils.findRequiredView(source, R.id.mine_next_button, "field 'mCompileButton' and method 'clickCompileButton'");
        target.mCompileButton = Utils.castView(compileButton, R.id.mine_next_button, "field 'mCompileButton'", Button.class);
        compileButtonView = compileButton;
        // DebouncingOnClickListener drops taps that come in quick succession, so one tap submits
        // once.
        compileButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View i) {
                target.clickCompileButton();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePhoneActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCodeEditText = null;
        target.mTitleText = null;
        target.mShowPhoneText = null;
        target.mMobileEditText = null;
        target.mCompileButton = null;

        // Detaching the listener stops a late tap from reaching the activity after its fields are
        // null.
        compileButtonView.setOnClickListener(null);
        compileButtonView = null;
    }
}
