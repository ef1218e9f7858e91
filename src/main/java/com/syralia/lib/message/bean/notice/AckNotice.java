/*
 * Carries one long chat message sequence number and parcels it as a single writeLong/readLong
 * pair. CREATOR rebuilds it through the protected Parcel constructor. The value is 0 when built
 * with the no-argument constructor and never set.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class AckNotice implements Parcelable {

    private long chatMessageSeq;

    public long getChatMessageSeq() {
        return chatMessageSeq;
    }

    public void setChatMessageSeq(long chatMessageSeq) {
        this.chatMessageSeq = chatMessageSeq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value in the parcel, so the constructor reads exactly one long back.
        dest.writeLong(this.chatMessageSeq);
    }

    public AckNotice() {
    }


    protected AckNotice(Parcel in) {
        this.chatMessageSeq = in.readLong();
    }

    public static final Parcelable.Creator<AckNotice> CREATOR = new Parcelable.Creator<AckNotice>() {
        @Override
        public AckNotice createFromParcel(Parcel source) {
            return new AckNotice(source);
        }

        @Override
        public AckNotice[] newArray(int size) {
            return new AckNotice[size];
        }
    };
}
