/*
 * Loads and uploads the current user's audio signature and reports the results to the UI through
 * two LiveData fields. To load, it reads the stored user record and then either posts an empty
 * string or hands the stored signature to AgencyRouter; AudioUrlCallback later posts the resolved
 * URL. The upload runs on the io scheduler: it asks the server for an upload target, puts the file
 * there, then posts the resulting URL together with the duration.
 */
package com.syralia.mine.mvp.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.network.ApiClient;
import com.syralia.base.network.UploadClient;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AudioSignatureViewModel extends ViewModel {

    /**
     * Carries the uploaded file URL paired with the duration that was passed to
     * uploadAudioSignature; postValue is used so the io thread can publish it.
     */
    public MutableLiveData<Pair<String, Long>> uploadResultLiveData = new MutableLiveData<>();
    public MutableLiveData<String> audioSignatureLiveData = new MutableLiveData<>();
    /**
     * Set from the stored user only when a signature exists; otherwise it keeps its previous
     * value.
     */
    public long audioDuration;

    public void onSignatureUrlReady(String url) {
        audioSignatureLiveData.postValue(url);
    }

    public void downloadAudioSignature() {
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        // A missing user and an empty signature are treated the same way: the loading dialog
        // closes and an empty string is posted.
        if (user == null || TextUtils.isEmpty(user.getAudioSignature())) {
            LoadingDialog.dismissLoading();
            audioSignatureLiveData.postValue("");
        } else {
            audioDuration = user.getAudioSignatureDuration();
            // The URL arrives later, when AudioUrlCallback.onResult calls onSignatureUrlReady.
            AgencyRouter.startContactTaskWithResultCallback(new AudioUrlCallback(this), user.getAudioSignature());
        }
    }

    public void uploadAudioSignature(String filePath, long audioDuration) {
        Observable.create(emitter -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("content_type", "audio/mp3");
            // This is a blocking request, which can run here because the whole chain is subscribed
            // on Schedulers.io(); any exception it throws reaches the error handler below.
            PreUploadUrl data = ApiClient.getInstance().request("/v1/attachments/user/profile/audioSignature",
                    jsonObject.toString(), PreUploadUrl.class, "put");
            emitter.onNext(data);
        })
        .map(object -> {
            PreUploadUrl preUploadUrl = (PreUploadUrl) object;
            final File file = new File(filePath);
            // putUrl is where the file is sent and getUrl is the address passed downstream; the
            // upload runs on the same io thread before the URL is emitted.
            new UploadClient("audio/mp3", file).uploadSync(preUploadUrl.putUrl);

            return preUploadUrl.getUrl;
        })
        .subscribeOn(Schedulers.io())
        .subscribe(data -> {
            LogUtils.logDebug("上传语音介绍成功");
            // The posted duration is the method parameter, which shadows the audioDuration field.
            uploadResultLiveData.postValue(new Pair<>(data, audioDuration));
        }, throwable -> {
            // A failure in the request, the cast or the upload ends here: the dialog closes and a
            // save-failure toast is shown.
            LoadingDialog.dismissLoading();
            ToastUtils.showToast(R.string.fail_save_media);
            LogUtils.logInfo("上传语音介绍失败：" + throwable.getMessage());
        });
    }
}
