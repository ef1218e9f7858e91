/*
 * Connects the settings activity to a logout model and exposes one UserAccountManager, created
 * with the presenter and returned by getHelper each time.
 */
package com.syralia.mine.presenter;

import com.syralia.base.storage.UserAccountManager;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.mvp.model.LogoutModel;
import com.syralia.mine.mvp.ui.activity.SettingActivity;

public class SettingPresenter extends MvpContract.BasePresenter2<LogoutModel,
        SettingActivity>
{

    private UserAccountManager helper = new UserAccountManager();

    public SettingPresenter(LogoutModel model, SettingActivity view) {
        super(model, view);
    }

    public UserAccountManager getHelper() {
        return helper;
    }
}
