/*
 * Holds one default call show from the server: an id, a name, image and video URLs, a video size,
 * an update time and an md5 value. SerializedName maps the snake_case JSON keys to fields. The
 * Parcel constructor and writeToParcel carry the same seven fields between Android components.
 */
package com.syralia.callshow.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefaultCallshowResponse implements Parcelable, Serializable {
    private long id;
    @SerializedName("img_url")
    private String imgUrl;
    private String name;
    /**
     * The JSON key is spelled "vedio_url" and has to match what the server sends; renaming the
     * Java field does not change the mapping.
     */
    @SerializedName("vedio_url")
    private String videoUrl;
    @SerializedName("video_size")
    private long videoSize;
    /**
     * updateTime and md5 have no annotation, so Gson expects the keys "updateTime" and "md5"
     * exactly.
     */
    private String updateTime;
    private String md5;

    /**
     * Read order (id, name, imgUrl, videoUrl, videoSize, updateTime, md5) must mirror
     * writeToParcel; name comes before imgUrl here, unlike the field declaration order.
     */
    protected DefaultCallshowResponse(Parcel in) {
        id = in.readLong();
        name = in.readString();
        imgUrl = in.readString();
        videoUrl = in.readString();
        videoSize = in.readLong();
        updateTime = in.readString();
        md5 = in.readString();
    }

    public static final Creator<DefaultCallshowResponse> CREATOR = new Creator<DefaultCallshowResponse>() {
        @Override
        public DefaultCallshowResponse createFromParcel(Parcel in) {
            return new DefaultCallshowResponse(in);
        }

        @Override
        public DefaultCallshowResponse[] newArray(int size) {
            return new DefaultCallshowResponse[size];
        }
    };

    public long getId() {
        return id;
    }


    public String getImgUrl() {
        return imgUrl;
    }


    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }


    public String getUpdateTime() {
        return updateTime;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeString(videoUrl);
        dest.writeLong(videoSize);
        dest.writeString(updateTime);
        dest.writeString(md5);
    }
}
