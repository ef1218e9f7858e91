/*
 * Saves profile edits. An avatar given as a local path is first uploaded to an upload URL from the
 * repository; the returned id is added to the user JSON, which then goes to a background work task
 * through AgencyRouter. ProfileWorkListener relays that task's output to onUpdateWorkResult. That
 * method navigates depending on success and login state, or clears the avatar when the name is
 * flagged. Nickname changes can also go through a direct request. Several callbacks return early
 * when the view is null, because results arrive asynchronously.
 */
package com.syralia.login.presenter;

import androidx.work.Data;

import com.google.gson.JsonObject;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.util.StringUtil;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.repository.PersonalRepository;
import com.syralia.login.mvp.ui.activity.ProfileActivity;
import com.syralia.base.account.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenter extends MvpContract.BasePresenter<PersonalRepository, ProfileActivity> {

    private static final String TAG = "y";

    public ProfilePresenter(PersonalRepository model, ProfileActivity view) {
        super(model, view);
    }

    /**
     * 更新头像和昵称入队
     */
    private void enqueueUpdateUser(JsonObject jsonObject) {
        // Passes the JSON as a string to the "update" task. A new ProfileWorkListener is made for
        // each enqueue and routes the output back here. The key "worker_out_name_illicit" is the
        // same one that onUpdateWorkResult reads.
        AgencyRouter.startContactTaskWithCallback(
            new ProfileWorkListener(this),
            "update",
            "worker_param_update_user",
            "worker_out_name_illicit",
            "worker_param_err_toast",
            "worker_param_update_user_json",
            jsonObject.toString()
        );
    }

    /**
     * Null-guarded wrapper, so asynchronous callbacks can hide loading after the view is gone
     * without throwing.
     */
    private void hideLoading(){
        if(null==view){
            return;
        }
        view.hideLoading();
    }

    private void uploadAvatar(PreUploadUrl preUploadUrl, File file, JsonObject jsonObject) {
        if (view == null ||model == null) {
            return;
        }
        model.uploadAvatar(preUploadUrl.putUrl, file)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if(null==view){
                            return;
                        }
                        view.showToast(R.string.mine_image_upload_error);
                        hideLoading();
                        view.showPassButton2();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(null==view){
                            return;
                        }
                        // Only HTTP 200 counts as uploaded, and the upload id is then written as
                        // "avatar" before the update is enqueued. Any other status, for example
                        // 403, shows the upload error and re-shows the pass button.
                        if (response.code() == 200) {
                            jsonObject.addProperty("avatar", preUploadUrl.id);
                            enqueueUpdateUser(jsonObject);
                        } else {
                            view.showToast(R.string.mine_image_upload_error);
                            view.showPassButton2();
                        }
                        // Loading is hidden here even on success, before the enqueued update task
                        // reports back.
                        hideLoading();
                    }
                });
    }

    /**
     * 获取上传头像的地址并上传头像
     */
    public void updateAvatar(String avatar, JsonObject jsonObject) {
        if (view == null || model == null) {
            return;
        }
        // An avatar that is already an HTTP URL needs no upload, so the JSON goes straight to the
        // task. A local path goes through getUploadUrl and then uploadAvatar.
        if (StringUtil.isHttpUrl(avatar)) {
            enqueueUpdateUser(jsonObject);
        } else {
            view.showLoading();
            // Kept in pendingDisposable from the base presenter; a later request assigned there
            // replaces this reference.
            pendingDisposable = model.getUploadUrl("avatar")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsonData -> {
                        if (jsonData.isSuccess()) {
                            // Loading stays visible on this branch; uploadAvatar's callbacks are
                            // what hide it.
                            uploadAvatar(jsonData.getData(), new File(avatar), jsonObject);
                        } else {
                            hideLoading();
                            view.showPassButton2();
                        }
                    }, throwable -> {
                        hideLoading();
                        view.showPassButton2();
                        LogUtils.logInfo(throwable.getMessage());
                    });
        }
    }

    /**
     * 修改昵称
     */
    public void updateNickName(String nickName) {
        // There is no null check on view or model here, unlike updateAvatar, so this must only be
        // called while the view is attached.
        view.showLoading();
        pendingDisposable = model.updateNickName(nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonData -> {
                    int code = jsonData.getCode();
                    // 43003 and 42025 are tested before success and clear the avatar. Success
                    // updates the nickname and moves to the next page. Any other code just hides
                    // loading.
                    if (code == 43003 || code == 42025) {
                        view.clearAvatar();
                    } else if (jsonData.isSuccess()) {
                        view.updateNickname();
                        view.nextPage();
                    }
                    hideLoading();
                }, throwable -> {
                    hideLoading();
                    LogUtils.logInfo(throwable.getMessage());
                });
    }

    /**
     * 更新头像昵称workManager执行回调
     */
    public void onUpdateWorkResult(Data valueMap) {
        // A true "worker_out_is_success" wins: logged-in users go back, and others finish the
        // profile screen. Otherwise a true "worker_out_name_illicit" clears the avatar. Missing
        // keys default to false, so nothing happens.
        if (valueMap.getBoolean("worker_out_is_success", false)) {
            if (UserInfo.getInstance().isLoggedIn()) {
                if (null != view) {
                    view.goPrevious();
                }
            } else if (null != view) {
                view.finishProfile();
            }
        } else if (valueMap.getBoolean("worker_out_name_illicit", false)) {
            if (null != view) {
                view.clearAvatar();
            }
        }
    }

    /**
     * 创建修改昵称的参数
     */
    public JsonObject createNickNameJson(int gender, String nickName) {
        JsonObject jsonObject = new JsonObject();
        // Builds {"nick_name": nickName}; this is the only property written.
        jsonObject.addProperty("nick_name", nickName);
        return jsonObject;
    }
}
