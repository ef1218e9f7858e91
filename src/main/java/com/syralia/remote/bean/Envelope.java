/*
 * Parcelable wrapper that carries a private message, a group message or a notice across the Binder
 * interface, together with an integer type. The is* checks look only at which field is non-null.
 * The type value is set separately and is not checked against the fields. toString renders the
 * object as JSON.
 */
package com.syralia.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.Notice;

public class Envelope implements Parcelable {

    public static final int TYPE_MESSAGE = 1;

    public static final int TYPE_NOTICE = 2;

    private UserMessage message;

    private GroupMessage groupMessage;

    private Notice notice;

    /**
     * Holds whatever int setType received; nothing limits it to TYPE_MESSAGE or TYPE_NOTICE or
     * ties it to which payload is set.
     */
    private int type;

    public static Parcelable.Creator<Envelope> getCREATOR() {
        return CREATOR;
    }

    /**
     * True when either kind of message is present; a notice alone does not count.
     */
    public boolean isMessage() {
        return message != null || groupMessage != null;
    }

    public boolean isGroupMessage() {
        return groupMessage != null;
    }

    public boolean isPrivateMessage() {
        return message != null;
    }

    public boolean isNotice() {
        return notice != null;
    }

    public GroupMessage getGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(GroupMessage groupMessage) {
        this.groupMessage = groupMessage;
    }

    public UserMessage getMessage() {
        return message;
    }

    public void setMessage(UserMessage message) {
        this.message = message;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (notice, message, groupMessage, type) must match the Parcel constructor
        // exactly, because Parcel data is read back by position.
        dest.writeParcelable(this.notice, flags);
        dest.writeParcelable(this.message, flags);
        dest.writeParcelable(this.groupMessage, flags);
        dest.writeInt(this.type);
    }

    public Envelope() {
    }

    protected Envelope(Parcel in) {
        // Each payload is read with its own class's loader so the nested Parcelable classes can be
        // resolved when the envelope is unmarshalled in the receiving process.
        this.notice = in.readParcelable(Notice.class.getClassLoader());
        this.message = in.readParcelable(UserMessage.class.getClassLoader());
        this.groupMessage = in.readParcelable(GroupMessage.class.getClassLoader());
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Envelope> CREATOR = new Parcelable.Creator<Envelope>() {
        @Override
        public Envelope createFromParcel(Parcel source) {
            return new Envelope(source);
        }

        @Override
        public Envelope[] newArray(int size) {
            return new Envelope[size];
        }
    };
}
