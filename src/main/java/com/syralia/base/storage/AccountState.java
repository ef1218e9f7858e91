/*
 * Answers login questions from two sources: an in-memory flag that callers set, and the stored
 * account row, which is read through the account DAO on every call and checked against the current
 * user id kept in preferences.
 */
package com.syralia.base.storage;

import android.text.TextUtils;

import com.syralia.database.bean.Account;
import com.syralia.database.DatabaseManager;

public class AccountState {
    private static boolean loggedIn;

    public static Account getAccount() {
        return DatabaseManager.getAccountDao().getAccount();
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean hasAccount() {
        return DatabaseManager.getAccountDao().getAccount() != null;
    }

    /**
     * True only when a current user id is stored, an account row exists and its token is
     * non-empty; the user id is not compared with the account's own id.
     */
    public static boolean hasValidToken() {
        String nowUserId = AppPreferences.getInstance().getNowUserId();
        if (TextUtils.isEmpty(nowUserId)) {
            return false;
        }
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account == null) {
            return false;
        }
        String token = account.getToken();
        return !TextUtils.isEmpty(token);

    }

    public static void setLoggedIn(boolean loggedIn) {
        AccountState.loggedIn = loggedIn;
    }
}
