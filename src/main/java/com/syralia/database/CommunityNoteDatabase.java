/*
 * Keeps community notes in a greenDAO table and removes them by timestamp with raw SQL. When the
 * caller asks, it tells content observers of the note provider URI.
 */
package com.syralia.database;

import android.content.Context;

import com.syralia.database.bean.CommunityNote;
import com.syralia.database.dao.CommunityNoteDao;
import com.syralia.database.loader.DatabaseProviders;

import java.util.List;

public class CommunityNoteDatabase {

    private CommunityNoteDao communityNoteDao;

    public CommunityNoteDatabase(CommunityNoteDao communityNoteDao){
        this.communityNoteDao = communityNoteDao;
    }

    public void deleteCommunityNote(long momentId) {
        // Matches the timestamp column, so the given id must equal a note's stored timestamp; the
        // value is bound as a string parameter.
        String sql = "delete from COMMUNITY_NOTE where " + CommunityNoteDao.Properties.timestamp.columnName + " = ?";
        communityNoteDao.getDatabase().execSQL(sql, new String[]{String.valueOf(momentId)});
    }

    public void saveCommunityNote(CommunityNote communityNote) {
        communityNoteDao.insertOrReplace(communityNote);
    }

    public void notifyCommunityNoteChanged(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.CommunityNoteProvider.CONTENT_URI, null);
    }

    public CommunityNote getLatestNote() {
        // Only unread notes count; newest timestamp first with limit 1 gives the latest one, or
        // null when none are unread.
        List<CommunityNote> notes = communityNoteDao.queryBuilder().where(CommunityNoteDao.Properties.isUnRead.eq(true)).limit(1).orderDesc(CommunityNoteDao.Properties.timestamp).list();
        return notes != null && notes.size() != 0 ? notes.get(0) : null;
    }

    public void clearCommunityNotes() {
        communityNoteDao.deleteAll();
    }

}
