/*
 * Holds an offset plus two ArticleComment lists, hots and comments, and parcels them. Both lists
 * share the element type and ArticleComment.CREATOR, so only their position in the parcel tells
 * them apart.
 */
package com.syralia.community.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.ArticleComment;

import java.util.List;

public class ResponseArticleCommentList implements Parcelable {

    private String offset;
    private List<ArticleComment> hots;
    private List<ArticleComment> comments;

    /**
     * Reads offset, then hots, then comments, exactly as writeToParcel writes them. Swapping the
     * two list calls on one side would silently exchange the lists instead of failing.
     */
    protected ResponseArticleCommentList(Parcel in) {
        offset = in.readString();
        hots = in.createTypedArrayList(ArticleComment.CREATOR);
        comments = in.createTypedArrayList(ArticleComment.CREATOR);
    }

    public List<ArticleComment> getComments() {
        return comments;
    }

    public List<ArticleComment> getHots() {
        return hots;
    }

    public String getOffset() {
        return offset;
    }

    public void setComments(List<ArticleComment> comments) {
        this.comments = comments;
    }

    public void setHots(List<ArticleComment> hots) {
        this.hots = hots;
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
        dest.writeTypedList(hots);
        // Each typed list starts with its element count or a null marker. A null hots list
        // therefore still leaves comments readable in its own slot.
        dest.writeTypedList(comments);
    }

    public static final Creator<ResponseArticleCommentList> CREATOR = new Creator<ResponseArticleCommentList>() {
        @Override
        public ResponseArticleCommentList createFromParcel(Parcel in) {
            return new ResponseArticleCommentList(in);
        }

        @Override
        public ResponseArticleCommentList[] newArray(int size) {
            return new ResponseArticleCommentList[size];
        }
    };
}
