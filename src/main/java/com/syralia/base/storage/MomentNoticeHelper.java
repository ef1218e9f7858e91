/*
 * Stores, reads and clears moment notices through the friend DAO, converting between the database
 * CommunityNote row and the NewMomentNotice message bean. saveNotice writes a notice as unread and
 * getNewMomentNotice reads the latest row back, with the bean's message id stored as the row id.
 * initNotices and resetNotices send a change notification through the DAO, and resetNotices clears
 * all rows first.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.database.ContentObserver;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.CommunityNote;
import com.syralia.lib.message.bean.notice.NewMomentNotice;

import java.util.ArrayList;
import java.util.List;

public class MomentNoticeHelper {

    private static List<ContentObserver> observers = new ArrayList<>();

    /**
     * Deletes the stored note whose id equals the given message id.
     */
    public static void removeNotice(long message_id){
        DatabaseManager.getFriendDao().deleteCommunityNote(message_id);
    }

    public static CommunityNote loadCommunityNote(){
        return DatabaseManager.getFriendDao().getLatestNote();
    }

    /**
     * Returns null when no note is stored; otherwise copies the latest row field by field, mapping
     * message_type to type and the row id to messageId.
     */
    public static NewMomentNotice getNewMomentNotice() {
        NewMomentNotice notice = null;
        CommunityNote communityNote = loadCommunityNote();
        if (communityNote == null) {
            return null;
        }
        notice = new NewMomentNotice();
        notice.setFromUserAvatar(communityNote.getFrom_user_avatar());
        notice.setFromUserId(communityNote.getFrom_user_id());
        notice.setFromUserNickname(communityNote.getFrom_user_nickname());
        notice.setFromUserType(communityNote.getFrom_user_type());
        notice.setMomentId(communityNote.getMoment_id());
        notice.setTimestamp(communityNote.getTimestamp());
        notice.setTotal(communityNote.getTotal());
        notice.setType(communityNote.getMessage_type());
        notice.setMomentOwner(communityNote.getMoment_owner());
        notice.setFresh(communityNote.getFresh());
        notice.setMessageId(communityNote.getId());

        return notice;
    }

    /**
     * Every saved notice starts unread, and its message id becomes the row id, which removeNotice
     * and getNewMomentNotice later use.
     */
    public static void saveNotice(NewMomentNotice newMomentNotice) {
        CommunityNote isNote = CommunityNote.CommunityNoteBuilder.aCommunityNote()
                .isUnRead(true)//未读
                .total(newMomentNotice.getTotal())
                .message_type(newMomentNotice.getType())
                .id(newMomentNotice.getMessageId())
                .timestamp(newMomentNotice.getTimestamp())
                .moment_id(newMomentNotice.getMomentId())
                .moment_owner(newMomentNotice.getMomentOwner())
                .from_user_id(newMomentNotice.getFromUserId())
                .from_user_nickname(newMomentNotice.getFromUserNickname())
                .from_user_avatar(newMomentNotice.getFromUserAvatar())
                .from_user_type(newMomentNotice.getFromUserType())
                .fresh(newMomentNotice.isFresh())
                .build();

        DatabaseManager.getFriendDao().saveCommunityNote(isNote);


    }

    /**
     * 初始化动态消息状态
     */
    public static void initNotices(Context context) {
        // Changes no data; it only notifies listeners so they load the current note state.
        DatabaseManager.getFriendDao().notifyCommunityNoteChanged(context);
    }


    public static void resetNotices(Context context){
        // The table is cleared before the notification so that observers reading on notify see no
        // notes.
        DatabaseManager.getFriendDao().clearCommunityNotes();
        DatabaseManager.getFriendDao().notifyCommunityNoteChanged(context);
    }

}
