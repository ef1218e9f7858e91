/*
 * Drives secret mode: it verifies and changes the secret password and turns the mode on or off.
 * Each network action builds a JsonObject body, calls one MineApis endpoint on the io scheduler,
 * observes on the main thread and reports through three LiveData fields. Two flags, secretOpen and
 * notFirst, live in the stored account's ext JSON and are read and rewritten through JsonUtils.
 * passwordHash holds the latest hash returned by the server and is shared by all calls.
 */
package com.syralia.mine.mvp.model;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.network.MineApis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SecretViewModel extends ViewModel {

    /**
     * Pair of (secret mode open, first). The second value is true only in loginWithPassword with a
     * non-empty password.
     */
    public MutableLiveData<Pair<Boolean, Boolean>> stateLiveData = new MutableLiveData<>();

    /**
     * Posted only with true, after verifyPassword receives a non-empty password_hash.
     */
    public MutableLiveData<Boolean> verifiedLiveData = new MutableLiveData<>();

    /**
     * Pair of (error count, freeze time): verifyPassword posts (3, -1) for code 42097, and for
     * 43000 it posts the values parsed from the server.
     */
    public MutableLiveData<Pair<Integer, Long>> errorTimesLiveData = new MutableLiveData<>();

    /**
     * Holds only the subscription of the latest request, because each call replaces it.
     */
    private Disposable disposable;
    /**
     * 秘密哈希值
     */
    public String passwordHash = "";

    /**
     * Parses ext, changes secretOpen and writes the whole ext back; if getAccount or fromJson
     * returns null, nothing is written.
     */
    public void setSecretOpen(boolean isOpen) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.secretOpen = isOpen;
                String currentExt = JsonUtils.toJson(accountExt);
                account.setExt(currentExt);
                DatabaseManager.getAccountDao().updateAccount(account);
            }
        }
    }

    /**
     * Same read-modify-write of ext as setSecretOpen, but for notFirst.
     */
    public void setNotFirst(boolean notFirst) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.notFirst = notFirst;
                String currentExt = JsonUtils.toJson(accountExt);
                account.setExt(currentExt);
                DatabaseManager.getAccountDao().updateAccount(account);
            }
        }
    }

    public void verifyPassword(String password, int type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", password);
        disposable = MineApis.getApiService().checkPassword(type, RequestBodyFactory.jsonBody(jsonObject.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    // An empty Optional or an empty hash closes the dialog and posts nothing.
                    if (!data.isEmpty()) {
                        if (!TextUtils.isEmpty(data.get().password_hash)) {
                            passwordHash = data.get().password_hash;
                            verifiedLiveData.postValue(true);
                        }
                    }
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    // Only RequestException codes 42097 and 43000 reach errorTimesLiveData. Other
                    // request codes are only logged, and non-request errors show the network
                    // toast.
                    if (throwable instanceof RequestException) {
                        RequestException requestException = (RequestException) throwable;
                        if (requestException.getCode() == 42097) {
                            errorTimesLiveData.postValue(new Pair<>(3, -1L));
                        } else if (requestException.getCode() == 43000) {
                            // The exception's data is parsed as ResponseVerifySecret; if that
                            // gives null, nothing is posted.
                            ResponseVerifySecret verifySecretBean = JsonUtils.fromJson(requestException.getData(), ResponseVerifySecret.class);
                            if (verifySecretBean != null) {
                                errorTimesLiveData.postValue(new Pair<>(verifySecretBean.error_times, verifySecretBean.freeze_time));
                            }
                        }
                    } else {
                        ToastUtils.showToast(R.string.base_network_error);
                    }
                    Log.e("error", throwable.getMessage());
                });
    }

    /**
     * Disposes the stored request so its callbacks stop after the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void updatePassword(String password, String confirmPassword) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", password);
        // A non-empty confirmPassword is sent as password_hash next to password; with an empty
        // one, only password is sent.
        if (!TextUtils.isEmpty(confirmPassword)) {
            jsonObject.addProperty("password_hash", confirmPassword);
        }

        disposable = MineApis.getApiService().resetSecretPassword(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    // The new hash replaces passwordHash, the stored error counters reset to (0,
                    // 0) and the hash is saved through SecretModeHelper; no LiveData is posted.
                    if (!data.isEmpty()) {
                        this.passwordHash = data.get().password_hash;
                        DatabaseManager.getAccountDao().updatePwdErrorInfo(0, 0L);
                        SecretModeHelper.setSecretPassword(this.passwordHash);
                    }
                }, throwable -> LoadingDialog.dismissLoading());
    }

    /**
     * Returns false when there is no account or ext parses to null.
     */
    public boolean isNotFirst() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                return accountExt.notFirst;
            }
        }
        return false;
    }

    public void loginWithHash(String passwordHash) {
        // An empty hash returns before any request, so no state is posted.
        if (TextUtils.isEmpty(passwordHash)) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password_hash", passwordHash);
        disposable = MineApis.getApiService().closeSecret(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    // On success secret mode is closed in three places: the ext flag,
                    // resetSecretState, and then the UI through (false, false).
                    setSecretOpen(false);
                    resetSecretState();
                    stateLiveData.postValue(new Pair<>(false, false));
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    Log.e("error", throwable.getMessage());
                    if (throwable instanceof RequestException) {
                        ToastUtils.showMessage(throwable.getMessage());
                        // Code 42069 is handled like success.
                        if (((RequestException) throwable).getCode() == 42069) {
                            setSecretOpen(false);
                            resetSecretState();
                            stateLiveData.postValue(new Pair<>(false, false));
                            return;
                        }
                    } else {
                        ToastUtils.showToast(R.string.base_network_error);
                    }
                    // Non-request errors and codes other than 42069 end here: the mode is marked
                    // open again and (true, false) is posted.
                    setSecretOpen(true);
                    stateLiveData.postValue(new Pair<>(true, false));
                });
    }

    public void loginWithPassword(String password) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", password);
        disposable = MineApis.getApiService().openSecret(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LoadingDialog.dismissLoading();
                    // The mode is marked open before the result is checked, so the flag is set
                    // even when no hash comes back.
                    setSecretOpen(true);
                    if (!data.isEmpty()) {
                        if (!TextUtils.isEmpty(data.get().password_hash)) {
                            // Keeps the previous passwordHash when the response has none.
                            passwordHash = data.get().password_hash;
                        }
                    }
                    // first is true exactly when password is non-empty. For example, "1234" saves
                    // the hash, sets notFirst and posts (true, true), while "" posts (true,
                    // false).
                    boolean first = !TextUtils.isEmpty(password);
                    if (first) {
                        SecretModeHelper.setSecretPassword(passwordHash);
                        setNotFirst(true);
                    }
                    stateLiveData.postValue(new Pair<>(true, first));
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    Log.e("error", throwable.getMessage());
                    if (throwable instanceof RequestException) {
                        ToastUtils.showMessage(throwable.getMessage());
                        // Code 42096 marks the mode open and returns without posting; every other
                        // failure posts (false, false).
                        if (((RequestException) throwable).getCode() == 42096) {
                            setSecretOpen(true);
                            return;
                        }
                    } else {
                        ToastUtils.showToast(R.string.base_network_error);
                    }
                    stateLiveData.postValue(new Pair<>(false, false));
                });
    }

    /**
     * Calls swapContactTypes on the contact DAO, sets secret mode to 0 and posts event 33 with
     * value 0 through EventBusHelper.
     */
    public void resetSecretState() {
        DatabaseManager.getContactDao().swapContactTypes();
        SecretModeHelper.setSecretMode(0);
        EventBusHelper.postEvent(33, 0);
    }
}
