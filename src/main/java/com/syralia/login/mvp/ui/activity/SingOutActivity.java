/*
 * Re-login screen for the account already stored on the device. It reads that account and its ext
 * JSON to pick the last login method (SMS code, Facebook or password) and shows only that panel.
 * User input goes through the submit methods, which build a JSON body with an encrypted device
 * description and pass it to LoginPresenter. The presenter answers through the LoginCallback
 * methods, which route to profile completion, phone binding, password setup or home. A
 * CountdownTimer together with failCount locks code entry after repeated wrong codes, and an Rx
 * interval drives the 60-second resend countdown; initView must run first because it creates both
 * presenters and reads the account.
 */
package com.syralia.login.mvp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.syralia.base.account.UserInfo;
import com.syralia.base.bean.Device;
import com.syralia.base.storage.CountdownTimer;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.AgreementUtil;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.SecurityCodeView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.R2;
import com.syralia.login.worker.LoginPresenter;
import com.syralia.login.components.PasswordEditText;
import com.syralia.login.startup.FacebookLoginHelper;
import com.syralia.login.startup.ProfileCompletionChecker;
import com.syralia.login.startup.DeviceNameResolver;
import com.syralia.login.openapi.OpenApiAuthorizer;
import com.syralia.network.util.AesEcbCrypto;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Implements LoginCallback to receive every presenter result, and OnFinishListener so that the end
 * of the lockout timer resets the wrong-code counter.
 */
public class SingOutActivity extends BaseActivity implements LoginPresenter.LoginCallback, CountdownTimer.OnFinishListener {

    @BindView(R2.id.login_sing_out_code_layout)
    LinearLayout mSingOutCodeLayout;
    @BindView(R2.id.login_sing_out_circle_image)
    CircleImageView mCircleImageView;
    @BindView(R2.id.login_sing_out_name_number)
    TextView mNameOrNumberText;
    @BindView(5033)
    SecurityCodeView mSecurityCodeView;
    @BindView(R2.id.login_sing_out_get_code)
    Button mGetCodeButton;
    @BindView(R2.id.login_sing_out_count_down_sms)
    TextView mCountDownSMSText;
    @BindView(R2.id.login_sing_out_facebook_layout)
    RelativeLayout mFacebookLayout;
    @BindView(R2.id.login_sing_out_password_layout)
    LinearLayout mPasswordLayout;
    @BindView(R2.id.login_sing_out_password_editText)
    PasswordEditText mPasswordEditText;
    @BindView(R2.id.login_sing_out_password_login)
    Button mPasswordLoginButton;
    @BindView(R2.id.login_sing_out_agree_hint)
    TextView agreeHint1;
    @BindView(R2.id.login_sing_out_agree_hint2)
    TextView agreeHint2;
    @BindView(R2.id.login_sing_out_agree_hint3)
    TextView agreeHint3;
    /**
     * The same numeric id is the click target of clickSwitchLoginWay, so this text both labels the
     * other login method and triggers the switch.
     */
    @BindView(4962)
    TextView mSwitchLoginText;

    /**
     * Lockout timer started from handleVerifyCodeError; while isRunning() is true a completed code
     * is rejected instead of submitted, and its onFinish clears failCount.
     */
    private CountdownTimer smsPresenter;
    /**
     * Wrong-code count since the last resend or lockout end; only error 31001 from onLoginFailed
     * raises it.
     */
    private int failCount = 0;
    private LoginPresenter loginPresenter;
    private String verifyCode;
    private String password;
    /**
     * Read from the account ext at start, then flipped between 0 and 2 by clickSwitchLoginWay;
     * onCodeFailed only shows its dialog while it is 0.
     */
    private int loginType;
    //facebook登录回调
    private CallbackManager callbackManager;
    /**
     * Filled only by loadMaskedMobile, so it stays null for a Facebook account, whose panel shows
     * the nickname instead.
     */
    private String maskedMobile;
    /**
     * Loaded once in initLoginView; its mobile is the number used for every code request and for
     * SMS and password login.
     */
    private Account account;
    /**
     * Subscription of the latest countdown, kept so that clickSwitchLoginWay can tell whether a
     * countdown exists and onDestroy can stop it.
     */
    private Disposable countDownDisposable;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SingOutActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_singout;
    }

    @Override
    public View[] getFilterViews() {
        return new View[]{mPasswordLoginButton};
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids after super.finish make the screen close without an exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public String getPageName() {
        return SingOutActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //透明状态栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            //将状态栏文字颜色改为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // All three agreement hints are styled up front, whichever panel ends up visible.
        AgreementUtil.setProtocolText(this, Color.parseColor("#ffffff"), agreeHint1);
        AgreementUtil.setProtocolText(this, Color.parseColor("#ffffff"), agreeHint2);
        AgreementUtil.setProtocolText(this, Color.parseColor("#ffffff"), agreeHint3);
        // Runs before the presenters are created; this works because the panels only register
        // listeners here, and smsPresenter and loginPresenter are first used after user input.
        initLoginView();
        loginPresenter = new LoginPresenter();
        loginPresenter.setCallback(this);
        smsPresenter = new CountdownTimer();
        smsPresenter.setFinishListener(this);
    }

    /**
     * Builds the panel from stored data only and sends no request; for SMS accounts the code panel
     * appears, but a code is sent only when the user taps the get-code button.
     */
    private void initLoginView() {
        callbackManager = CallbackManager.Factory.create();
        //获取当前账号信息
        account = AccountState.getAccount();
        AccountExt accountExt;
        // The avatar comes from the user row found by the account's user id, not from the account
        // itself.
        User user = DatabaseManager.getUserRepository().findUser(account.getUserId());
        //获取上次登录的登录方式: 0：手机验证码，1：facebook，2：手机密码
        accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        loginType = accountExt.type;
        ImageLoader.loadAvatar(this, user.getAvatar(), R.drawable.default_avatar, mCircleImageView);
        // Separate ifs act as a switch because the values are exclusive; a type other than 0, 1 or
        // 2 makes none of the panel methods run.
        if (loginType == 0) {
            loadMaskedMobile();
            showSmsCodeLogin();
        }
        if (loginType == 1) {
            showFacebookLogin();
        }
        if (loginType == 2) {
            loadMaskedMobile();
            showPasswordLogin();
        }
    }

    @Override
    public void onCodeSent() {
        hideLoading();
        this.showSmsCodeLogin();
        showToast(R.string.login_send_code_success);
        if (mCountDownSMSText.getTag() == null) {
            mCountDownSMSText.postDelayed(this::animateSecurityCodeIn, 100);
        } else {
            startCountDown();
            mCountDownSMSText.postDelayed(() -> mSecurityCodeView.showKeyboard(), 100);
        }
    }

    @Override
    public void onLoginSucceeded(int type, boolean isNewUser, String userName, String appsecrect, int online) {
        hideLoading();
        final boolean isLogin = !isNewUser; //是否是登录， false 就是注册
        boolean isNeedPerfect = ProfileCompletionChecker.isProfileIncomplete(isNewUser, online, userName, appsecrect);
        switch (type) {
            case 1:
                // Reads the ext from AccountState again instead of using the account field loaded
                // when the screen opened.
                AccountExt accountExt = JsonUtils.fromJson(AccountState.getAccount().getExt(), AccountExt.class);
                if (TextUtils.isEmpty(accountExt.bindPhoneNumber)) {
                    //没有绑定手机，先验证手机
                    SendCodeActivity.start(this, 1);
                } else if (!accountExt.hasPassword) {
                    //没有设置密码，先设置密码
                    SettingPasswordActivity.start(this, 1, "", accountExt.bindPhoneNumber, accountExt.passwordOpcode);
                } else {
                    if (isNeedPerfect) { //是否需要完善资料
                        navigateAfterLogin(userName, appsecrect, online, isLogin);
                    } else {
                        goToHome();
                    }
                }
                break;
            case 2:
            case 0:
                if (isNeedPerfect) {
                    // A new user gets an empty name, so the profile screen starts blank instead of
                    // showing the returned userName.
                    navigateAfterLogin(isNewUser ? "" : userName, appsecrect, online, isLogin);
                } else if (UserInfo.getInstance().isLoggedIn()) {
                    new OpenApiAuthorizer(this, this).authorize(isSuccess -> {
                        finish();
                    });
                } else {
                    goToHome();
                }
                break;
        }
    }

    /**
     * 展示密码登陆
     */
    public void showPasswordLogin() {
        mSingOutCodeLayout.setVisibility(View.GONE);
        mFacebookLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.VISIBLE);
        mNameOrNumberText.setText(maskedMobile);
        mSwitchLoginText.setText(R.string.login_code_login);
        mPasswordEditText.hideLabel();
        mPasswordEditText.setTextColor(R.color.base_main_white);
        mPasswordEditText.setHintTextColor(R.color.login_3cffffff);
        mPasswordEditText.setDeleteIcono(R.drawable.icon_delete_white);
        mPasswordEditText.setShowPwdIcon(R.drawable.icon_hind_pwd_white, R.drawable.icon_show_pwd_white);
        // The button starts unclickable; the watcher below is the only thing that enables it, so
        // an empty field can never be submitted.
        mPasswordLoginButton.setClickable(false);
        mPasswordEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any single character enables the button; the 6 to 20 length rule is checked only
                // on click in clickPasswordLoginButton.
                if (s.length() > 0) {
                    mPasswordLoginButton.setClickable(true);
                    mPasswordLoginButton.setTextColor(getResources().getColor(R.color.login_3cc2ff));
                    mPasswordLoginButton.setBackgroundResource(R.drawable.selector_ffffff_to_85ffffff_radius_23);
                } else {
                    mPasswordLoginButton.setClickable(false);
                    mPasswordLoginButton.setTextColor(getResources().getColor(R.color.login_ccffffff));
                    mPasswordLoginButton.setBackgroundResource(R.drawable.shape_4dffffff_radius_23);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        StatusBarHelper.init(this);
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                findViewById(R.id.login_sing_out_switch_account2).setVisibility(View.VISIBLE);
                findViewById(R.id.login_sing_out_agree_hint2).setVisibility(View.VISIBLE);
                Button passwordLogin = findViewById(R.id.login_sing_out_password_login);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) passwordLogin.getLayoutParams();
                // The rule added on keyboard show is removed first, because RelativeLayout would
                // otherwise keep both ABOVE and ALIGN_PARENT_BOTTOM active at once.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.login_sing_out_switch_account2);
                layoutParams.bottomMargin = DensityUtil.dp2px(context, 50f);
                passwordLogin.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, 32f);
                mPasswordLayout.setLayoutParams(layoutParams2);
                layoutParams2 = (LinearLayout.LayoutParams) mCircleImageView.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, 52f);
                mCircleImageView.setLayoutParams(layoutParams2);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                findViewById(R.id.login_sing_out_switch_account2).setVisibility(View.GONE);
                findViewById(R.id.login_sing_out_agree_hint2).setVisibility(View.GONE);
                Button passwordLogin = findViewById(R.id.login_sing_out_password_login);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) passwordLogin.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = 10;
                passwordLogin.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                layoutParams2.topMargin = 0;
                mPasswordLayout.setLayoutParams(layoutParams2);
                layoutParams2 = (LinearLayout.LayoutParams) mCircleImageView.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, -10f);
                mCircleImageView.setLayoutParams(layoutParams2);
            }
        });
    }

    /**
     * 展示短信验证登陆
     */
    private void showSmsCodeLogin() {
        mSecurityCodeView.clearCode();
        mSecurityCodeView.setTextViewBackground(R.drawable.base_bg_fff_4dffffff, R.drawable.base_bg_fff_ffffffff);
        mSecurityCodeView.setTextColor(R.color.login_3bc3ff);
        mSingOutCodeLayout.setVisibility(View.VISIBLE);
        mFacebookLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.GONE);
        mNameOrNumberText.setText(maskedMobile);
        mSwitchLoginText.setText(R.string.login_bt_pwdlogin);
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                findViewById(R.id.login_sing_out_switch_account).setVisibility(View.VISIBLE);
                findViewById(R.id.login_sing_out_agree_hint).setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mCircleImageView.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, 52f);
                mCircleImageView.setLayoutParams(layoutParams2);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                findViewById(R.id.login_sing_out_switch_account).setVisibility(View.GONE);
                findViewById(R.id.login_sing_out_agree_hint).setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mCircleImageView.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, 22f);
                mCircleImageView.setLayoutParams(layoutParams2);
            }
        });
        mSecurityCodeView.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onComplete() {
                // During lockout a fully typed code is discarded with a toast instead of being
                // sent, so the server sees no further attempts until the timer ends or a new code
                // is requested.
                if (smsPresenter.isRunning()) {
                    showToast(R.string.login_error_code_many);
                    mSecurityCodeView.clearCode();
                    mSecurityCodeView.setDelay(100L);
                } else {
                    // The code is stored in the field because submitSmsLogin reads verifyCode
                    // rather than taking it as a parameter.
                    verifyCode = mSecurityCodeView.getEditContent();
                    submitSmsLogin();
                }
            }

            @Override
            public void onDelete(boolean isTurn) {

            }
        });
    }

    @Override
    public void onLoginFailed(int type, int errorCode) {
        hideLoading();
        if (errorCode == 31001) {
            handleVerifyCodeError();
        }
        mSecurityCodeView.clearCode();
    }

    @Override
    public void onFinish() {
        failCount = 0;
    }

    /**
     * 验证码错误
     */
    public void handleVerifyCodeError() {
        if (++failCount >= 4) {
            smsPresenter.start();
        }
        mSecurityCodeView.setDelay(100L);
    }

    /**
     * 展示facebook登陆
     */
    public void showFacebookLogin() {
        User user = DatabaseManager.getUserRepository().findUser(account.getUserId());
        mSingOutCodeLayout.setVisibility(View.GONE);
        mFacebookLayout.setVisibility(View.VISIBLE);
        mPasswordLayout.setVisibility(View.GONE);
        mSwitchLoginText.setVisibility(View.INVISIBLE);
        mSwitchLoginText.setClickable(false);
        mNameOrNumberText.setText(user.getNickName());
    }

    @OnClick(R2.id.login_sing_out_facebook_hint)
    public void clickFacebookLogin() {
        FacebookLoginHelper.login(context, callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                submitFacebookLogin(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * Both switch-account links and the numeric id open SignInActivity with mode 2.
     */
    @OnClick({5030, R2.id.login_sing_out_switch_account, R2.id.login_sing_out_switch_account2})
    public void clickSwitchAccount() {
        SignInActivity.start(this, 2);
    }

    @OnClick(R2.id.login_sing_out_forget_password)
    public void clickFindPasswordButton() {
        SendCodeActivity.start(this, 2);
    }

    @OnClick(R2.id.login_sing_out_get_code)
    public void clickGetCodeButton() {
        resendSmsCode();
    }

    /**
     * Reads the password on click and rejects lengths outside 6 to 20 inclusive before any
     * encryption: 5 characters shows the error toast, while 6 or 20 are submitted.
     */
    @OnClick(R2.id.login_sing_out_password_login)
    public void clickPasswordLoginButton() {
        password = mPasswordEditText.getPassword();
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.show(R.string.login_password_length_err);
            return;
        }
        submitPasswordLogin();
    }

    /**
     * 获取格式化后的手机号
     */
    private void loadMaskedMobile() {
        maskedMobile = PhoneFormatUtil.maskPhoneNumber(account.getMobile());
    }

    @OnClick(4962)
    public void clickSwitchLoginWay() {
        if (loginType == 0) {
            showPasswordLogin();
            loginType = 2;
        } else {
            loginType = 0;
            if (this.countDownDisposable == null || this.countDownDisposable.isDisposed()) {
                resendSmsCode();
            } else {
                showSmsCodeLogin();
            }
        }
    }

    /**
     * 组装短信登陆接口json {mobile:string,verify_code:，device:string}
     *
     * @param mobile 手机号
     * @param code   验证码
     * @param device 设备信息
     * @return json
     */
    private String buildSmsLoginJson(String mobile, String code, String device) {
        JsonObject data = new JsonObject();
        // The device value is already an encrypted string, so it is stored as a JSON string value
        // and escaped, not nested as an object.
        data.addProperty("mobile", mobile);
        data.addProperty("verify_code", code);
        data.addProperty("device", device);
        return data.toString();
    }

    /**
     * 组装密码登陆接口json {mobile:string,password:，device:string}
     *
     * @param mobile   手机号
     * @param password 密码
     * @param device   设备信息
     * @return json
     */
    private String buildPasswordLoginJson(String mobile, String password, String device) {
        JsonObject data = new JsonObject();
        // The password reaching this method is already encrypted by submitPasswordLogin.
        data.addProperty("mobile", mobile);
        data.addProperty("password", password);
        data.addProperty("device", device);
        return data.toString();
    }

    /**
     * 组装facebook登陆接口json {fb_user_id:string,fb_access_token:string, fb_nick_name:string, fb_gender:integer, device:string}
     *
     * @param fb_user_id      userid
     * @param fb_nick_name    nickname
     * @param gender          性别
     * @param device          设备信息
     * @return json
     */
    private String buildFacebookLoginJson(String fb_user_id, String fb_access_token, String fb_nick_name, int gender, String device) {
        // The only caller passes 1 as the gender.
        JsonObject data = new JsonObject();
        data.addProperty("fb_user_id", fb_user_id);
        data.addProperty("fb_access_token", fb_access_token);
        data.addProperty("fb_nick_name", fb_nick_name);
        data.addProperty("fb_gender", gender);
        data.addProperty("device", device);
        return data.toString();
    }

    @SuppressLint("MissingPermission")
    private String buildDeviceJson() {
        Device.Build build = new Device.Build();
        String userDisplayName=DeviceNameResolver.getUserDisplayName(this);
        String imei = null;
        try {
          imei = NetworkUtils.getImei(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        build.setNmae(userDisplayName);
        String gcm = null;
        gcm = AppPreferences.getInstance().getFcmToken();
        build.setGcmId(gcm);
        build.setImei(imei);
        build.setOs("android");
        build.setUuid(Build.SERIAL);
        build.setType("1");
        build.setSubtype("11");
        build.setUmenId(AppPreferences.getInstance().getUmengToken());

        return Device.toJson(build.buildDevice());
    }

    /**
     * 提交短信登陆
     */
    private void submitSmsLogin() {
        try {
            String device = AesEcbCrypto.encrypt(buildDeviceJson(), "YOUR_16_CHAR_KEY");
            String json = buildSmsLoginJson(account.getMobile(), verifyCode, device);
            showLoading();
            loginPresenter.loginWithSmsCode(account.getMobile(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交facebook登陆
     */
    private void submitFacebookLogin(LoginResult loginResult) {
        // The user id and token are taken from the login result before the async Graph call, so
        // the callback uses the same token that was requested with.
        String fbUserId = loginResult.getAccessToken().getUserId();
        String fbAccessToken = loginResult.getAccessToken().getToken();
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
            // A null graph object ends the flow silently, without loading or a request.
            if (null != object) {
                String fbNickName;
                String fbAvatar;
                try {
                    //获取facebook用户信息
                    Log.e("object", object.toString());
                    Log.e("object", response.getRawResponse());
                    fbNickName   = object.getString("name");
                    Profile.fetchProfileForCurrentAccessToken();
                    // The avatar is the profile picture URI at 320 by 320, sent to the presenter
                    // separately from the JSON body.
                    fbAvatar = Profile.getCurrentProfile().getProfilePictureUri(320, 320).toString();
                    //组装登陆信息
                    String json = buildFacebookLoginJson(
                            fbUserId,
                            fbAccessToken,
                            fbNickName,
                            1,
                            AesEcbCrypto.encrypt(buildDeviceJson(), "YOUR_16_CHAR_KEY"));
                    showLoading();
                    loginPresenter.loginWithFacebook(fbUserId, fbAvatar, json);
                } catch (Exception e) {
                    //出错后重试
                    e.printStackTrace();
                    // Any exception in this block calls the method again with the same login
                    // result, which issues a new Graph request.
                    submitFacebookLogin(loginResult);
                }
            }
        });
        request.executeAsync();

    }

    /**
     * 提交密码登陆
     */
    private void submitPasswordLogin() {
        try {
            String encryptedPassword = AesEcbCrypto.encrypt(password, "YOUR_16_CHAR_KEY");
            String device = AesEcbCrypto.encrypt(buildDeviceJson(), "YOUR_16_CHAR_KEY");
            String json = buildPasswordLoginJson(account.getMobile(), encryptedPassword, device);
            showLoading();
            loginPresenter.loginWithOtherCode(account.getMobile(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新发送验证码
     */
    private void resendSmsCode() {
        showLoading();
        failCount = 0;
        smsPresenter.stop();
        loginPresenter.sendVerifyCode(account.getMobile(), "login");
    }

    /**
     * 验证码输入框进入动画
     */
    private void animateSecurityCodeIn() {
        ObjectAnimator alpha = new ObjectAnimator();
        // Slides the code view up from 500 px below its place, overshoots by 10 px and settles at
        // 0 over 500 ms.
        ObjectAnimator animatorSwitch = ObjectAnimator.ofFloat(mSecurityCodeView, "translationY", 500f, -10f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorSwitch);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Showing the view at animation start, not at the end, lets the user see it move;
                // the get-code button is hidden so only the code view remains.
                mSecurityCodeView.setVisibility(View.VISIBLE);
                mGetCodeButton.setVisibility(View.GONE);
                mSecurityCodeView.showKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown starts only after the slide ends, and startCountDown sets the tag,
                // so later sends in onCodeSent skip this animation.
                startCountDown();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * 倒计时
     */
    private void startCountDown() {
        // The tag marks that a countdown has run for this number; onCodeSent reads it to choose
        // between animation and direct restart. The text is unclickable until the count completes.
        mCountDownSMSText.setVisibility(View.VISIBLE);
        mCountDownSMSText.setClickable(false);
        mCountDownSMSText.setTag(account.getMobile());
        mCountDownSMSText.setTextColor(getResources().getColor(R.color.login_3cffffff));
        // interval with take(61) and map(60 - n) emits 60, 59, down to 0, one per second starting
        // at once, so 61 values span 60 seconds before onComplete.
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
                        // The remaining seconds are formatted into the reminder string, for
                        // example 42 becomes "42s".
                        String time = String.format(getResources().getString(R.string.login_remind_time), aLong + "s");
                        if (time.indexOf(aLong + "s") >= time.length()) {
                            return;
                        }
                        mCountDownSMSText.setText(time);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mCountDownSMSText.setTextColor(getResources().getColor(R.color.base_main_white));
                        mCountDownSMSText.setText(R.string.login_resend_verify);
                        mCountDownSMSText.setClickable(true);
                        // After the countdown the text itself becomes the resend button and calls
                        // the same path as the get-code button.
                        mCountDownSMSText.setOnClickListener(view1 -> resendSmsCode());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login returns through an activity result; without this forward the
        // FacebookCallback in clickFacebookLogin would never be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        smsPresenter.stop();
    }

    /**
     * Used when the profile still needs completing: it starts the contact cleanup task, opens the
     * profile screen with the login state, then finishes this screen with a delay.
     */
    public void navigateAfterLogin(@Nullable String userId, @Nullable String token, int status, boolean islogin) {
        AgencyRouter.startContactCleanupTask();
        RouteNavigator.openProfileWithTips(userId, token, status, islogin);
        finishDelayed();
    }

    /**
     * Opens the main screen with its default tasks started, then finishes this screen with a
     * delay.
     */
    public void goToHome() {
        RouteNavigator.openMainWithCardAndSignIn(0, 0, true);
        //打开主页面默认启动的业务
        AgencyRouter.startMainTaskDefault();
        finishDelayed();
    }

    public void startAgreement() {
        AgreementUtil.openUserAgreement(context);
    }

    @Override
    public void onCodeFailed(int errorCode) {
        hideLoading();
        if (errorCode == 31003 && loginType == 0) {
            new CommonDialog(this)
                    .hideTitle()
                    .setContentRes(R.string.can_not_get_code)
                    .setPositiveButtonText(R.string.base_good)
                    .show();
        }
    }
}
