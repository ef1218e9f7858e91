/*
 * Holds one page of articles together with an offset string and parcels both. Article.CREATOR
 * rebuilds the list elements.
 */
package com.syralia.community.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.Article;

import java.util.List;

public class ArticleListResponse implements Parcelable {

    private String offset;
    private List<Article> articles;

    protected ArticleListResponse(Parcel in) {
        offset = in.readString();
        // createTypedArrayList rebuilds each element with Article.CREATOR. A list written as null
        // comes back null, not empty.
        articles = in.createTypedArrayList(Article.CREATOR);
    }

    public List<Article> getArticles() {
        return articles;
    }

    public String getOffset() {
        return offset;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offset);
        // writeTypedList writes a count and then each Article through its own writeToParcel.
        // Article's parcel format must therefore stay in step with its CREATOR.
        dest.writeTypedList(articles);
    }

    public static final Creator<ArticleListResponse> CREATOR = new Creator<ArticleListResponse>() {
        @Override
        public ArticleListResponse createFromParcel(Parcel in) {
            return new ArticleListResponse(in);
        }

        @Override
        public ArticleListResponse[] newArray(int size) {
            return new ArticleListResponse[size];
        }
    };
}
