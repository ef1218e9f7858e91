package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.beanextra.Statis;
import com.syralia.database.dao.DaoSession;
import com.syralia.lib.base.util.JsonUtils;

/**
 * Comment on a community article (table ARTICLE_COMMENT); type 2 marks a hot comment.
 */
public class ArticleComment implements Parcelable {

    private Long _id;
    private long id;
    private long created;
    private boolean author;
    private Long owner;
    private String ownerNickname;
    private String ownerAvatar;
    private String content;
    private boolean like;
    private Statis statis;
    private long articleId;
    private int type;
    private int status;
    private Long replyUserId;
    private int ownerGender;
    private Long replyCommentId = 0L; // 0: a comment on the post itself, not a reply (LongConverter reads none as 0)
    private Long replyCommentUserId;
    private String replyCommentUserNickName;
    private transient Translation translation;
    private transient DaoSession daoSession;

    public ArticleComment() {
    }

    public ArticleComment(Long _id, long id, long created, boolean author, Long owner, String ownerNickname, String ownerAvatar, String content, boolean like, Statis statis, long articleId, int type, int status, Long replyUserId, int ownerGender, Long replyCommentId, Long replyCommentUserId, String replyCommentUserNickName) {
        this._id = _id;
        this.id = id;
        this.created = created;
        this.author = author;
        this.owner = owner;
        this.ownerNickname = ownerNickname;
        this.ownerAvatar = ownerAvatar;
        this.content = content;
        this.like = like;
        this.statis = statis;
        this.articleId = articleId;
        this.type = type;
        this.status = status;
        this.replyUserId = replyUserId;
        this.ownerGender = ownerGender;
        this.replyCommentId = replyCommentId;
        this.replyCommentUserId = replyCommentUserId;
        this.replyCommentUserNickName = replyCommentUserNickName;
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

    public boolean getAuthor() {
        return author;
    }

    public void setAuthor(boolean author) {
        this.author = author;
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

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public Statis getStatis() {
        return statis;
    }

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public int getOwnerGender() {
        return ownerGender;
    }

    public void setOwnerGender(int ownerGender) {
        this.ownerGender = ownerGender;
    }

    public Long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(Long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public Long getReplyCommentUserId() {
        return replyCommentUserId;
    }

    public void setReplyCommentUserId(Long replyCommentUserId) {
        this.replyCommentUserId = replyCommentUserId;
    }

    public String getReplyCommentUserNickName() {
        return replyCommentUserNickName;
    }

    public void setReplyCommentUserNickName(String replyCommentUserNickName) {
        this.replyCommentUserNickName = replyCommentUserNickName;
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

    public boolean isLike() {
        return like;
    }

    public boolean isAuthor() {
        return author;
    }

    public boolean isHot() {
        return 2 == type;
    }

    public boolean isMine(String userId) {
        return owner != null && String.valueOf(owner).equals(userId);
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

    public static final Creator<ArticleComment> CREATOR = new Creator<ArticleComment>() {
        @Override
        public ArticleComment createFromParcel(Parcel source) {
            return JsonUtils.fromJson(source.readString(), ArticleComment.class);
        }

        @Override
        public ArticleComment[] newArray(int size) {
            return new ArticleComment[size];
        }
    };

}
