/*
 * Parcelable snapshot of one media item (local path, content URI string, thumbnail, size,
 * duration, dimensions and remote URLs), with static converters to and from MediaBean. The
 * single-item convert methods copy fields one by one in either direction. The list converters wrap
 * them, and convert2Bean also drops drafts whose media can no longer be located. equals and
 * hashCode cover all twelve fields, so drafts compare by content.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syralia.comp.base.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 用于存储草稿的{@link com.syralia.comp.base.bean.MediaBean}
 */
@Deprecated
public class MediaDraft implements Parcelable {
    public long id;
    public String title;
    public String mimeType;
    public long size;
    public long duration;
    public String path;
    public String thumbnailPath;
    public String uriString;

    public String url;
    public String thumbnailUrl;

    public int width;
    public int height;


    public MediaDraft() {
    }

    /**
     * Copies the ten local-media fields into a new MediaBean; url and thumbnailUrl are not carried
     * over. A null draft throws NullPointerException on the first field read.
     */
    public static MediaBean convert(MediaDraft draft) {
        MediaBean bean = new MediaBean();
        bean.id = draft.id;
        bean.path = draft.path;
        bean.uriStr = draft.uriString;
        bean.thumbnailPath = draft.thumbnailPath;
        bean.mimeType = draft.mimeType;
        bean.title = draft.title;
        bean.size = draft.size;
        bean.duration = draft.duration;
        bean.width = draft.width;
        bean.height = draft.height;
        return bean;
    }

    /**
     * Reverse mapping of the same ten fields, so a draft built here has null url and thumbnailUrl
     * and compares unequal to an otherwise identical draft whose URLs are set.
     */
    public static MediaDraft convert(MediaBean bean) {
        MediaDraft draft = new MediaDraft();
        draft.id = bean.id;
        draft.path = bean.path;
        draft.uriString = bean.uriStr;
        draft.thumbnailPath = bean.thumbnailPath;
        draft.mimeType = bean.mimeType;
        draft.title = bean.title;
        draft.size = bean.size;
        draft.duration = bean.duration;
        draft.width = bean.width;
        draft.height = bean.height;
        return draft;
    }


    /**
     * Keeps a draft if its path names a file that still exists, or otherwise if it has a non-empty
     * URI string; all other drafts are silently dropped. Example: a draft whose path "/a.jpg" is
     * missing on disk and whose uriString is empty is skipped, while the same draft with a URI
     * string is kept. A null or empty input yields an empty list, not null.
     */
    public static ArrayList<MediaBean> convert2Bean(ArrayList<MediaDraft> drafts) {
        ArrayList<MediaBean> beans = new ArrayList<>();
        if (drafts != null && drafts.size() > 0) {
            for (MediaDraft draft : drafts) {
                if (!TextUtils.isEmpty(draft.path) && new File(draft.path).exists()) {
                    beans.add(convert(draft));
                } else if (!TextUtils.isEmpty(draft.uriString)) {
                    beans.add(convert(draft));
                }
            }
        }
        return beans;
    }

    /**
     * Converts every bean with no existence check, so the result has the same size and order as
     * the input; a null input gives an empty list.
     */
    public static ArrayList<MediaDraft> convert2Draft(ArrayList<MediaBean> beans) {
        ArrayList<MediaDraft> drafts = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (MediaBean bean : beans) {
                drafts.add(convert(bean));
            }
        }
        return drafts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaDraft that = (MediaDraft) o;
        return id == that.id &&
                size == that.size &&
                duration == that.duration &&
                width == that.width &&
                height == that.height &&
                Objects.equals(title, that.title) &&
                Objects.equals(mimeType, that.mimeType) &&
                Objects.equals(path, that.path) &&
                Objects.equals(uriString, that.uriString) &&
                Objects.equals(thumbnailPath, that.thumbnailPath) &&
                Objects.equals(url, that.url) &&
                Objects.equals(thumbnailUrl, that.thumbnailUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, mimeType, size, duration, path, uriString, thumbnailPath, width, height, url, thumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the Parcel layout; the constructor below reads in the same order, so both
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.mimeType);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeString(this.path);
        dest.writeString(this.uriString);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
    }

    protected MediaDraft(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.mimeType = in.readString();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.path = in.readString();
        this.uriString = in.readString();
        this.thumbnailPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
        this.thumbnailUrl = in.readString();
    }

    public static final Creator<MediaDraft> CREATOR = new Creator<MediaDraft>() {
        @Override
        public MediaDraft createFromParcel(Parcel source) {
            return new MediaDraft(source);
        }

        @Override
        public MediaDraft[] newArray(int size) {
            return new MediaDraft[size];
        }
    };
}
