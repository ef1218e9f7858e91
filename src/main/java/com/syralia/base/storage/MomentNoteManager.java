/*
 * Converts moment notifications between message beans and MomentNote rows stored through the
 * wallet DAO, and manages content observers on the moment-note provider URI. Two kinds of row are
 * written, type 1 from NewMomentData and type 2 from NewMomentNotice, and both are marked unread.
 * The build methods read rows back into beans and return null when the DAO finds none. The
 * observer list is static state guarded by its own lock, so each observer is registered with the
 * content resolver only once and is unregistered only if it was registered here.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.database.ContentObserver;

import com.syralia.base.BaseApplication;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.DatabaseManager;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.NewMomentData;
import com.syralia.lib.message.bean.notice.NewMomentNotice;
import com.syralia.lib.message.bean.notice.NewMomentNoticeCommentExtra;

import java.util.ArrayList;
import java.util.List;

public class MomentNoteManager {
    /**
     * Tracks observers registered through this class, so a duplicate registration is ignored and
     * unregistering an unknown observer does nothing.
     */
    private static List<ContentObserver> observers = new ArrayList<>();



    public static void setLastNoteTime(long timestamp) {
        // Deletes the notes matching the given timestamp through the DAO.
        DatabaseManager.getWalletDao().deleteNoteByTimestamp(timestamp);
    }

    public static MomentNote getNote() {
        return DatabaseManager.getWalletDao().mergeLatestNotes();
    }

    public static NewMomentData buildNewMomentData() {
        // Secret mode 0 maps to a DAO mode argument of 2, and any other secret mode maps to 0; the
        // value is passed to findLatestNoteExcludingUser.
        int mode = SecretModeHelper.getSecretMode() == 0 ? 2 : 0;
        MomentNote note = DatabaseManager.getWalletDao().findLatestNoteExcludingUser(mode);
        if (note == null) {
            return null;
        }

        NewMomentData momentData = new NewMomentData();
        // Copies the same fields that saveFromData stores, so a type-1 note round-trips to
        // matching NewMomentData values.
        momentData.setVersion(note.getVersion());
        momentData.setFromUserAvatar(note.getFromUserAvatar());
        momentData.setFromUserId(note.getFromUserId());
        momentData.setFromUserNickname(note.getFromUserNickname());
        momentData.setFromUserType(note.getFromUserType());
        momentData.setMomentId(note.getMomentId());
        momentData.setTimestamp(note.getTimestamp());
        return momentData;
    }

    public static NewMomentNotice buildNewMomentNotice() {
        MomentNote note = getNote();
        if (note == null) {
            return null;
        }
        NewMomentNotice momentNotice = new NewMomentNotice();
        momentNotice.setFromUserAvatar(note.getFromUserAvatar());
        momentNotice.setFromUserId(note.getFromUserId());
        momentNotice.setFromUserNickname(note.getFromUserNickname());
        momentNotice.setFromUserType(note.getFromUserType());
        momentNotice.setMomentId(note.getMomentId());
        momentNotice.setTimestamp(note.getTimestamp());
        momentNotice.setTotal(note.getTotal());
        // The notice type comes from the stored noteType, not from the row type column.
        momentNotice.setType(note.getNoteType());
        momentNotice.setMomentOwner(note.getMomentOwner());
        momentNotice.setFresh(note.getFresh());
        NewMomentNoticeCommentExtra extra = null;
        // Extra is stored as a JSON string; a null column gives a null extra, and otherwise the
        // string is parsed back into NewMomentNoticeCommentExtra.
        if (note.getExtra() != null) {
            extra = JsonUtils.fromJson(note.getExtra(), NewMomentNoticeCommentExtra.class);
        }
        momentNotice.setExtra(extra);
        momentNotice.setMessageId(note.getMessageId());
        return momentNotice;
    }

    public static void saveFromData(NewMomentData data) {
        MomentNote note = new MomentNote();
        note.setIsUnRead(true);
        // Row type 1 marks a note built from NewMomentData; saveFromNotice writes 2.
        note.setType(1);
        note.setVersion(data.getVersion());
        note.setTimestamp(data.getTimestamp());
        note.setFromUserType(data.getFromUserType());
        note.setFromUserNickname(data.getFromUserNickname());
        note.setFromUserId(data.getFromUserId());
        note.setFromUserAvatar(data.getFromUserAvatar());
        note.setMomentId(data.getMomentId());
        DatabaseManager.getWalletDao().insertNote(note);
    }

    public static void saveFromNotice(NewMomentNotice notice) {
        MomentNote note = new MomentNote();
        note.setIsUnRead(true);
        note.setMomentId(notice.getMomentId());
        note.setFromUserAvatar(notice.getFromUserAvatar());
        note.setFromUserId(notice.getFromUserId());
        note.setFromUserNickname(notice.getFromUserNickname());
        note.setFromUserType(notice.getFromUserType());
        note.setTimestamp(notice.getTimestamp());
        note.setTotal(notice.getTotal());
        // Row type 2, while the notice's own type is kept separately in noteType.
        note.setType(2);
        note.setNoteType(notice.getType());
        note.setMomentOwner(notice.getMomentOwner());
        note.setFresh(notice.isFresh());
        // Extra is serialized to JSON for storage, and buildNewMomentNotice parses it back.
        note.setExtra(notice.getExtra() == null ? null : JsonUtils.toJson(notice.getExtra()));
        note.setMessageId(notice.getMessageId());
        DatabaseManager.getWalletDao().insertNote(note);
    }

    public static void clearNotes(Context context) {
        // Delegates to the DAO's notifyNoteChange with the caller's context.
        DatabaseManager.getWalletDao().notifyNoteChange(context);
    }

    public static void registerObserver(ContentObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
                // Registers with notifyForDescendants set to true, so changes to URIs below the
                // provider URI also reach the observer.
                BaseApplication.getAppContext().getContentResolver().registerContentObserver(DatabaseProviders.MomentNoteProvider.CONTENT_URI, true, observer);
            }
        }
    }

    public static void removeNotesOfType(int type) {
        // Passes the type straight to the DAO's resetNoteFlag.
        DatabaseManager.getWalletDao().resetNoteFlag(type);
    }

    public static void unregisterObserver(ContentObserver observer) {
        synchronized (observers) {
            if (observers.contains(observer)) {
                observers.remove(observer);
                BaseApplication.getAppContext().getContentResolver().unregisterContentObserver(observer);
            }
        }
    }
}
