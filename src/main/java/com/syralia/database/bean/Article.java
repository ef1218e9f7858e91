package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.beanextra.ArticleTopic;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.database.beanextra.Statis;
import com.syralia.database.dao.DaoSession;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

/**
 * Community article (table ARTICLE); its translation is joined from TRANSLATION by ArticleDao.
 */
public class Article implements Parcelable, MultiItemEntity {

    private Long _id;
    private long id;
    private long created;
    private Long owner;
    private String ownerNickname;
    private int gender;
    private String ownerAvatar;
    private String content;
    private int distance;
    private String address;
    private int type;
    private boolean like;
    private boolean verified;
    private int score;
    private Statis statis;
    private MomentLocation location;
    private MomentExtra extra;
    private List<ArticleComment> comments;
    private int cacheType;
    private Moment compatFields;
    private int visibility;
    private List<ArticleTopic> topics;
    private long avatarFrame;
    private boolean forbid;
    private long topicId;
    private transient Translation translation;
    private transient DaoSession daoSession;
    private transient int sortIndex;

    public Article() {
    }

    public Article(Long _id, long id, long created, Long owner, String ownerNickname, int gender, String ownerAvatar, String content, int distance, String address, int type, boolean like, boolean verified, int score, Statis statis, MomentLocation location, MomentExtra extra, List<ArticleComment> comments, int cacheType, Moment compatFields, int visibility, List<ArticleTopic> topics, long avatarFrame, boolean forbid, long topicId) {
        this._id = _id;
        this.id = id;
        this.created = created;
        this.owner = owner;
        this.ownerNickname = ownerNickname;
        this.gender = gender;
        this.ownerAvatar = ownerAvatar;
        this.content = content;
        this.distance = distance;
        this.address = address;
        this.type = type;
        this.like = like;
        this.verified = verified;
        this.score = score;
        this.statis = statis;
        this.location = location;
        this.extra = extra;
        this.comments = comments;
        this.cacheType = cacheType;
        this.compatFields = compatFields;
        this.visibility = visibility;
        this.topics = topics;
        this.avatarFrame = avatarFrame;
        this.forbid = forbid;
        this.topicId = topicId;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    public void setOwnerNickname(String ownerNickname) {
        this.ownerNickname = ownerNickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    /** The feed adapters register one row layout per article type. */
    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Statis getStatis() {
        return statis;
    }

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public MomentLocation getLocation() {
        return location;
    }

    public void setLocation(MomentLocation location) {
        this.location = location;
    }

    public MomentExtra getExtra() {
        return extra;
    }

    public void setExtra(MomentExtra extra) {
        this.extra = extra;
    }

    public List<ArticleComment> getComments() {
        return comments;
    }

    public void setComments(List<ArticleComment> comments) {
        this.comments = comments;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public Moment getCompatFields() {
        return compatFields;
    }

    public void setCompatFields(Moment compatFields) {
        this.compatFields = compatFields;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public List<ArticleTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<ArticleTopic> topics) {
        this.topics = topics;
    }

    public long getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(long avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public boolean getForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /** The translation joined by the DAO, else loaded once by this entity's id through the session. */
    public Translation getTranslation() {
        if (translation == null && daoSession != null) {
            translation = daoSession.getTranslationDao().load(id);
        }
        return translation;
    }

    public void setTranslation(Translation translation) {
        this.translation = translation;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isForbid() {
        return forbid;
    }

    /** Cache type 7 holds articles that are still being posted. */
    public boolean isDraft() {
        return 7 == cacheType;
    }

    public boolean isVideo() {
        return 3 == type;
    }

    /** True when the owner is a contact of type 2, a secret friend. */
    public boolean isOwnerSecretFriend() {
        Contact contact = owner == null ? null : DatabaseManager.getContactDao().findContactById(String.valueOf(owner));
        return contact != null && 2 == contact.getType();
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Parcelled as its JSON form, so every stored field, converted ones included, travels.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return JsonUtils.fromJson(source.readString(), Article.class);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

}
