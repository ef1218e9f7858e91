/*
 * Pairs a room id with a flag named toAddressBook and parcels both; the constructor sets them
 * together, and writeToParcel and the Parcel constructor keep the same order, the long first, then
 * the flag.
 */
package com.syralia.message.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ToAddressRequest implements Parcelable {
    private long roomId;

    private boolean toAddressBook;

    public ToAddressRequest(long roomId, boolean toAddressBook) {
        this.roomId = roomId;
        this.toAddressBook = toAddressBook;
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean isToAddressBook() {
        return toAddressBook;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setToAddressBook(boolean toAddressBook) {
        this.toAddressBook = toAddressBook;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        // Parcel has no plain boolean writer used here, so the flag is stored as one byte: 1 for
        // true, 0 for false.
        dest.writeByte(this.toAddressBook ? (byte) 1 : (byte) 0);
    }

    protected ToAddressRequest(Parcel in) {
        this.roomId = in.readLong();
        // Any nonzero byte reads back as true, so a written 1 becomes true and a written 0 becomes
        // false.
        this.toAddressBook = in.readByte() != 0;
    }

    public static final Creator<ToAddressRequest> CREATOR = new Creator<ToAddressRequest>() {
        @Override
        public ToAddressRequest createFromParcel(Parcel source) {
            return new ToAddressRequest(source);
        }

        @Override
        public ToAddressRequest[] newArray(int size) {
            return new ToAddressRequest[size];
        }
    };
}
