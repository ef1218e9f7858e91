/*
 * Carries the media attached to a moment being published: one Video field and a list of Images. It
 * is Parcelable so it can be passed inside MomentPublish.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.comp.base.bean.media.Image;
import com.syralia.comp.base.bean.media.Video;

import java.util.List;

public class MomentPublishExtra implements Parcelable {

    private Video video;

    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The video and image list are written in this order and read back in the same order by
        // the constructor. A null video or list comes back as null.
        dest.writeParcelable(this.video, flags);
        dest.writeTypedList(this.images);
    }

    public MomentPublishExtra() {
    }

    protected MomentPublishExtra(Parcel in) {
        this.video = in.readParcelable(Video.class.getClassLoader());
        this.images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Parcelable.Creator<MomentPublishExtra> CREATOR = new Parcelable.Creator<MomentPublishExtra>() {
        @Override
        public MomentPublishExtra createFromParcel(Parcel source) {
            return new MomentPublishExtra(source);
        }

        @Override
        public MomentPublishExtra[] newArray(int size) {
            return new MomentPublishExtra[size];
        }
    };
}
