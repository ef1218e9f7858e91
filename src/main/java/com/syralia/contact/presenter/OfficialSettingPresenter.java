/*
 * Handles the do-not-disturb switch and related actions on the official-account settings screen.
 * setNoDisturb posts the new mode through ContactRepository. Only when the server reports success
 * does it write the dnd flag to the local user row and notify contact observers. Loading is hidden
 * after both success and error, with a null check because the view may already be gone.
 */
package com.syralia.contact.presenter;

import com.google.gson.JsonObject;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.OfficialSettingActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OfficialSettingPresenter extends MvpContract.BasePresenter2<ContactRepository, OfficialSettingActivity> {


    public OfficialSettingPresenter(ContactRepository m, OfficialSettingActivity v) {
        super(m, v);
    }

    /**
     * Called only after a successful server update, so local dnd state follows the server's
     * answer.
     */
    private void updateDndLocal(String userId, boolean isNoDisturb) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            user.setDnd(isNoDisturb);
        }
        DatabaseManager.getUserRepository().saveUser(user);

        DatabaseManager.getContactDao().notifyContactChanged(view);
    }

    public void setNoDisturb(String userId, boolean mode) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("friend_id", userId);
        // The mode argument is inverted: mode false sends dnd_mode 1 and stores dnd true locally,
        // while mode true sends 0 and stores false.
        jsonObject.addProperty("dnd_mode", !mode ? 1 : 0);

        view.showLoading();

        pendingDisposable = model.getQueryCode(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LogUtils.logDebug("setNodistrub success");
                        updateDndLocal(userId, !mode);
                    }
                    if (view != null) {
                        view.hideLoading();
                    }
                }, throwable -> {
                    // Errors are only logged; local dnd state stays unchanged.
                    LogUtils.logInfo(throwable.getMessage());
                    if (view != null) {
                        view.hideLoading();
                    }
                });
    }

    public void openChat(String userId) {
        RouteNavigator.sendDeleteConversation(0L, userId, 1);
    }

    /**
     * Reports the current dnd state from BlockDndUtil, not from the user row.
     */
    public boolean isValid(String userId) {
        return BlockDndUtil.isDnd(userId);
    }
}
