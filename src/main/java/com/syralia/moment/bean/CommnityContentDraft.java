/*
 * Bundles an Article with a single comment record so both can travel together through Android
 * Parcels, for example inside an Intent or saved state. The nested CommentBean carries the
 * comment's ids, text, creation time and like count, and flattens itself field by field. The outer
 * class writes each part as a nested Parcelable and reads them back with the matching class
 * loader. The reading side must consume values in exactly the order they were written.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.Article;

public class CommnityContentDraft implements Parcelable {

    /**
     * Mutable comment record whose Parcel layout is articleId, content, created, id,
     * reply_user_id, totalLikes, userId; the Parcel constructor below must read in that same
     * sequence.
     */
    public static class CommentBean implements Parcelable {
        private long articleId;
        private String content;
        private long created;
        private int id;
        private int reply_user_id;
        private int totalLikes;
        private int userId;

        public CommentBean() {
        }

        public long getArticleId() {
            return articleId;
        }

        public String getContent() {
            return content;
        }

        public long getCreated() {
            return created;
        }

        public int getId() {
            return id;
        }

        public int getReply_user_id() {
            return reply_user_id;
        }

        public int getTotalLikes() {
            return totalLikes;
        }

        public int getUserId() {
            return userId;
        }

        public void setArticleId(long articleId) {
            this.articleId = articleId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setReply_user_id(int reply_user_id) {
            this.reply_user_id = reply_user_id;
        }

        public void setTotalLikes(int totalLikes) {
            this.totalLikes = totalLikes;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the format; a new field must be appended both here and in the
         * Parcel constructor, or every later value is read from the wrong position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.articleId);
            dest.writeString(this.content);
            dest.writeLong(this.created);
            dest.writeInt(this.id);
            dest.writeInt(this.reply_user_id);
            dest.writeInt(this.totalLikes);
            dest.writeInt(this.userId);
        }

        protected CommentBean(Parcel in) {
            this.articleId = in.readLong();
            this.content = in.readString();
            this.created = in.readLong();
            this.id = in.readInt();
            this.reply_user_id = in.readInt();
            this.totalLikes = in.readInt();
            this.userId = in.readInt();
        }

        /**
         * Parcel.readParcelable uses this creator to rebuild CommentBean instances from their
         * flattened form.
         */
        public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
            @Override
            public CommentBean createFromParcel(Parcel source) {
                return new CommentBean(source);
            }

            @Override
            public CommentBean[] newArray(int size) {
                return new CommentBean[size];
            }
        };
    }

    private Article article;
    private CommentBean comment;

    public CommnityContentDraft() {
    }

    public Article getArticle() {
        return article;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its data and writes a null
        // marker when a part is unset, so either the article or the comment may be absent.
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.comment, flags);
    }

    protected CommnityContentDraft(Parcel in) {
        // Class loaders let readParcelable resolve the recorded class names; the reads mirror the
        // write order, article first, then comment.
        this.article = in.readParcelable(Article.class.getClassLoader());
        this.comment = in.readParcelable(CommentBean.class.getClassLoader());
    }

    public static final Creator<CommnityContentDraft> CREATOR = new Creator<CommnityContentDraft>() {
        @Override
        public CommnityContentDraft createFromParcel(Parcel source) {
            return new CommnityContentDraft(source);
        }

        @Override
        public CommnityContentDraft[] newArray(int size) {
            return new CommnityContentDraft[size];
        }
    };
}
