/*
 * Holds one community notification: id, a total count, a message type, a timestamp, the moment id
 * and owner, the sending user's id, nickname, avatar and type, plus fresh and unread flags. Values
 * can be set through setters or through CommunityNoteBuilder, which fills a single instance in
 * place and hands that same instance back from build. Parcelable support writes and reads the
 * twelve fields in one fixed order, with both booleans stored as single bytes.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知
 */
public class CommunityNote implements Parcelable {
    private long id;
    private int total;
    private int message_type;
    private long timestamp;
    /**
     * Unlike in CommunityMessage, the moment and sender ids here are strings, not numbers.
     */
    private String moment_id;
    private String moment_owner;
    private String from_user_id;
    private String from_user_nickname;
    private String from_user_avatar;
    private int from_user_type;

    /**
     * fresh and isUnRead are separate flags; both default to false, and each is parcelled as one
     * byte.
     */
    private boolean fresh;

    private boolean isUnRead; //是否未读

    public CommunityNote() {
    }

    /**
     * Assigns every field directly with no validation, the same result as chaining every builder
     * method.
     */
    public CommunityNote(long id, int total, int message_type, long timestamp, String moment_id, String moment_owner, String from_user_id, String from_user_nickname, String from_user_avatar, int from_user_type, boolean fresh, boolean isUnRead) {
        this.id = id;
        this.total = total;
        this.message_type = message_type;
        this.timestamp = timestamp;
        this.moment_id = moment_id;
        this.moment_owner = moment_owner;
        this.from_user_id = from_user_id;
        this.from_user_nickname = from_user_nickname;
        this.from_user_avatar = from_user_avatar;
        this.from_user_type = from_user_type;
        this.fresh = fresh;
        this.isUnRead = isUnRead;
    }

    /**
     * The builder creates its CommunityNote up front, and each method writes straight into it
     * through the note's setters. So build returns the same object every time, and any builder
     * call made after build still changes that returned note.
     */
    public static final class CommunityNoteBuilder {
        private CommunityNote communityNote;

        /**
         * The constructor is private, so aCommunityNote is the only way to get a builder.
         */
        private CommunityNoteBuilder() {
            communityNote = new CommunityNote();
        }

        public static CommunityNoteBuilder aCommunityNote() {
            return new CommunityNoteBuilder();
        }

        public CommunityNoteBuilder fresh(boolean fresh) {
            communityNote.setFresh(fresh);
            return this;
        }

        public CommunityNoteBuilder from_user_avatar(String from_user_avatar) {
            communityNote.setFrom_user_avatar(from_user_avatar);
            return this;
        }

        public CommunityNoteBuilder from_user_id(String from_user_id) {
            communityNote.setFrom_user_id(from_user_id);
            return this;
        }

        public CommunityNoteBuilder from_user_nickname(String from_user_nickname) {
            communityNote.setFrom_user_nickname(from_user_nickname);
            return this;
        }

        public CommunityNoteBuilder from_user_type(int from_user_type) {
            communityNote.setFrom_user_type(from_user_type);
            return this;
        }

        public CommunityNoteBuilder id(long id) {
            communityNote.setId(id);
            return this;
        }

        public CommunityNoteBuilder isUnRead(boolean isUnRead) {
            communityNote.setIsUnRead(isUnRead);
            return this;
        }

        public CommunityNoteBuilder message_type(int message_type) {
            communityNote.setMessage_type(message_type);
            return this;
        }

        public CommunityNoteBuilder moment_id(String moment_id) {
            communityNote.setMoment_id(moment_id);
            return this;
        }

        public CommunityNoteBuilder moment_owner(String moment_owner) {
            communityNote.setMoment_owner(moment_owner);
            return this;
        }

        /**
         * Takes a long, so the long overload of setTimestamp is the one called.
         */
        public CommunityNoteBuilder timestamp(long timestamp) {
            communityNote.setTimestamp(timestamp);
            return this;
        }

        public CommunityNoteBuilder total(int total) {
            communityNote.setTotal(total);
            return this;
        }

        /**
         * Makes no checks; fields that were never set keep their Java defaults of 0, false or
         * null.
         */
        public CommunityNote build() {
            return communityNote;
        }
    }

    /**
     * getFresh and isFresh return the same field, as do getIsUnRead and isUnRead, so either naming
     * style reads the same value.
     */
    public boolean getFresh() {
        return this.fresh;
    }

    public String getFrom_user_avatar() {
        return this.from_user_avatar;
    }

    public String getFrom_user_id() {
        return this.from_user_id;
    }

    public String getFrom_user_nickname() {
        return this.from_user_nickname;
    }

    public int getFrom_user_type() {
        return this.from_user_type;
    }

    public long getId() {
        return this.id;
    }

    public boolean getIsUnRead() {
        return this.isUnRead;
    }

    public int getMessage_type() {
        return this.message_type;
    }

    public String getMoment_id() {
        return this.moment_id;
    }

    public String getMoment_owner() {
        return this.moment_owner;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getTotal() {
        return this.total;
    }

    public boolean isFresh() {
        return fresh;
    }

    public boolean isUnRead() {
        return isUnRead;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setFrom_user_nickname(String from_user_nickname) {
        this.from_user_nickname = from_user_nickname;
    }

    public void setFrom_user_type(int from_user_type) {
        this.from_user_type = from_user_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public void setMoment_owner(String moment_owner) {
        this.moment_owner = moment_owner;
    }

    /**
     * The int overload widens its argument into the long field, so callers passing an int land
     * here and get the same stored value.
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * setUnRead and setIsUnRead both write isUnRead.
     */
    public void setUnRead(boolean unRead) {
        isUnRead = unRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.total);
        dest.writeInt(this.message_type);
        dest.writeLong(this.timestamp);
        dest.writeString(this.moment_id);
        dest.writeString(this.moment_owner);
        dest.writeString(this.from_user_id);
        dest.writeString(this.from_user_nickname);
        dest.writeString(this.from_user_avatar);
        dest.writeInt(this.from_user_type);
        dest.writeByte(this.fresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUnRead ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in writeToParcel's order, and any nonzero byte counts as true for fresh and
     * isUnRead.
     */
    protected CommunityNote(Parcel in) {
        this.id = in.readLong();
        this.total = in.readInt();
        this.message_type = in.readInt();
        this.timestamp = in.readLong();
        this.moment_id = in.readString();
        this.moment_owner = in.readString();
        this.from_user_id = in.readString();
        this.from_user_nickname = in.readString();
        this.from_user_avatar = in.readString();
        this.from_user_type = in.readInt();
        this.fresh = in.readByte() != 0;
        this.isUnRead = in.readByte() != 0;
    }

    /**
     * Used by the Android framework to rebuild notes and arrays from a Parcel.
     */
    public static final Creator<CommunityNote> CREATOR = new Creator<CommunityNote>() {
        @Override
        public CommunityNote createFromParcel(Parcel source) {
            return new CommunityNote(source);
        }

        @Override
        public CommunityNote[] newArray(int size) {
            return new CommunityNote[size];
        }
    };
}
