package com.syralia.base.storage;

import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for managing secret mode (private chat mode).
 */
public class SecretModeHelper {

    /**
     * Cache of secret contact IDs for quick lookup.
     */
    public static List<String> secretContactIds = new ArrayList<>();

    /**
     * Check if the current contact is in secret mode.
     *
     * @param contactId The contact ID to check
     * @return true if contact is in secret mode, false otherwise
     */
    public static boolean isSecretContact(String contactId) {
        // This lookup may create the contact record, unlike isSecretContactCached, which only
        // reads it.
        Contact contact = DatabaseManager.getContactDao().loadContact(contactId, true);
        
        // Contact type 2 marks a secret contact; setSecretContactType accepts only 1 or 2.
        return contact != null && 2 == contact.getType();
    }

    /**
     * Check if the current contact is in secret mode.
     *
     * @param contactId The contact ID to check
     * @return true if contact is in secret mode, false otherwise
     */
    public static boolean isSecretContactCached(String contactId) {
        Contact contact = DatabaseManager.getContactDao().loadContact(contactId, false);
        
        return contact != null && contact.getType() == 2;
    }

    /**
     * Load all secret contact IDs into cache.
     */
    public static void loadSecretContactIds() {
        // Only the user ids of contacts of type 2 (secret) are cached.
        Observable.fromIterable(DatabaseManager.getContactDao().loadAllContacts())
                .filter(new Predicate<Contact>() {
                    @Override
                    public boolean test(Contact contact) throws Exception {
                        return contact.getType() == 2;
                    }
                })
                .map(new Function<Contact, String>() {
                    @Override
                    public String apply(Contact contact) throws Exception {
                        return contact.getUserId();
                    }
                }).toList()
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> userIds) throws Exception {
                        // The list is replaced wholesale, so ids of removed contacts do not
                        // linger.
                        secretContactIds.clear();
                        secretContactIds.addAll(userIds);
                    }
                });
    }

    /**
     * Check if secret mode is globally enabled.
     *
     * @return true if secret mode is enabled, false otherwise
     */
    public static boolean isSecretEnabled() {
        return AppPreferences.getInstance().isSecretShardGoIntoLook();
    }

    /**
     * Enable or disable secret mode.
     *
     * @param enabled true to enable, false to disable
     */
    public static void setSecretNoticeEnabled(boolean enabled) {
        AppPreferences.getInstance().setSecretShardGoIntoLook(enabled);
    }

    /**
     * Enable or disable secret mode lock.
     *
     * @param enabled true to enable, false to disable
     */
    public static void setSecretLockEnabled(boolean enabled) {
        AppPreferences.getInstance().setSecretGoIntoLook(enabled);
    }

    /**
     * Check if secret mode is locked.
     *
     * @return true if locked, false otherwise
     */
    public static boolean isSecretLocked() {
        return AppPreferences.getInstance().isSecretGoIntoLook();
    }

    /**
     * Get the secret mode password.
     *
     * @return The secret mode password
     */
    public static String getSecretPassword() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        // The current account and its ext JSON must exist; unlike isSecretAutoExit, nothing here
        // guards against null.
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        
        return accountExt.secretPassword;
    }

    /**
     * Set the secret mode password.
     *
     * @param secretPassword The password to set
     */
    public static void setSecretPassword(String secretPassword) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        accountExt.secretPassword = secretPassword;
        // Read-modify-write of the whole ext JSON; other fields are kept only as far as AccountExt
        // models them.
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    /**
     * Get the secret call mode.
     *
     * @return The secret call mode
     */
    public static int getSecretCallMode() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        
        return accountExt.secretCallMode;
    }

    /**
     * Check if call secret mode is enabled.
     *
     * @return true if enabled, false otherwise
     */
    public static boolean isSecretCallMode() {
        // Call mode 1 is treated as the secret call mode; any other value means off.
        return 1 == getSecretCallMode();
    }

    /**
     * Check if auto-exit is enabled after leaving session.
     *
     * @return true if auto-exit is enabled, false otherwise
     */
    public static boolean isSecretAutoExit() {
        Account account = DatabaseManager.getAccountDao().getAccount();

        if (account == null) {
            return false;
        }
        
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);

        if (accountExt == null) {
            return false;
        }
        
        return accountExt.secretAutoExit;
    }

    /**
     * Get the secret mode message notice type.
     *
     * @return The message notice type
     */
    public static int getSecretMsgNoticeType() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        
        return accountExt.secretMsgNoticeType;
    }

    /**
     * Save call secret mode settings.
     *
     * @param secretCallMode   The secret call mode
     * @param callReplyType    The reply type
     * @param callReplyContent The reply content
     */
    public static void saveCallSecretSettings(int secretCallMode, int callReplyType, String callReplyContent) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        accountExt.secretCallMode = secretCallMode;
        accountExt.callReplyType = callReplyType;
        accountExt.callReplyContent = callReplyContent;
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    /**
     * Check if secret mode is currently open.
     *
     * @return true if open, false otherwise
     */
    public static boolean isSecretOpen() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);

        return accountExt.secretOpen;
    }

    /**
     * Get the current secret mode state.
     *
     * @return 0 for normal mode, 1 for secret mode
     */
    public static int getSecretMode() {
        // Returns normal mode (0) before the database is ready or with no logged-in account.
        if ( DatabaseManager.getAccountDao() == null){
            return 0;
        }
        Account account = DatabaseManager.getAccountDao().getAccount();

        if (account == null) {
            return 0;
        }
        
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        
        return accountExt.secretMode;
    }

    /**
     * Set the secret mode state.
     *
     * @param secretMode 0 for normal mode, 1 for secret mode
     */
    public static void setSecretMode(int secretMode) {
        // Values other than 0 or 1 are ignored silently, unlike setSecretContactType, which
        // throws.
        if (secretMode != 0 && secretMode != 1) {
            return;
        }
        
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        
        // If the ext JSON parses to null, nothing is written.
        if (accountExt != null) {
            accountExt.secretMode = secretMode;
            account.setExt(JsonUtils.toJson(accountExt));
            DatabaseManager.getAccountDao().updateAccount(account);
        }
    }

    /**
     * Check if secret mode is currently on.
     *
     * @return true if on, false otherwise
     */
    public static boolean isSecretModeOn() {
        return getSecretMode() == 1;
    }

    /**
     * Set the secret mode type for a contact.
     *
     * @param contactId The contact ID
     * @param type      The contact type (1 or 2)
     */
    public static void setSecretContactType(String contactId, int type) {
        if (type != 1 && type != 2) {
            // Invalid types throw, so callers must pass exactly 1 or 2.
            throw new IllegalArgumentException("can not support this mode");
        }

        Contact contact = DatabaseManager.getContactDao().loadContact(contactId, true);
        
        if (contact == null) {
            return;
        }
        
        contact.setType(type);
        DatabaseManager.getContactDao().updateContact(contact);
    }
}
