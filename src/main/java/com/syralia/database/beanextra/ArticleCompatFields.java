/*
 * Bundles an article's mood value with its like and comment lists so they can travel between
 * Android components as a Parcelable. writeToParcel writes mood, then likes, then comments. The
 * Parcel constructor reads them back in the same order through the element types' CREATOR fields.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;

import java.util.List;

public class ArticleCompatFields implements Parcelable {

    private int mood;

    private List<MomentLike> likes;

    private List<MomentComment> comments;

    public ArticleCompatFields() {
    }

    public List<MomentComment> getComments() {
        return comments;
    }

    public List<MomentLike> getLikes() {
        return likes;
    }

    public int getMood() {
        return mood;
    }

    public void setComments(List<MomentComment> comments) {
        this.comments = comments;
    }

    public void setLikes(List<MomentLike> likes) {
        this.likes = likes;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mood);
        dest.writeTypedList(this.likes);
        dest.writeTypedList(this.comments);
    }

    protected ArticleCompatFields(Parcel in) {
        this.mood = in.readInt();
        this.likes = in.createTypedArrayList(MomentLike.CREATOR);
        this.comments = in.createTypedArrayList(MomentComment.CREATOR);
    }

    public static final Parcelable.Creator<ArticleCompatFields> CREATOR = new Parcelable.Creator<ArticleCompatFields>() {
        @Override
        public ArticleCompatFields createFromParcel(Parcel source) {
            return new ArticleCompatFields(source);
        }

        @Override
        public ArticleCompatFields[] newArray(int size) {
            return new ArticleCompatFields[size];
        }
    };
}
