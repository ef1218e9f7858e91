/*
 * Holds one moment post and carries it across process boundaries, either as JSON through the Gson
 * key names in the annotations or as a Parcel. writeToParcel and the Parcel constructor must list
 * the fields in the same order and with the same types, because Parcel has no field names and
 * reads strictly in sequence. Nested likes and comments travel through the CREATOR and
 * writeToParcel of MomentLike and MomentComment, so only the fields those classes write survive a
 * parcel round trip. The small is* helpers turn the raw int codes into yes/no answers for callers.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.database.constants.FriendType;
import com.syralia.lib.base.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

public class Moment implements Parcelable, Serializable {
    /**
     * Nullable key, separate from momentId. Because it is a boxed Long, the parcel form writes a
     * presence byte before the value.
     */
    private Long _id;
    /**
     * The JSON key "id" fills this field, not _id, so the two identifiers stay independent.
     */
    @SerializedName("id")
    private String momentId;
    private  long created;
    private boolean mentionedMe;
    /**
     * Raw send state code; isPublishSuccess treats only the value 2 as success.
     */
    private int sendState;
    private int visibility;
    private String friendSetting;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_nickname")
    private String userNickname;
    @SerializedName("user_avatar")
    private String userAvatar;
    /**
     * Read by both isOfficialAssistant and isSecretFriend, which interpret the same code in
     * different ways.
     */
    @SerializedName("user_type")
    private int userType;
    /**
     * Raw content type code; isVideo matches only the value 3.
     */
    private int type;
    private int mood;
    @SerializedName("persist_id")
    private String persistId;
    private MomentLocation location;
    @SerializedName("image_count")
    private int imageCount;
    private String content;
    private MomentExtra extra;
    /**
     * May be null, for example after the no-arg constructor. The parcel form keeps that null
     * through writeTypedList and createTypedArrayList.
     */
    private List<MomentLike> likes;
    private List<MomentComment> comments;

    @SerializedName("article_likes")
    private int articleLikes;
    @SerializedName("article_comments")
    private int articleComments;
    /**
     * Java serialization version marker. Changing it makes previously serialized Moments fail to
     * deserialize.
     */
    public final static long serialVersionUID = 1L;

    public int getArticleComments() {
        return articleComments;
    }

    public int getArticleLikes() {
        return articleLikes;
    }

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

    public String getFriendSetting() {
        return friendSetting;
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

    /**
     * Returns the same field as isMentionedMe; both exist, so callers may use either name.
     */
    public boolean getMentionedMe() {
        return mentionedMe;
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

    public int getSendState() {
        return sendState;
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
    public Long get_id() {
        return _id;
    }

    /**
     * 消息是否包含了我
     * @return
     */
    public boolean isMentionedMe() {
        return mentionedMe;
    }

    /**
     * 是否是小助手的朋友消息
     *
     * @return
     */
    public boolean isOfficialAssistant() {
        // The rule for which userType codes count as the assistant lives in FriendType, not here.
        return FriendType.isAssistant(userType);
    }

    /**
     * 发布成功
     *
     * @return
     */
    public boolean isPublishSuccess() {
        // Every other value counts as not published, including the default 0 of a freshly built
        // Moment.
        return 2 == sendState;
    }

    /**
     * 是否是密友
     *
     * @return
     */
    public boolean isSecretFriend() {
        // Compares userType directly against 2 and does not consult FriendType the way
        // isOfficialAssistant does.
        return 2 == userType;
    }

    /**
     * 短视屏类型
     *
     * @return
     */
    public boolean isVideo() {
        return 3 == type;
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

    public void setFriendSetting(String friendSetting) {
        this.friendSetting = friendSetting;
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

    public void setMentionedMe(boolean mentionedMe) {
        this.mentionedMe = mentionedMe;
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

    public void setSendState(int sendState) {
        this.sendState = sendState;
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

    public void set_id(Long rowId) {
        this._id = rowId;
    }

    @Override
    public String toString() {
        // Renders the whole object as JSON, nested like and comment lists included, so logging a
        // large moment costs a full serialization.
        return JsonUtils.toJson(this);
    }
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte comes first so the reader knows whether a long follows. A null _id writes
        // 0x00 only, and a non-null one writes 0x01 and then the value.
        if (_id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(_id);
        }
        dest.writeString(this.momentId);
        dest.writeLong(this.created);
        dest.writeByte((byte) (this.mentionedMe ? 0x01 : 0x00));
        dest.writeInt(this.sendState);
        dest.writeInt(this.visibility);
        dest.writeString(this.friendSetting);
        dest.writeString(this.userId);
        dest.writeString(this.userNickname);
        dest.writeString(this.userAvatar);
        dest.writeInt(this.userType);
        dest.writeInt(this.type);
        dest.writeInt(this.mood);
        dest.writeString(this.persistId);
        // writeParcelable accepts null and records it, so a moment without location or extra still
        // parcels.
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.imageCount);
        dest.writeString(this.content);
        dest.writeParcelable(this.extra, flags);
        // Each element goes through its own writeToParcel. A MomentLike keeps only userId,
        // created, userNickName and userAvatar, so its _id, momentId and status come back at their
        // defaults.
        dest.writeTypedList(this.likes);
        dest.writeTypedList(this.comments);
        dest.writeInt(this.articleLikes);
        dest.writeInt(this.articleComments);
    }
    /**
     * Must mirror writeToParcel step for step. Inserting or reordering a read here shifts every
     * following field onto the wrong bytes.
     */
    protected Moment(Parcel in) {
        if (in.readByte() == 0x00) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        this.momentId = in.readString();
        this.created = in.readLong();
        this.mentionedMe = in.readByte() != 0x00;
        this.sendState = in.readInt();
        this.visibility = in.readInt();
        this.friendSetting = in.readString();
        this.userId = in.readString();
        this.userNickname = in.readString();
        this.userAvatar = in.readString();
        this.userType = in.readInt();
        this.type = in.readInt();
        this.mood = in.readInt();
        this.persistId = in.readString();
        // The nested types' own class loaders are passed so their CREATORs can be found when
        // unparceling.
        this.location = in.readParcelable(MomentLocation.class.getClassLoader());
        this.imageCount = in.readInt();
        this.content = in.readString();
        this.extra = in.readParcelable(MomentExtra.class.getClassLoader());
        this.likes = in.createTypedArrayList(MomentLike.CREATOR);
        // Unparceling each comment runs that comment's nickname lookups against the user
        // repository.
        this.comments = in.createTypedArrayList(MomentComment.CREATOR);
        this.articleLikes = in.readInt();
        this.articleComments = in.readInt();
    }

    /**
     * Used by Parcel and by parent lists to rebuild Moments through the protected Parcel
     * constructor.
     */
    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel source) {
            return new Moment(source);
        }
        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
    /**
     * Assigns every argument as given, with no lookups or validation. The lists are stored by
     * reference, so later changes to them show through this Moment.
     */
    public Moment(Long _id, String momentId, long created, boolean mentionedMe, int sendState, int visibility, String friendSetting, String userId, String userNickname, String userAvatar, int userType, int type, int mood, String persistId, MomentLocation location, int imageCount, String content, MomentExtra extra, List<MomentLike> likes, List<MomentComment> comments, int articleLikes, int articleComments) {
        this._id = _id;
        this.momentId = momentId;
        this.created = created;
        this.mentionedMe = mentionedMe;
        this.sendState = sendState;
        this.visibility = visibility;
        this.friendSetting = friendSetting;
        this.userId = userId;
        this.userNickname = userNickname;
        this.userAvatar = userAvatar;
        this.userType = userType;
        this.type = type;
        this.mood = mood;
        this.persistId = persistId;
        this.location = location;
        this.imageCount = imageCount;
        this.content = content;
        this.extra = extra;
        this.likes = likes;
        this.comments = comments;
        this.articleLikes = articleLikes;
        this.articleComments = articleComments;
    }
    /**
     * Leaves every reference null, the numbers 0 and mentionedMe false.
     */
    public Moment() {
    }
}
