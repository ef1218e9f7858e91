/*
 * Carries one cached recommendation record: an article id and its string content, an owner id, a
 * creation value, a score and a list of tag id strings, under a boxed row id, with no logic beyond
 * storing and returning them.
 */
package com.syralia.database.bean;

import java.util.List;

public class RecommendListCache {

    /**
     * Boxed, so it can stay null, while articleId, created and score default to 0 under the no-arg
     * constructor.
     */
    private Long id;
    private long articleId;
    /**
     * The constructor and setter keep the caller's list instance rather than a copy, and the
     * getter hands that same instance back, so edits made through either side show up in this
     * object.
     */
    private List<String> tagIds;
    private String article;
    private String ownerId;
    private long created;
    private int score;

    public RecommendListCache(Long id, long articleId, List<String> tagIds, String article, String ownerId, long created, int score) {
        this.id = id;
        this.articleId = articleId;
        this.tagIds = tagIds;
        this.article = article;
        this.ownerId = ownerId;
        this.created = created;
        this.score = score;
    }

    public String getArticle() {
        return article;
    }

    public long getArticleId() {
        return articleId;
    }

    public long getCreated() {
        return created;
    }

    public Long getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getScore() {
        return score;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public RecommendListCache() {
    }
}
