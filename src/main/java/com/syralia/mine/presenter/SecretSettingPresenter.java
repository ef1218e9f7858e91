/*
 * Manages secret-chat settings. Most update methods send a JSON change carrying a password hash
 * through model.resetSecret, or through updateSecret for the password. On success they mirror the
 * change into local storage and the view, either through the stored Account's AccountExt JSON or
 * through SecretModeHelper. On failure most show the server message, and the toggles restore the
 * view's previous state. loadSecretSettings and saveFingerprintOption work only on the local
 * AccountExt and make no request.
 */
package com.syralia.mine.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.R;
import com.syralia.mine.mvp.model.SecretModel;
import com.syralia.mine.mvp.ui.activity.SecretSettingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

//密聊设置
public class SecretSettingPresenter extends MvpContract.BasePresenter2<SecretModel, SecretSettingActivity> {

    public SecretSettingPresenter(SecretModel model, SecretSettingActivity view) {
        super(model, view);
        // Loading starts as soon as the presenter is built, before any request is issued.
        view.showLoading();
    }

    /**
     * Performs a read-modify-write of the AccountExt JSON. If there is no stored account or its
     * ext fails to parse, nothing is written.
     */
    private void saveSecretAutoExit(boolean isSecretAutoExit) {
        Account ce = DatabaseManager.getAccountDao().getAccount();
        if (ce != null) {
            AccountExt ext = JsonUtils.fromJson(ce.getExt(), AccountExt.class);
            if (ext != null) {
                ext.secretAutoExit = isSecretAutoExit;
                ce.setExt(JsonUtils.toJson(ext));
                DatabaseManager.getAccountDao().updateAccount(ce);
            }
        }
    }

    /**
     * Stores the chosen notice type index using the same read-modify-write pattern as
     * saveSecretAutoExit.
     */
    private void saveSecretMsgNoticeType(int position) {
        Account ce = DatabaseManager.getAccountDao().getAccount();
        if (ce != null) {
            AccountExt ext = JsonUtils.fromJson(ce.getExt(), AccountExt.class);
            if (ext != null) {
                ext.secretMsgNoticeType = position;
                ce.setExt(JsonUtils.toJson(ext));
                DatabaseManager.getAccountDao().updateAccount(ce);
            }
        }
    }

    /**
     * For example, callMode 1, position 3 and message "busy" send call_mode 1, call_reply_type 3
     * and call_reply_content "busy". Position 0, or any callMode other than 1, sends only the hash
     * and the mode. This method reads the hash from SecretModeHelper instead of taking it as a
     * parameter.
     */
    public void updateCallMode(int callMode, int position, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("password_hash", SecretModeHelper.getSecretPassword());
        json.addProperty("call_mode", callMode);
        if (position != 0 && callMode == 1) {
            json.addProperty("call_reply_type", position);
            // reply type 3 carries a custom reply text
            if (position == 3) {
                json.addProperty("call_reply_content", message);
            }
        }
        view.showLoading();
        pendingDisposable = model.resetSecret(json.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(optional -> {
            view.hideLoading();
            // The full triple is saved locally even when the reply fields were left out of the
            // request.
            SecretModeHelper.saveCallSecretSettings(callMode, position, message);
            view.updateCallMode(callMode, position, message);
        }, throwable -> {
            view.hideLoading();
            ToastUtils.showText(throwable.getMessage());
        });
    }

    /**
     * On success this only hides loading and stores nothing locally; a failure also just hides
     * loading, with no message.
     */
    public void updateVoice(String voice) {
        JsonObject json = new JsonObject();
        json.addProperty("password_hash", SecretModeHelper.getSecretPassword());
        json.addProperty("voice", voice);
        view.showLoading();
        pendingDisposable = model.resetSecret(json.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(optional -> {
            view.hideLoading();
        }, throwable -> {
            view.hideLoading();
        });
    }

    /**
     * @param password 更新账户的密聊密码
     */
    public void resetPassword(String password, String passwordHash) {
        // With an empty hash the method returns without a request or any feedback.
        if (TextUtils.isEmpty(passwordHash)) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("password", password);
        json.addProperty("password_hash", passwordHash);
        view.showLoading();
        pendingDisposable = model.updateSecret(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    view.hideLoading();
                    // An empty result hides loading but shows no success toast, and the view's
                    // hash stays unchanged.
                    if (!optional.isEmpty()) {
                        ToastUtils.showRes(R.string.base_password_reset_success);
                        // The view receives the new hash returned by the server, which later
                        // requests need.
                        view.setPasswordHash(optional.get().password_hash);
                    }
                }, throwable -> {
                    ToastUtils.showText(throwable.getMessage());
                    view.hideLoading();
                });
    }

    public void loadSecretSettings() {
        Account ce = DatabaseManager.getAccountDao().getAccount();
        if (ce != null) {
            // Nothing reaches the view when there is no stored account or its ext JSON fails to
            // parse.
            AccountExt ext = JsonUtils.fromJson(ce.getExt(), AccountExt.class);
            if (ext != null) {
                view.loadAccount(ext);
            }
        }
    }

    public void updateAutoExit(boolean isSecretAutoExit, String passwordHash) {
        JsonObject json = new JsonObject();
        json.addProperty("password_hash", passwordHash);
        json.addProperty("auto_exit", isSecretAutoExit);

        view.showLoading();
        pendingDisposable = model.resetSecret(json.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(optional -> {
            view.hideLoading();
            saveSecretAutoExit(isSecretAutoExit);
            view.setAutoExitChecked(isSecretAutoExit);
        }, throwable -> {
            view.hideLoading();
            ToastUtils.showText(throwable.getMessage());
            // On failure the view is set to the opposite of the requested value, restoring the
            // state shown before the toggle; nothing is stored locally.
            view.setAutoExitChecked(!isSecretAutoExit);
        });
    }

    /**
     * Saves locally only; no request is sent to the server for this option.
     */
    public void saveFingerprintOption(boolean secretOpenFingerprint) {
        Account ce = DatabaseManager.getAccountDao().getAccount();
        if (ce != null) {
            AccountExt ext = JsonUtils.fromJson(ce.getExt(), AccountExt.class);
            if (ext != null) {
                ext.secretOpenFingerprint = secretOpenFingerprint;
                ce.setExt(JsonUtils.toJson(ext));
                DatabaseManager.getAccountDao().updateAccount(ce);
            }
        }
    }

    // position 0 vibrates only, any other position rings
    public void updateVibrationBell(int position, String passwordHash) {
        view.showLoading();
        JsonObject json = new JsonObject();
        json.addProperty("password_hash", passwordHash);
        // For example, position 2 sends vibrate false and bell true, while position 0 sends
        // vibrate true and bell false.
        json.addProperty("vibrate",  position == 0);
        json.addProperty("bell",  position != 0);
        pendingDisposable = model.resetSecret(json.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(optional -> {
            view.hideLoading();
            saveSecretMsgNoticeType(position);
            view.refreshNoticeType(position);
        }, throwable -> {
            ToastUtils.showText(throwable.getMessage());
            view.hideLoading();
            // The failure path calls refreshNoticeTypeByIndex with the requested position and
            // stores nothing locally.
            view.refreshNoticeTypeByIndex(position);
            LogUtils.logInfo(throwable.getMessage());
        });
    }
}
