/*
 * Wraps an optional Translation so it can be passed as a Parcelable; its only state is that one
 * field, written with writeParcelable and read back with Translation's class loader.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.Translation;

public class ArticleExtra implements Parcelable {

    private Translation translation;

    public ArticleExtra() {
    }

    public Translation getTranslation() {
        return translation;
    }

    public void setTranslation(Translation translation) {
        this.translation = translation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.translation, flags);
    }

    protected ArticleExtra(Parcel in) {
        // Passing Translation's class loader lets the parcel find the concrete class when
        // unparcelling; a null written on the other side comes back as null.
        this.translation = in.readParcelable(Translation.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArticleExtra> CREATOR = new Parcelable.Creator<ArticleExtra>() {
        @Override
        public ArticleExtra createFromParcel(Parcel source) {
            return new ArticleExtra(source);
        }

        @Override
        public ArticleExtra[] newArray(int size) {
            return new ArticleExtra[size];
        }
    };
}
