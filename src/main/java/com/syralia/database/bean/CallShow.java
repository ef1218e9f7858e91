/*
 * Holds one call show entry: its identifiers, name, image and video URLs, video size, audio file
 * path, the users linked to it, display and video type codes, version, md5 and an update time
 * string. Gson fills it through the @SerializedName keys, and the adapter library reads its item
 * type through MultiItemEntity. Parcelable lets it pass between Android components by writing and
 * reading its fields in one fixed order. The nested Builder collects values and copies them into a
 * fresh instance through the setters in build.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CallShow implements MultiItemEntity, Parcelable {

    /**
     * _id is a nullable Long kept apart from the primitive id; it is parcelled behind a flag byte
     * so that a null value survives the round trip.
     */
    private Long _id;
    private long id;
    private String name;

    /**
     * Only these three fields carry explicit JSON keys; videoUrl is matched to "vedio_url" exactly
     * as spelled, so changing the annotation changes which key Gson reads.
     */
    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("vedio_url")
    private String videoUrl;

    @SerializedName("video_size")
    private long videoSize;

    private boolean isSpecific;
    private long modifyTimeStamp;
    private String audioFilePath;

    private List<User> relativeFriends;
    /**
     * itemType and videoType start at 0, and version and updateTime start at the string "-1",
     * whenever an instance comes from the no-argument constructor, which Gson can use.
     */
    private int itemType = 0;
    private int videoType = 0;
    private String version = "-1";
    private String md5;
    private String updateTime = "-1";

    public CallShow(Long _id, long id, String name, String imgUrl, String videoUrl, long videoSize, boolean isSpecific, long modifyTimeStamp, String audioFilePath, List<User> relativeFriends, int itemType, int videoType, String version, String md5, String updateTime) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.videoUrl = videoUrl;
        this.videoSize = videoSize;
        this.isSpecific = isSpecific;
        this.modifyTimeStamp = modifyTimeStamp;
        this.audioFilePath = audioFilePath;
        this.relativeFriends = relativeFriends;
        this.itemType = itemType;
        this.videoType = videoType;
        this.version = version;
        this.md5 = md5;
        this.updateTime = updateTime;
    }

    public CallShow() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a leading byte of 0 means
     * _id was null, otherwise a long follows. Any change to one method's sequence must be mirrored
     * in the other, or every later field is read from the wrong position.
     */
    protected CallShow(Parcel in) {
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        id = in.readLong();
        name = in.readString();
        imgUrl = in.readString();
        videoUrl = in.readString();
        videoSize = in.readLong();
        isSpecific = in.readByte() != 0;
        modifyTimeStamp = in.readLong();
        audioFilePath = in.readString();
        // Gives null back when writeTypedList was handed a null list, and relies on User exposing
        // a CREATOR to rebuild each element.
        relativeFriends = in.createTypedArrayList(User.CREATOR);
        itemType = in.readInt();
        videoType = in.readInt();
        version = in.readString();
        md5 = in.readString();
        updateTime = in.readString();
    }

    /**
     * Used by the Android framework to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<CallShow> CREATOR = new Creator<CallShow>() {
        @Override
        public CallShow createFromParcel(Parcel in) {
            return new CallShow(in);
        }

        @Override
        public CallShow[] newArray(int size) {
            return new CallShow[size];
        }
    };

    public Long get_id() {
        return this._id;
    }

    /**
     * Builds a new list on each call by calling getUserId on every linked user in order; a null or
     * empty relativeFriends gives an empty list, never null.
     */
    public ArrayList<String> getRelativeFriendsIds() {
        ArrayList<String> relativeFriendsIds = new ArrayList<>();
        if (null != relativeFriends && relativeFriends.size() > 0) {
            for (int i = 0; i < relativeFriends.size(); i++) {
                relativeFriendsIds.add(relativeFriends.get(i).getUserId());
            }
        }
        return relativeFriendsIds;
    }

    public String getAudioFilePath() {
        return this.audioFilePath;
    }

    public long getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public boolean getIsSpecific() {
        return this.isSpecific;
    }

    /**
     * The adapter library uses this value to choose the view type for the entry; it is whatever
     * was last set, 0 by default.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMd5() {
        return md5;
    }

    public long getModifyTimeStamp() {
        return this.modifyTimeStamp;
    }

    public String getName() {
        return this.name;
    }

    public List<User> getRelativeFriends() {
        return this.relativeFriends;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Parses updateTime as a long: null or empty gives 0, the default "-1" gives -1, and text that
     * is not a decimal long makes Long.parseLong throw NumberFormatException.
     */
    public long getUpdateTimeForLongType() {
        return TextUtils.isEmpty(updateTime) ? 0 : Long.parseLong(updateTime);
    }

    public String getVersion() {
        return this.version;
    }

    public long getVideoSize() {
        return this.videoSize;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsSpecific(boolean isSpecific) {
        this.isSpecific = isSpecific;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModifyTimeStamp(long modifyTimeStamp) {
        this.modifyTimeStamp = modifyTimeStamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelativeFriends(List<User> relativeFriends) {
        this.relativeFriends = relativeFriends;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeString(videoUrl);
        dest.writeLong(videoSize);
        dest.writeByte((byte) (isSpecific ? 1 : 0));
        dest.writeLong(modifyTimeStamp);
        dest.writeString(audioFilePath);
        dest.writeTypedList(relativeFriends);
        dest.writeInt(itemType);
        dest.writeInt(videoType);
        dest.writeString(version);
        dest.writeString(md5);
        dest.writeString(updateTime);
    }

    /**
     * Collects values and then copies them into a new CallShow; _id stays null and version keeps
     * its "-1" default because the Builder holds neither.
     */
    public static class Builder {
        private long id;
        private String name;
        private String imgUrl;
        private String videoUrl;
        private long videoSize;
        private boolean isSpecific;
        /**
         * The default timestamp is taken when the Builder is created, not when build runs, so a
         * Builder kept around and built later carries the earlier time unless withModifyTimeStamp
         * is called.
         */
        private long modifyTimeStamp = System.currentTimeMillis();
        private String audioFilePath;
        private List<User> relativeFriends;

        private int itemType = 0;
        private int videoType = 0;
        private String md5;
        private String updateTime = "-1";

        /**
         * Each call makes a separate instance, but relativeFriends is passed on as the same list
         * reference, so all instances built from one Builder share that list.
         */
        public CallShow build() {
            CallShow callShow = new CallShow();
            callShow.setId(id);
            callShow.setName(name);
            callShow.setImgUrl(imgUrl);
            callShow.setVideoUrl(videoUrl);
            callShow.setVideoSize(videoSize);
            callShow.setIsSpecific(isSpecific);
            callShow.setModifyTimeStamp(modifyTimeStamp);
            callShow.setAudioFilePath(audioFilePath);
            callShow.setRelativeFriends(relativeFriends);
            callShow.setItemType(itemType);
            callShow.setVideoType(videoType);
            callShow.setUpdateTime(updateTime);
            callShow.setMd5(md5);
            return callShow;
        }

        public Builder withAudioFilePath(String audioFilePath) {
            this.audioFilePath = audioFilePath;
            return this;
        }

        public Builder withId(long id) {
            this.id = id;
            return this;
        }

        public Builder withImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder withIsSpecific(boolean isSpecific) {
            this.isSpecific = isSpecific;
            return this;
        }

        /**
         * Every with method stores its value and returns this, so calls chain, and a later call
         * for the same field replaces the earlier value.
         */
        public Builder withItemType(int type) {
            this.itemType = type;
            return this;
        }

        public Builder withMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder withModifyTimeStamp(long modifyTimeStamp) {
            this.modifyTimeStamp = modifyTimeStamp;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withRelativeFriends(List<User> relativeFriends) {
            this.relativeFriends = relativeFriends;
            return this;
        }

        public Builder withUpdateTime(String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder withVideoSize(long videoSize) {
            this.videoSize = videoSize;
            return this;
        }

        public Builder withVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder withVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }


    }
}
