package com.syralia.contact.work;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.ValidPhone;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.storage.ContactCache;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.network.util.AesEcbCrypto;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SyncPhoneWorker extends ListenableWorker {

    public static final String TAG = "SyncPhoneWorker";

    private static final String KEY = "REPLACE_WITH_KEY";

    private SettableListenableFuture<Result> resultFuture;

    private Disposable subscription;


    public SyncPhoneWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    //上传通讯录信息
    @SuppressLint("RestrictedApi")
    private void importPhoneContacts(Context context) {
        // 未授权 则不进行同步操作
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        subscription = Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    List<ValidPhone> validPhones = ContactCache.getInstance(context).getContacts();
                    emitter.onNext(buildPhonesJson(validPhones));
                })
                .flatMap(content -> ContactApiHolder.getContactApi().importFriends(RequestBodyFactory.jsonBody(content)))
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(result -> {
                            if (result.isSuccess()) {
                                // 对通讯录好友 进行同步
                                AgencyRouter.startContactSyncTask();
                            }
                            resultFuture.set(Result.success());
                        },
                        t -> {
                            LogUtils.logInfo("导入通讯录失败：" + t.getMessage());
                            resultFuture.set(Result.failure());
                        });
    }

    private String buildPhonesJson(List<ValidPhone> phones) {
        JsonArray array = new JsonArray();
        JsonObject object = new JsonObject();
        for (ValidPhone phone : phones) {
            JsonObject item = new JsonObject();
            item.addProperty("number", phone.number);
            item.addProperty("name", phone.name);
            array.add(item);
        }
        String content = array.toString();
        String encryptedContent;
        //加密手机联系人
        try {
            encryptedContent = AesEcbCrypto.encrypt(content, KEY);
            object.addProperty("friends", encryptedContent);
        } catch (Exception e) {
            encryptedContent = "";
            return encryptedContent;
        }
        return object.toString();

    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        this.resultFuture = SettableListenableFuture.create();
        LogUtils.logDebug("开启任务");
        importPhoneContacts(BaseApplication.getAppContext());
        return resultFuture;
    }
}
