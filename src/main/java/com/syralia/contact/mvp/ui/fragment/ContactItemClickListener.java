/*
 * Adapter callback that forwards a member click, with its user id, nickname and avatar, to the
 * fragment's sendRoomNotice, and on a selection change passes itself to
 * AdapterHelper.bindListener.
 */
package com.syralia.contact.mvp.ui.fragment;

import com.syralia.contact.mvp.ui.adapter.AdapterHelper;
import com.syralia.contact.mvp.ui.adapter.GroupMemberAdapter;

public final class ContactItemClickListener implements GroupMemberAdapter.MemberClickListener {
    public final GroupMemberGridFragment fragment;

    public ContactItemClickListener(GroupMemberGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(String userId, String nickName, String avatar) {
        this.fragment.sendRoomNotice(userId, nickName, avatar);
    }

    @Override
    public void onSelectionChanged() {
        AdapterHelper.bindListener(this);
    }
}
