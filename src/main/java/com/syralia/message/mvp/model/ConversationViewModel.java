/*
 * Backs a chat screen with network calls through the message API, local database queries, and
 * system messages opened through a router. Asynchronous work started here is collected in one
 * CompositeDisposable, which onCleared disposes, so pending callbacks are dropped once the view
 * model goes away. Results reach the UI through resultLiveData, through toasts, or through
 * translation status and results written by MessageUtils. Some methods run synchronously on the
 * calling thread, such as countMessages, forwardFiles and sendRemindTo. Others subscribe on the io
 * scheduler and observe on the main thread.
 */
package com.syralia.message.mvp.model;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.syralia.base.bean.request.TranslateRequest;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.storage.TranslateEvent;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.TaskExecutorHolder;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.TranslateExt;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.bean.request.ToAddressRequest;
import com.syralia.message.manager.MessageBuilder;
import com.syralia.message.mvp.ui.dialog.GifPreviewDialog;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.message.utils.RoomPrefs;
import com.syralia.router.BooleanCallback;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConversationViewModel extends ViewModel {

    /**
     * Holds the subscriptions this view model starts itself. Observables returned by
     * buildImageMessage are not added here, so the caller must dispose of them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Receives true only after a group is saved to the address book and marked visible. Failures
     * and non-success results post nothing.
     */
    public MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public void updateConversationStatus(String to) {
        // Empty ids, ids starting with "temp", and rooms that RoomPrefs reports as looked are
        // skipped, so only the remaining rooms trigger a room info request with record.
        if (TextUtils.isEmpty(to) || to.startsWith("temp") || RoomPrefs.isRoomLooked(to)) {
            return;
        }
        RouteNavigator.requestRoomInfoWithRecord(to, true);
    }

    public int countMessages(boolean onlyGroup, String sideId, String roomId) {
        // Secret mode is read on every call, so the count follows the current mode. The query runs
        // on the calling thread.
        boolean isSecretModeOn = SecretModeHelper.isSecretModeOn();
        return DatabaseManager.getAvatarDao().countMessages(isSecretModeOn, onlyGroup, sideId, roomId);
    }

    public void reportRoomState(boolean roomInState, String roomId, String ownerId) {
        // When the room is not in state, both ids are blanked, and null ids are blanked too. For
        // example, roomInState false with roomId "12" posts roomId "".
        if (!roomInState || ownerId == null) ownerId = "";
        if (!roomInState || roomId == null) roomId = "";
        JsonObject json = new JsonObject();
        json.addProperty("isNow", roomInState);
        json.addProperty("userId", ownerId);
        json.addProperty("roomId", roomId);
        EventBusHelper.post(1252, json);
    }

    public void saveGroupToHistory(String groupId) {
        // Long.parseLong runs before the request is built, so a non-numeric groupId throws
        // NumberFormatException on the calling thread instead of reaching the error handler.
        disposables.add(MessageApiHolder.getApi().putToAddressBook(new ToAddressRequest(Long.parseLong(groupId), true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result.isSuccess()) {
                LogUtils.logDebug("群组保存到通讯录成功");
                // The local record is made visible only after the server reports success. A
                // non-success result is ignored without a toast.
                DatabaseManager.getRecordDao().setVisible(groupId, true);
                resultLiveData.postValue(true);
            }
        }, throwable -> {
            LogUtils.logInfo(throwable.getMessage());
            ToastUtils.showToast(R.string.save_failed);
        }));
    }

    public void addFriend(String userId, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", userId);
        // An empty or null message is left out of the JSON entirely rather than sent as an empty
        // string.
        if (!TextUtils.isEmpty(message)) {
            json.addProperty("message", message);
        }
        disposables.add(MessageApiHolder.getApi().handshakeFriend(RequestBodyFactory.jsonBody(json.toString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // The already-friend check comes first, so a result that satisfies both checks shows
            // only the already-friend toast.
            if (result.shouldToConvasation()) {
                ToastUtils.showToast(R.string.base_err_friend_already);
            } else if (result.isSuccess()) {
                LogUtils.logDebug("addFriend success");
                ToastUtils.showToast(R.string.message_add_success);
            }
        }, throwable -> {
            LogUtils.logInfo(throwable.getMessage());
        }));
    }

    @Deprecated
    synchronized public void checkUserRelation(String userId) {
        // Runs the whole check on an io thread and never emits. Each early return ends the work
        // without opening a message.
        disposables.add(Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            UserMessage userMessage = DatabaseManager.getProfileDao().findLatestNonNotice(userId);
            if (userMessage != null) {
                // Nothing happens when the latest non-notice message's to-user is this user, or
                // when the user is already a contact.
                if (userMessage.getToUserId().equals(userId)) return;
                if (DatabaseManager.getContactDao().findContactById(userId) != null) return;
                User user = DatabaseManager.getUserRepository().findUser(userId);
                // Relation 3 takes the type-10061 path. A missing user or any other relation takes
                // the 10060 path.
                if (user != null && user.getUserRelation() == 3) {
                    LogUtils.logDebug("用户关系：粉丝");
                    // Both types are checked on both paths, so neither path adds its message once
                    // either one exists.
                    if (DatabaseManager.getProfileDao().hasMessagesOfTypes(userId, 10061, 10060)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putBoolean("toMe", true);
                    bundle.putInt("TYPE", 10061);
                    // The timestamp is set one second before the latest message, so it sorts just
                    // ahead of it. For example, 5000 ms becomes 4000 ms.
                    bundle.putLong("timestamp", userMessage.getTimestamp() - 1000);
                    AgencyRouter.openMessageDetail(bundle);
                } else {
                    LogUtils.logDebug("用户关系：陌生人");
                    if (DatabaseManager.getProfileDao().hasMessagesOfTypes(userId, 10060, 10061)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putBoolean("toMe", true);
                    bundle.putInt("TYPE", 10060);
                    bundle.putLong("timestamp", userMessage.getTimestamp() - 1000);
                    AgencyRouter.openMessageDetail(bundle);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    public void showAutoDismissDialog(GifPreviewDialog dialog, BooleanCallback callback) {
        // The listeners are set before show(), so the show callback fires.
        dialog.setOnShowListener(di -> {
            // A null callback is allowed. The dialog still shows and auto-dismisses.
            if (callback != null) {
                callback.onResult(true);
            }
        });
        // This listener fires both for the timed dismissal below and for a dismissal by the user.
        dialog.setOnDismissListener(di -> {
            if (callback != null) {
                callback.onResult(false);
            }
        });
        dialog.show();
        // After five seconds the dialog is dismissed if it is still showing, and the emitted 50 is
        // ignored. Because the timer sits in disposables, clearing the view model cancels it and
        // the dialog then stays open.
        disposables.add(Observable.just(50).delay(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, err -> LogUtils.logInfo("delay error")));
    }

    public void translateMessage(String lang, String text, long id, boolean send) {
        long seq = MessageUtils.getMessageSeq(send, id);
        // Messages without a positive sequence are skipped before any status is changed.
        if (seq <= 0) return;
        // Status 2 is set before the request. Later it is replaced by a result, or by status 3 on
        // failure or an empty answer.
        MessageUtils.setTranslateStatus(send, id, 2);
        String content = text;
        if (StringUtil.hasAtMention(text)) {
            // Text with at-mentions is converted from HTML, so only its plain text is sent.
            content = AtHtml.fromHtml(text).toString();
        }
        TranslateExt ext = new TranslateExt(seq, send);
        String postParam = JsonUtils.toJson(TranslateRequest.general(lang, content, ext));
        disposables.add(MessageApiHolder.getApi().translateText(RequestBodyFactory.jsonBody(postParam))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    // Either a direct result or a task id counts as an answer. A task id posts a
                    // TranslateEvent with the extension's sequence and leaves status 2 in place
                    // here.
                    boolean empty = result.isEmpty();
                    boolean noResult = true;
                    if (!empty) {
                        if (!TextUtils.isEmpty(result.get().getResult())) {
                            noResult = false;
                            MessageUtils.setTranslateResult(send, id, result.get().getResult());
                        } else if (!TextUtils.isEmpty(result.get().getTaskId())) {
                            noResult = false;
                            TaskExecutorHolder.getExecutor().post(new TranslateEvent(ext.getSeq(), 0, ext.isRoom()));
                        }
                    }
                    // An empty optional, or an answer with neither a result nor a task id, ends
                    // with status 3.
                    if (noResult) {
                        MessageUtils.setTranslateStatus(send, id, 3);
                    }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    MessageUtils.setTranslateStatus(send, id, 3);
                    // Only RequestException messages are shown to the user. Other errors are only
                    // logged.
                    if (throwable instanceof RequestException) {
                        ToastUtils.showMessage(throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing cancels pending requests, the dialog timer and the relation check, so their
        // callbacks never run after this.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void forwardFiles(boolean onlyGroup, String roomId, String sideId) {
        List<String> addresses;
        // Runs synchronously. sideId must be non-null when onlyGroup is true. Group contacts go in
        // the second argument and the first is null; otherwise the room's contacts go in the first
        // and the second is null.
        if (onlyGroup) {
            if (!sideId.startsWith("temp")) {
                addresses = AgencyRouter.queryContacts(true, sideId);
                // A null or empty contact list starts no task.
                if (addresses != null && !addresses.isEmpty()) {
                    com.syralia.lib_agency.work.AgencyRouter.startContactTaskForLists(null, addresses);
                }
            }
        } else {
            addresses = AgencyRouter.queryContacts(false, roomId);
            if (addresses != null && !addresses.isEmpty()) {
                com.syralia.lib_agency.work.AgencyRouter.startContactTaskForLists(addresses, null);
            }
        }
    }

    public synchronized void sendRemindTo(String toId) {
        // Being synchronized serializes callers on this instance. Special contacts, users with no
        // common messages, and users who already have an alert message get no reminder.
        if (MessageUtils.isSpecialContact(toId) || DatabaseManager.getProfileDao().hasNoCommonMessages(toId) || DatabaseManager.getProfileDao().hasAlertMessage(toId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userId", toId);
        // Unlike checkUserRelation, no timestamp or toMe flag is set on this type-10062 message.
        bundle.putInt("TYPE", 10062);
        AgencyRouter.openMessageDetail(bundle);
    }

    public Observable<? extends AttachmentMessage> buildImageMessage(String remote, Uri uri) {
        // Handles three cases. A remote address alone is downloaded, a local uri is converted to a
        // file, and neither case returns an observable that completes at once.
        if (uri == null && !TextUtils.isEmpty(remote)) {
            return Observable.create((ObservableOnSubscribe<AttachmentMessage>) emitter -> {
                // Only addresses ending in .gif, .jpg or .png are accepted. For example, "a.webp",
                // or a query string after the extension, leads to an error.
                boolean hasUrls = remote.endsWith(".gif") || remote.endsWith(".jpg") || remote.endsWith(".png");
                if (!hasUrls) {
                    emitter.onError(new Throwable("无法解析图片"));
                } else {
                    FileDownloader2 downloader = new FileDownloader2(remote);
                    File dir = downloader.downloadSync("image/*");
                    // The download is stored under its MD5 plus the remote's extension. The copy
                    // is skipped when a file already matches the hash, so repeated images reuse
                    // one file.
                    String hash = Md5Util.md5(dir);
                    File file = StorageDirs.downloadFile(hash + "." + FileUtils.getExtension(remote, null));
                    if (!MessageUtils.isFileMd5Matching(file, hash)) {
                        FileUtils.copyFile(dir, file);
                    }
                    // Emits a single emoji message and does not call onComplete.
                    emitter.onNext(MessageBuilder.createEmojiMessage(file.getAbsolutePath(), remote));
                }
            }).subscribeOn(Schedulers.io());
        } else if (uri != null) {
            // Unlike the remote branch, no scheduler is set here, so the conversion runs on
            // whichever thread subscribes.
            return Observable.create((ObservableOnSubscribe<AttachmentMessage>) emitter -> {
                File imageFile = UriUtils.toFile(uri);
                if (imageFile == null) {
                    emitter.onError(new Throwable("无法解析图片"));
                } else {
                    // A uri with a remote address becomes an emoji message. Without one, it
                    // becomes a media message cast to ImageMessage.
                    if (!TextUtils.isEmpty(remote)) {
                        emitter.onNext(MessageBuilder.createEmojiMessage(imageFile.getAbsolutePath(), remote));
                    } else {
                        emitter.onNext((ImageMessage) MessageBuilder.createFileOrMedia(Boolean.TRUE, imageFile.getAbsolutePath(), remote));
                    }
                }
            });
        }
        // Reached when uri is null and remote is empty or null.
        return Observable.empty();
    }
}
