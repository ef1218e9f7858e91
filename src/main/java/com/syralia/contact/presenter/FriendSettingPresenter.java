/*
 * Applies per-friend settings: moment visibility in both directions, blocking, and secret-friend
 * marking. Each toggle shows loading and sends a request on the io scheduler. On the main thread
 * it then sets the matching switch and writes the change into the local Contact or User row. A
 * failure flips the switch back to its prior value and leaves local data as it was. Moment
 * permissions live in one integer on the Contact row: bit 2 hides mine from the friend and bit 1
 * stops looking at theirs. getMomentSettings and getFriendSettings read these back.
 */
package com.syralia.contact.presenter;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.FriendSettingActivity;
import com.syralia.contact.transform.FriendEventCodes;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FriendSettingPresenter extends MvpContract.BasePresenter2<ContactRepository, FriendSettingActivity> {

    public FriendSettingPresenter(ContactRepository model, FriendSettingActivity view) {
        super(model, view);
    }

    /**
     * 设置 不让他看我的朋友圈
     */
    public void hideMomentsFromFriend(String userId) {
        // view is dereferenced before any null check, so it must be attached when a toggle starts.
        view.showLoading();
        pendingDisposable = model.requestMomentLimitTwo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setInvisibleChecked(true);
                    }
                    // The local bit is set only after the server accepts. On failure the switch is
                    // reset to unchecked and nothing is stored.
                    updateMomentsHiddenFlag(userId, true);
                }, throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setInvisibleChecked(false);
                    }
                    // A RequestException's message is shown as a toast; other errors are silent
                    // apart from the switch reset.
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }

    /**
     * 设置 不看他的朋友圈
     */
    public void limitMomentsToFriend(String userId) {
        view.showLoading();
        // Calls model.deleteFriend; on success it checks the not-look switch and sets bit 1.
        pendingDisposable = model.deleteFriend(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setNoLookChecked(true);
                    }
                    updateMomentsLimitedFlag(userId, true);
                }, throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setNoLookChecked(false);
                    }
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }

    /**
     * 取消 不看他的朋友圈
     */
    public void unlimitMomentsToFriend(String userId) {
        view.showLoading();
        // The reverse of limitMomentsToFriend: success clears bit 1, and failure puts the switch
        // back to checked.
        pendingDisposable = model.requestUnmask(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setNoLookChecked(false);
                    }
                    updateMomentsLimitedFlag(userId, false);
                }, throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setNoLookChecked(true);
                    }
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }

    /**
     * 取消 不让他看我的朋友圈
     */
    public void unhideMomentsFromFriend(String userId) {
        view.showLoading();
        // The reverse of hideMomentsFromFriend, through model.requestSetSecret: success clears bit
        // 2, and failure re-checks the switch.
        pendingDisposable = model.requestSetSecret(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setInvisibleChecked(false);
                    }
                    updateMomentsHiddenFlag(userId, false);
                }, throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setInvisibleChecked(true);
                    }
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }


    /**
     * 取消拉黑
     */
    public void unblockUser(String userId) {
        view.showLoading();
        // Success unchecks the block switch and records blocked=false locally; failure re-checks
        // it.
        pendingDisposable = model.requestUnblock(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setMaskChecked(false);
                    }
                    updateBlockedState(userId, false);
                }, throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setMaskChecked(true);
                    }
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }

    /**
     * 拉黑
     */
    public void blockUser(String userId) {
        view.showLoading();
        // Success checks the block switch and records blocked=true locally; failure unchecks it.
        pendingDisposable = model.requestBlock(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setMaskChecked(true);
                    }
                    updateBlockedState(userId, true);
                }, throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (view != null) {
                        view.setMaskChecked(false);
                    }
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }

    public void setSecretFriend(String userId, int type) {
        JsonObject params = new JsonObject();
        params.addProperty("friend_id", userId);
        params.addProperty("type", type);
        view.showLoading();
        // The request carries friend_id and the requested type. The secret type stored on success
        // is the one in the response data, not the requested value.
        pendingDisposable = ContactApiHolder.getContactApi().markFriend(RequestBodyFactory.jsonBody(params.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.hideLoading();
                    if (response.getCode() == 0) {
                        SecretModeHelper.setSecretContactType(userId, response.getData().type);
                        // Only types 2 and 1 have a success toast; any other type succeeds without
                        // one.
                        if (type == 2) {
                            ToastUtils.show(R.string.base_add_secret_friend_success);
                        } else if (type == 1) {
                            ToastUtils.show(R.string.base_delete_secret_friend_success);
                        }
                        // Contact and avatar observers are notified before the view reloads the
                        // friend info.
                        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
                        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

                        view.loadFriendInfo();
                    } else if (response.getCode() == 42100) {
                        new CommonDialog(view).hideTitle().setContentRes(R.string.base_be_blocked_user_hint).setPositiveButtonText(android.R.string.ok).show();
                    } else {
                        ToastUtils.show(R.string.base_network_error);
                    }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    ToastUtils.show(R.string.base_network_error);

                });
    }


    /**
     * The stored moment permissions of a friend: {hidden from this friend, not looking at theirs}.
     */
    public boolean[] getMomentSettings(String userId) {
        Contact friend = DatabaseManager.getContactDao().loadDetachedContact(userId);
        // A missing contact reads as flag 0, so both entries are false. Flag 2 gives {true,
        // false}; flag 3 gives {true, true}.
        int flag = friend == null ? 0 : friend.getMomentLimited();
        return new boolean[]{(flag & 2) != 0, (flag & 1) != 0};
    }

    /**
     * 更新本地设置的朋友圈可见权限标志
     */
    private void updateMomentsHiddenFlag(String userId, boolean hidden) {
        // Nothing is stored when the contact row is missing.
        Contact friend = DatabaseManager.getContactDao().loadDetachedContact(userId);
        if (friend == null) {
            return;
        }
        int flag = friend.getMomentLimited();

        // Setting ORs in bit 2, so flag 1 becomes 3. Clearing keeps only bit 1, so flag 3 becomes
        // 1; any bit above 2 is dropped as well.
        if (hidden) {

            flag |= 2;
        } else {
            flag &= 1;
        }
        friend.setMomentLimited(flag);

        DatabaseManager.getContactDao().insertOrReplaceContact(friend);
    }

    /**
     * 更新本地设置的朋友圈可见权限标志
     */
    private void updateMomentsLimitedFlag(String userId, boolean limited) {
        Contact friend = DatabaseManager.getContactDao().loadDetachedContact(userId);
        if (friend == null) {
            return;
        }
        int flag = friend.getMomentLimited();

        // Setting ORs in bit 1, so flag 2 becomes 3. Clearing keeps only bit 2, so flag 3 becomes
        // 2.
        if (limited) {
            flag |= 1;
        } else {
            flag &= 2;
        }
        friend.setMomentLimited(flag);

        DatabaseManager.getContactDao().insertOrReplaceContact(friend);
    }

    /**
     * 更新本地设置的黑名单状态
     */
    private void updateBlockedState(String userId, boolean blocked) {
        // The User and Contact rows are updated independently, and a missing one is skipped.
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(userId);
        User user = DatabaseManager.getUserRepository().findUser(userId);

        if (user != null) {
            user.setBlocked(blocked);
            DatabaseManager.getUserRepository().saveUser(user);
        }

        if (contact != null) {
            // The contact type is set to 1 for both block and unblock.
            contact.setType(1);
            DatabaseManager.getContactDao().insertOrReplaceContact(contact);
        }
        // Contact observers are notified even when neither row existed. After that the view
        // reloads and FriendEventCodes.EVENT_CODE_7 is posted.
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());

        if (view != null) {
            view.loadFriendInfo();
        }
        EventBusHelper.post(FriendEventCodes.EVENT_CODE_7);
    }

    public boolean[] getFriendSettings(String userId) {
        // Slots are {hidden from friend, not looking at theirs, blocked}. Each stays false when
        // its source row is missing; the first two come from Contact and the third from User.
        boolean[] options = new boolean[]{false, false, false};
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(userId);
        if (contact != null) {
            int flag = contact.getMomentLimited();
            options[0] = (flag & 2) == 2;
            options[1] = (flag & 1) == 1;
        }

        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            options[2] = user.getBlocked();
        }
        return options;
    }

}
