/*
 * Groups the Gson payload shapes for the content field of a community message, with one static
 * nested class per event: a comment on an article, a like on an article, a like on a comment, and
 * a reply to a comment. Each shape is a plain holder with getters and setters. Nothing here
 * records which kind a message is, so the caller picks the class to parse with.
 */
package com.syralia.moment.bean.communitymsg;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;

/**
 * 社区动态消息中content字段对应的实体
 */
public class CommunityMessageContent {

    /**
     * Pairs the commented article with the comment; Gson parses both as whole nested objects.
     */
    public static class CommentArticle {
        private Article article;
        private ArticleComment comment;

        public Article getArticle() {
            return article;
        }

        public ArticleComment getComment() {
            return comment;
        }

        public void setArticle(Article article) {
            this.article = article;
        }

        public void setComment(ArticleComment comment) {
            this.comment = comment;
        }
    }

    public static class LikeArticle {
        private Article article;
        @SerializedName("reply_user_id")
        private long replyUserId;

        public Article getArticle() {
            return article;
        }

        public long getReplyUserId() {
            return replyUserId;
        }

        public void setArticle(Article article) {
            this.article = article;
        }

        public void setReplyUserId(long replyUserId) {
            this.replyUserId = replyUserId;
        }
    }


    /**
     * Unlike the other shapes, this one carries the article only as its numeric article_id, not as
     * a nested Article object.
     */
    public static class LikeComment {
        @SerializedName("article_id")
        private long articleId;
        private ArticleComment comment;
        @SerializedName("reply_user_id")
        private long replyUserId;


        public long getArticleId() {
            return articleId;
        }

        public ArticleComment getComment() {
            return comment;
        }

        public long getReplyUserId() {
            return replyUserId;
        }

        public void setArticleId(long articleId) {
            this.articleId = articleId;
        }

        public void setComment(ArticleComment comment) {
            this.comment = comment;
        }

        public void setReplyUserId(long replyUserId) {
            this.replyUserId = replyUserId;
        }
    }

    public static class ReplyComment {
        private Article article;
        private CommentReply commentReply;

        public Article getArticle() {
            return article;
        }

        public CommentReply getCommentReply() {
            return commentReply;
        }

        public void setArticle(Article article) {
            this.article = article;
        }

        public void setCommentReply(CommentReply commentReply) {
            this.commentReply = commentReply;
        }
    }

}
