/*
 * A WorkManager worker that either fetches a user profile and stores it locally, or sends a
 * profile update to the server. startWork reads the "keyWord" string and the "condition" array,
 * works out the target user, then calls either loadUserInfo or updateUserInfo and returns
 * resultSubject at once. The Rx success and error callbacks complete that future with a success or
 * failure Result, whose data is gathered in outputBuilder. The condition list holds flag strings
 * and key/value pairs, where a key's value sits at the next index. onStopped cancels the pending
 * request through requestDisposable.
 */
package com.syralia.contact.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.bean.UserUpdateBean;
import com.syralia.contact.helper.UserInfoSync;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.constants.FriendType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SyncUserInfoWorker extends ListenableWorker {
    public static final String LOG_TAG = "SyncUserInfoWorker";
    /**
     * Returned by startWork before the request finishes; each success or error callback completes
     * it.
     */
    private SettableListenableFuture<Result> resultSubject = SettableListenableFuture.create();
    /**
     * Shared by startWork's branches and the callbacks; whatever keys were put in by the time a
     * callback runs go into the Result data.
     */
    private Data.Builder outputBuilder = new Data.Builder();
    /**
     * Set to the current user id when the key is empty, or to the text after the dash of a "-<id>"
     * key; otherwise it stays null. The scan-QR navigation needs it to be non-empty.
     */
    private String targetUserId;
    /**
     * Kept so onStopped can cancel the in-flight request.
     */
    private Disposable requestDisposable;

    public SyncUserInfoWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Null when no request has been started yet, so it is checked before disposing.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.debug("开启任务");

        Data data = getInputData();
        String key = data.getString("keyWord");
        String[] conditions = data.getStringArray("condition");
        boolean isSelf = false;

        // A null or empty key means the worker loads the signed-in user's own profile.
        if (TextUtils.isEmpty(key)) {
            isSelf = true;
            targetUserId = AppPreferences.getInstance().getNowUserId();
        }

        // A missing condition array becomes an empty list, so the later contains and indexOf calls
        // need no null checks.
        List<String> conditionsList = Arrays.asList(conditions != null ? conditions : new String[0]);

        // A key starting with "-" carries the target user id after the dash
        if (key != null && key.startsWith("-")) {
            targetUserId = key.substring(1);
        }

        // A "-<id>" key that names the current user also counts as self. For example, key "-42"
        // with current user id "42" gives isSelf true, so getUserProfile is called instead of a
        // keyword search.
        if (!TextUtils.isEmpty(targetUserId) && targetUserId.equals(AppPreferences.getInstance().getNowUserId())) {
            isSelf = true;
        }

        // The update flag takes priority: when it is present, the key is only used to set
        // targetUserId and no profile is loaded.
        if (conditionsList.contains("worker_param_update_user")) {
            updateUserInfo(conditionsList);
        } else {
            // A "-<id>" key asks for that user; any other key is searched as it is.
            loadUserInfo(isSelf, targetUserId != null && key != null && key.startsWith("-") ? targetUserId : key, conditionsList);
        }

        // The request runs asynchronously; the returned future completes later from a subscriber
        // callback.
        return resultSubject;
    }

    /**
     * Loads one profile. It uses getUserProfile when isSelf is true, and then ignores userId;
     * otherwise it calls searchByKeyword(userId). The response is saved through UserInfoSync, and
     * the condition flags decide whether the worker posts an event, navigates, or fills the output
     * data.
     */
    private void loadUserInfo(boolean isSelf, String userId, List<String> conditions) {
        requestDisposable = (isSelf ? ContactApiHolder.getContactApi().getUserProfile() : ContactApiHolder.getContactApi().searchByKeyword(userId))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .subscribe(optional -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.debug("获取用户详情成功");
                    // An empty response saves nothing and still ends in success, with no user keys
                    // in the output.
                    if (!optional.isEmpty()) {
                        ResponseUserInfo info = optional.get();
                        // The stored user's JSON is captured before saveUserInfo overwrites it, so
                        // the change flag below can compare the before and after forms. If no user
                        // was stored, before is null, equals(null) is false, and
                        // worker_out_is_changed comes out true.
                        User stored = DatabaseManager.getUserRepository().findUser(info.getUserId());
                        String before = stored == null ? null : JsonUtils.toJson(stored);
                        User user = UserInfoSync.saveUserInfo(info, isSelf);

                        // These three branches exclude each other. Only the last one writes output
                        // keys, so the event and scan-QR branches succeed with empty data.
                        if (conditions.contains("worker_param_use_event")) {
                            EventBusHelper.postEventWithData(12, optional.get());
                        } else if (conditions.contains("worker_param_scan_qr")
                                && !TextUtils.isEmpty(targetUserId)) {
                            // The scan-QR branch picks a detail screen from the friend type:
                            // official, system, or any other type.
                            if (FriendType.isOfficial(info.getType())) {
                                RouteNavigator.openOfficialDetailWithParcelable(targetUserId, info);
                            } else if (FriendType.isSystem(info.getType())) {
                                RouteNavigator.openAssistantDetailWithParcelable(targetUserId, info);
                            } else {
                                // The value at the next index is passed on as the QR code. The
                                // worker_param_qr_code flag must therefore be followed by its
                                // value; if it is absent, no detail screen is opened for ordinary
                                // users.
                                int indexRevision = conditions.indexOf("worker_param_qr_code");
                                if (indexRevision > -1) {
                                    RouteNavigator.openFriendDetailBanned(targetUserId, "3", conditions.get(indexRevision + 1), info, false);
                                }
                            }
                            // Event 9001 is posted after all three navigation cases, even when no
                            // screen was opened.
                            EventBusHelper.postEvent(9001);
                        } else {
                            outputBuilder.putBoolean("worker_out_is_success", true)
                                    .putBoolean("worker_out_is_changed", !JsonUtils.toJson(user).equals(before))
                                    .putString("worker_out_user", JsonUtils.toJson(user))
                                    .putString("worker_out_personal", JsonUtils.toJson(optional.get()));
                        }
                    }
                    // Every success path ends here, so the future completes whether or not the
                    // response held data.
                    this.resultSubject.set(Result.success(outputBuilder.build()));
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.error(throwable.getMessage());

                    // Server-coded handling applies only to RequestException, and each code is
                    // acted on only when its matching flag is in conditions.
                    if (throwable instanceof RequestException) {
                        if (conditions.contains("worker_param_use_no_exist")) {
                            RequestException exception = (RequestException) throwable;
                            // With worker_param_use_no_exist, either code sets worker_out_no_user
                            // and returns early, which skips the lock and toast handling below.
                            if (exception.getCode() == 42004
                                    || exception.getCode() == 42014) {
                                outputBuilder.putBoolean("worker_out_no_user", true);
                                this.resultSubject.set(Result.failure(outputBuilder.build()));
                                return;
                            }
                        }

                        // With worker_param_use_locked and code 44015, the worker sets
                        // worker_out_is_locked. In the scan-QR case it also opens the friend
                        // detail with null info and the last argument true, in contrast to the
                        // success path, which passes the info and false.
                        if (conditions.contains("worker_param_use_locked")
                                && 44015 == ((RequestException) throwable).getCode()) {
                            if (conditions.contains("worker_param_scan_qr")
                                    && !TextUtils.isEmpty(targetUserId)) {
                                int indexRevision = conditions.indexOf("worker_param_qr_code");
                                if (indexRevision > -1) {
                                    RouteNavigator.openFriendDetailBanned(targetUserId, "3", conditions.get(indexRevision + 1), null, true);
                                }
                            }
                            outputBuilder.putBoolean("worker_out_is_locked", true);
                        } else if (conditions.contains("worker_param_err_toast")) {
                            ToastUtils.showMessage(throwable.getMessage());
                        }
                    }  else if (conditions.contains("worker_param_err_toast")) {
                        // Errors that are not a RequestException show the generic network-error
                        // string instead.
                        ToastUtils.showMessageRes(R.string.base_network_error);
                    }
                    // Every error path that did not return early fails with whatever flags were
                    // set above.
                    this.resultSubject.set(Result.failure(outputBuilder.build()));
                });
    }

    /**
     * Builds the update body in one of two ways. The value after worker_param_update_user_json is
     * used as it stands; otherwise a UserUpdateBean is filled only from the key/value pairs
     * present, and other fields keep their defaults. Numeric values go through Integer.parseInt or
     * Long.parseLong, so a non-numeric value throws NumberFormatException from startWork before
     * any request is sent.
     */
    private void updateUserInfo(List<String> conditions) {
        String userInfoJson;
        int indexRevision = conditions.indexOf("worker_param_update_user_json");
        // A raw JSON pair overrides every individual field pair below.
        if (indexRevision > -1) {
            userInfoJson = conditions.get(indexRevision + 1);
        } else {
            UserUpdateBean userUpdateBean = new UserUpdateBean();

            int index_revision = conditions.indexOf("worker_param_update_user_gender");
            if (index_revision > -1) {
                userUpdateBean.gender = Integer.parseInt(conditions.get(index_revision + 1));
            }

            index_revision = conditions.indexOf("worker_param_update_user_nickname");
            if (index_revision > -1) {
                userUpdateBean.nick_name = conditions.get(index_revision + 1);
            }

            index_revision = conditions.indexOf("worker_param_update_user_signature");
            if (index_revision > -1) {
                userUpdateBean.signature = conditions.get(index_revision + 1);
            }

            index_revision = conditions.indexOf("worker_param_update_user_avatar");
            if (index_revision > -1) {
                String key = conditions.get(index_revision + 1);
                // A placeholder avatar path is sent as an empty string instead of the path itself.
                if (!StorageDirs.isPlaceholderPath(key)) {
                    userUpdateBean.avatar = key;
                } else {
                    userUpdateBean.avatar = "";
                }
            }

            index_revision = conditions.indexOf("worker_param_update_user_picture");
            if (index_revision > -1) {
                userUpdateBean.picture = conditions.get(index_revision + 1);
            }

            index_revision = conditions.indexOf("worker_param_update_user_area");
            if (index_revision > -1) {
                userUpdateBean.area = conditions.get(index_revision + 1);
            }

            index_revision = conditions.indexOf("worker_param_update_user_friend_mode");
            if (index_revision > -1) {
                userUpdateBean.friend_mode = Integer.parseInt(conditions.get(index_revision + 1));
            }

            index_revision = conditions.indexOf("worker_param_update_user_dnd_mode");
            if (index_revision > -1) {
                userUpdateBean.dnd_mode = Integer.parseInt(conditions.get(index_revision + 1));
            }

            index_revision = conditions.indexOf("worker_param_update_user_notify_mode");
            if (index_revision > -1) {
                userUpdateBean.notification_mode = Integer.parseInt(conditions.get(index_revision + 1));
            }

            index_revision = conditions.indexOf("worker_param_update_user_audio_signature");
            if (index_revision > -1) {
                userUpdateBean.audioSignature = conditions.get(index_revision + 1);
            }

            index_revision = conditions.indexOf("worker_param_update_user_audio_signature_duration");
            if (index_revision > -1) {
                userUpdateBean.audioSignatureDuration = Long.parseLong(conditions.get(index_revision + 1));
            }

            index_revision = conditions.indexOf("worker_param_update_user_personal_image");
            if (index_revision > -1) {
                String jsonStr = conditions.get(index_revision + 1);
                // Placeholder entries are removed from the parsed list in place: [k1, p, k2],
                // where p is a placeholder path, becomes [k1, k2]. If parsing yields null,
                // personalImage is left unset.
                List<String> keyList = JsonUtils.parseList(jsonStr, String.class);
                if (keyList != null) {
                    Iterator<String> iterator = keyList.iterator();
                    while (iterator.hasNext()) {
                        if (StorageDirs.isPlaceholderPath(iterator.next())) {
                            iterator.remove();
                        }
                    }
                    userUpdateBean.personalImage = keyList;
                }
            }

            index_revision = conditions.indexOf("worker_param_update_user_birthday");
            if (index_revision > -1) {
                userUpdateBean.birthday = conditions.get(index_revision + 1);
            }

            indexRevision = conditions.indexOf("worker_param_update_user_hometown");
            if (indexRevision > -1) {
                userUpdateBean.hometown = conditions.get(indexRevision + 1);
            }

            indexRevision = conditions.indexOf("worker_param_update_user_hometown_name");
            if (indexRevision > -1) {
                userUpdateBean.hometownName = conditions.get(indexRevision + 1);
            }

            indexRevision = conditions.indexOf("worker_param_update_user_region");
            if (indexRevision > -1) {
                userUpdateBean.region = conditions.get(indexRevision + 1);
            }

            indexRevision = conditions.indexOf("worker_param_update_user_mate_mode");
            if (indexRevision > -1) {
                userUpdateBean.mateMode = Integer.parseInt(conditions.get(indexRevision + 1));
            }

            indexRevision = conditions.indexOf("worker_param_update_user_stranger_gift_mode");
            if (indexRevision > -1) {
                userUpdateBean.strangerGiftMode = Integer.parseInt(conditions.get(indexRevision + 1));
            }

            // The filled bean is serialized and becomes the request body, just as a raw JSON value
            // would.
            userInfoJson = JsonUtils.toJson(userUpdateBean);
        }

        requestDisposable = ContactApiHolder.getContactApi()
                .updateUserProfile(RequestBodyFactory.jsonBody(userInfoJson))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .subscribe(optional -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.debug("更新用户信息成功");

                    // The success flag is set even when the response is empty and nothing is
                    // saved.
                    outputBuilder.putBoolean("worker_out_is_success", true);

                    if (!optional.isEmpty()) {
                        // The returned profile is saved as the user's own, with isSelf true.
                        User user = UserInfoSync.saveUserInfo(optional.get(), true);

                        outputBuilder.putString("worker_out_user", JsonUtils.toJson(user))
                                .putString("worker_out_personal", JsonUtils.toJson(optional.get()));
                    }

                    resultSubject.set(Result.success(outputBuilder.build()));
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.error("更新用户信息失败：" + throwable.getMessage());

                    if (throwable instanceof RequestException) {
                        // Code 43003 sets worker_out_name_illicit when the caller asked for it;
                        // otherwise it shows the illicit-name toast if toasts are enabled.
                        if (((RequestException) throwable).getCode() == 43003) {
                            if (conditions.contains("worker_param_use_name_illicit")) {
                                outputBuilder.putBoolean("worker_out_name_illicit", true);
                            } else if (conditions.contains("worker_param_err_toast")) {
                                ToastUtils.showMessageRes(R.string.mine_illicit_name);
                            }
                        } else if (conditions.contains("worker_param_err_toast")) {
                            // Any other server code shows the server's message, when the toast
                            // flag is set.
                            ToastUtils.showMessage(throwable.getMessage());
                        }
                    } else if (conditions.contains("worker_param_err_toast")) {
                        ToastUtils.showMessageRes(R.string.base_network_error);
                    }

                    // Unlike loadUserInfo, every update failure sets worker_out_is_failed before
                    // completing with failure.
                    outputBuilder.putBoolean("worker_out_is_failed", true);
                    this.resultSubject.set(Result.failure(outputBuilder.build()));
                });
    }
}
