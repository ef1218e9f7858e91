/*
 * Holds one moment as read from JSON (author, counters, location, text, media extra, and its likes
 * and comments) and lets it pass between Android components as a Parcelable. Gson maps keys
 * through @SerializedName where present. Unannotated fields such as visibility, type, mood,
 * location, created, content, extra, likes and comments use their own field names as keys.
 * writeToParcel and the Parcel constructor share one fixed field order that must stay in step.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;

import java.util.List;

public class MomentParse implements Parcelable {

    @SerializedName("id")
    private String momentId;
    private int visibility;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_nickname")
    private String userNickname;
    @SerializedName("user_avatar")
    private String userAvatar;
    @SerializedName("user_type")
    private int userType;
    private int type;
    private int mood;
    @SerializedName("persist_id")
    private String persistId;
    @SerializedName("article_likes")
    private int articleLikes;
    @SerializedName("article_comments")
    private int articleComments;
    /**
     * location and extra are parcelled with writeParcelable, so MomentLocation and MomentExtra
     * must implement Parcelable for this class to compile.
     */
    private MomentLocation location;
    /**
     * Carried through writeLong and readLong; this class does not fix its unit.
     */
    private long created;
    @SerializedName("image_count")
    private int imageCount;
    private String content;
    private MomentExtra extra;

    /**
     * Written with writeTypedList and rebuilt with MomentLike.CREATOR. A null list survives the
     * round trip as null, and an empty one as an empty ArrayList.
     */
    private List<MomentLike> likes;

    private List<MomentComment> comments;

    public int getArticleComments() {
        return articleComments;
    }

    public int getArticleLikes() {
        return articleLikes;
    }

    /**
     * Returns the held list itself, so changes made by the caller affect this object.
     */
    public List<MomentComment> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public MomentExtra getExtra() {
        return extra;
    }

    public int getImageCount() {
        return imageCount;
    }

    public List<MomentLike> getLikes() {
        return likes;
    }

    public MomentLocation getLocation() {
        return location;
    }

    public String getMomentId() {
        return momentId;
    }

    public int getMood() {
        return mood;
    }

    public String getPersistId() {
        return persistId;
    }

    public int getType() {
        return type;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public int getUserType() {
        return userType;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setArticleComments(int articleComments) {
        this.articleComments = articleComments;
    }

    public void setArticleLikes(int articleLikes) {
        this.articleLikes = articleLikes;
    }

    public void setComments(List<MomentComment> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setExtra(MomentExtra extra) {
        this.extra = extra;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setLikes(List<MomentLike> likes) {
        this.likes = likes;
    }

    public void setLocation(MomentLocation location) {
        this.location = location;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public void setPersistId(String persistId) {
        this.persistId = persistId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the written values, so no CONTENTS_FILE_DESCRIPTOR flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these 18 writes is the wire format. The constructor reads the same types in
        // the same sequence, so inserting, removing or reordering a field here without doing the
        // same there shifts every later read onto the wrong bytes.
        dest.writeString(this.momentId);
        dest.writeInt(this.visibility);
        dest.writeString(this.userId);
        dest.writeString(this.userNickname);
        dest.writeString(this.userAvatar);
        dest.writeInt(this.userType);
        dest.writeInt(this.type);
        dest.writeInt(this.mood);
        dest.writeString(this.persistId);
        dest.writeInt(this.articleLikes);
        dest.writeInt(this.articleComments);
        // flags is passed on so nested objects see the same write context. A null location is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.location, flags);
        dest.writeLong(this.created);
        dest.writeInt(this.imageCount);
        dest.writeString(this.content);
        dest.writeParcelable(this.extra, flags);
        dest.writeTypedList(this.likes);
        dest.writeTypedList(this.comments);
    }

    protected MomentParse(Parcel in) {
        this.momentId = in.readString();
        this.visibility = in.readInt();
        this.userId = in.readString();
        this.userNickname = in.readString();
        this.userAvatar = in.readString();
        this.userType = in.readInt();
        this.type = in.readInt();
        this.mood = in.readInt();
        this.persistId = in.readString();
        this.articleLikes = in.readInt();
        this.articleComments = in.readInt();
        // MomentLocation's class loader is passed so the nested Parcelable's class can be resolved
        // while unparcelling.
        this.location = in.readParcelable(MomentLocation.class.getClassLoader());
        this.created = in.readLong();
        this.imageCount = in.readInt();
        this.content = in.readString();
        this.extra = in.readParcelable(MomentExtra.class.getClassLoader());
        // createTypedArrayList returns null when the writer stored a null list, matching
        // writeTypedList above.
        this.likes = in.createTypedArrayList(MomentLike.CREATOR);
        this.comments = in.createTypedArrayList(MomentComment.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to allocate a typed
     * array. newArray only allocates empty slots.
     */
    public static final Parcelable.Creator<MomentParse> CREATOR = new Parcelable.Creator<MomentParse>() {
        @Override
        public MomentParse createFromParcel(Parcel source) {
            return new MomentParse(source);
        }

        @Override
        public MomentParse[] newArray(int size) {
            return new MomentParse[size];
        }
    };
}
