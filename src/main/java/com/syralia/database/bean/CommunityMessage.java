/*
 * Holds one community message: a nullable id, a type code, the sending user's id, nickname, avatar
 * and type, a creation time, content text, a momentData string and an operation type. It is plain
 * data with getters and setters. It implements Parcelable so it can move between Android
 * components, and the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityMessage implements Parcelable {

    /**
     * id is a boxed Long so it can be null; every other numeric field is primitive and defaults to
     * 0 when the no-argument constructor is used.
     */
    private Long id;
    private int type;
    private long from_user_id;
    private String from_user_nick_name;
    private String from_user_avatar;
    private int from_user_type;
    private long created;
    private String content;
    /**
     * momentData is kept as an opaque string here; nothing in this class parses it.
     */
    private String momentData;

    private int operationType;

    public CommunityMessage() {
    }

    public CommunityMessage(Long id, int type, long from_user_id, String from_user_nick_name, String from_user_avatar, int from_user_type, long created, String content, String momentData, int operationType) {
        this.id = id;
        this.type = type;
        this.from_user_id = from_user_id;
        this.from_user_nick_name = from_user_nick_name;
        this.from_user_avatar = from_user_avatar;
        this.from_user_type = from_user_type;
        this.created = created;
        this.content = content;
        this.momentData = momentData;
        this.operationType = operationType;
    }

    /**
     * Reads a flag byte first: 0 leaves id null, and anything else reads the long. The remaining
     * nine fields follow in writeToParcel's order, so a missing or extra read misaligns every
     * field that comes after it.
     */
    protected CommunityMessage(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        type = in.readInt();
        from_user_id = in.readLong();
        from_user_nick_name = in.readString();
        from_user_avatar = in.readString();
        from_user_type = in.readInt();
        created = in.readLong();
        content = in.readString();
        momentData = in.readString();
        operationType = in.readInt();
    }

    /**
     * Used by the Android framework to rebuild single messages and arrays from a Parcel.
     */
    public static final Creator<CommunityMessage> CREATOR = new Creator<CommunityMessage>() {
        @Override
        public CommunityMessage createFromParcel(Parcel in) {
            return new CommunityMessage(in);
        }

        @Override
        public CommunityMessage[] newArray(int size) {
            return new CommunityMessage[size];
        }
    };

    public String getContent() {
        return this.content;
    }

    public long getCreated() {
        return this.created;
    }

    public String getFrom_user_avatar() {
        return this.from_user_avatar;
    }

    public long getFrom_user_id() {
        return this.from_user_id;
    }

    public String getFrom_user_nick_name() {
        return this.from_user_nick_name;
    }

    public int getFrom_user_type() {
        return this.from_user_type;
    }

    public Long getId() {
        return this.id;
    }

    public String getMomentData() {
        return this.momentData;
    }

    public int getOperationType() {
        return this.operationType;
    }

    public int getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public void setFrom_user_id(long from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setFrom_user_nick_name(String from_user_nick_name) {
        this.from_user_nick_name = from_user_nick_name;
    }

    public void setFrom_user_type(int from_user_type) {
        this.from_user_type = from_user_type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMomentData(String momentData) {
        this.momentData = momentData;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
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
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(type);
        dest.writeLong(from_user_id);
        dest.writeString(from_user_nick_name);
        dest.writeString(from_user_avatar);
        dest.writeInt(from_user_type);
        dest.writeLong(created);
        dest.writeString(content);
        dest.writeString(momentData);
        dest.writeInt(operationType);
    }
}
