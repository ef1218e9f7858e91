package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SecurityCodeView;
import com.syralia.login.R;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.components.MobileEditText2;
import com.syralia.login.components.PasswordEditText;

/**
 * Binds the sign-in screen's views into the activity fields and wires its click handlers, as the
 * other screens' bindings do.
 */
public class SignInActivity_ViewBinding implements Unbinder {
    private SignInActivity target;

    private View[] clickViews;

    @UiThread
    public SignInActivity_ViewBinding(SignInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;
        target.mMobileEditText = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'mMobileEditText'", MobileEditText.class);
        target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", Button.class);
        target.mShowMobileText = Utils.findRequiredViewAsType(source, R.id.login_show_mobile, "field 'mShowMobileText'", TextView.class);
        target.mInputMobileLayout = Utils.findRequiredViewAsType(source, R.id.login_input_mobile_layout, "field 'mInputMobileLayout'", LinearLayout.class);
        target.mInputCodeLayout = Utils.findRequiredViewAsType(source, R.id.login_input_code_layout, "field 'mInputCodeLayout'", LinearLayout.class);
        target.mFacebookButton = Utils.findRequiredViewAsType(source, R.id.login_facebook_button, "field 'mFacebookButton'", ImageButton.class);
        target.mGetCodeButton = Utils.findRequiredViewAsType(source, R.id.login_get_code_button, "field 'mGetCodeButton'", Button.class);
        target.mCountDownSMSText = Utils.findRequiredViewAsType(source, R.id.config_qr_loading_text, "field 'mCountDownSMSText'", TextView.class);
        target.mSecurityCodeView = Utils.findRequiredViewAsType(source, R.id.login_code_view, "field 'mSecurityCodeView'", SecurityCodeView.class);
        target.mOtherWayLine = Utils.findRequiredViewAsType(source, R.id.login_other_way_line, "field 'mOtherWayLine'", FrameLayout.class);
        target.mAgreeHint = Utils.findRequiredViewAsType(source, R.id.tv_agree_hint, "field 'mAgreeHint'", TextView.class);
        target.mPasswordAgreeHint = Utils.findRequiredViewAsType(source, R.id.tv_password_agree_hint, "field 'mPasswordAgreeHint'", TextView.class);
        target.mPasswordSingInLayout = Utils.findRequiredViewAsType(source, R.id.ll_password_sign_in_layout, "field 'mPasswordSingInLayout'", LinearLayout.class);
        target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mPasswordEditText'", PasswordEditText.class);
        target.mMobileEditText2 = Utils.findRequiredViewAsType(source, R.id.login_mobile_2, "field 'mMobileEditText2'", MobileEditText2.class);
        clickViews = new View[9];
        clickViews[0] = Utils.findRequiredView(source, R.id.login_button, "method 'clickButtonPasswordLogin'");
        clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickButtonPasswordLogin();
            }
        });
        clickViews[1] = Utils.findRequiredView(source, R.id.login_facebook_button, "method 'clickFacebookLogin'");
        clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFacebookLogin();
            }
        });
        clickViews[2] = Utils.findRequiredView(source, R.id.tv_login_forget_pwd, "method 'clickFindPassword'");
        clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFindPassword();
            }
        });
        clickViews[3] = Utils.findRequiredView(source, R.id.login_back, "method 'clickFirstLayout'");
        clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFirstLayout();
            }
        });
        clickViews[4] = Utils.findRequiredView(source, R.id.login_get_code_button, "method 'clickGetCode'");
        clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCode();
            }
        });
        clickViews[5] = Utils.findRequiredView(source, R.id.login_password_back_button, "method 'clickPasswordBack'");
        clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPasswordBack();
            }
        });
        clickViews[6] = Utils.findRequiredView(source, R.id.login_pwd_login_button, "method 'clickPasswordLogin'");
        clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPasswordLogin();
            }
        });
        clickViews[7] = Utils.findRequiredView(source, R.id.tv_agree_hint, "method 'startAgreement'");
        clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startAgreement();
            }
        });
        clickViews[8] = Utils.findRequiredView(source, R.id.tv_password_agree_hint, "method 'startAgreement'");
        clickViews[8].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startAgreement();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMobileEditText = null;
        target.mLoginButton = null;
        target.mShowMobileText = null;
        target.mInputMobileLayout = null;
        target.mInputCodeLayout = null;
        target.mFacebookButton = null;
        target.mGetCodeButton = null;
        target.mCountDownSMSText = null;
        target.mSecurityCodeView = null;
        target.mOtherWayLine = null;
        target.mAgreeHint = null;
        target.mPasswordAgreeHint = null;
        target.mPasswordSingInLayout = null;
        target.mPasswordEditText = null;
        target.mMobileEditText2 = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
