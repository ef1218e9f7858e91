/*
 * ButterKnife binder for the sign-out screen. The constructor looks up each required view in the
 * given root, assigns it to the activity's fields and attaches debounced click listeners that call
 * the activity's handler methods, keeping the clicked views in its own fields. unbind reverses
 * this by nulling those activity fields and detaching every listener it attached. The views must
 * already be in the hierarchy, since each lookup is required, and unbind may run only once per
 * binder.
 */
package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.SecurityCodeView;
import com.syralia.login.R;
import com.syralia.login.components.PasswordEditText;

public class SingOutActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set to null by unbind, which is also how a second unbind
     * call is detected.
     */
    private SingOutActivity target;

    /**
     * Click-target views kept only so unbind can remove the listeners it set; the three
     * switch-account views each need their own reference although they share one handler.
     */
    private View getCodeButtonView;
    private View switchLoginView;
    private View passwordLoginView;
    private View findPasswordView;
    private View facebookLoginView;
    private View facebookSwitchAccountView;
    private View switchAccountView;
    private View switchAccountSecondView;

    /**
     * Convenience form that binds against the window's decor view, so the activity's content view
     * must be set before this runs or the required lookups fail.
     */
    @UiThread
    public SingOutActivity_ViewBinding(SingOutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingOutActivity_ViewBinding(final SingOutActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws with a message naming the quoted field if the id
        // is missing or the view has another type, rather than leaving a null field.
        target.mSecurityCodeView = Utils.findRequiredViewAsType(source, R.id.login_sing_out_input_code, "field 'mSecurityCodeView'", SecurityCodeView.class);
        target.mSingOutCodeLayout = Utils.findRequiredViewAsType(source, R.id.login_sing_out_code_layout, "field 'mSingOutCodeLayout'", LinearLayout.class);
        target.mFacebookLayout = Utils.findRequiredViewAsType(source, R.id.login_sing_out_facebook_layout, "field 'mFacebookLayout'", RelativeLayout.class);
        target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.login_sing_out_password_layout, "field 'mPasswordLayout'", LinearLayout.class);
        target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.login_sing_out_password_input, "field 'mPasswordEditText'", PasswordEditText.class);
        // Views that are both a field and a click target are found once as plain Views and then
        // cast, so one lookup serves the field, the stored reference and the listener.
        View view = Utils.findRequiredView(source, R.id.login_sing_out_get_code, "field 'mGetCodeButton' and method 'clickGetCodeButton'");
        target.mGetCodeButton = Utils.castView(view, R.id.login_sing_out_get_code, "field 'mGetCodeButton'", Button.class);
        getCodeButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the
        // main thread has run, so rapid taps reach clickGetCodeButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCodeButton();
            }
        });
        target.mNameOrNumberText = Utils.findRequiredViewAsType(source, R.id.login_sing_out_name_or_phone, "field 'mNameOrNumberText'", TextView.class);
        target.mCountDownSMSText = Utils.findRequiredViewAsType(source, R.id.login_sing_out_count_text, "field 'mCountDownSMSText'", TextView.class);
        // The login_login_password id feeds mSwitchLoginText and the clickSwitchLoginWay handler,
        // not a password field.
        view = Utils.findRequiredView(source, R.id.login_login_password, "field 'mSwitchLoginText' and method 'clickSwitchLoginWay'");
        target.mSwitchLoginText = Utils.castView(view, R.id.login_login_password, "field 'mSwitchLoginText'", TextView.class);
        switchLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchLoginWay();
            }
        });
        target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.login_sing_out_avatar, "field 'mCircleImageView'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.login_sing_out_password_login, "field 'mPasswordLoginButton' and method 'clickPasswordLoginButton'");
        target.mPasswordLoginButton = Utils.castView(view, R.id.login_sing_out_password_login, "field 'mPasswordLoginButton'", Button.class);
        passwordLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPasswordLoginButton();
            }
        });
        target.agreeHint1 = Utils.findRequiredViewAsType(source, R.id.login_sing_out_agree_hint, "field 'agreeHint1'", TextView.class);
        target.agreeHint2 = Utils.findRequiredViewAsType(source, R.id.login_sing_out_agree_hint2, "field 'agreeHint2'", TextView.class);
        target.agreeHint3 = Utils.findRequiredViewAsType(source, R.id.login_sing_out_agree_hint3, "field 'agreeHint3'", TextView.class);
        // From here on the views are bound only for their click handlers; no activity field
        // receives them, so only the stored references let unbind reach them.
        view = Utils.findRequiredView(source, R.id.login_sing_out_find_password, "method 'clickFindPasswordButton'");
        findPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFindPasswordButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_sing_out_facebook_button, "method 'clickFacebookLogin'");
        facebookLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFacebookLogin();
            }
        });
        // Three different views, the Facebook switch-account entry and two plain switch-account
        // entries, all call clickSwitchAccount, so the activity cannot tell which one was tapped.
        view = Utils.findRequiredView(source, R.id.login_sing_out_facebook_switch_account, "method 'clickSwitchAccount'");
        facebookSwitchAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_sing_out_switch_account, "method 'clickSwitchAccount'");
        switchAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_sing_out_switch_account2, "method 'clickSwitchAccount'");
        switchAccountSecondView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchAccount();
            }
        });
    }

    /**
     * Must be called at most once; clearing target first means a repeated call fails fast instead
     * of nulling fields again.
     */
    @Override
    @CallSuper
    public void unbind() {
        SingOutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor assigned, so the activity keeps no references to
        // views of a torn-down layout.
        target.mSecurityCodeView = null;
        target.mSingOutCodeLayout = null;
        target.mFacebookLayout = null;
        target.mPasswordLayout = null;
        target.mPasswordEditText = null;
        target.mGetCodeButton = null;
        target.mNameOrNumberText = null;
        target.mCountDownSMSText = null;
        target.mSwitchLoginText = null;
        target.mCircleImageView = null;
        target.mPasswordLoginButton = null;
        target.agreeHint1 = null;
        target.agreeHint2 = null;
        target.agreeHint3 = null;

        // Detaching the listeners drops the anonymous classes that capture target, so the views no
        // longer reach the activity once unbound.
        getCodeButtonView.setOnClickListener(null);
        getCodeButtonView = null;
        switchLoginView.setOnClickListener(null);
        switchLoginView = null;
        passwordLoginView.setOnClickListener(null);
        passwordLoginView = null;
        findPasswordView.setOnClickListener(null);
        findPasswordView = null;
        facebookLoginView.setOnClickListener(null);
        facebookLoginView = null;
        facebookSwitchAccountView.setOnClickListener(null);
        facebookSwitchAccountView = null;
        switchAccountView.setOnClickListener(null);
        switchAccountView = null;
        switchAccountSecondView.setOnClickListener(null);
        switchAccountSecondView = null;
    }
}
