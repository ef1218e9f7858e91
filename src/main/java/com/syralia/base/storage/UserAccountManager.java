/*
 * Runs the sign-out sequence and profile picture uploads for the current user. exit stores a
 * listener and either finishes at once or first reports leaving secret mode, waiting at most five
 * seconds. finishExit runs once per instance: it clears cached headers, records the sign-off,
 * registers a receiver for the push-service stop broadcast and calls listener.onStart. When that
 * broadcast arrives, the receiver is unregistered and a logout request is sent; both its success
 * and its failure call onComplete, clear match and skin preferences, end the session, reset secret
 * mode and route to login. A picture upload chains a pre-upload request, an HTTP PUT of the file
 * and a background user update keyed by the upload type.
 */
package com.syralia.base.storage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.listener.StartCompleteListener;
import com.syralia.base.listener.UploadCallback;
import com.syralia.base.helper.MediaSaveQueue;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.RequestException;
import com.syralia.base.util.MatchPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAccountManager {
    public static final String PICTURE_TYPE = "picture";
    public static final String AVATAR_TYPE = "avatar";

    /**
     * Holds the Rx subscriptions; dispose cancels them all, and a disposed CompositeDisposable
     * disposes anything added afterwards at once, so requests started later on this instance do
     * not survive.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Makes finishExit run at most once per instance; it is never reset, so a second exit call on
     * the same instance does not repeat the exit steps.
     */
    private boolean exitHandled;
    private StartCompleteListener listener;

    public void dispose() {
        disposables.dispose();
        disposables.clear();
    }

    public User getCurrentUser() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        // Throws NullPointerException when no account is stored, because getUserId is called on
        // the DAO result directly.
        return DatabaseManager.getUserRepository().findUser(account.getUserId());
    }

    public void exit(StartCompleteListener listener) {
        this.listener = null;
        // requestLogout reads this field later, so whichever caller called exit last receives
        // onComplete.
        this.listener = listener;
        //退出账户，启动结束后，直接退出
        if (!SecretModeHelper.isSecretModeOn()) {
            finishExit();
        } else {
            requestSecretModeExit();
        }
        // Runs right after the exit path starts; in secret mode the report request is still
        // pending here, so the event and clearPending come before finishExit.
        EventBusHelper.post(40);

        MediaSaveQueue.clearPending();
    }

    public void onServiceStopped() {
        Context context = BaseApplication.getAppContext();
        // Relies on registerStopReceiver having run first; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, for example on a second
        // call.
        context.unregisterReceiver(stopReceiver);

        requestLogout();
    }

    public void saveUser(User currentUser) {
        DatabaseManager.getUserRepository().saveUser(currentUser);
    }

    public void clearSession() {
        RequestException.exitAccount();
    }


    @SuppressLint("CheckResult")
    public void uploadPicture(File file, String type, @Nullable UploadCallback callback) {
        // First step: requests an upload slot for the type on the IO thread and handles the answer
        // on the main thread; a non-success response or an error shows a toast and reports
        // failure.
        Disposable subscribe = ApiProvider
                .getApiService()
                .preUploadProfile(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // The response data is a PreUploadUrl whose putUrl receives the file and
                        // whose id is stored on the user.
                        uploadFile(response.getData(), file, type, callback);
                    } else {
                        ToastUtils.show(R.string.mine_image_upload_error);
                        notifyFailure(callback);
                    }
                }, throwable -> {
                    ToastUtils.show(R.string.mine_image_upload_error);
                    notifyFailure(callback);
                });
        disposables.add(subscribe);
    }

    public void uploadPictureFromPath(String path, String type, @Nullable UploadCallback callback) {
        uploadPicture(new File(path), type, callback);
    }

    private void notifyFailure(@Nullable UploadCallback callback) {
        if (null != callback) {
            callback.onFailure();
        }
    }

    private void uploadFile(PreUploadUrl url, File file, String key, @Nullable UploadCallback callback) {
        RequestBody body = RequestBodyFactory.imageBody(file);
        ApiProvider.getApiService().putToUrl(url.putUrl, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 counts as success; any other code, including 201 or 204, takes
                // the failure path.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    JsonObject object = new JsonObject();
                    // The update body is a one-field JSON object keyed by the upload type, so
                    // AVATAR_TYPE gives {"avatar": id}.
                    object.addProperty(key, url.id);
                    updateUser(object.toString(), callback);
                } else {
                    ToastUtils.show(R.string.mine_image_upload_error);
                    notifyFailure(callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.show(R.string.mine_image_upload_error);
                notifyFailure(callback);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void updateUser(String json, @Nullable UploadCallback callback) {
        // 根据后台任务输出的结果回调
        AgencyRouter.startContactTaskWithCallback(new WorkEventForwarder(callback),
                "update", "worker_param_update_user", "worker_param_err_toast", "worker_param_update_user_json", json);
    }

    /**
     * Reads two boolean flags from the work output, each defaulting to false; success calls
     * onSuccess, failure calls onFailure, and output with neither flag set triggers no callback.
     */
    static void onUpdateUserOutput(@Nullable UploadCallback callback, androidx.work.Data data) {
        if (data.getBoolean("worker_out_is_success", false)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (data.getBoolean("worker_out_is_failed", false) && callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Registered in finishExit together with a broadcast permission, so only senders holding that
     * permission can deliver to it; its arrival starts the logout request.
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onServiceStopped();
        }
    };

    private void requestLogout() {
        Disposable disposable = ApiProvider.getApiService()
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    // Both outcomes run the same steps, so local sign-out still completes when the
                    // server logout fails.
                    LogUtils.logDebug("请求退出登录接口成功, code = ：" + code.getCode());
                    if (listener != null) {
                        listener.onComplete();
                    }
                    MatchPreferences.clearMatchPreferences();
                    clearSkinFlag();
                    cleanupAfterExit();
                }, throwable -> {
                    LogUtils.logError("请求退出登录接口成功出错: ", throwable);
                    if (listener != null) {
                        listener.onComplete();
                    }
                    MatchPreferences.clearMatchPreferences();
                    clearSkinFlag();
                    cleanupAfterExit();
                });
        disposables.add(disposable);
    }

    private void cleanupAfterExit() {
        // Ends the session through RequestException.exitAccount, resets secret mode to 0 and
        // navigates to login only when a top activity exists.
        clearSession();
        SecretModeHelper.setSecretMode(0);
        if (BaseApplication.getTopActivity() != null)
            RouteNavigator.exitToLogin(BaseApplication.getTopActivity(), false);
    }

    /**
     * 退出密友模式时上报服务器，无论结果如何都继续退出流程
     */
    private void requestSecretModeExit() {
        // The timeout comes after observeOn and uses the main-thread scheduler, so a five-second
        // timeout error is delivered on the main thread and still reaches finishExit through the
        // error path.
        Disposable disposable = ApiProvider.getApiService()
                .exitCrony()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    LogUtils.logDebug("退出密友模式上报服务器成功");
                    finishExit();
                }, throwable -> {
                    LogUtils.logInfo("退出密友模式上报服务器出错: " + throwable);
                    finishExit();
                });
        disposables.add(disposable);
    }

    private void finishExit() {
        if (exitHandled) {
            return;
        }
        exitHandled = true;
        ImageLoader.clearCachedHeaders();
        AnalyticsTracker.trackProfileSignOff();
        registerStopReceiver();
        if (null != listener) {
            listener.onStart();
        }
    }

    private void registerStopReceiver() {
        // The receiver fires only for this action string, so it must match the broadcast the push
        // service sends when it stops.
        IntentFilter intentFilter = new IntentFilter("action_message_push_service_stop_success");
        Context context = BaseApplication.getAppContext();
        context.registerReceiver(stopReceiver, intentFilter, "com.syralia.permission.MESSAGE_BROADCAST", null);
    }

    private void clearSkinFlag() {
        // Removes the skin flag key from the default preferences.
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), "HAS_SYRALIA_SKIN");
    }

}
