package com.syralia.comp.base.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared web page of a post: title, url and preview image url.
 */
public class Website implements Parcelable {

    public static final Creator<Website> CREATOR = new Creator<Website>() {

        @Override
        public Website createFromParcel(Parcel source) {
            return new Website(source);
        }

        @Override
        public Website[] newArray(int size) {
            return new Website[size];
        }
    };

    private String title;
    private String url;
    private String image;

    public Website() {

    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    protected Website(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
