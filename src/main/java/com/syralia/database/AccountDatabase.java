/*
 * Stores and reads the signed-in account through the DAO, with extra settings kept as a JSON
 * string in the account's ext field. Most readers call loadAccount(true), which clears the DAO's
 * cached entities before loading, so they see the row as it is stored now. Ext-based values are
 * parsed from JSON on each call and fall back to null, 0 or false when there is no account or the
 * JSON does not parse. Updates serialize the ext object back to JSON before saving, and
 * updateAccount also notifies the user repository.
 */
package com.syralia.database;

import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.dao.AccountDao;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

public class AccountDatabase {

    private AccountDao accountDao;

    public AccountDatabase(AccountDao accountDao) {
        this.accountDao = accountDao;
    }

    public void deleteAllAccounts() {
        accountDao.deleteAll();
    }

    /**
     * Returns the parsed ext settings, or null when no account is stored or the ext JSON parses to
     * null.
     */
    public AccountExt getAccountExt() {
        Account account = loadAccount(true);
        if (account != null) {
            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (ext != null) {
                return ext;
            }
        }
        return null;
    }

    public int getSecretMsgNoticeType() {
        Account account = loadAccount(true);
        // Default when there is no account or no parseable ext.
        int secretMsgNoticeType = 0;
        if (account != null) {
            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (ext != null) {
                secretMsgNoticeType = ext.secretMsgNoticeType;
            }
        }
        return secretMsgNoticeType;
    }

    public void insertAccount(Account account) {
        accountDao.insert(account);
    }

    public boolean isSecretOpen() {
        Account account = loadAccount(true);
        if (account != null) {
            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (ext != null) {
                return ext.secretOpen;
            }
        }
        return false;
    }

    public Account getAccount() {
        return loadAccount(false);
    }

    /**
     * With fresh true, detachAll drops entities the DAO already holds, so loadAll builds new
     * objects from the stored rows. Only the first row loadAll returns is used, and null comes
     * back for an empty table.
     */
    public Account loadAccount(boolean fresh) {
        if (fresh) {
            accountDao.detachAll();
        }
        List<Account> accounts = accountDao.loadAll();
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        return accounts.get(0);
    }

    public String getCurrentUserId() {
        Account account = loadAccount(true);
        if (account != null) {
            return account.getUserId();
        }
        // An empty string, not null, means no stored account.
        return "";
    }

    /**
     * Reads, changes and writes back the ext JSON. Nothing is saved if there is no account or its
     * ext does not parse.
     */
    public void updatePwdErrorInfo(int pwdErrorCount, long pwdFreezeTime) {
        Account account = loadAccount(true);
        if (account != null) {
            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (ext != null) {
                ext.pwdErrorCount = pwdErrorCount;
                // The freeze time is stored only when the count has reached 3 and the time is not
                // negative. For example, (3, 5000) sets both fields, while (2, 5000) and (0, 5000)
                // change only the count and keep the old freeze time.
                if ((pwdErrorCount >= 3) && pwdFreezeTime > -1) {
                    ext.pwdFreezeTime = pwdFreezeTime;
                } else if (pwdErrorCount == 0) {
                    ext.pwdErrorCount = 0;
                }
                account.setExt(JsonUtils.toJson(ext));
                DatabaseManager.getAccountDao().updateAccount(account);
            }
        }
    }

    /**
     * Signed in means a stored account that still holds a session token.
     */
    public boolean isLoggedIn() {
        // Uses the non-fresh load, so it may return an entity the DAO already holds rather than
        // rereading the row.
        Account account = getAccount();
        return account != null && !android.text.TextUtils.isEmpty(account.getToken());
    }

    public void updateAccount(Account account) {
        accountDao.update(account);
        // Runs after the write, so the repository is notified once the stored row holds the new
        // values.
        DatabaseManager.getUserRepository().onAccountUpdated(account.getUserId());
    }

    public long getCount() {
        return accountDao.count();
    }
}
