/*
 * ARouter provider contract for opening a conversation from its identity, display fields, read
 * position and mention list.
 */
package com.syralia.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

public interface IConversationActivity extends IProvider {
    void openConversation(String uuid, String name, String avatar, String sign, boolean group, long lastReadSeq, ArrayList<String> atMember, boolean share, boolean fromNotice);
}
