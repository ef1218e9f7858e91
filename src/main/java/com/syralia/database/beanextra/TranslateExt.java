/*
 * Identifies what a translation request belongs to: a sequence number, a type int with constants
 * 0, 1 and 2 defined for chat, article and article comment, and a room flag. Instances are
 * Parcelable and write seq, type and the flag as a 1 or 0 byte, in that order.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslateExt implements Parcelable {

    public static final int TYPE_CHAT = 0;

    public static final int TYPE_ARTICLE = 1;

    public static final int TYPE_ARTICLE_COMMENT = 2;

    public TranslateExt() {
    }


    private long seq;

    private int type;

    private boolean isRoom;

    public long getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public void setRoom(boolean room) {
        isRoom = room;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.seq);
        dest.writeInt(this.type);
        dest.writeByte(this.isRoom ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves isRoom false, so this form never marks a room.
     */
    public TranslateExt(int type, long seq) {
        this.type = type;
        this.seq = seq;
    }

    /**
     * Leaves type at 0, which equals TYPE_CHAT, so a room request built this way reports the chat
     * type.
     */
    public TranslateExt(long seq, boolean isRoom) {
        this.seq = seq;
        this.isRoom = isRoom;
    }

    protected TranslateExt(Parcel in) {
        this.seq = in.readLong();
        this.type = in.readInt();
        this.isRoom = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TranslateExt> CREATOR = new Parcelable.Creator<TranslateExt>() {
        @Override
        public TranslateExt createFromParcel(Parcel source) {
            return new TranslateExt(source);
        }

        @Override
        public TranslateExt[] newArray(int size) {
            return new TranslateExt[size];
        }
    };
}
