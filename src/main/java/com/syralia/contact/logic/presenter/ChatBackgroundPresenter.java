package com.syralia.contact.logic.presenter;

import android.text.TextUtils;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Conversation;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;

/**
 * Stores the chosen chat wallpaper: for one chat on its conversation, for all chats in the
 * account's ext JSON. The chat screen reads the chat's own first, then the account's. An empty
 * path resets it.
 */
public class ChatBackgroundPresenter {

    public void setGlobalBackground(String path) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account == null) {
            return;
        }
        AccountExt accountExt = TextUtils.isEmpty(account.getExt()) ? null : JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt == null) {
            accountExt = new AccountExt();
        }
        accountExt.chatBackground = path;
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    /**
     * dataType is the conversation type: 1 a single user, 2 a room. A chat without a conversation
     * yet keeps no background.
     */
    public void setChatBackground(String path, String id, int dataType) {
        Conversation conversation = DatabaseManager.getAvatarDao().getConversation(id, dataType);
        if (conversation == null) {
            return;
        }
        conversation.setChatBackground(path);
        DatabaseManager.getAvatarDao().updateConversation(conversation);
    }
}
