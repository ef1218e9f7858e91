/*
 * Fetches the user's personal settings from the server in the background, stores the returned
 * version, and applies each voice section to the ringtones and the account's notification flags.
 * startWork reads the last stored version, starts syncSettings and returns a future that the
 * subscriber completes, so WorkManager waits for the network call. onStopped disposes the
 * subscription if it is still running.
 */
package com.syralia.mine.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.UserPreferences;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.mine.bean.ResponseSettings;
import com.syralia.mine.network.MineApis;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台更新个人铃声设置
 */
public class SyncMySettingWorker extends ListenableWorker {
    public static final String TAG = "SyncMySettingWorker";

    /**
     * Kept so that onStopped can cancel the request while it is in flight.
     */
    private Disposable settingsDisposable;
    /**
     * Created with the worker, so startWork returns the same future that syncSettings later
     * completes.
     */
    private SettableListenableFuture<Result> future = SettableListenableFuture.create();

    public SyncMySettingWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Reads the account's ext JSON, or starts from a new AccountExt when fromJson returns null. It
     * then sets either the voice and vibrator pair (closeApplication true) or the frontVoice and
     * frontVibrator pair (false), and writes the account back. Boolean values may be null and are
     * stored as given.
     */
    private void updateNotificationSetting(boolean closeApplication, Boolean isOpenAudio, Boolean isOpenVibrate) {
        Account account = DatabaseManager.getAccountDao().loadAccount(false);
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt == null) {
            accountExt = new AccountExt();
        }
        if (closeApplication) {
            accountExt.notification.voice = isOpenAudio;
            accountExt.notification.vibrator = isOpenVibrate;
        } else {
            accountExt.notification.frontVoice = isOpenAudio;
            accountExt.notification.frontVibrator = isOpenVibrate;
        }
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    private void applyVoiceSettings(ResponseSettings.DataVoice voice) {
        if (voice == null) {
            return;
        }
        // Ringtones are stored per user, keyed by the current user id read from AppPreferences on
        // each call.
        RingtoneConfigManager.getInstance()
                .setMessageRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId(), voice.sms);
        RingtoneConfigManager.getInstance()
                .setCallRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId(), voice.calling);

        // Each section is skipped when absent, so a missing appOpen or appClose leaves those
        // stored flags untouched.
        if (voice.appOpen != null) {
            updateNotificationSetting(false, voice.appOpen.audio, voice.appOpen.vibrate);
        }
        if (voice.appClose != null) {
            updateNotificationSetting(true, voice.enabled, voice.appClose.vibrate);
        }
    }

    @SuppressLint("RestrictedApi")
    private void syncSettings(Long oldVersion) {
        settingsDisposable = MineApis.getApiService().syncSettings(oldVersion)
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(result -> {
                    // The version is saved before any settings are applied, and a non-success or
                    // empty-data result still ends as success below.
                    if (result.isSuccessNoHint() && result.getData() != null) {
                        UserPreferences.putDefaultLong(BaseApplication.getAppContext(), "PERSONALIZED_SETTING_VERSION", result.getData().version);
                        if (result.getData() != null && result.getData().settings != null && !result.getData().settings.isEmpty()) {
                            // Sections are applied in list order, so when several carry voice
                            // settings, the last one wins for each field it sets.
                            for (ResponseSettings.Settings settings : result.getData().settings) {
                                applyVoiceSettings(settings.settings.voice);
                            }
                        }
                    }
                    // Reached whenever the response is handled without an exception, including
                    // results that applied nothing.
                    future.set(Result.success());
                }, e -> {
                    // Network errors, and exceptions thrown while applying the settings, end the
                    // work as failure.
                    LogUtils.logError("同步个人铃声设置失败：", e);
                    future.set(Result.failure());
                });
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (settingsDisposable != null && !settingsDisposable.isDisposed()) {
            settingsDisposable.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebug("开启任务");
        // Uses the same key that syncSettings writes, so each run sends the version stored after
        // the last successful response.
        Long oldVersion = UserPreferences.getDefaultLong(BaseApplication.getAppContext(), "PERSONALIZED_SETTING_VERSION");
        syncSettings(oldVersion);
        return future;
    }
}
