/*
 * Runs the sign-in screen, which offers three ways in: a phone number with an SMS code, a phone
 * number with a password, and Facebook. Click handlers read the phone fields into the shared phone
 * and countryCode fields, validate them with libphonenumber, then build a JSON body with an
 * encrypted device blob and pass it to LoginPresenter. The presenter answers through onCodeSent,
 * onCodeFailed, onLoginSucceeded and onLoginFailed, which route the user onward or update the UI.
 * Wrong codes are counted in errorCount, and the fourth starts a CountdownTimer lockout whose
 * onFinish resets the count. initView must run before any click, because it creates presenter,
 * verifyPresenter and callbackManager.
 */
package com.syralia.login.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.Device;
import com.syralia.base.account.UserInfo;
import com.syralia.base.storage.CountdownTimer;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.AgreementUtil;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.view.SecurityCodeView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.openapi.OpenApiAuthorizer;
import com.syralia.login.worker.LoginPresenter;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.components.MobileEditText2;
import com.syralia.login.components.PasswordEditText;
import com.syralia.login.startup.DeviceNameResolver;
import com.syralia.login.startup.FacebookLoginHelper;
import com.syralia.login.startup.ProfileCompletionChecker;
import com.syralia.network.util.AesEcbCrypto;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 账号登录界面
 */
public class SignInActivity extends BaseActivity implements LoginPresenter.LoginCallback, CountdownTimer.OnFinishListener {

    /**
     * Values for EXTRA_OPEN_TYPE; value 2 enables swipe-back and turns the language button into a
     * close button.
     */
    public static final int OPEN_TYPE_LOGIN = 1;
    public static final int OPEN_TYPE_RESET_PASSWORD = 2;

    public static final String EXTRA_OPEN_TYPE = "open_type";       // page打开类型

    /**
     * Phone field on the SMS page; its text and country code are read by clickGetCode.
     */
    @BindView(R.id.login_mobile)
    MobileEditText mMobileEditText;
    @BindView(R.id.login_button)
    Button mLoginButton;
    @BindView(R.id.login_show_mobile)
    TextView mShowMobileText;
    @BindView(R.id.login_input_mobile_layout)
    LinearLayout mInputMobileLayout;
    @BindView(R.id.login_input_code_layout)
    LinearLayout mInputCodeLayout;
    @BindView(R.id.login_facebook_button)
    ImageButton mFacebookButton;
    @BindView(R.id.login_get_code_button)
    Button mGetCodeButton;
    /**
     * Shows the seconds left before a resend is allowed, then becomes the resend link. Its tag
     * holds the country code plus phone that the countdown belongs to.
     */
    @BindView(R.id.config_qr_loading_text)
    TextView mCountDownSMSText;
    @BindView(R.id.login_code_view)
    SecurityCodeView mSecurityCodeView;
    @BindView(R.id.login_other_way_line)
    FrameLayout mOtherWayLine;
    @BindView(R.id.tv_agree_hint)
    TextView mAgreeHint;
    @BindView(R.id.tv_password_agree_hint)
    TextView mPasswordAgreeHint;
    @BindView(R.id.ll_password_sign_in_layout)
    LinearLayout mPasswordSingInLayout;
    @BindView(R.id.et_login_password)
    PasswordEditText mPasswordEditText;
    /**
     * Phone field on the password page; clickButtonPasswordLogin reads it.
     */
    @BindView(R.id.login_mobile_2)
    MobileEditText2 mMobileEditText2;
    /**
     * Created in initView and fed every result in onActivityResult, so Facebook login can finish.
     */
    private CallbackManager callbackManager;

    private static final int REQUEST_SELECT_COUNTRY = 101;  // 选择国家的返回值
    private static final int DEFAULT_OPEN_TYPE = 1;
    private static final int RESET_OPEN_TYPE = 2;

    /**
     * Used as a lockout timer: while it runs, a completed code entry is rejected instead of
     * submitted.
     */
    private CountdownTimer verifyPresenter;
    /**
     * Subscription of the resend countdown; when it is non-null and not disposed, a countdown is
     * still showing.
     */
    private Disposable countDownDisposable;
    /**
     * Set by clickGetCode or clickButtonPasswordLogin (countryCode also by onActivityResult) and
     * read later by the login builders and requestVerifyCode.
     */
    private String phone;
    private String countryCode;
    private LoginPresenter presenter;
    private int openType = DEFAULT_OPEN_TYPE;
    private String verifyCode;
    private String password;
    /**
     * Consecutive 31001 failures, reset on each new code request, on timer finish and on some
     * returns to the phone page.
     */
    private int errorCount = 0;
    /**
     * 1 while the SMS pages are shown, 2 on the password page; onCodeFailed picks its dialog from
     * it.
     */
    private int loginMode = 1;
    /**
     * Switches to the password page and carries the phone over from the SMS page. It copies only
     * when both the number and the code are non-empty, so a blank SMS field never clears what the
     * password field already holds.
     */
    private void showPasswordLogin() {
        mInputCodeLayout.setVisibility(View.GONE);
        mInputMobileLayout.setVisibility(View.GONE);
        mPasswordSingInLayout.setVisibility(View.VISIBLE);
        loginMode = 2;
        String mobile=mMobileEditText.getMobile();
        String code=mMobileEditText.getMobileCode();
        if(!TextUtils.isEmpty(mobile)&&!TextUtils.isEmpty(code)){
            mMobileEditText2.setMobileCode(code);
            mMobileEditText2.setMobile(mobile);
        }
    }

    /**
     * Collects the device name, FCM token, IMEI, hardware serial, fixed type and subtype and a
     * second push token, then serializes them with Device.toJson. Each caller encrypts the result
     * before putting it into a request body. If getImei throws, a fixed fallback value is used so
     * a login can still be built.
     */
    @SuppressLint("MissingPermission")
    private String buildDeviceJson() {
        String name = DeviceNameResolver.getUserDisplayName(this);
        String imei;
        try {
            imei = NetworkUtils.getImei(this);
        } catch (Exception e) {
            e.printStackTrace();
            imei = "354d3fefsdfsgfe";
        }

        Device.Build device = new Device.Build();
        device.setNmae(name);
        device.setGcmId(AppPreferences.getInstance().getFcmToken());
        device.setImei(imei);
        device.setOs("android");
        device.setUuid(android.os.Build.SERIAL);
        device.setType("1");
        device.setSubtype("11");
        device.setUmenId(AppPreferences.getInstance().getUmengToken());
        return Device.toJson(device.buildDevice());
    }

    /**
     * The device argument is an already encrypted string, so it is added as a string property, not
     * as a nested object; the only caller always passes gender 1.
     */
    private String buildFacebookLoginJson(String fbUserId, String fbAccessToken, String fbNickName, int fbGender, String deviceJson) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_user_id", fbUserId);
        jsonObject.addProperty("fb_access_token", fbAccessToken);
        jsonObject.addProperty("fb_nick_name", fbNickName);
        jsonObject.addProperty("fb_gender", fbGender);
        jsonObject.addProperty("device", deviceJson);
        return jsonObject.toString();
    }

    /**
     * Body for SMS-code login; mobile is the country code joined to the number, for example "+855"
     * + "12345678".
     */
    private String buildCodeLoginJson(String mobile, String verifyCode, String deviceJson) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("verify_code", verifyCode);
        jsonObject.addProperty("device", deviceJson);
        return jsonObject.toString();
    }

    /**
     * Body for password login; the caller passes the password already encrypted.
     */
    private String buildPasswordLoginJson(String mobile, String password, String deviceJson) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("device", deviceJson);
        return jsonObject.toString();
    }

    /**
     * 判断是否为有效号码
     */
    private boolean isValidPhone(String phone, String regionCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(phone, regionCode);
            return phoneUtil.isValidNumber(number);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs a 60-second resend countdown on the main thread. interval with take(61) emits 0..60,
     * and map(60 - v) turns that into 60 down to 0, so the text shows "60s" through "0s" over 61
     * ticks before onComplete. Any running countdown is disposed first so two never write to the
     * same view. The tag lets clickGetCode tell whether the countdown belongs to the number being
     * entered.
     */
    private void startCountDown() {

        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        mCountDownSMSText.setVisibility(View.VISIBLE);
        mCountDownSMSText.setClickable(false);
        mCountDownSMSText.setTag(countryCode + phone);
        Observable<Long> observable = Observable.interval(0, 1, TimeUnit.SECONDS).take(61)
                .map(v -> 60 - v).observeOn(AndroidSchedulers.mainThread());
        observable.doOnSubscribe(disposable -> {
        }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                countDownDisposable = disposable;
            }

            @Override
            public void onNext(Long aLong) {
                Resources res = getResources();
                // The seconds value is looked up inside the formatted text so that only that part,
                // for example "42s", gets the highlight color.
                String text = String.format(res.getString(R.string.login_remind_time), aLong + "s");

                int p = text.indexOf(aLong + "s");
                if (p >= text.length()) {
                    return;
                }
                SpannableString styledText = new SpannableString(text);
                styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_background_color)), p, p + (aLong + "s").length(), 33);

                mCountDownSMSText.setTextColor(getResources().getColor(R.color.base_text_666666));
                mCountDownSMSText.setText(styledText);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            // Once the countdown ends, the text becomes a clickable resend link that requests a
            // new code for the current phone and countryCode.
            @Override
            public void onComplete() {
                mCountDownSMSText.setTextColor(getResources().getColor(R.color.login_background_color));
                mCountDownSMSText.setText(R.string.login_resend_verify);
                mCountDownSMSText.setClickable(true);
                mCountDownSMSText.setOnClickListener(view -> requestVerifyCode());
            }
        });
    }

    /**
     * Starts the lockout; it runs until CountdownTimer reports back through onFinish.
     */
    private void lockVerify() {
        if (verifyPresenter != null) {
            verifyPresenter.start();
        }
    }

    /**
     * Turns a calling code into a region: "+855" becomes 855, and libphonenumber maps it to "KH".
     * A code that is not numeric after "+" is removed makes parseInt throw NumberFormatException,
     * which this method does not catch.
     */
    private String getRegionCode(String mPhoneCode) {

        if (mPhoneCode.contains("+")) {
            mPhoneCode = mPhoneCode.replace("+", "");
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        int code = Integer.parseInt(mPhoneCode);
        return phoneUtil.getRegionCodeForCountryCode(code);
    }

    /**
     * Builds the default calling code from the system locale; for example, country "TH" gives 66,
     * which becomes "+66".
     */
    private String getCountryCallingCode() {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        return "+" + phoneUtil.getCountryCodeForRegion(Locale.getDefault().getCountry());
    }

    /**
     * Only the device blob is encrypted; the mobile and the code go in as plain strings.
     * showLoading comes after encryption, so when encryption throws, the exception is printed and
     * no spinner is left showing.
     */
    private void loginWithCode() {
        try {
            String ecbMobile = countryCode + phone;
            String ecbVerifyCode = verifyCode;
            String ecbDevice = AesEcbCrypto.encrypt(buildDeviceJson(), "YOUR_16_CHAR_KEY");
            String params = buildCodeLoginJson(ecbMobile, ecbVerifyCode, ecbDevice);

            showLoading();
            AppPreferences.getInstance().setNowUserMobileCountryCode(countryCode);
            presenter.loginWithSmsCode(countryCode + phone, params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks the Graph API for the signed-in user's "name" asynchronously, then reads a 320x320
     * profile picture URI from the current Profile and sends the user id, the picture and the
     * encrypted body to the presenter. A null response object does nothing. Any exception in the
     * callback starts the Facebook login again.
     */
    private void requestFacebookProfile(LoginResult loginResult) {

        AccessToken accessToken = loginResult.getAccessToken();
        String userId = accessToken.getUserId();
        String userAccessToken = loginResult.getAccessToken().getToken();
        GraphRequest graphRequest = GraphRequest.newMeRequest
                (loginResult.getAccessToken(), (object, response) -> {
                    try {
                        if (object != null) {
                            Log.e("object", object.toString());
                            String name = object.getString("name");
                            Profile.fetchProfileForCurrentAccessToken();
                            Profile profile = Profile.getCurrentProfile();
                            Uri photoUri = profile.getProfilePictureUri(320, 320);
                            String ecbUserId = userId;
                            String ecbAccessToken = userAccessToken;
                            String ecbNickName = name;
                            String ecbPhotoUri = photoUri.toString();
                            String ecbDevice = AesEcbCrypto.encrypt(buildDeviceJson(), "YOUR_16_CHAR_KEY");
                            String params = buildFacebookLoginJson(ecbUserId, ecbAccessToken, ecbNickName, 1, ecbDevice);

                            showLoading();
                            presenter.loginWithFacebook(ecbUserId, ecbPhotoUri, params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        clickFacebookLogin();
                    }
                });
        graphRequest.executeAsync();
    }

    /**
     * Both the password and the device blob are encrypted with the same key before the body is
     * built. The presenter receives the plain combined mobile as well as the params.
     */
    private void loginWithPassword() {
        try {
            String ecbMobile = countryCode + phone;
            String ecbPassword = AesEcbCrypto.encrypt(password, "YOUR_16_CHAR_KEY");
            String ecbDevice = AesEcbCrypto.encrypt(buildDeviceJson(), "YOUR_16_CHAR_KEY");
            String params = buildPasswordLoginJson(ecbMobile, ecbPassword, ecbDevice);

            showLoading();
            presenter.loginWithOtherCode(countryCode + phone, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes and relaunches with the same intent and no animation, so the screen is rebuilt with
     * the newly applied locale.
     */
    private void restartActivity() {
        finish();
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Resets errorCount and stops the lockout so the new code gets a fresh set of attempts. The
     * spinner shown here is hidden by onCodeSent or onCodeFailed.
     */
    private void requestVerifyCode() {
        showLoading();
        errorCount = 0;  // 点击才重置
        if (verifyPresenter != null)
            verifyPresenter.stop();
        presenter.sendVerifyCode(countryCode + phone, "login");
    }

    /**
     * Lists the three languages other than the current one. position maps each list index to a
     * language constant: for a "US" locale the list is cn, km, th, so tapping index 1 gives KH and
     * applies km_KH. If the current country matches none of the four, items stay null and no
     * language is appended to the title.
     */
    private void showLanguageMenu() {
        Locale curLocal = LocaleManager.getCurrentLocale();

        String cn = ResourceUtils.getString(context, R.string.mine_language_cn);
        String en = ResourceUtils.getString(context, R.string.mine_language_en);
        String km = ResourceUtils.getString(context, R.string.mine_language_km);
        String th = ResourceUtils.getString(context, R.string.mine_language_th);
        String title = getString(R.string.login_lan_menu_title);
        String[] items = new String[3];
        final int CN = 0;
        final int EN = 1;
        final int KH = 2;
        final int TH = 3;
        int[] position = new int[3];
        if (curLocal.getCountry().equalsIgnoreCase("CN")) {
            title += cn;
            items[0] = en;
            items[1] = km;
            items[2] = th;
            position[0] = EN;
            position[1] = KH;
            position[2] = TH;
        } else if (curLocal.getCountry().equalsIgnoreCase("KH")) {
            title += km;
            items[0] = cn;
            items[1] = en;
            items[2] = th;
            position[0] = CN;
            position[1] = EN;
            position[2] = TH;
        } else if (curLocal.getCountry().equalsIgnoreCase("US")) {
            title += en;
            items[0] = cn;
            items[1] = km;
            items[2] = th;
            position[0] = CN;
            position[1] = KH;
            position[2] = TH;
        }else if (curLocal.getCountry().equalsIgnoreCase("TH")) {
            title += th;
            items[0] = cn;
            items[1] = en;
            items[2] = km;
            position[0] = CN;
            position[1] = EN;
            position[2] = KH;
        }


        new ConfirmDialog(this)
                .setTitle(title)
                .setItems(items)
                .setOnItemClickListener((adapter, view1, p) -> {
                    // If pos matches no constant, the current locale is applied again unchanged
                    // before the restart.
                    int pos = position[p];
                    Locale locale = LocaleManager.getCurrentLocale();
                    if (pos == CN) {
                        locale = new Locale("zh", "CN");
                    } else if (pos == EN) {
                        locale = new Locale("en", "US");
                    } else if (pos == KH) {
                        locale = new Locale("km", "KH");
                    } else if (pos == TH) {
                        locale = new Locale("th", "TH");
                    }

                    LocaleManager.applyLocale(BaseApplication.getAppContext(), locale);

                    restartActivity();
                }).show();
    }

    /**
     * Launches with the given open type; pass OPEN_TYPE_LOGIN or OPEN_TYPE_RESET_PASSWORD.
     */
    public static void start(Activity activity, int openType) {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra(EXTRA_OPEN_TYPE, openType);
        activity.startActivity(intent);
    }

    /**
     * Sets the SDK flag that initView copies into UserInfo; onLoginSucceeded later uses it to
     * choose OpenApiAuthorizer over the main screen.
     */
    public static void startFromSdk(Activity activity) {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra(EXTRA_OPEN_TYPE, OPEN_TYPE_LOGIN);
        intent.putExtra("SDK_EXTRA_IS_FROM_SDK", true);
        activity.startActivity(intent);
    }

    /**
     * Shows the phone as typed in the field, for example "+855 012 345", not the stripped phone
     * field.
     */
    private void showCodeInput() {
        mInputMobileLayout.setVisibility(View.GONE);
        mInputCodeLayout.setVisibility(View.VISIBLE);
        mShowMobileText.setText(countryCode + " " + mMobileEditText.getMobile());
    }

    /**
     * Also resets loginMode to 1, which onCodeFailed relies on to pick the SMS-page dialog.
     */
    private void showMobileInput() {
        mInputMobileLayout.setVisibility(View.VISIBLE);
        mInputCodeLayout.setVisibility(View.GONE);
        mPasswordSingInLayout.setVisibility(View.GONE);
        loginMode = 1;
    }

    // ========p层回调========

    /**
     * 发送验证码成功
     */
    @Override
    public void onCodeSent() {
        // The SMS page opens only after the send succeeds, which is also when the countdown
        // starts. The keyboard is requested 100 ms later, after the code layout has been made
        // visible.
        hideLoading();
        showCodeInputAndCountDown();  // 发送成功才显示验证码输入页面

        showToast(R.string.login_send_code_success);

        mSecurityCodeView.postDelayed(() -> {
            mSecurityCodeView.showKeyboard();
        }, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_singin;
    }

    @Override
    public String getPageName() {
        return SignInActivity.class.getSimpleName();
    }

    /**
     * Reads the open type from the intent itself instead of relying on the field, and enables
     * swipe-back only in reset mode.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        openType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, DEFAULT_OPEN_TYPE);
        return openType == RESET_OPEN_TYPE;
    }

    /**
     * Binds all listeners and creates the presenter, the lockout timer and the Facebook callback
     * manager; the click handlers depend on these being set.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        AgreementUtil.setProtocolText(this, Color.parseColor("#3BC3FF"), mAgreeHint);
        AgreementUtil.setProtocolText(this, Color.parseColor("#3BC3FF"), mPasswordAgreeHint);

        // Clears any stored websocket server setting each time the sign-in screen is built.
        new ModulePreferences(BaseApplication.getAppContext()).remove("CONFIG_WEBSOCKET_SERVER");

        boolean isFromSdk = getIntent().getBooleanExtra("SDK_EXTRA_IS_FROM_SDK", false);
        // Records whether this launch came from startFromSdk.
        UserInfo.getInstance().setLoggedIn(isFromSdk);

        // Above API 23 the status bar is made transparent with dark icons; otherwise only the
        // full-screen layout flag is set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));

            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        } else {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        StatusBarHelper.init(this);
        // Keeps the buttons above the keyboard. When it shows, the hints, the Facebook button and
        // the divider are hidden, and margins shrink to 10 raw pixels and 29 dp. When it hides,
        // they come back with margins of 311, 51 and 49 dp. These values must be kept in step with
        // the layout file.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // Returns early when the views are not bound.
                if (mAgreeHint == null) {
                    return;
                }
                mAgreeHint.setVisibility(View.VISIBLE);
                mPasswordAgreeHint.setVisibility(View.VISIBLE);
                mFacebookButton.setVisibility(View.VISIBLE);
                mOtherWayLine.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGetCodeButton.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dp2px(context, 311);
                mGetCodeButton.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) mLoginButton.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dp2px(context, 51);
                mLoginButton.setLayoutParams(layoutParams);


                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mMobileEditText2.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, 49);
                mMobileEditText2.setLayoutParams(layoutParams2);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                mAgreeHint.setVisibility(View.GONE);
                mPasswordAgreeHint.setVisibility(View.GONE);
                mFacebookButton.setVisibility(View.GONE);
                mOtherWayLine.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGetCodeButton.getLayoutParams();
                layoutParams.bottomMargin = 10;
                mGetCodeButton.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) mLoginButton.getLayoutParams();
                layoutParams.bottomMargin = 10;
                mLoginButton.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mMobileEditText2.getLayoutParams();
                layoutParams2.topMargin = DensityUtil.dp2px(context, 29);
                mMobileEditText2.setLayoutParams(layoutParams2);
            }
        });

        // The get-code button is enabled as soon as the SMS phone field holds any text; validation
        // happens on click.
        mMobileEditText.setTextWatcher(new TextWatcher() {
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

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // Both phone fields open the country picker with the same request code, so one result
        // updates both.
        mMobileEditText.setCodeOnClickListener(v -> SelCountryActivity.start(this, REQUEST_SELECT_COUNTRY));
        mMobileEditText.setMobileCode(getCountryCallingCode());

        mMobileEditText2.setCodeOnClickListener(v -> SelCountryActivity.start(this, REQUEST_SELECT_COUNTRY));
        mMobileEditText2.setMobileCode(getCountryCallingCode());

        mInputCodeLayout.setVisibility(View.GONE);
        callbackManager = CallbackManager.Factory.create();

        // 验证码输入完成自动验证
        mSecurityCodeView.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onDelete(boolean isDelete) {

            }

            @Override
            public void onComplete() {
                if (verifyPresenter != null && verifyPresenter.isRunning()) {
                    showToast(R.string.login_error_code_many);
                    mSecurityCodeView.clearCode();
                    mSecurityCodeView.setDelay(100);
                } else {
                    verifyCode = mSecurityCodeView.getEditContent();
                    AppPreferences.getInstance().setNowUserMobileCountryCode(countryCode);
                    loginWithCode();
                }
            }
        });

        mLoginButton.setClickable(false);
        // The login button is enabled only when both the phone and the password are non-empty.
        // Each watcher checks the other field: typing a password first leaves the button disabled
        // until a phone is typed. Emptying either field disables it.
        mMobileEditText2.setTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(mPasswordEditText.getPassword()))
                    {
                        mLoginButton.setBackgroundResource(R.drawable.selector_3bc3ff_to_009de2_radius_23);
                        mLoginButton.setClickable(true);
                    }
                } else {
                    mLoginButton.setBackgroundResource(R.drawable.shape_dde6e9_radius_23);
                    mLoginButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        mPasswordEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(mMobileEditText2.getMobile()))
                    {
                        mLoginButton.setBackgroundResource(R.drawable.selector_3bc3ff_to_009de2_radius_23);
                        mLoginButton.setClickable(true);
                    }
                } else {
                    mLoginButton.setBackgroundResource(R.drawable.shape_dde6e9_radius_23);
                    mLoginButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // In reset mode the top button closes the screen; otherwise it opens the language menu and
        // shows the current language's icon. Thai shares the Khmer icon, and unknown countries
        // show the English one.
        openType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, DEFAULT_OPEN_TYPE);
        ImageButton languageButton = (ImageButton) findViewById(R.id.login_switch_language);
        if (openType == RESET_OPEN_TYPE) {
            languageButton.setImageResource(R.drawable.icon_nclose);
            languageButton.setOnClickListener(v -> finish());
        } else {
            languageButton.setOnClickListener(v -> showLanguageMenu());

            Locale curLocal = LocaleManager.getCurrentLocale();
            if (curLocal.getCountry().equalsIgnoreCase("CN")) {
                languageButton.setImageResource(R.drawable.ic_language_cn);
            } else if (curLocal.getCountry().equalsIgnoreCase("KH")) {
                languageButton.setImageResource(R.drawable.ic_language_km);
            } else if (curLocal.getCountry().equalsIgnoreCase("US")) {
                languageButton.setImageResource(R.drawable.ic_language_en);
            }  else if (curLocal.getCountry().equalsIgnoreCase("TH")) {
                languageButton.setImageResource(R.drawable.ic_language_km);
            }else {
                languageButton.setImageResource(R.drawable.ic_language_en);
            }
        }

        // The callback and the finish listener are set here, so results reach this activity only
        // after initView.
        presenter = new LoginPresenter();
        presenter.setCallback(this);
        verifyPresenter = new CountdownTimer();
        verifyPresenter.setFinishListener(this);// 定时器事件返回
    }

    /**
     * Routes the user after login. For codeType 0 or 2, an incomplete profile opens the profile
     * screen, with an empty avatar for new users. A complete profile either runs OpenApiAuthorizer
     * and then finishes (SDK launch) or opens the main screen. For codeType 1, the stored account
     * extension is checked first: no bound phone leads to phone binding, no password leads to
     * password setup, otherwise the same profile or main choice is made. Any other codeType only
     * hides the spinner.
     */
    @Override
    public void onLoginSucceeded(int codeType, boolean isNewUser, String avatarUrl,
                                 String nickName, int gender) {
        hideLoading();

        boolean isIncompleteInfo = ProfileCompletionChecker.isProfileIncomplete(
                isNewUser,
                gender,
                avatarUrl,
                nickName
        );

        switch (codeType) {
            case 0:
            case 2:
                if (isIncompleteInfo) {
                    routeToHome(
                            isNewUser ? "" : avatarUrl,
                            nickName,
                            gender,
                            !isNewUser
                    );
                } else {
                    if (UserInfo.getInstance().isLoggedIn()) {
                        OpenApiAuthorizer openApiAuthorizer = new OpenApiAuthorizer(this, this);
                        openApiAuthorizer.authorize(result -> {
                            finish();
                        });
                    } else {
                        routeToMain();
                    }
                }
                break;
            case 1:

                // Parses the extension JSON of the stored account to read the bound phone, the
                // password flag and the opcode.
                AccountExt account = JsonUtils.fromJson(AccountState.getAccount().getExt(), AccountExt.class);
                if (TextUtils.isEmpty(account.bindPhoneNumber)) {
                    // 未绑定手机号, 去绑定手机号
                    SendCodeActivity.start(this, 1);
                    finishDelayed();
                    break;
                }

                if (!account.hasPassword) {
                    // 账户未设置密码
                    SettingPasswordActivity.start(this, 1, "", account.bindPhoneNumber, account.passwordOpcode);
                    finishDelayed();
                    break;
                }
                if (isIncompleteInfo) {
                    routeToHome(avatarUrl, nickName, gender, !isNewUser);
                } else {
                    routeToMain();
                }
                break;
        }

    }

    /**
     * 验证码倒计时结束回调
     */
    @Override
    public void onFinish() {
        // Lockout over: the count restarts so the user again gets three misses before the next
        // lock.
        errorCount = 0;
    }

    /**
     * On the fourth consecutive 31001 the lockout starts, and each later failure calls start
     * again.
     */
    public void onCodeError() {
        errorCount++;
        if (errorCount >= 4) {
            lockVerify();
        }
        mSecurityCodeView.setDelay(100);
    }

    /**
     * Reads the password page fields; for "+855", a leading zero is removed, so "012345678"
     * becomes "12345678". Only then is the number checked against the region found from the
     * calling code. showLoading is called here and again inside loginWithPassword.
     */
    @OnClick(R.id.login_button)
    public void clickButtonPasswordLogin() {
        countryCode = mMobileEditText2.getMobileCode();
        phone = mMobileEditText2.getMobile().replace(" ", "");
        password = mPasswordEditText.getPassword();
        if(countryCode.equals("+855")&&phone.startsWith("0")){
            phone = phone.substring(1, phone.length());
            Log.e("mPhone", phone);
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_warn_phone);
            return;
        }
        String code = getRegionCode(countryCode);
        if (isValidPhone(phone, code)) {
            showLoading();
            AppPreferences.getInstance().setNowUserMobileCountryCode(countryCode);
            loginWithPassword();
        } else {
            showToast(R.string.login_phone_error);
        }
    }

    /**
     * Only success is handled; cancel and error leave the screen as it is.
     */
    @OnClick(R.id.login_facebook_button)
    public void clickFacebookLogin() {
        FacebookLoginHelper.login(context, callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    @OnClick(R.id.tv_login_forget_pwd)
    public void clickFindPassword() {
        SendCodeActivity.start(this,2);
    }

    /**
     * Returns to phone entry. The error count and the lockout are reset only when no resend
     * countdown is active, so going back and forth during a countdown keeps the existing error
     * state.
     */
    @OnClick(4957)
    public void clickFirstLayout() {
        showMobileInput();
        if (countDownDisposable == null || countDownDisposable.isDisposed()) {
            errorCount = 0;  // 点击才重置
            if (verifyPresenter != null) {
                verifyPresenter.stop();
            }
        }
    }

    /**
     * Applies the same "+855" leading-zero rule as the password flow. If a countdown is still
     * running for this exact number (the tag equals, say, "+85512345678"), it goes straight to the
     * code page without sending again. Otherwise a valid number requests a new code.
     */
    @OnClick(R.id.login_get_code_button)
    public void clickGetCode() {
        phone = mMobileEditText.getMobile().replace(" ", "");
        countryCode = mMobileEditText.getMobileCode();
        if(countryCode.equals("+855")&&phone.startsWith("0")){
            phone = phone.substring(1, phone.length());
            Log.e("mPhone", phone);
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_warn_phone);
            return;
        }
        String code = getRegionCode(countryCode);

        if (mCountDownSMSText.getTag() != null && ((String) mCountDownSMSText.getTag()).equals(countryCode + phone) && !countDownDisposable.isDisposed()) {
            showCodeInput();
        } else if (isValidPhone(phone, code)) {
            requestVerifyCode();
        } else {
            showToast(R.string.login_phone_error);
        }
    }

    // 切换样式，点击返回图标
    @OnClick(R.id.login_password_back_button)
    public void clickPasswordBack() {
       showMobileInput();
    }

    // 切换样式，点击使用密码登录
    @OnClick(R.id.login_pwd_login_button)
    public void clickPasswordLogin() {
        // 切换样式
        showPasswordLogin();
    }

    @OnClick({R.id.tv_agree_hint, R.id.tv_password_agree_hint})
    public void startAgreement() {

    }

    /**
     * Every finish, including the delayed ones, closes without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Only error 31001 counts toward the lockout; the code input is cleared after every failure.
     */
    @Override
    public void onLoginFailed(int codeType, int errorCode) {
        hideLoading();
        if (errorCode == 31001) {
            onCodeError();
        }
        mSecurityCodeView.clearCode();
    }

    @Override
    public View[] getFilterViews() {
        return new View[]{
                mGetCodeButton
        };
    }

    /**
     * Error 31003 on the SMS page offers to switch to password login; on the password page it only
     * shows an informational dialog. Other errors just hide the spinner.
     */
    @Override
    public void onCodeFailed(int errorCode) {
        hideLoading();
        if (errorCode == 31003 && loginMode==1) {
            new CommonDialog(this).setContentRes(R.string.can_not_get_code_can_you_login_by_pwd)
                    .setPositiveButtonTextAndListener(R.string.login_bt_pwdlogin, v -> {
                        // 切换成密码登录页面
                        showPasswordLogin();
                    }).setNegativeButtonText(R.string.base_cancel)
                    .show();
        }
        if (errorCode == 31003 && loginMode==2) {
            new CommonDialog(this).hideTitle().setContentRes(R.string.can_not_get_code)
                    .setPositiveButtonText(R.string.base_good)
                    .show();
        }
    }


    /**
     * A picked country sets countryCode and both phone fields and expects data to be non-null on
     * RESULT_OK. Every result is then forwarded to callbackManager so the Facebook login flow can
     * finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_COUNTRY) {
                countryCode = data.getStringExtra("countryNumber");
                mMobileEditText.setMobileCode(countryCode);
                mMobileEditText2.setMobileCode(countryCode);
            }
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the code page and starts the resend countdown; called from onCodeSent.
     */
    public void showCodeInputAndCountDown() {
        showCodeInput();
        startCountDown();
    }

    /**
     * Starts the contact cleanup task, opens the profile screen with the given details, then
     * finishes this screen with a delay.
     */
    public void routeToHome(@Nullable String avatarUrl, @Nullable String nickName, int gender, boolean isFromLogin) {
        AgencyRouter.startContactCleanupTask();
        RouteNavigator.openProfileWithTips(avatarUrl, nickName, gender, isFromLogin);
        finishDelayed();
    }

    /**
     * Opens the main screen with the given arguments, starts the default main task and finishes
     * with a delay.
     */
    public void routeToMain() {
        RouteNavigator.openMainWithCardAndSignIn(0,
                0,
                true);
        AgencyRouter.startMainTaskDefault();
        finishDelayed();
    }

    /**
     * Disposes the countdown so onNext and onComplete no longer touch views after destruction. It
     * also releases the presenter and stops the lockout timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        if (presenter != null) {
            presenter.dispose();
        }
        if (verifyPresenter != null) {
            verifyPresenter.stop();
        }
    }


}
