/*
 * Carries an article ID and text content for an article request. It can be converted to JSON
 * through Gson and copied through a Parcel.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RequestArticle implements Parcelable {

    /**
     * Gson reads and writes this field under the JSON key article_id instead of the Java name,
     * while content keeps its own name.
     */
    @SerializedName("article_id")
    private long articleId;

    private String content;

    public long getArticleId() {
        return articleId;
    }

    public String getContent() {
        return content;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.articleId);
        dest.writeString(this.content);
    }

    /**
     * Starts with ID 0 and null content, and callers fill both through the setters.
     */
    public RequestArticle() {
    }

    /**
     * Mirrors writeToParcel: the long ID first, then the string.
     */
    protected RequestArticle(Parcel in) {
        this.articleId = in.readLong();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<RequestArticle> CREATOR = new Parcelable.Creator<RequestArticle>() {
        @Override
        public RequestArticle createFromParcel(Parcel source) {
            return new RequestArticle(source);
        }

        @Override
        public RequestArticle[] newArray(int size) {
            return new RequestArticle[size];
        }
    };
}
