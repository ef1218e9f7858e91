/*
 * Lets the signed-in user set a password confirmed by a verification code. initViews shows the
 * account's phone number, enables the password field only once a code is typed, and enables the
 * submit button only when both fields are non-empty. Tapping the code field's countdown text asks
 * the presenter for a code through checkOldPassword with scene set_password. Submitting checks the
 * length, encrypts the password and calls changePassword. The public methods onCodeSent,
 * onCodeError and onPasswordSetSuccess take the results of those requests, and after more than
 * four wrong codes the CountdownTimer presenter5 blocks submitting until onFinish resets the
 * count.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.CountdownTimer;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.components.CodeEditText;
import com.syralia.mine.components.PasswordEditText;
import com.syralia.mine.presenter.SettingPasswordPresenter;
import com.syralia.network.util.AesEcbCrypto;

public class SettingPasswordActivity extends BaseActivity<SettingPasswordPresenter> implements CountdownTimer.OnFinishListener {

    @BindView(R2.id.mine_show_phone_text)
    TextView mShowTextView;
    @BindView(R2.id.mine_code_edit_text)
    CodeEditText mCodeEditText;

    @BindView(R2.id.mine_next_button)
    Button mCompileButton;
    @BindView(R2.id.mine_password_edit_text)
    PasswordEditText mPasswordEditText;

    /**
     * Lockout timer: submitPassword refuses while it runs, and its onFinish resets
     * googleInvalidateCount.
     */
    private CountdownTimer presenter5;
    /**
     * Wrong codes since the last lockout; onCodeError starts presenter5 once this passes 4.
     */
    private int googleInvalidateCount = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Created before initViews so the listeners set there already have a presenter to call.
        presenter = new SettingPasswordPresenter(this);
        StatusBarHelper.init(this);
        initViews();
        presenter5 = new CountdownTimer();
        presenter5.setFinishListener(this);
    }

    private void initViews() {
        Account account = AccountState.getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        // Accounts of type 1 show bindPhoneNumber from the ext JSON; every other type shows the
        // account's mobile field.
        if (accountExt.type == 1) {
            mShowTextView.setText(formatPhone(accountExt.bindPhoneNumber));
        } else {
            mShowTextView.setText(formatPhone(account.getMobile()));
        }


        mCodeEditText.setCountDownTextColor(R.color.base_blue_3bc3ff);
        mCodeEditText.setCountDownTextClickListener(view -> requestVerifyCode());

        mCompileButton.setClickable(false);
        mPasswordEditText.setDefaultPwdStatus(true);
        mPasswordEditText.setEditStatus(false);

        // Any code enables the password field, and also enables the submit button if a password is
        // already typed; an empty code greys and disables the button and locks the password field.
        mCodeEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (mPasswordEditText.getPassword().length() > 0) {
                        mCompileButton.setBackgroundResource(R.drawable.mine_3cc2ff_radius_23);
                        mCompileButton.setClickable(true);
                    }
                    mPasswordEditText.setEditStatus(true);
                } else {
                    mCompileButton.setBackgroundResource(R.drawable.mine_dde6e9_radius_23);
                    mCompileButton.setClickable(false);
                    mPasswordEditText.setEditStatus(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A password enables the button only when a code is also present; an empty password sets
        // the grey background.
        mPasswordEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (mCodeEditText.getCode().length() > 0) {
                        mCompileButton.setBackgroundResource(R.drawable.mine_3cc2ff_radius_23);
                        mCompileButton.setClickable(true);
                    }
                } else {
                    mCompileButton.setBackgroundResource(R.drawable.mine_dde6e9_radius_23);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Moves the submit button 51dp above the bottom while the soft keyboard is shown so it
        // stays in view, and back to a bottom margin of 10 pixels, not converted from dp, when the
        // keyboard is hidden.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCompileButton.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dp2px(activity, 51.0F);
                mCompileButton.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardHidden(int height) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCompileButton.getLayoutParams();
                layoutParams.bottomMargin = 10;
                mCompileButton.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_setting_password;
    }

    private void requestVerifyCode() {
        JsonObject gsonO = new JsonObject();
        gsonO.addProperty("scene", "set_password");
        presenter.checkOldPassword(gsonO.toString());
    }

    private void submitPassword() throws Exception {
        // While the lockout timer runs, the attempt is rejected and the typed code is cleared.
        if (presenter5.isRunning()) {
            showError(R.string.login_error_code_many);
            mCodeEditText.clearCode();
            return;
        }
        String newPassword = mPasswordEditText.getPassword();
        String verifyCode = mCodeEditText.getCode();
        // Length counts characters: 6 and 20 pass, while 5 or 21 show the error and send nothing.
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            showError(R.string.mine_password_no_availe);
            return;
        }
        JsonObject gsonO = new JsonObject();
        gsonO.addProperty("verify_code", verifyCode);
        // The password is encrypted by AesEcbCrypto before it goes into the JSON; the verification
        // code is sent as typed.
        gsonO.addProperty("password", AesEcbCrypto.encrypt(newPassword, "PASSWORD_AES_KEY"));
        presenter.changePassword(gsonO.toString());
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return SettingPasswordActivity.class.getSimpleName();
    }

    private String formatPhone(String phone) {
        return PhoneFormatUtil.formatPhoneWithCountryCode(phone);
    }

    /**
     * On success it records locally that the account now has a password, then closes the screen.
     */
    public void onPasswordSetSuccess() {
        ToastUtils.showToastRes(R.string.mine_setting_password_success);
        markPasswordSet();
        finish();
    }

    private void markPasswordSet() {
        // Reads the account from the database rather than AccountState, sets hasPassword in its
        // ext JSON and writes the account back.
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        accountExt.hasPassword = true;
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    @OnClick(R2.id.mine_next_button)
    public void clickCompileButton() {
        // submitPassword declares Exception because the encryption call may throw; a failure is
        // only logged and the screen stays open.
        try {
            submitPassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View[] getFilterViews() {
        return new View[]{mCompileButton};
    }

    /**
     * Example: errors one to four only clear the code, the fifth makes the count 5 and starts
     * presenter5, and each further error calls start again.
     */
    public void onCodeError() {
        mCodeEditText.clearCode();
        googleInvalidateCount++;
        // too many wrong codes: block submitting until the timer finishes
        if (googleInvalidateCount > 4) {
            presenter5.start();
        }
    }

     public void showCannotGetCodeDialog() {
        new CommonDialog(this).setContentRes(R.string.mine_can_not_get_code)
                .setPositiveButtonWithListener(getString(R.string.mine_good_text), null)
                .show();
    }

    /**
     * Starts the code field's own resend countdown, which is separate from the lockout timer
     * presenter5.
     */
    public void onCodeSent() {
        showError(R.string.base_tip_login_vcode_send_success);
        mCodeEditText.startCountDown();
    }

    /**
     * After the lockout ends, four more wrong codes are allowed before the next one.
     */
    @Override
    public void onFinish() {
        googleInvalidateCount = 0;
    }

    @Override
    public void onDestroy() {
        // Both countdowns are stopped, and any exception is only logged so super.onDestroy still
        // runs.
        try {
            mCodeEditText.resetCountDown();
            presenter5.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
