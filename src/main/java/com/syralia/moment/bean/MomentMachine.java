/*
 * Parcelable record pairing an id and a creation time with a mentioned-me flag and a Moment. The
 * protected Parcel constructor is the only constructor, and writeToParcel must keep the same field
 * order that it reads.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.Moment;

public class MomentMachine implements Parcelable {
    private long id;
    private long created;

    /**
     * Gson reads and writes this field under the JSON key mentioned_me instead of the field name.
     */
    @SerializedName("mentioned_me")
    private boolean mentionedMe;

    private Moment moment;


    protected MomentMachine(Parcel in) {
        this.id = in.readLong();
        this.created = in.readLong();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        this.mentionedMe = in.readByte() != 0;
        this.moment = in.readParcelable(Moment.class.getClassLoader());
    }

    public long getCreated() {
        return created;
    }

    public long getId() {
        return id;
    }

    public Moment getMoment() {
        return moment;
    }

    public boolean isMentionedMe() {
        return mentionedMe;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMentionedMe(boolean mentionedMe) {
        this.mentionedMe = mentionedMe;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.created);
        dest.writeByte(this.mentionedMe ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.moment, flags);
    }

    public static final Creator<MomentMachine> CREATOR = new Creator<MomentMachine>() {
        @Override
        public MomentMachine createFromParcel(Parcel source) {
            return new MomentMachine(source);
        }

        @Override
        public MomentMachine[] newArray(int size) {
            return new MomentMachine[size];
        }
    };
}
