package com.syralia.mine.presenter;

import com.syralia.base.storage.AccountManager2;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.mvp.model.LogoutModel;
import com.syralia.mine.mvp.ui.activity.SettingActivity;

/**
 * Holds an account helper for the settings screen alongside the logout model.
 */
public class SettingPresenter extends MvpContract.BasePresenter2<LogoutModel,
        SettingActivity>
{

    private AccountManager2 helper = new AccountManager2();

    public SettingPresenter(LogoutModel model, SettingActivity view) {
        super(model, view);
    }

    public AccountManager2 getHelper() {
        return helper;
    }
}
