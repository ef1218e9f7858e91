/*
 * Sends the cached address-book numbers to the server in batches and stores each number's
 * registration status in preferences. startWork reads contacts from ContactCache and slices them
 * into groups of at most 300. For each group, buildFriendsJson encrypts the number list with AES
 * in ECB mode into a friends field, which uploadContacts posts. Each reply is decrypted into
 * numbers with optional user ids; each number is matched against the local user database and saved
 * as a status string keyed by number, and a refresh event is posted. The shared future succeeds
 * once every batch has returned successfully, and fails on the first error.
 */
package com.syralia.base.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.ValidPhone;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ContactCache;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.network.util.AesEcbCrypto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 校验通讯录手机号的work
 */
public class VerifyPhoneWorker extends ListenableWorker {

    private static final String TAG = "VerifyPhoneWorker";

    /**
     * Incremented once per successful batch reply; comparing it with batchCount shows when the
     * last batch has been handled. Replies are observed on the main thread, so all increments
     * happen on one thread.
     */
    private int completedCount;
    private int batchCount;
    /**
     * Created anew in each startWork call. The first set call decides the result, and the future
     * ignores later set calls from other batches.
     */
    private SettableListenableFuture<Result> result;
    private Disposable disposable;

    public VerifyPhoneWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private String buildFriendsJson(List<ValidPhone> contacts) {
        JsonObject jsonObject = new JsonObject();

        JsonArray jsonArray = new JsonArray();
        for (ValidPhone contact : contacts) {
            jsonArray.add(contact.number);
        }
        // The plain JSON array of numbers, for example ["+15551234","5556789"], is what gets
        // encrypted, and only the ciphertext goes into the friends field.
        String info = jsonArray.toString();

        try {
            String ed = AesEcbCrypto.encrypt(info, "YOUR_16_CHAR_KEY");
            jsonObject.addProperty("friends", ed);
        } catch (Exception e) {
            LogUtils.logInfo(e.getMessage());
            // If encryption fails, the work is marked as failed and an empty string is returned to
            // startWork.
            result.set(Result.failure());
            return "";
        }

        return jsonObject.toString();
    }

    private void uploadContacts(String body) {
        // Each batch makes its own request. The field keeps only the latest subscription, which
        // onStopped disposes.
        disposable = ApiProvider.getApiService().registerFriends(RequestBodyFactory.jsonBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A reply that is not successful, or whose data does not decrypt to a non-null
                    // value, fails the whole work.
                    if (response.isSuccessNoHint()) {
                        String decryptData = AesEcbCrypto.decrypt(response.getData(), "YOUR_16_CHAR_KEY");

                        if (decryptData == null) {
                            result.set(Result.failure());
                            return;
                        }

                        // The calling code comes from the device locale's region; for region "US"
                        // this gives code 1 and the prefix "+1".
                        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry());
                        String hostCode = "+" + code;

                        List<ValidPhone> validPhoneList = JsonUtils.fromJsonList(decryptData, ValidPhone.class);
                        for (ValidPhone validPhone : validPhoneList) {
                            String number = validPhone.number;
                            int status = 0;

                            // 号码没有以+开头时补上当前地区的国家码
                            if (!number.startsWith("+")){
                                // With the prefix "+1", a reply number "5551234" is stored under
                                // "+15551234"; numbers that already start with + are kept as they
                                // are.
                                number = hostCode + number;
                            }

                            String nickName = "";
                            String realName = "";
                            boolean isBlock = false;
                            boolean isFriend = false;
                            boolean isLitalker = false;

                            // A user id in the reply marks the number as registered even when no
                            // local user record exists. Block and friend state come only from the
                            // local record, where relation 1 or 2 counts as friend.
                            if (!TextUtils.isEmpty(validPhone.userId)) {
                                User user = DatabaseManager.getUserRepository().findUser(validPhone.userId);
                                if (user != null) {
                                    isBlock = user.isBlocked();
                                    isFriend = user.getUserRelation() == 2 || user.getUserRelation() == 1;
                                    nickName = user.getNickName();
                                    realName = user.getRealName();
                                }
                                isLitalker = true;
                            }

                            // 0代表未注册；
                            // 1代表已注册，未加好友；
                            // 2代表已是好友；
                            // 3为被拉黑（黑名单）
                            if (isBlock) {
                                // The checks run in order, so a blocked user gets status 3 even
                                // when also a friend.
                                status = 3;
                            } else if (isFriend) {
                                status = 2;
                            } else if (isLitalker) {
                                status = 1;
                            }
                            // For a registered number the stored value reads
                            // status|userId|nickName|realName, for example "2|u42|Ann|Ann Lee",
                            // while an unregistered number is stored as just "0".
                            StringBuilder sb = new StringBuilder();
                            // 第一位保存状态
                            sb.append(status);

                            if (!TextUtils.isEmpty(validPhone.userId)) {
                                sb.append("|").append(validPhone.userId);
                                sb.append("|");
                                // Null names become empty fields, so the number of separators
                                // stays fixed at three.
                                sb.append(nickName == null ? "" : nickName);
                                sb.append("|");
                                sb.append(realName == null ? "" : realName);
                            }

                            // Entries are keyed by number, so a later batch or run overwrites an
                            // earlier entry for the same number.
                            AppPreferences.getInstance().setVerify(number, sb.toString());
                        }

                        // 通知刷新
                        EventBusHelper.post(32);
                        // The refresh event above fires after every batch, not only after the last
                        // one.
                        completedCount += 1;

                        // 如果已经上传完毕
                        if (completedCount == batchCount) {
                            result.set(Result.success());
                        }
                    } else {
                        result.set(Result.failure());
                    }
                }, throwable -> {
                    // Network errors and exceptions thrown in the success handler, such as a JSON
                    // parse failure, end up here and fail the work.
                    LogUtils.logInfo(throwable.getMessage());
                    result.set(Result.failure());
                });
    }

    @Override
    public void onStopped() {
        super.onStopped();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        result = SettableListenableFuture.create();

        ArrayList<ValidPhone> contacts = ContactCache.getInstance(BaseApplication.getAppContext()).getContacts();

        if (contacts == null || contacts.size() == 0) {
            result.set(Result.failure());
            return result;
        }

        // Rounds up: 650 contacts give 650 / 300 = 2 with 50 left over, so there are 3 batches
        // covering 0–300, 300–600 and 600–650.
        batchCount = contacts.size() / 300;

        if (contacts.size() % 300 > 0) {
            batchCount += 1;
        }

        for (int i = 0; i < batchCount; i++) {
            if (300 * i >= contacts.size()) {
                break;
            }

            // end is clamped to the list size, so the last slice holds just the remainder.
            int end = 300 * i + 300;

            if (end >= contacts.size()) {
                end = contacts.size();
            }

            // subList returns a view of contacts, which buildFriendsJson reads straight away.
            List<ValidPhone> validPhoneList = contacts.subList(300 * i, end);
            String body = buildFriendsJson(validPhoneList);

            // Requests for all batches are started here without waiting, and startWork returns the
            // pending future at once.
            uploadContacts(body);
        }

        return result;
    }
}
