/*
 * Runs the app's sign-in flows (sending a verification code, code login, Facebook login and a
 * second code login) and reports each outcome to one LoginCallback. Each entry point calls
 * resetSession, which looks up the user id saved for that phone, reopens that user's database and
 * rebuilds the API client with the stored token. Each entry point then runs its request on the io
 * scheduler and handles the result on the main thread. On success, handleLoginSuccess switches to
 * the database named after the returned user id and writes Account and User rows, then merges
 * server settings into the account's JSON ext and saves the phone-to-user mapping for later
 * resetSession calls. For a new Facebook user, success is reported only after a chain of steps:
 * Glide downloads the avatar, an upload URL is fetched, the file is uploaded, a user-update task
 * runs and onWorkResult handles its output. All requests share one disposable field, and two
 * AtomicBoolean flags stop repeated taps.
 */
package com.syralia.login.worker;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.syralia.base.AppEnvironment;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.Login;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.response.ResponseLoginCrony;
import com.syralia.base.bean.response.ResponseSecurity;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.repository.LoginRepository;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.network.api.ApiClient;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An instance holds at most one callback and one tracked subscription, and dispose() clears both.
 */
public class LoginPresenter {

    private static final String TAG = "AccountModule";

    /**
     * Each use is null-checked, so results that arrive before setCallback or after dispose() are
     * not delivered, though some toasts still appear.
     */
    private LoginCallback callback;

    private LoginRepository loginApi = new LoginRepository();

    /**
     * Each request overwrites this field, so dispose() cancels only the most recently started
     * subscription.
     */
    private Disposable disposable;

    private Context context;
    private Resources resources;

    /**
     * Set while sendVerifyCode's request is in flight and cleared in both its success and error
     * handlers; a call made while it is true returns at once.
     */
    private AtomicBoolean codeSending = new AtomicBoolean(false);
    /**
     * Shared by loginWithSmsCode and loginWithOtherCode, so neither can start while the other is
     * running; loginWithFacebook does not check it.
     */
    private AtomicBoolean loggingIn = new AtomicBoolean(false);

    /**
     * Glide loads and database opens go through the application context, not a screen's context.
     */
    public LoginPresenter() {
        this.context = BaseApplication.getAppContext();
        this.resources = context.getResources();
    }

    /**
     * The only caller stores the user id under the mobile number as key; resetSession reads that
     * mapping back with getStringByKey.
     */
    private void saveSetting(String key, String value) {
        AppPreferences.getInstance().putStringValue(key, value);
    }

    /**
     * The database must be switched first, because getAccountDao reads from whichever database is
     * open and each user has their own. The type is 0 for SMS code, 1 for Facebook and 2 for the
     * other code login, and it picks the branch at the end. avatar is only used when type is 1.
     */
    private void handleLoginSuccess(String mobile, Login login, int type, String avatar) {
        // 切换数据库
        switchDatabase(login.getUserId());
        Account account = DatabaseManager.getAccountDao().getAccount();

        if (account == null) {
            // The app's chosen language wins; otherwise the first system locale is used on API 24
            // and later, or Locale.getDefault on older devices. For example, fr_FR becomes
            // "fr-FR".
            Locale locale;
            String languageString = LocaleManager.getAppLanguage();
            if (!TextUtils.isEmpty(languageString)) {
                locale = LocaleManager.getAppLocale();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String language = locale.getLanguage() + "-" + locale.getCountry();

            account = new Account();
            account.setDeviceId(login.getDeviceId());
            account.setToken(login.getToken());
            account.setMobile(mobile);
            account.setUserId(login.getUserId());
            AppPreferences.getInstance().setNowUserId(login.getUserId());
            // A new account starts with font size 16, all four notification flags true and the
            // given login type.
            account.setExt(JsonUtils.toJson(new AccountExt(language, 16,
                    new AccountExt.Notification(true, true, true, true), type, 0L, 0L, 0)));
            DatabaseManager.getAccountDao().insertAccount(account);

            // 插入本地数据库本地数据数据库
            User user = new User();
            user.setUserId(login.getUserId());
            user.setUserName(login.getUserName());
            user.setAvatar(login.getAvatar());
            user.setGender(login.getGender());
            user.setNickName(login.getNickName());
            DatabaseManager.getUserRepository().insertUser(user);
            // Marks a first login only when this user's database had no account yet.
            AppPreferences.getInstance().setFirstLogin(true);
        } else {
            account.setDeviceId(login.getDeviceId());
            account.setToken(login.getToken());
            account.setUserId(login.getUserId());
            account.setMobile(mobile);
            // On a returning login the stored settings are kept, only the type is replaced, and a
            // font size of 0 is treated as unset and reset to 16.
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            accountExt.type = type;
            if (accountExt.fontSize == 0) {
                accountExt.fontSize = 16;
            }
            account.setExt(JsonUtils.toJson(accountExt));
            DatabaseManager.getAccountDao().updateAccount(account);

            // Returning users get their avatar from the locally stored User row, not from the
            // login response.
            User mineUser = DatabaseManager.getUserRepository().findUser(login.getUserId());
            AppPreferences.getInstance().setMineAvatar(mineUser.getAvatar());
        }

        // The ext JSON is parsed again in each block below, so each block starts from the text
        // written by the one before it, and each block saves with its own updateAccount.
        ResponseLoginCrony cronyResponse = login.getCrony();
        if (cronyResponse != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.secretOpen = cronyResponse.isEnable();
                // Inverted mapping: vibrate true gives notice type 0, and vibrate false gives 1.
                accountExt.secretMsgNoticeType = !cronyResponse.isVibrate() ? 1 : 0;
                accountExt.secretAutoExit = cronyResponse.isAutoExit();
                accountExt.secretCallMode = cronyResponse.getCallMode();
                accountExt.secretPassword = cronyResponse.getPasswordHash();
                accountExt.callReplyType = cronyResponse.getCallReplyType();
                accountExt.callReplyContent = cronyResponse.getCallReplyContent();
                accountExt.notFirst = true;
                account.setExt(JsonUtils.toJson(accountExt));
                DatabaseManager.getAccountDao().updateAccount(account);

                // A custom secret-message ringtone is applied only when the server sends a
                // non-empty voice value. It is keyed by the user id from this login response.
                if (!TextUtils.isEmpty(cronyResponse.getVoice())) {
                    RingtoneConfigManager.getInstance().setSecretMessageRingtoneIfValid(BaseApplication.getAppContext(),
                            login.getUserId(), cronyResponse.getVoice(), "");
                }
            }
            AppPreferences.getInstance().setFirstRecommendFriendAlt(true);
        } else {
            // Without crony data, the secret-mode fields, error count and freeze time are reset,
            // and notFirst is cleared.
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.secretOpen = false;
                accountExt.secretMsgNoticeType = 0;
                accountExt.secretAutoExit = false;
                accountExt.secretOpenFingerprint = false;
                accountExt.notFirst = false;
                accountExt.secretMode = 0;
                accountExt.pwdErrorCount = 0;
                accountExt.pwdFreezeTime = 0L;
                account.setExt(JsonUtils.toJson(accountExt));
                DatabaseManager.getAccountDao().updateAccount(account);
            }
            AppPreferences.getInstance().setFirstRecommendFriendAlt(false);
        }
        ResponseSecurity security = login.getSecurity();
        // Security fields are only overwritten when the response has them; otherwise the stored
        // values stay.
        if (security != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.bindPhoneNumber = security.bindingPhoneNumber;
                accountExt.hasPassword = security.hasPassword;
                accountExt.passwordOpcode = security.passwordOpcode;
                account.setExt(JsonUtils.toJson(accountExt));
                DatabaseManager.getAccountDao().updateAccount(account);
            }
        }
        // Records the user id whose database is now open, under CONFIG_DATABASE_ID.
        ModulePreferences modulePreferences = new ModulePreferences(BaseApplication.getAppContext());
        modulePreferences.put("CONFIG_DATABASE_ID", login.getUserId());
        // 更新token信息
        updatePushToken(login.getToken(), login.getDeviceId());
        RouteNavigator.sendReportPushToken();


        // 设置全局缓存
        saveSetting(mobile, login.getUserId());
        AppPreferences.getInstance().setNowUserId(login.getUserId());
        SyraliaStorage.setSpecificUser(login.getUserName());
        Log.e("mobile", mobile);
        AppPreferences.getInstance().setNowUserMobilePhone(mobile);
        AppPreferences.getInstance().setOldUserMobilePhone(mobile);

        // Types 0 and 2 report success at once; type 1 may report later, after the avatar chain
        // finishes.
        switch (type) {
            case 0:
                // 正常登录
                handleNormalLogin(login);
                break;
            case 1:
                handleThirdPartyLogin(login, avatar);
                break;
            case 2:
                handleOtherLogin(login);
                break;
            default:
                break;
        }
        Log.e("error", "facebook");
    }

    /**
     * Third step of the avatar chain. Any network failure or non-200 status ends the flow as login
     * type 1, code 404, but only the network-failure path shows a toast.
     */
    private void uploadAvatar(PreUploadUrl preUploadUrl, File file, String nickName) {
        loginApi.uploadFile(preUploadUrl.putUrl, file).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    ToastUtils.showRes(RequestException.getMessageRes(404));
                    callback.onLoginFailed(1, 404);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts as success. The body sent on is {"avatar": id}, using
                // the id from the pre-upload response, not the file.
                if (response.code() == 200) {
                    // 更新用户信息（同步本地用户）
                    JsonObject params = new JsonObject();
                    params.addProperty("avatar", preUploadUrl.id);
                    String json = params.toString();
                    enqueueUpdateUser(json, nickName);
                } else {
                    if (callback != null) {
                        callback.onLoginFailed(1, 404);
                    }
                }
            }
        });
    }

    /**
     * Fetches the remote avatar through Glide as a local file, sized by override(320), on the io
     * scheduler. The blocking get() is why this cannot run on the main thread. Errors are logged
     * and reported to the callback as login type 1 with code 404.
     */
    private void downloadAndUploadAvatar(String url, String name) {
        // The Glide call blocks until the file is ready, so the subscription must run on io. The
        // file then reaches uploadAvatarFile on the main thread.
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            GlideUrl glideUrl = new GlideUrl(url);
            emitter.onNext(Glide.with(context)
                    .asFile()
                    .load(glideUrl)
                    .apply(new RequestOptions().override(320))
                    .submit().get());
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> uploadAvatarFile(file, name),
                        throwable -> {
                            LogUtils.logInfo(throwable.getMessage());
                            if (callback != null) {
                                ToastUtils.showRes(RequestException.getMessageRes(404));
                                callback.onLoginFailed(1, 404);
                            }
                        });
    }


    /**
     * Stores whether the server marked the user as new and reports login type 0 with the server's
     * profile fields.
     */
    private void handleNormalLogin(Login login) {
        AppPreferences.getInstance().setFirstNewUser(login.isNew());
        if (callback != null) {
            callback.onLoginSucceeded(0, login.isNew(), login.getNickName(),
                    login.getAvatar(), login.getGender());
        }
    }

    /**
     * A new third-party user goes through the avatar chain, and success comes later from
     * onWorkResult with isNew true. A returning user is reported at once with the avatar URL
     * passed in, not the server's avatar.
     */
    private void handleThirdPartyLogin(Login login, String avatar) {
        if (login.isNew()) {
            AppPreferences.getInstance().setFirstNewUser(true);
            // 下载头像，上传头像，同步用户信息
            downloadAndUploadAvatar(avatar, login.getNickName());
        } else {
            AppPreferences.getInstance().setFirstNewUser(false);
            if (callback != null) {
                callback.onLoginSucceeded(1, false, login.getNickName(), avatar,
                        login.getGender());
            }
        }
    }

    /**
     * Reports exactly as handleNormalLogin does, including login type 0.
     */
    private void handleOtherLogin(Login login) {
        AppPreferences.getInstance().setFirstNewUser(login.isNew());
        if (callback != null) {
            callback.onLoginSucceeded(0,
                    login.isNew(), login.getNickName(), login.getAvatar(), login.getGender());
        }
    }


    /**
     * 切换数据库，文件名为用户ID + "_syralia.db"
     */
    private void switchDatabase(String phone) {
        DatabaseManager.getInstance().closeDatabase();
        DatabaseManager.getInstance().initDatabase(context, phone + "_syralia.db");
    }

    /**
     * 重置登录状态
     *
     * @param phone 用户的电话号码
     */
    private void resetSession(String phone) {
        // The phone number is used as a preferences key to find the user id stored by
        // handleLoginSuccess for that phone.
        String usreid = AppPreferences.getInstance().getStringByKey(phone);
        Log.e("error", usreid);
        switchDatabase(usreid);
        // 更新token信息
        Account account = DatabaseManager.getAccountDao().getAccount();
        // With no stored account, the API client is left as it was.
        if (account == null) {
            return;
        }
        updatePushToken(account.getToken(), account.getDeviceId());
    }

    /**
     * Reinitialises the shared ApiClient with the current base URL and a header interceptor
     * carrying this token and device id. The boolean is false only when AppEnvironment.appEnv is
     * 3.
     */
    private void updatePushToken(String token, String deviceId) {
        RequestHeadInterceptor header = new RequestHeadInterceptor();
        header.setFallbackToken(token);
        header.setDeviceId(deviceId);
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), AppEnvironment.appEnv != 3, header, new ApiInterceptor());
    }

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号码
     * @param code   验证码
     */
    public void sendVerifyCode(String mobile, String code) {
        resetSession(mobile);
        if (codeSending.get()) return;
        codeSending.set(true);
        disposable = loginApi.bindAccount(mobile, code).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.getCode() == 31003) {
                        if (callback != null) {
                            callback.onCodeFailed(data.getCode());
                        }
                    } else if (data.isSuccessNoHandLock()) { // 是否验证成功
                        if (callback != null) {
                            callback.onCodeSent();
                        }
                    } else {
                        if (callback != null) {
                            callback.onCodeFailed(data.getCode());
                        }
                    }
                    codeSending.set(false);
                }, throwable -> {
                    LogUtils.logError("sendCode: ", throwable);
                    codeSending.set(false);
                    int code1;
                    // Timeouts map to 408 and all other errors to 400. The toast shows the message
                    // text with the code appended, for example "message(408)".
                    if (throwable instanceof SocketTimeoutException) {
                        code1 = 408;
                    } else {
                        code1 = 400;
                    }
                    if (callback != null) {
                        ToastUtils.showText(String.format("%s(%d)",
                                ResourceUtils.getString(BaseApplication.getAppContext(), RequestException.getMessageRes(code1)), code1));
                        callback.onCodeFailed(code1);
                    }
                });
    }

    /**
     * Cancels only the latest subscription and drops the callback; work already queued may still
     * finish, with its result going nowhere.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
        this.callback = null;
    }

    /**
     * Second step of the avatar chain. It asks for an upload URL of kind "avatar", and both a
     * failed response and an error end as login type 1, code 404.
     */
    public void uploadAvatarFile(File file, String nickName) {
        disposable = loginApi.fetchUploadUrl("avatar").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadUrlResponse -> {
                    PreUploadUrl preUploadUrl = uploadUrlResponse.getData();
                    if (uploadUrlResponse.isSuccess()) {
                        uploadAvatar(preUploadUrl, file, nickName);
                    } else {
                        if (callback != null) {
                            ToastUtils.showRes(RequestException.getMessageRes(404));
                            callback.onLoginFailed(1, 404);
                        }
                    }
                }, throwable -> {
                    if (callback != null) {
                        ToastUtils.showRes(RequestException.getMessageRes(404));
                        callback.onLoginFailed(1, 404);
                    }
                });
    }

    /**
     * Fourth step: starts the "update" task with the JSON under the worker's parameter keys, and
     * passes nickName through the listener so onWorkResult can report it.
     */
    public void enqueueUpdateUser(String json, String nickName) {
        AgencyRouter.startContactTaskWithCallback(new WorkDataListener(this, nickName), "update",
                "worker_param_update_user", "worker_param_update_user_json", json);
    }


    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Handles three cases. Success reports type 1, new user, with the avatar and gender parsed
     * from the worker's returned user JSON. An explicit failure flag shows a 404 toast (even with
     * no callback) and reports type 1, code 404. If neither flag is set, nothing happens.
     */
    public void onWorkResult(String nickName, Data data) {
        boolean result = data.getBoolean("worker_out_is_success", false);
        if (result) {
            if (callback != null) {
                User result1 = JsonUtils.fromJson(data.getString("worker_out_user"), User.class);
                callback.onLoginSucceeded(1, true, nickName, result1.getAvatar(), result1.getGender());
            }
        } else if (data.getBoolean("worker_out_is_failed", false)) {
            ToastUtils.showRes(RequestException.getMessageRes(404));
            if (callback != null) {
                callback.onLoginFailed(1, 404);
            }
        }
    }

    /**
     * 短信验证码登录
     *
     * @param mobile 手机号码
     * @param code   验证码
     */
    public void loginWithSmsCode(String mobile, String code) {
        // The flag is set before resetSession, so a second tap during the request returns at once.
        // Only the code is sent to loginByPassword; mobile is used for analytics and local
        // storage.
        if (loggingIn.get()) return;
        loggingIn.set(true);
        resetSession(mobile);
        disposable = loginApi.loginByPassword(code).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // 登录成功
                    if (!data.isEmpty()) {
                        Login login = data.get();
                        AnalyticsTracker.trackProfileSignIn(mobile);
                        handleLoginSuccess(mobile, login, 0, null);
                    }
                    loggingIn.set(false);
                }, throwable -> {
                    // 登录失败
                    LogUtils.logError("短信验证码登陆发生错误: ", throwable);
                    int errorCode;
                    // Server errors keep their own code for the toast and callback; other errors
                    // become 408 for a timeout or 400, with the code appended to the toast text.
                    if (throwable instanceof RequestException) {
                        if (callback != null) {
                            errorCode = ((RequestException) throwable).getCode();
                            ToastUtils.showRes(RequestException.getMessageRes(errorCode));
                            callback.onLoginFailed(0, errorCode);
                        }
                    } else {
                        if (throwable instanceof SocketTimeoutException) {
                            errorCode = 408;
                        } else {
                            errorCode = 400;
                        }
                        if (callback != null) {
                            ToastUtils.showText(String.format("%s(%d)",
                                    ResourceUtils.getString(BaseApplication.getAppContext(), RequestException.getMessageRes(errorCode)), errorCode));
                            callback.onLoginFailed(0, errorCode);
                        }
                    }
                    loggingIn.set(false);
                });
    }

    /**
     * 使用Facebook账号登录
     *
     * @param phone         facebook设置的电话号码
     * @param avatar        facebook设置的头像的url地址
     * @param facebookToken facebook访问的token
     */
    public void loginWithFacebook(String phone, String avatar, String facebookToken) {
        // Has no in-flight guard. Every failure path logs out of the Facebook SDK, and network
        // errors are reported as type 1, code 404.
        resetSession(phone);
        disposable = loginApi.loginByPhone(facebookToken).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Login opt = response.getData();
                    if (response.isSuccessNoHandLock()) {
                        AnalyticsTracker.trackProfileSignIn(phone);
                        handleLoginSuccess(phone, opt, 1, avatar);
                    } else {
                        if (callback != null) {
                            callback.onLoginFailed(1, response.getCode());
                        }
                        LoginManager.getInstance().logOut();
                    }
                }, throwable -> {
                    if (callback != null) {
                        ToastUtils.showRes(RequestException.getMessageRes(404));
                        callback.onLoginFailed(1, 404);
                    }
                    LoginManager.getInstance().logOut();
                });
    }

    /**
     * Mirrors loginWithSmsCode but stores type 2 and reports failures as type 2. Any error that is
     * not a RequestException becomes 404, with no separate timeout case.
     */
    public void loginWithOtherCode(String mobile, String verifyCode) {
        if (loggingIn.get()) return;
        loggingIn.set(true);
        resetSession(mobile);
        disposable = loginApi.loginByPassword(verifyCode).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // 登录成功
                    if (!data.isEmpty()) {
                        Login login = data.get();
                        AnalyticsTracker.trackProfileSignIn(mobile);
                        handleLoginSuccess(mobile, login, 2, null);
                    }
                    loggingIn.set(false);
                }, throwable -> {
                    // 登录失败
                    if (throwable instanceof RequestException) {
                        if (callback != null) {
                            int errorCode = ((RequestException) throwable).getCode();
                            ToastUtils.showRes(RequestException.getMessageRes(errorCode));
                            callback.onLoginFailed(2, errorCode);
                        }
                    } else {
                        if (callback != null) {
                            ToastUtils.showRes(RequestException.getMessageRes(404));
                            callback.onLoginFailed(2, 404);
                        }
                    }
                    loggingIn.set(false);
                });
    }

    /**
     * loginType is 0 or 1 for success reports and 0, 1 or 2 for failures. code is either a server
     * code or one of the local codes 400, 404 and 408 used above.
     */
    public interface LoginCallback {
        /**
         * 验证码已发送
         */
        void onCodeSent();

        /**
         * 验证码发送失败
         */
        void onCodeFailed(int code);

        /**
         * 登录成功
         *
         * @param isNew    是否是新用户
         * @param nickName 用户昵称
         * @param avatar   用户头像的url地址
         */
        void onLoginSucceeded(int loginType, boolean isNew, String nickName, String avatar, int gender);

        /**
         * 登录失败
         *
         * @param code 错误码
         */
        void onLoginFailed(int loginType, int code);
    }
}
