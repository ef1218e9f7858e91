/*
 * Supplies two server calls, logout and exitSecret, plus the local teardown of the signed-in
 * state. logout works on the single stored account: it removes a saved preference, sets secret
 * mode to 0, signs out of Facebook for accounts whose ext type is 1, clears the token and cancels
 * all scheduled work.
 */
package com.syralia.mine.mvp.model;

import androidx.work.WorkManager;

import com.facebook.login.LoginManager;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.AccountDatabase;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

public class LogoutModel extends MvpContract.BaseModel {

    public Observable<QueryCode> requestAccountCode() {
        return MineApis.getApiService().logout();
    }

    public Observable<QueryCode> requestPhoneCode() {
        return MineApis.getApiService().exitSecret();
    }

    /**
     * 清除登录态
     */
    public void logout() {
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), "recently_unicode");

        SecretModeHelper.setSecretMode(0);

        AccountDatabase accountDao = DatabaseManager.getAccountDao();

        Account account = accountDao.getAccount();

        // getAccount's result is used without a null check, so a stored account is a precondition
        // for this method.
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt.type == 1) {
            LoginManager.getInstance().logOut();
        }

        // Only the token is cleared; the account row stays and the rest of its data remains after
        // logout.
        account.setToken(null);
        accountDao.updateAccount(account);

        // Cancels every job enqueued with WorkManager, so no queued work keeps running under the
        // ended session.
        WorkManager.getInstance().cancelAllWork();
    }
}
