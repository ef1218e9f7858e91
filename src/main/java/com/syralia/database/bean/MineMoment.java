/*
 * Holds one moment record for a userId as a plain mutable bean: ids, visibility, type, mood,
 * location, status, creation time, image count, text and an extra string. It has no logic beyond
 * accessors. The one rule it keeps is the Parcelable format, where writeToParcel and the Parcel
 * constructor move the same twelve fields in the same order, with a presence byte before the
 * nullable id.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MineMoment implements Parcelable {

    /**
     * Boxed so that null can mark a record without a primary key, which is why parcelling needs a
     * flag byte.
     */
    private Long id;
    private String userId;
    private String momentId;
    private int visibility;
    private int type;
    private int mood;
    private String location;
    private int status;
    private long created;
    private int imageCount;
    private String content;
    private String extra;

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getExtra() {
        return extra;
    }

    public Long getId() {
        return id;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getLocation() {
        return location;
    }

    public String getMomentId() {
        return momentId;
    }

    public int getMood() {
        return mood;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte comes first: 0 means no id follows, 1 means a long id follows.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // Keep this order identical to MineMoment(Parcel); the reader has no field names, only
        // positions.
        dest.writeString(this.userId);
        dest.writeString(this.momentId);
        dest.writeInt(this.visibility);
        dest.writeInt(this.type);
        dest.writeInt(this.mood);
        dest.writeString(this.location);
        dest.writeInt(this.status);
        dest.writeLong(this.created);
        dest.writeInt(this.imageCount);
        dest.writeString(this.content);
        dest.writeString(this.extra);
    }

    public MineMoment() {
    }

    /**
     * Assigns all twelve fields as given, with no validation.
     */
    public MineMoment(Long id, String userId, String momentId, int visibility, int type, int mood, String location, int status, long created, int imageCount, String content, String extra) {
        this.id = id;
        this.userId = userId;
        this.momentId = momentId;
        this.visibility = visibility;
        this.type = type;
        this.mood = mood;
        this.location = location;
        this.status = status;
        this.created = created;
        this.imageCount = imageCount;
        this.content = content;
        this.extra = extra;
    }

    /**
     * Reads the flag byte before deciding whether to read id, then the rest in write order; any
     * mismatch with writeToParcel shifts all later fields.
     */
    protected MineMoment(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.userId = in.readString();
        this.momentId = in.readString();
        this.visibility = in.readInt();
        this.type = in.readInt();
        this.mood = in.readInt();
        this.location = in.readString();
        this.status = in.readInt();
        this.created = in.readLong();
        this.imageCount = in.readInt();
        this.content = in.readString();
        this.extra = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate MineMoment instances and arrays from
     * a Parcel.
     */
    public static final Creator<MineMoment> CREATOR = new Creator<MineMoment>() {
        @Override
        public MineMoment createFromParcel(Parcel source) {
            return new MineMoment(source);
        }

        @Override
        public MineMoment[] newArray(int size) {
            return new MineMoment[size];
        }
    };
}
