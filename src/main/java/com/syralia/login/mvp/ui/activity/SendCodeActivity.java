/*
 * Drives a two-step phone screen: the user picks a country code and types a number, asks for an
 * SMS code, then types that code into a code view. The open type read from the launching intent
 * decides the texts, the request bodies and which presenter call follows (bind a phone or recover
 * a password). The presenter reports back through the public methods onSendCodeSuccess,
 * onSendCodeError, onVerifyError, gotoSettingPassword and bindPhoneAndSetPassword. Two timers
 * share state: an Rx interval counts 60 seconds before a resend is allowed, and a CountdownTimer
 * blocks code entry after repeated wrong codes; errorCount is reset when that lockout finishes.
 * initView creates the presenter and the lockout timer, so it must run before any click or input
 * handler fires.
 */
package com.syralia.login.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.syralia.base.storage.UserAccountManager;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.CountdownTimer;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.view.SecurityCodeView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.R2;
import com.syralia.login.components.MobileEditText2;
import com.syralia.login.presenter.SendCodePresenter;
import com.syralia.login.startup.ProfileCompletionChecker;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * desc       : 手机号界面
 * </p>
 */

public class SendCodeActivity extends BaseActivity<SendCodePresenter> implements CountdownTimer.OnFinishListener {

    /**
     * Intent extra key written by start and read by applyOpenType; when the extra is missing, the
     * screen falls back to OPEN_TYPE_BIND.
     */
    public static final String EXTRA_OPEN_TYPE = "open_type";
    public static final int OPEN_TYPE_BIND = 1;
    public static final int OPEN_TYPE_FIND_PASSWORD = 2;

    @BindView(R2.id.login_code_input_layout)
    LinearLayout mInputCodeLayout;

    @BindView(R2.id.login_send_code_mobile_layout)
    LinearLayout mSendCodeMobileLayout;

    @BindView(R2.id.login_send_code_back)
    ImageButton mBackButton;

    @BindView(R2.id.login_back)
    ImageButton mCodeBackButton;

    @BindView(R2.id.login_send_code_title)
    TextView mSendCodeTitle;

    @BindView(R2.id.login_send_code_hint)
    TextView mSendCodeHint;

    @BindView(R2.id.login_send_code_mobile_edit_text)
    MobileEditText2 mMobileEditText2;

    @BindView(R2.id.login_send_code_get_code)
    Button mGetCodeButton;

    @BindView(R2.id.login_code_input)
    SecurityCodeView mSecurityCodeView;

    @BindView(R2.id.login_again_get_code)
    TextView mCountDownSMSText;

    @BindView(R2.id.login_mobile_show_text)
    TextView mShowMobileText;

    /**
     * Request code passed to SelCountryActivity and matched in onActivityResult to take the chosen
     * country code.
     */
    private static final int REQUEST_SELECT_COUNTRY = 0x65;
    private int openType = OPEN_TYPE_BIND;

    /**
     * Disposable of the current resend countdown; clickGetCode, showMobileLayout and onDestroy
     * check it to tell whether a countdown is still running.
     */
    private Disposable countDownDisposable;

    // 国家Code
    private String countryCode;

    // 手机号
    private String mobile;

    // 短信验证码
    private String verifyCode;

    /**
     * Lockout timer started by onVerifyError after the fifth wrong code; while it runs, a
     * completed code entry is rejected without a request.
     */
    private CountdownTimer codeCountdownPresenter;

    /**
     * Count of 31001 replies since the last send or the last lockout end.
     */
    private int errorCount = 0;

    // 登录密码的操作码(绑定手机操作码)
    private String passwordOpcode;

    UserAccountManager logoutHelper = new UserAccountManager();

    /**
     * The mobile value is the country code string joined directly to the digits, e.g. "+855" and
     * "12345678" give "+85512345678".
     */
    private String buildBindVerifyJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", countryCode + mobile);
        jsonObject.addProperty("verify_code", verifyCode);
        return jsonObject.toString();
    }

    /**
     * Used only in bind mode; find-password mode passes the joined number straight to
     * sendRetrieveCode instead of a JSON body.
     */
    private String buildSendCodeJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", countryCode + mobile);
        jsonObject.addProperty("scene", "binding_phone_number");
        return jsonObject.toString();
    }

    /**
     * Same fields as the bind body, but it goes to presenter.queryAccount rather than verifyCode.
     */
    private String buildFindPasswordVerifyJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", countryCode + mobile);
        jsonObject.addProperty("verify_code", verifyCode);
        return jsonObject.toString();
    }

    /**
     * Parses the digits against a two-letter region; any NumberParseException is printed and the
     * number counts as invalid.
     */
    private boolean isValidPhoneNumber(String mobile, String countryCode) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobile,
                    countryCode);
            return phoneUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Cancels an earlier countdown first, so two intervals never write to the same text at once.
     */
    private void startCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        mCountDownSMSText.setVisibility(View.VISIBLE);
        mCountDownSMSText.setClickable(false);
        // The tag records which number the countdown belongs to; clickGetCode compares it to
        // decide whether a new send is needed.
        mCountDownSMSText.setTag(countryCode + mobile);

        // interval starts at 0 and emits 0, 1, 2…; take(61) stops after 61 ticks and map turns
        // them into 60 down to 0, so "60s" shows at once and the chain completes right after "0s".
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        String wait = String.format(getResources().getString(R.string.login_remind_time), aLong + "s");

                        // Finds where the seconds text sits in the formatted string, so only that
                        // part is coloured.
                        int index = wait.indexOf(aLong + "s");

                        if (index >= wait.length()) {
                            return;
                        }
                        // 通过ForegroundColorSpan改变字体颜色
                        SpannableString spanString = new SpannableString(wait);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.login_background_color));

                        // End of the span: for aLong 9 the text "9s" has length 2, so the span
                        // covers index to index + 2.
                        int end = index + (aLong + "s").length();
                        spanString.setSpan(colorSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mCountDownSMSText.setTextColor(getResources().getColor(R.color.base_text_666666));

                        mCountDownSMSText.setText(spanString);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                        // Once the countdown ends, the text becomes a clickable resend link that
                        // reuses the countryCode and mobile already stored by clickGetCode.
                        mCountDownSMSText.setTextColor(getResources().getColor(R.color.login_background_color));
                        mCountDownSMSText.setText(R.string.login_resend_verify);
                        mCountDownSMSText.setClickable(true);
                        mCountDownSMSText.setOnClickListener(view -> {
                            sendVerifyCode();
                        });

                    }
                });
    }

    // 根据国家码区号 获取 国家简码 如 +86 -> CN
    private String getRegionByCountryCode(String countryCode) {

        // Strips the plus before Integer.parseInt, so "+86" becomes 86; input that is not digits
        // makes parseInt throw.
        if (countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }

        PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
        return pnu.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
    }

    private String getDefaultCountryCode() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // Uses the device locale's country; libphonenumber returns 0 for a region it does not
        // know, which gives "+0".
        int countryID = phoneNumberUtil.getCountryCodeForRegion(Locale.getDefault().getCountry());
        return "+" + countryID;
    }

    private void applyOpenType() {

        // In bind mode the back button is hidden; in find-password mode the skip view is hidden.
        // In both modes the code layout is hidden, so the screen starts at the number step.
        openType = getIntent().getIntExtra(SendCodeActivity.EXTRA_OPEN_TYPE, OPEN_TYPE_BIND);
        if (openType == SendCodeActivity.OPEN_TYPE_BIND) {
            mBackButton.setVisibility(View.GONE);
            mSendCodeTitle.setText(R.string.login_bind_phone);
            mSendCodeHint.setText(R.string.login_input_can_get_code_phone);
        }
        if (openType == SendCodeActivity.OPEN_TYPE_FIND_PASSWORD) {
            mSendCodeTitle.setText(R.string.login_find_password);
            mSendCodeHint.setText(R.string.login_input_need_find_paswrod_phone);
            findViewById(R.id.login_send_code_pass).setVisibility(View.GONE);
        }
        mInputCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Sending a new code resets errorCount and stops the lockout, so a fresh code lifts any block;
     * the presenter call is then chosen by openType.
     */
    private void sendVerifyCode() {
        errorCount = 0;
        codeCountdownPresenter.stop();
        if (openType == OPEN_TYPE_FIND_PASSWORD) {
            presenter.sendRetrieveCode(countryCode + mobile);
        }
        if (openType == OPEN_TYPE_BIND) {
            presenter.sendCode(buildSendCodeJson());
        }
    }

    private void showExitDialog() {
        // Shows only a positive button; confirming shows loading and hands logout to
        // UserAccountManager with a listener that wraps this activity.
        new ConfirmDialog(this)
                .setContent(R.string.mine_setting_tip_exit)
                .hideNegativeButton()
                .setPositiveButton(R.string.base_sure, view -> {
                    showLoading();
                    SendCodeActivityListener sendCodeActivityListener = new SendCodeActivityListener(this);
                    logoutHelper.exit(sendCodeActivityListener);
                })
                .show();
    }

    /**
     * Entry point for callers; openType should be OPEN_TYPE_BIND or OPEN_TYPE_FIND_PASSWORD, since
     * only those two values change the texts or trigger a request.
     */
    public static void start(Activity activity, int openType) {
        Intent intent = new Intent(activity, SendCodeActivity.class);
        intent.putExtra(EXTRA_OPEN_TYPE, openType);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return SendCodeActivity.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_send_code;
    }

    private void showInputCodeLayout() {
        mInputCodeLayout.setVisibility(View.VISIBLE);
        mSendCodeMobileLayout.setVisibility(View.GONE);

        // Shows the number as it is in the edit text, with its spaces, not the stripped mobile
        // field.
        mShowMobileText.setText(countryCode + " " + mMobileEditText2.getMobile());
    }

    /**
     * Going back to the number step resets the lockout state once the SMS countdown has ended.
     */
    private void showMobileLayout() {
        mInputCodeLayout.setVisibility(View.GONE);
        mSendCodeMobileLayout.setVisibility(View.VISIBLE);

        // While the resend countdown still runs, the lockout and errorCount are kept, so switching
        // steps cannot clear them.
        if (countDownDisposable == null || countDownDisposable.isDisposed()) {
            codeCountdownPresenter.stop();
            errorCount = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the code as it is; on success the "countryNumber" extra becomes
        // both the field and the edit text's prefix.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_COUNTRY:
                countryCode = data.getStringExtra("countryNumber");
                mMobileEditText2.setMobileCode(countryCode);
                break;
            default:
                break;
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Only above API 23: white status bar with dark icons, and the layout drawn under it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarHelper.init(this);

        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int offset) {
                // While the keyboard is open, the get-code button is lifted by 51dp (converted to
                // pixels); when it closes, the margin goes back to 10 raw pixels.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGetCodeButton.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dp2px(context, 51.0F);
                mGetCodeButton.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardHidden(int offset) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGetCodeButton.getLayoutParams();
                layoutParams.bottomMargin = 10;
                mGetCodeButton.setLayoutParams(layoutParams);
            }
        });

        // Runs after the views are bound, because applyOpenType writes to them; the default
        // country code is set afterwards, from the locale.
        applyOpenType();

        mMobileEditText2.setMobileCode(getDefaultCountryCode());

        mMobileEditText2.setCodeOnClickListener(view -> {
            SelCountryActivity.start(SendCodeActivity.this, REQUEST_SELECT_COUNTRY);
        });

        // The button starts disabled; the watcher below enables it and changes its background as
        // soon as the field holds any text.
        mGetCodeButton.setClickable(false);

        mMobileEditText2.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mGetCodeButton.setBackgroundResource(R.drawable.selector_3bc3ff_to_009de2_radius_23);
                    mGetCodeButton.setClickable(true);
                } else {
                    mGetCodeButton.setBackgroundResource(R.drawable.shape_dde6e9_radius_23);
                    mGetCodeButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSecurityCodeView.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onComplete() {
                // The lockout check comes first: during a lockout the entry is cleared and no
                // request is made.
                if (codeCountdownPresenter.isRunning()) {
                    showToast(R.string.login_error_code_many);
                    mSecurityCodeView.clearCode();
                    mSecurityCodeView.setDelay(100);
                    return;
                }
                if (openType == SendCodeActivity.OPEN_TYPE_FIND_PASSWORD) {
                    verifyCode = mSecurityCodeView.getEditContent();
                    presenter.queryAccount(buildFindPasswordVerifyJson());
                }
                if (openType == SendCodeActivity.OPEN_TYPE_BIND) {

                    verifyCode = mSecurityCodeView.getEditContent();
                    presenter.verifyCode(buildBindVerifyJson());

                }
            }

            @Override
            public void onDelete(boolean isDelete) {

            }
        });

        // The presenter and lockout timer are created last; the listeners above only use them
        // later, on user input.
        this.presenter = new SendCodePresenter(this);
        codeCountdownPresenter = new CountdownTimer();
        codeCountdownPresenter.setFinishListener(this);
    }

    @Override
    public void onFinish() {
        // The lockout has ended, so the user gets five more tries before the next one.
        errorCount = 0;
    }

    @Override
    public View[] getFilterViews() {
        return new View[]{mGetCodeButton};
    }

    @OnClick(R2.id.login_send_code_back)
    public void clickBack() {
        // With a stored account that has a non-empty token, leaving needs a logout confirmation;
        // otherwise the screen simply closes.
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null && !TextUtils.isEmpty(account.getToken())) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @OnClick(R2.id.login_back)
    public void clickCodeBack() {
        showMobileLayout();
    }

    @OnClick(R2.id.login_send_code_get_code)
    public void clickGetCode() {
        // 获取手机号

        countryCode = mMobileEditText2.getMobileCode();
        // Spaces are removed; for +855 a leading 0 is also dropped, e.g. "012 345 678" becomes
        // "12345678".
        mobile = mMobileEditText2.getMobile().replace(" ", "");

        if (countryCode.equals("+855") && mobile.startsWith("0")) {
            mobile = mobile.substring(1, mobile.length());

            String mPhone = mobile;
            Log.e("mPhone", mPhone);

        }

        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.login_warn_phone);
            return;
        }

        // getRegionByCountryCode must get a numeric code such as "+86", because it calls parseInt
        // on it.
        String region = getRegionByCountryCode(countryCode);

        // 如果是同一申请验证码
        Object tag = mCountDownSMSText.getTag();
        // With no tag yet, the empty string never matches, so the first request always goes to
        // validation.
        String beforeAccount = tag != null ? (String) tag : "";

        // Same number and countdown still running: no new SMS; the code step simply reopens with
        // the current countdown.
        if (beforeAccount.equals(countryCode + mobile)) {
            if (!countDownDisposable.isDisposed()) {
                showInputCodeLayout();
                return;
            }
        }

        // A new code is sent only when libphonenumber accepts the number for the derived region.
        if (isValidPhoneNumber(mobile, region)) {
            sendVerifyCode();
        } else {
            showToast(R.string.login_phone_error);
        }
    }

    @OnClick(R2.id.login_send_code_pass)
    public void clickPass() {

        // If the current user id has a stored user whose profile needs no completion, that user
        // goes straight in; otherwise the app opens in guest mode.
        String accountId = AppPreferences.getInstance().getNowUserId();
        if (!TextUtils.isEmpty(accountId)) {
            User user = DatabaseManager.getUserRepository().findUser(accountId);
            if (user != null && !ProfileCompletionChecker.needsProfileCompletion(user)) {
                loginWithUser(user);
                return;
            }
        }

        // 进入游客模式 进主界面
        loginAsGuest();

    }

    public void onSendCodeError(int errorCode) {
        // Only 31003 shows a dialog here; other codes pass without any UI.
        if (errorCode == 31003) {
            new CommonDialog(this)
                    .hideTitle()
                    .setContentRes(R.string.can_not_get_code)
                    .setPositiveButtonText(R.string.base_good)
                    .show();
        }
    }

    public void onSendCodeSuccess() {
        // Switches to the code step, starts the 60-second countdown, then posts a keyboard request
        // on the code view 100 ms later.
        showInputCodeLayout();
        startCountDown();
        showToast(R.string.login_send_code_success);
        mSecurityCodeView.postDelayed(() -> {
            mSecurityCodeView.showKeyboard();
        }, 100);
    }

    public void gotoSettingPassword(String opcode) {
        this.passwordOpcode = opcode;
        // Passes the number as shown in the edit text, with spaces, and closes this screen
        // afterwards.
        SettingPasswordActivity.start(this, openType, countryCode, mMobileEditText2.getMobile(), this.passwordOpcode);
        finish();
    }

    public void loginWithUser(User user) {
        // Starts the contact cleanup task, opens the profile screen with the user's name, avatar
        // and gender, then closes this screen.
        AgencyRouter.startContactCleanupTask();
        RouteNavigator.openProfile(user.getNickName(), user.getAvatar(), user.getGender());
        finish();
    }

    public void loginAsGuest() {
        // Opens the main screen with 0, 0, starts the default main task and closes this screen.
        RouteNavigator.openMainWithCard(0, 0);
        AgencyRouter.startMainTaskDefault();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so no more ticks reach the destroyed views; the lockout
        // timer is stopped as well.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }

        codeCountdownPresenter.stop();
    }

    public void bindPhoneAndSetPassword() {
        // 此处切换切换账户的mobile状态 为已绑定
        Account account = AccountState.getAccount();
        // Reads the account's JSON ext, sets the bound number to the joined country code and
        // digits, writes it back, and only then opens the password screen with the opcode stored
        // in ext; unlike gotoSettingPassword, this screen stays open.
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);

        accountExt.bindPhoneNumber = countryCode + mobile;

        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);

        verifyCode = mSecurityCodeView.getEditContent();
        SettingPasswordActivity.start(SendCodeActivity.this, openType, countryCode, mMobileEditText2.getMobile(), accountExt.passwordOpcode);
    }

    public void onVerifyError(int errorCode) {
        // For 31001 the code is cleared and counted; the fifth reply makes errorCount 5, which is
        // above 4 and starts the lockout. For 31003 the entry is only cleared.
        if (errorCode == 31001) {
            mSecurityCodeView.clearCode();
            mSecurityCodeView.setDelay(100);
            errorCount++;
            if (errorCount > 4) {
                codeCountdownPresenter.start();
            }
        } else if (errorCode == 31003) {
            mSecurityCodeView.clearCode();
        }
    }
}
