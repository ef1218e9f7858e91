/*
 * Edits a friend's remark fields: real name, mobile and description. loadRemark fills the form
 * from the stored user row. updateRemark posts the fields through ContactRepository, and only on
 * success does saveRemarkLocal write them to the user row. It then recomputes the row's sort key,
 * renames the avatar entry, notifies contact and avatar observers and closes the screen with a
 * result.
 */
package com.syralia.contact.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.RemarkFriendActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.utils.PinyinSortUtil;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemarkFriendPresenter extends MvpContract.BasePresenter2<ContactRepository, RemarkFriendActivity> {


    public RemarkFriendPresenter(ContactRepository m, RemarkFriendActivity v) {
        super(m, v);
    }


    /**
     * Hides loading only while a view is attached; the error path uses this because the view may
     * already be detached.
     */
    private void dismissLoading() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private void saveRemarkLocal(String userId, String realName, String mobile, String description) {

        User user = DatabaseManager.getUserRepository().findUser(userId);
        user.setMobile(mobile);
        user.setDescription(description);
        user.setRealName(realName);
        // A blank real name falls back to the nickname. For example, realName "" with nickname
        // "Bob" takes its sort key from "Bob" and shows "Bob" as the avatar name.
        if (!TextUtils.isEmpty(realName)) {
            user.setSortKey(PinyinSortUtil.getInstance().firstLetter(realName));
            DatabaseManager.getAvatarDao().updateName(realName, userId);
        } else {
            user.setSortKey(PinyinSortUtil.getInstance().firstLetter(user.getNickName()));
            DatabaseManager.getAvatarDao().updateName(user.getNickName(), userId);
        }
        DatabaseManager.getUserRepository().saveUser(user);
        // Observers are notified after the save, so they read the new values. The screen closes
        // only after both notifications.
        DatabaseManager.getContactDao().notifyContactChanged(view);

        DatabaseManager.getAvatarDao().notifyChanged(view);
        view.finishWithResult();
    }

    public void loadRemark(String userId) {

        // The user row is looked up by userId, so a missing contact row is tolerated.
        User user = DatabaseManager.getUserRepository().findUser(userId);
        String realName = user.getRealName();
        String mobile = user.getMobile();
        String description = user.getDescription();

        view.fillRemarkForm(realName, mobile, description);
    }

    public void updateRemark(String userId, String realName, String mobile, String description) {

        // Only the real name is trimmed, and a null realName throws here. Mobile and description
        // are sent exactly as typed.
        String name = realName.trim();

        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(userId);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("friend_id", userId);
        jsonObject.addProperty("real_name", name);
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("description", description);
        // The contact type is sent only when a local contact row exists; otherwise the field is
        // left out.
        if (contact != null) {
            jsonObject.addProperty("type", contact.getType());
        }


        view.showLoading();

        pendingDisposable = model.getQueryCode(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LogUtils.logDebug("updateRemark success");
                        // The trimmed name is both sent and stored, so "  Ann " is saved as "Ann".
                        saveRemarkLocal(userId, name, mobile, description);
                    }
                    view.hideLoading();

                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    dismissLoading();
                });
    }
}
