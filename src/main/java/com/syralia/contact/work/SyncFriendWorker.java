package com.syralia.contact.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.response.ResponseFriends;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.ContactExt;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SyncFriendWorker extends ListenableWorker {

    public static final String TAG = "SyncFriendWorker";

    private CompositeDisposable disposables = new CompositeDisposable();

    private SettableListenableFuture<Result> resultFuture;

    public SyncFriendWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    private String getLocalContactVersion() {
        String contactVersion = "0";
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null && !TextUtils.isEmpty(account.getContactVersion())) contactVersion = account.getContactVersion();
        return contactVersion;
    }

    private void saveContact(ResponseFriends.Friend friend) {
        Contact contact = new Contact();
        contact.setUserId(friend.userId);
        contact.setCreated(friend.created);
        contact.setType(friend.type);
        contact.setMomentLimited(friend.momentLimited);

        ContactExt contactExt = new ContactExt(friend.dndMode == 1, new ContactExt.Notification(true));
        Contact local = DatabaseManager.getContactDao().loadDetachedContact(friend.userId);
        if (local != null && !TextUtils.isEmpty(local.getExt())) {
            ContactExt localExt = JsonUtils.fromJson(local.getExt(), ContactExt.class);
            if (localExt != null) {
                contactExt.notification.vibrator = localExt.notification.vibrator;
            }
        }
        contactExt.menus = friend.menus;
        contact.setExt(JsonUtils.toJson(contactExt));
        DatabaseManager.getContactDao().insertOrReplaceContact(contact);
    }

    //更新好友信息
    private void applyFriendList(ResponseFriends responseFriends) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null && responseFriends.version.equals(account.getContactVersion())) return;

        if (responseFriends.friends == null || responseFriends.friends.isEmpty()) {
            DatabaseManager.getContactDao().deleteAllContacts();
            saveContactVersion(account, responseFriends.version);
            DatabaseManager.getContactDao().notifyContactChanged(getApplicationContext());
            DatabaseManager.getAvatarDao().notifyChanged(getApplicationContext());
            EventBusHelper.postEvent(3024);
        } else {
            List<String> contactIds = DatabaseManager.getContactDao().getContactIds();
            disposables.add(Observable.fromIterable(responseFriends.friends)
                    .map(friend -> {
                        contactIds.remove(friend.userId);
                        saveUser(friend);
                        saveContact(friend);

                        //更新头像和名字
                        if (DatabaseManager.getAvatarDao().getConversation(friend.userId, 1) != null) {
                            DatabaseManager.getAvatarDao().updateAvatar(friend.avatar, friend.userId);
                            if (!TextUtils.isEmpty(friend.nickName)) {
                                if (!TextUtils.isEmpty(friend.realName)) {
                                    DatabaseManager.getAvatarDao().updateName(friend.realName, friend.userId);
                                } else {
                                    DatabaseManager.getAvatarDao().updateName(friend.nickName, friend.userId);
                                }
                            }
                        }
                        return friend.userId;
                    })
                    .toList()
                    .subscribe(ids -> {
                                DatabaseManager.getContactDao().deleteContacts(contactIds);
                                saveContactVersion(account, responseFriends.version);
                                DatabaseManager.getContactDao().notifyContactChanged(getApplicationContext());
                                DatabaseManager.getAvatarDao().notifyChanged(getApplicationContext());
                                EventBusHelper.postEvent(3024);
                            },
                            t -> LogUtils.logInfo("更新好友列表失败：" + t.getMessage())));
        }
    }

    // The version is saved only after the friends are written, so a failed write is retried.
    private void saveContactVersion(Account account, String version) {
        if (account != null) {
            account.setContactVersion(version);
            DatabaseManager.getAccountDao().updateAccount(account);
        }
    }

    // 更新好友信息
    @SuppressLint("RestrictedApi")
    private void fetchFriendList(String version) {
        disposables.add(ContactApiHolder.getContactApi().syncFriends(version)
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(result -> {
                    if (result.isSuccessNoHint()) {
                        ResponseFriends responseFriends = result.getData();
                        if (responseFriends != null) applyFriendList(responseFriends);
                    }
                    resultFuture.set(Result.success());
                }, t -> {
                    LogUtils.logInfo("同步好友列表失败：" + t.getMessage());
                    resultFuture.set(Result.failure());
                }));
    }

    //保存用户的信息
    private void saveUser(ResponseFriends.Friend friend) {
        User user = DatabaseManager.getUserRepository().findUser(friend.userId);
        if (user == null) user = new User();
        user.setUserId(friend.userId);
        user.setAvatar(friend.avatar);
        if(friend.userId.equals("99999")){
            user.setNickName(ResourceUtils.getString3(BaseApplication.getAppContext(),R.string.transfer_assistant));
        } else {
            user.setNickName(friend.nickName);
        }
        user.setRealName(friend.realName);
        user.setDescription(friend.description);
        user.setMobile(friend.mobile);
        user.setIntroduction(friend.introduction);
        user.setType(friend.type);
        user.setDnd(friend.dndMode == 1);
        user.setAge(friend.age);
        user.setGender(friend.gender);
        user.setDnd(friend.dndMode == 1);
        user.setBlocked(friend.blocked);
        if (friend.relation == 1 || friend.relation == 2) {
            user.setUserRelation(friend.relation);
        }
        DatabaseManager.getUserRepository().saveUser(user);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        this.resultFuture = SettableListenableFuture.create();
        LogUtils.logDebug("开启任务");
        fetchFriendList(getLocalContactVersion());
        return resultFuture;
    }
}
