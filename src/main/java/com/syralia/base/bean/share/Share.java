/*
 * Groups a share payload for each target (default, facebook, copy link, friends, save) with a
 * ticket string. Gson fills it from JSON, and it is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * default, facebook, copyLink, friends, ticket, save. A Parcel is read back strictly in the order
 * it was written, so any mismatch shifts every later field.
 */
package com.syralia.base.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 所有的分享
 */

public class Share implements Parcelable {

    /**
     * Named default_ because default is a Java keyword; the annotation maps it to the JSON key
     * default.
     */
    @SerializedName("default")
    public ShareData default_;

    public ShareData facebook;

    @SerializedName("copy_link")
    public ShareData copyLink;

    public ShareData friends;

    /**
     * The only plain string, so it is written with writeString rather than writeParcelable, in
     * fifth position.
     */
    public String ticket;

    public ShareData save;


    public ShareData getCopyLink() {
        return copyLink;
    }

    public ShareData getDefault_() {
        return default_;
    }

    public ShareData getFacebook() {
        return facebook;
    }

    public ShareData getFriends() {
        return friends;
    }

    public ShareData getSave() {
        return save;
    }

    public String getTicket() {
        return ticket;
    }

    public void setCopyLink(ShareData copyLink) {
        this.copyLink = copyLink;
    }

    public void setDefault_(ShareData default_) {
        this.default_ = default_;
    }

    public void setFacebook(ShareData facebook) {
        this.facebook = facebook;
    }

    public void setFriends(ShareData friends) {
        this.friends = friends;
    }

    public void setSave(ShareData save) {
        this.save = save;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the constructor at the same position.
        dest.writeParcelable(this.default_, flags);
        dest.writeParcelable(this.facebook, flags);
        dest.writeParcelable(this.copyLink, flags);
        dest.writeParcelable(this.friends, flags);
        dest.writeString(this.ticket);
        dest.writeParcelable(this.save, flags);
    }

    protected Share(Parcel in) {
        // Reads with ShareData's class loader so the Parcel can find the ShareData class when it
        // rebuilds each entry.
        this.default_ = in.readParcelable(ShareData.class.getClassLoader());
        this.facebook = in.readParcelable(ShareData.class.getClassLoader());
        this.copyLink = in.readParcelable(ShareData.class.getClassLoader());
        this.friends = in.readParcelable(ShareData.class.getClassLoader());
        this.ticket = in.readString();
        this.save = in.readParcelable(ShareData.class.getClassLoader());
    }


    /**
     * Android looks up this static CREATOR field by name to rebuild Share objects from a Parcel;
     * newArray supports typed arrays of them.
     */
    public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel source) {
            return new Share(source);
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };
}
