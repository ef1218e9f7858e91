/*
 * Lets the user bind a phone number to the current account by entering a country code and number,
 * requesting a verification code, typing it and submitting. initView creates the presenter, moves
 * the submit button with the keyboard and adds two text watchers that enable the code field and
 * the submit button only while both inputs hold text. requestVerifyCode and clickCompileButton
 * copy the country code and number into fields, and the JSON builders and onBindSuccess read those
 * fields. onVerifyCodeFailed counts failures and starts presenter4 after too many; while
 * presenter4 runs, submission is refused, and its onFinish resets the count.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.CountdownTimer;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.components.CodeEditText;
import com.syralia.mine.components.MobileEditText2;
import com.syralia.mine.presenter.BindPhonePresenter;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Locale;

import javax.annotation.Nullable;

public class BindPhoneActivity extends BaseActivity<BindPhonePresenter> implements CountdownTimer.OnFinishListener {

    /**
     * Request code handed to the country picker; onActivityResult ignores any result that does not
     * carry it.
     */
    public static final int REQUEST_COUNTRY_CODE = 0x5A;


    @BindView(R2.id.mine_mobile_edit_text)
    MobileEditText2 mMobileEditText;

    @BindView(R2.id.mine_code_edit_text)
    CodeEditText mCodeEditText;

    @BindView(R2.id.mine_compile_button)
    Button mCompileButton;

    /**
     * countryCode, phoneNumber and verifyCode hold the values read at request time, so the JSON
     * builders and onBindSuccess use the submitted number even if the inputs change afterwards.
     */
    private String countryCode;
    private String phoneNumber;
    private String verifyCode;
    /**
     * Failed verification attempts; only onFinish sets it back to 0.
     */
    private int errorCount =0;

    /**
     * Lockout timer: started by onVerifyCodeFailed, checked by clickCompileButton, stopped in
     * onDestroy, and it reports its end to this activity through onFinish.
     */
    private CountdownTimer presenter4;


    /**
     * 构建绑定手机请求json
     */
    private String buildBindPhoneJson() {
        // Uses the fields cached by clickCompileButton; mobile is code and digits joined with no
        // separator, so "+1" and "5550100" become "+15550100".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", countryCode + phoneNumber);
        jsonObject.addProperty("verify_code", verifyCode);
        return jsonObject.toString();

    }

    /**
     * 构建绑定手机验证码请求json
     */
    private String buildVerifyCodeJson() {
        // Same mobile format as the bind request, plus a fixed scene string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", countryCode + phoneNumber);
        jsonObject.addProperty("scene", "binding_phone_number");
        return jsonObject.toString();
    }


    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Re-read on every request so a country picked since the last request is used; spaces in
        // the displayed number are removed before the JSON is built.
        countryCode = mMobileEditText.getMobileCode();
        phoneNumber = mMobileEditText.getMobile().replace(" ", "");
        presenter.sendBindCode(buildVerifyCodeJson());
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return BindPhoneActivity.class.getSimpleName();
    }


    public void onBindSuccess() {
        // The full number is stored as a key mapping to the current user id, and also as the
        // current user's phone.
        ToastUtils.showToastRes(R.string.mine_bind_phone_suceess);
        //将手机号存储进 AppPreferences
        AppPreferences.getInstance().putStringValue(countryCode + phoneNumber, AppPreferences.getInstance().getNowUserId());
        AppPreferences.getInstance().setNowUserMobilePhone(countryCode + phoneNumber);

        //设置手机号
        Account account = DatabaseManager.getInstance().getAccount();
        Log.e("error", countryCode + phoneNumber);
        account.setMobile(countryCode + phoneNumber);
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        accountExt.bindPhoneNumber = countryCode + phoneNumber;
        account.setExt(JsonUtils.toJson(accountExt));

        DatabaseManager.getInstance().saveAccount(account);

        // The screen closes only after the account has been saved.
        finish();
    }

    public void onVerifyCodeFailed() {
        // The wrong code is cleared so it must be retyped; with the check errorCount > 4, the
        // fifth failure starts presenter4, and every later failure calls start again while the
        // count stays above 4.
        mCodeEditText.clearCode();
        this.errorCount++;
        if(errorCount > 4){
            this.presenter4.start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_bind_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarHelper.init(this);
        // While the keyboard is shown the submit button sits 51dp above the bottom; when it hides
        // the margin goes back to 10, a raw pixel value not converted from dp.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCompileButton.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dpToPx(activity, 51.0F);
                mCompileButton.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardHidden(int height) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCompileButton.getLayoutParams();
                layoutParams.bottomMargin = 10;
                mCompileButton.setLayoutParams(layoutParams);
            }
        });
        // The presenter is created before any listener that uses it can fire, because those
        // listeners only run on user input.
        presenter = new BindPhonePresenter(this);
        // The default prefix comes from the device locale; the country picker can replace it.
        mMobileEditText.setMobileCode(getCountryCodePrefix());
        mMobileEditText.setCodeOnClickListener(v -> {
            RouteNavigator.openSelCountry(BindPhoneActivity.this, REQUEST_COUNTRY_CODE);
        });
        mMobileEditText.setHintText(getString(R.string.mine_input_phone));

        // Submit starts disabled; only the two watchers below enable it.
        mCompileButton.setClickable(false);

        mCodeEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a code enables submit only if a number is also present; clearing the code
                // always disables it, whatever the number holds.
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(mMobileEditText.getMobile())) {
                        mCompileButton.setBackgroundResource(R.drawable.mine_3cc2ff_radius_23);
                        mCompileButton.setClickable(true);
                    }
                } else {
                    mCompileButton.setBackgroundResource(R.drawable.mine_dde6e9_radius_23);
                    mCompileButton.setClickable(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 默认禁用
        mCodeEditText.setEditStatus(false);
        mCodeEditText.setCountDownTextClickListener(v -> requestVerifyCode());

        // 默认没有注册并且没有成功获取倒计时状态
        mCodeEditText.setCountDownClick(false);
        // Created here, before any failure can reach onVerifyCodeFailed, which calls start on it.
        presenter4 = new CountdownTimer();
        presenter4.setFinishListener(this);
        // 手机号输入框变化监听
        mMobileEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty number enables the countdown link and the code field, but submit
                // still needs a code; emptying the number disables all three and greys the button
                // again.
                if (s.length() > 0) {
                    mCodeEditText.setCountDownTextColor(R.color.base_blue_3bc3ff);
                    mCodeEditText.setCountDownClick(true);
                    mCodeEditText.setEditStatus(true);
                    if (!TextUtils.isEmpty(mCodeEditText.getCode())) {
                        mCompileButton.setBackgroundResource(R.drawable.mine_3cc2ff_radius_23);
                        mCompileButton.setClickable(true);
                    }
                } else {
                    mCodeEditText.setCountDownTextColor(R.color.base_text_999999);
                    mCodeEditText.setCountDownClick(false);
                    mCodeEditText.setEditStatus(false);
                    mCompileButton.setBackgroundResource(R.drawable.mine_dde6e9_radius_23);
                    mCompileButton.setClickable(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void showCannotGetCodeDialog() {
        // One-button information dialog; the button gets a null listener.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentRes(R.string.mine_can_not_get_code)
                .setPositiveButtonWithListener(getString(R.string.mine_good_text), null)
                .show();
    }

    public void onCodeSent() {
        // The success message goes through showError, then the code field's countdown starts.
        showError(R.string.base_tip_login_vcode_send_success);
        mCodeEditText.startCountDown();
    }

    @OnClick(R2.id.mine_compile_button)
    public void clickCompileButton() {
        //错误次数过多时，倒计时结束前不允许提交
        if(this.presenter4.isRunning()){
            showError(R.string.login_error_code_many);
            mCodeEditText.clearCode();
            return;
        }
        // The inputs are copied into fields just before sending, because onBindSuccess uses them
        // later to store the bound number.
        countryCode = mMobileEditText.getMobileCode();
        phoneNumber = mMobileEditText.getMobile().replace(" ", "");
        verifyCode = mCodeEditText.getCode();
        //这里将code和电话 缓存，接收成功后将电话存储进数据库
        presenter.bindPhone(buildBindPhoneJson());
    }


    /**
     * Turns the device region into "+" and its calling code through libphonenumber, for example
     * region "FR" gives 33, so "+33"; an unknown region gives 0, so "+0".
     */
    private String getCountryCodePrefix() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        int countryCodeForRegion = phoneNumberUtil.getCountryCodeForRegion(Locale.getDefault().getCountry());
        return "+" + countryCodeForRegion;
    }


    @Override
    public View[] getFilterViews() {
        return new View[]{mCompileButton};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 获取国家区号,选择其他国家的时候会有
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_COUNTRY_CODE) {
            countryCode = data.getStringExtra("countryNumber");
            mMobileEditText.setMobileCode(countryCode);
        }
    }

    @Override
    public void onDestroy() {
        // Both countdowns are stopped before the base class tears down.
        mCodeEditText.resetCountDown();
        presenter4.stop();
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        // The end of the lockout resets the counter, so five more failures are needed to start
        // presenter4 again.
        this.errorCount = 0;
    }
}
