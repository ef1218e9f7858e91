/*
 * Stores a topic's id and text inside a draft and converts between lists of these and ArticleTopic
 * objects. forward copies each topic's id and content into a draft. revert builds ArticleTopic
 * objects from drafts, passing true as the third constructor argument. Equality and hashing both
 * use id and content together, and the object is Parcelable.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.beanextra.ArticleTopic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TopicDraft implements Parcelable {
    /**
     * 草稿箱存的话题内容，附带话题的ID
     */
    private long id;

    private String content;

    public TopicDraft(long id, String content) {
        this.id = id;
        this.content = content;
    }

    protected TopicDraft(Parcel in) {
        id = in.readLong();
        content = in.readString();
    }

    public static final Creator<TopicDraft> CREATOR = new Creator<TopicDraft>() {
        @Override
        public TopicDraft createFromParcel(Parcel in) {
            return new TopicDraft(in);
        }

        @Override
        public TopicDraft[] newArray(int size) {
            return new TopicDraft[size];
        }
    };

    /**
     * Keeps input order. An empty list gives an empty list, and a null list throws
     * NullPointerException in the loop.
     */
    public static ArrayList<TopicDraft> forward(List<ArticleTopic> articleTopics) {
        ArrayList<TopicDraft> draftList = new ArrayList<>();
        for (ArticleTopic articleTopic : articleTopics) {
            draftList.add(new TopicDraft(articleTopic.getId(), articleTopic.getContent()));
        }
        return draftList;
    }

    public static ArrayList<ArticleTopic> revert(List<TopicDraft> topicDrafts) {
        ArrayList<ArticleTopic> topics = new ArrayList<>();
        for (TopicDraft topic : topicDrafts) {
            topics.add(new ArticleTopic(topic.getId(), topic.getContent(), true));
        }

        return topics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopicDraft)) {
            return false;
        }
        TopicDraft topicDraft = (TopicDraft) o;
        // Both id and content must match: TopicDraft(3, "a") equals TopicDraft(3, "a") but not
        // TopicDraft(3, "b"). hashCode uses the same two fields, so hashed collections stay
        // consistent.
        return id == topicDraft.id &&
                Objects.equals(content, topicDraft.content);
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then content, matching the order of the Parcel constructor's reads.
        dest.writeLong(id);
        dest.writeString(content);
    }
}
