package com.syralia.database;

import android.content.Context;
import android.database.Cursor;

import com.syralia.database.bean.MomentNote;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.MomentNoteDao;
import com.syralia.database.loader.DatabaseProviders;

import java.util.List;

/**
 * Wraps MomentNoteDao; type 1, 2 and 3 notes are read separately and combined for the latest-note
 * summary.
 */
public class MomentNoteDatabase {

    private MomentNoteDao momentNoteDao;

    public MomentNoteDatabase(MomentNoteDao momentNoteDao) {
        this.momentNoteDao = momentNoteDao;
    }

    /**
     * Deletes every note carrying this timestamp, not just one.
     */
    public void deleteNoteByTimestamp(long timeStamp) {
        String sql = "delete from MOMENT_NOTE where " + MomentNoteDao.Properties.timestamp.columnName + " = ?";
        momentNoteDao.getDatabase().execSQL(sql, new String[]{String.valueOf(timeStamp)});
    }

    public void insertNote(MomentNote note) {
        momentNoteDao.insert(note);
    }

    public void notifyNoteChange(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.MomentNoteProvider.CONTENT_URI, null);
    }

    /**
     * Only unread type 1 notes are returned, whose sender has a contact row with a type other than
     * the argument; the left join behaves as an inner join because the where clause tests b's
     * column.
     */
    public MomentNote findLatestNoteExcludingUser(int type) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ")
                .append("MOMENT_NOTE").append(" a ")
                .append("left join ").append("CONTACT")
                .append(" b on  ").append("a.")
                .append(MomentNoteDao.Properties.fromUserId.columnName)
                .append(" = ").append("b.")
                .append(ContactDao.Properties.userId.columnName)
                .append(" where ")
                .append("b.")
                .append(ContactDao.Properties.type.columnName)
                .append(" <> ")
                .append("?")
                .append(" and ")
                .append("a.")
                .append(MomentNoteDao.Properties.isUnRead.columnName)
                .append(" <> 0 ")
                .append(" and ")
                .append("a.")
                .append(MomentNoteDao.Properties.type.name)
                .append(" = 1 ")
                .append("order by ")
                .append(MomentNoteDao.Properties.timestamp.columnName)
                .append(" desc ")
                .append("limit 1");
        // limit 1 means the loop runs at most once; an empty result returns null. The cursor is
        // never closed here.
        Cursor rawQuery = momentNoteDao.getDatabase().rawQuery(sql.toString(), new String[]{String.valueOf(type)});
        MomentNote latestNote = null;
        while (rawQuery.moveToNext()) {
            latestNote = new MomentNote();
            String momentId = rawQuery.getString(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.momentId.columnName));
            String fromUserAvatar = rawQuery.getString(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.fromUserAvatar.columnName));
            String fromUserId = rawQuery.getString(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.fromUserId.columnName));
            String fromUserNickName = rawQuery.getString(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.fromUserNickname.columnName));
            int fromUserType = rawQuery.getInt(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.fromUserType.columnName));
            long stamp = rawQuery.getLong(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.timestamp.columnName));
            long version = rawQuery.getLong(rawQuery.getColumnIndexOrThrow(MomentNoteDao.Properties.version.columnName));
            latestNote.setMomentId(momentId);
            latestNote.setFromUserAvatar(fromUserAvatar);
            latestNote.setFromUserId(fromUserId);
            latestNote.setFromUserNickname(fromUserNickName);
            latestNote.setFromUserType(fromUserType);
            latestNote.setTimestamp(stamp);
            latestNote.setVersion(version);
        }
        return latestNote;
    }

    /**
     * Newest unread type 2 note; total is left as stored.
     */
    public MomentNote findLatestNoteOfTypeTwo() {
        List<MomentNote> list = momentNoteDao.queryBuilder()
                .where(MomentNoteDao.Properties.type.eq(2),
                        MomentNoteDao.Properties.isUnRead.eq(true))
                .limit(1)
                .orderDesc(MomentNoteDao.Properties.timestamp)
                .list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Loads all unread type 3 notes so their count can go into total; e.g. five unread notes give
     * the newest one with total 5.
     */
    public MomentNote findLatestNoteOfTypeThree() {
        List<MomentNote> list = momentNoteDao.queryBuilder()
                .where(MomentNoteDao.Properties.type.eq(3),
                        MomentNoteDao.Properties.isUnRead.eq(true))
                .orderDesc(MomentNoteDao.Properties.timestamp)
                .list();
        if (list.size() == 0) {
            return null;
        }
        MomentNote note = list.get(0);
        note.setTotal(list.size());
        return note;
    }

    /**
     * Returns the newer of the latest type 2 and type 3 notes, with total set to the sum of both;
     * on a timestamp tie the type 3 note wins.
     */
    public MomentNote mergeLatestNotes() {
        MomentNote cNote = findLatestNoteOfTypeTwo();
        MomentNote lNote = findLatestNoteOfTypeThree();
        if (cNote == null && lNote == null) {
            return null;
        } else if (cNote != null && lNote == null) {
            return cNote;
        } else if (cNote == null && lNote != null) {
            return lNote;
        } else {
            if (cNote.getTimestamp() > lNote.getTimestamp()) {
                try {
                    // A clone is returned so the cached entity's total is not changed; only if
                    // cloning fails is the original changed in place.
                    MomentNote clone = cNote.clone();
                    clone.setTotal(cNote.getTotal() + lNote.getTotal());
                    return clone;
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                cNote.setTotal(cNote.getTotal() + lNote.getTotal());
                return cNote;
            } else {
                try {
                    MomentNote clone = lNote.clone();
                    clone.setTotal(cNote.getTotal() + lNote.getTotal());
                    return clone;
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                lNote.setTotal(cNote.getTotal() + lNote.getTotal());
                return lNote;
            }
        }
    }

    /**
     * Marks all notes of the type as read; type is concatenated into the SQL text rather than
     * bound.
     */
    public void resetNoteFlag(int type) {
        String sql = "update MOMENT_NOTE set " + MomentNoteDao.Properties.isUnRead.columnName + " = 0 where " + MomentNoteDao.Properties.type.columnName + " = " + type;
        momentNoteDao.getDatabase().execSQL(sql);
    }

}
