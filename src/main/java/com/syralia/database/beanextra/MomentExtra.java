/*
 * Describes the media attached to a moment: an optional video, an optional website preview and a
 * list of images. It travels between components as a Parcelable. toString renders the object as
 * JSON through JsonUtils, which keeps logged instances readable.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.bean.media.WebsiteExt;
import com.syralia.lib.base.util.JsonUtils;

import java.util.List;

public class MomentExtra implements Parcelable {

    private VideoExt video;

    private WebsiteExt website;

    private List<ImageExt> images;

    public MomentExtra() {

    }


    public List<ImageExt> getImages() {
        return images;
    }

    public VideoExt getVideo() {
        return video;
    }

    public WebsiteExt getWebsite() {
        return website;
    }

    public void setImages(List<ImageExt> images) {
        this.images = images;
    }

    public void setVideo(VideoExt video) {
        this.video = video;
    }

    public void setWebsite(WebsiteExt website) {
        this.website = website;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as video, website, images. The Parcel constructor reads in the same order, using
        // each type's class loader for the single objects and ImageExt.CREATOR for the list, so
        // null values come back as null.
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.website, flags);
        dest.writeTypedList(this.images);
    }

    protected MomentExtra(Parcel in) {
        this.video = in.readParcelable(VideoExt.class.getClassLoader());
        this.website = in.readParcelable(WebsiteExt.class.getClassLoader());
        this.images = in.createTypedArrayList(ImageExt.CREATOR);
    }

    public static final Parcelable.Creator<MomentExtra> CREATOR = new Parcelable.Creator<MomentExtra>() {
        @Override
        public MomentExtra createFromParcel(Parcel source) {
            return new MomentExtra(source);
        }

        @Override
        public MomentExtra[] newArray(int size) {
            return new MomentExtra[size];
        }
    };
}
