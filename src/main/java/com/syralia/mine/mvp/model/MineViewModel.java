/*
 * Holds profile screen state: it loads follower, coin and invitation counts into LiveData and
 * saves the user's avatar and personal images. A save first compares the edited list with the
 * stored user. An unchanged list reports success at once. A list with no local placeholder paths
 * goes straight to a contact 'update' task. Otherwise the images are uploaded through a mine task,
 * whose callback swaps in the returned URLs before that same update. The update's outcome reaches
 * successLiveData through onShareWorkDone.
 */
package com.syralia.mine.mvp.model;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Data;

import com.syralia.base.bean.ImagePreUploadUrl;
import com.syralia.base.bean.share.Share;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.mine.R;
import com.syralia.mine.network.MineApis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineViewModel extends ViewModel {

    public static final String SYNC_WORKER_TAG = "SyncMyGalleryWorker";
    /**
     * 同步结果
     */
    public MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();

    /**
     * 分享结果
     */
    public MutableLiveData<Share> shareLiveData = new MutableLiveData<>();

    /**
     * 粉丝总数
     */
    public MutableLiveData<Integer> fansCountLiveData = new MutableLiveData<>();

    /**
     * 金币总数
     */
    public MutableLiveData<Integer> coinBalanceLiveData = new MutableLiveData<>();

    /**
     * 邀请奖励
     */
    public MutableLiveData<Integer> invitationAwardLiveData = new MutableLiveData<>();


    /**
     * 新增粉丝数
     */
    public MutableLiveData<Integer> newFansCountLiveData = new MutableLiveData<>();

    /**
     * Subscription of the counts request. While it is live, further loadCounts calls return early;
     * onCleared disposes it.
     */
    private Disposable disposable;

    /**
     * Millisecond time of the last accepted saveUserInfo call. It throttles saves and is passed on
     * through the upload callbacks.
     */
    private long lastSyncTime;

    /**
     * The avatar flag is sent only when the first URL differs from oldAvatar, with an empty string
     * in its place otherwise. Entry 0 is sent as the avatar and the rest as a JSON list of
     * personal images. imageUrls must be non-empty and oldAvatar non-null. On completion,
     * avatarDatas and syncTime reach onShareWorkDone as its id and time.
     */
    private void uploadUserInfo(String oldAvatar, List<String> imageUrls, String avatarDatas, long syncTime) {
        AgencyRouter.startContactTaskWithCallback((DataCallback) outData -> onShareWorkDone(avatarDatas, syncTime, outData), "update", "worker_param_update_user", !oldAvatar.equals(imageUrls.get(0)) ? "worker_param_update_user_avatar" : "", imageUrls.get(0), "worker_param_update_user_personal_image", JsonUtils.toJson(imageUrls.subList(1, imageUrls.size())));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops a pending counts request from posting once the ViewModel is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void loadCounts() {
        // A request still in flight makes this call a no-op; a finished or disposed one lets a new
        // request start.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = MineApis.getApiService().getProfileStatis()
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadingDialog.dismissLoading();
                    // Each count is posted only when its key is present, so a missing key keeps
                    // the previous value. newFansCount is the exception and falls back to 0.
                    if (!result.isEmpty()) {
                        if (result.get().has("fansCount")) {
                            fansCountLiveData.postValue(result.get().get("fansCount").getAsInt());
                        }
                        if (result.get().has("coinBalance")) {
                            coinBalanceLiveData.postValue(result.get().get("coinBalance").getAsInt());
                        }
                        if (result.get().has("invitationAward")) {
                            invitationAwardLiveData.postValue(result.get().get("invitationAward").getAsInt());
                        }
                        if (result.get().has("newFansCount")) {
                            newFansCountLiveData.postValue(result.get().get("newFansCount").getAsInt());
                        } else {
                            newFansCountLiveData.postValue(0);
                        }
                    }
                }, throwable -> {
                    // Errors are only logged and the LiveData keep their values. The loading
                    // dialog is dismissed on both paths.
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo("获取粉丝数量错误：" + throwable.getMessage());
                });
    }

    /**
     * Mirrors saveUserInfo's layout: index 0 holds the avatar, or the literal 'avatar' when none
     * is set, and the personal images follow. For example, no avatar and images [a, b] give
     * ['avatar', a, b].
     */
    public List<String> buildImageUrls(User user) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(user.getAvatar())) {
            urls.add(user.getAvatar());
        } else {
            urls.add("avatar");
        }
        if (user.getPersonalImage() != null && !user.getPersonalImage().isEmpty()) {
            urls.addAll(user.getPersonalImage());
        }
        return urls;
    }

    /**
     * Each returned entry's path is looked up in the edited list and replaced by its getUrl, so
     * uploaded local paths become URLs; paths that are not found are skipped. A null parse returns
     * without posting any result.
     */
    public void onUserInfoWorkDone(List list, List oldImageUrls, boolean avatarChange, Data outData) {
        if (outData.getBoolean("worker_out_is_success", false)) {
            LogUtils.logDebug("更新用户信息");
            String datas = outData.getString("worker_out_data");
            List<ImagePreUploadUrl> imagePreUploadUrlList = JsonUtils.fromJsonList(datas, ImagePreUploadUrl.class);
            if (imagePreUploadUrlList == null) return;
            for (ImagePreUploadUrl it : imagePreUploadUrlList) {
                int i = list.indexOf(it.path);
                if (i > -1) {
                    list.set(i, it.getUrl);
                }
            }
            // The raw worker data is forwarded only when avatarChange is true; saveUserInfo passes
            // its isPublish flag here.
            uploadUserInfo((String) oldImageUrls.get(0), list, avatarChange ? datas : null, lastSyncTime);
        } else {
            successLiveData.postValue(false);
        }
    }

    /**
     * Last step of a save. When momentId is non-empty, a moment task is also started with it and
     * momentTime.
     */
    public void onShareWorkDone(String momentId, long momentTime, Data outData) {
        if (outData.getBoolean("worker_out_is_success", false)) {
            successLiveData.postValue(true);
            if (!TextUtils.isEmpty(momentId)) {
                AgencyRouter.startMomentTaskById(momentId, momentTime);
            }
        } else {
            successLiveData.postValue(false);
        }
    }

    /**
     * Entries are read by key 0 to size-1, so the array's keys must run 0, 1, 2 and so on. Empty
     * strings are dropped before the comparison.
     */
    public void saveUserInfo(LifecycleOwner owner, SparseArray<String> array, User mUser, boolean isPublish) {
        // A call within 1000 ms of the last accepted one is ignored and posts nothing.
        if (System.currentTimeMillis() - lastSyncTime < 1000) {
            return;
        }
        lastSyncTime = System.currentTimeMillis();
        AppPreferences.getInstance().setPublish(isPublish);
        if (array == null) {
            array = new SparseArray<>();
        }
        List list = new ArrayList();
        for (int i = 0; i < array.size(); i++) {
            if (!TextUtils.isEmpty(array.get(i))) {
                list.add(array.get(i));
            }
        }
        String[] strArray = (String[]) list.toArray(new String[0]);
        List<String> imageUrlList = buildImageUrls(mUser);
        String[] imageUrlArray = new String[imageUrlList.size()];
        for (int i = 0; i < imageUrlList.size(); i++) {
            imageUrlArray[i] = imageUrlList.get(i);
        }
        // Same contents in the same order means there is nothing to save, so success is posted
        // without a network call.
        if (Arrays.equals(strArray, imageUrlArray)) {
            LoadingDialog.dismissLoading();
            successLiveData.postValue(true);
        } else {
            List<String> newList = new ArrayList();
            List<String> personalImageList = new ArrayList<>();
            for (String url : strArray) {
                newList.add(url);
                // Only placeholder paths are uploaded, and the literal 'avatar' entry is always
                // excluded.
                if (StorageDirs.isPlaceholderPath(url)) {
                    if (!"avatar".equals(url)) {
                        personalImageList.add(url);
                    }
                }

            }
            if (personalImageList.isEmpty()) {
                uploadUserInfo(imageUrlList.get(0), newList, null, lastSyncTime);
            } else {
                // The path ends with the image count. For example, two local images give
                // '/v1/attachments/user/personalImage/2'.
                String action = "/v1/attachments/user/personalImage/" + personalImageList.size();
                AgencyRouter.startMineTask(outData -> onUserInfoWorkDone(newList, imageUrlList, isPublish, outData), action, "", false, personalImageList.toArray(new String[0]));
            }
        }
    }

    /**
     * Writes balance into the account's JSON ext, starting from an empty ext when parsing yields
     * null, and saves the row through the DAO on the calling thread.
     */
    public void updateBalance(int balance) {

        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (ext == null) {
            ext = new AccountExt();
        }
        ext.balance = balance;
        account.setExt(JsonUtils.toJson(ext));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    /**
     * After the upload, the id of the first returned entry is set as the user's picture, with the
     * error-toast flag set. The loading dialog is dismissed on every exit: a failed upload, a null
     * parse, or the end of the update.
     */
    public void uploadProfilePicture(LifecycleOwner owner, String data) {

        // After the upload, set the uploaded picture as the user's profile picture
        AgencyRouter.startMineTask(outData -> {
            if (outData.getBoolean("worker_out_is_success", false)) {
                List<ImagePreUploadUrl> imagePreUploadUrlList = JsonUtils.fromJsonList(outData.getString("worker_out_data"), ImagePreUploadUrl.class);
                if (imagePreUploadUrlList == null) {
                    LoadingDialog.dismissLoading();
                    return;
                }
                AgencyRouter.startContactTaskWithCallback((DataCallback) updateData -> {
                    LoadingDialog.dismissLoading();
                    if (updateData.getBoolean("worker_out_is_success", false)) {
                        ToastUtils.show(R.string.base_save_success);
                    }
                }, "update", "worker_param_update_user", "worker_param_err_toast", "worker_param_update_user_picture", imagePreUploadUrlList.get(0).id);
            } else {
                LoadingDialog.dismissLoading();
            }
        }, "/v1/attachments/user/profile/picture", "", true, data);
    }
}
