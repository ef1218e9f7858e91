/*
 * Holds a moment that has not been published yet (text, visibility, location, attached media and
 * topics) so it can be parcelled and restored later. The full constructor stamps persist_id with
 * the current time in milliseconds as a string; the no-arg constructor leaves it null and the
 * Parcel constructor restores it. isAvail prunes media that can no longer be reached and reports
 * whether anything worth keeping remains. equals and hashCode ignore persist_id, so two drafts
 * with identical content compare equal no matter when they were created.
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
 * 用于在动态发表的时候存储草稿
 */
public class MomentDraft implements Parcelable {
    public String content;
    /**
     * Defaults to 1 when the draft is built through the no-arg constructor.
     */
    public int visibility = 1;

    public String locName;
    public double locLat;
    public double locLng;

    public ArrayList<MediaBean> mediaDrafts;
    public ArrayList<TopicDraft> topicDrafts;

    public String persist_id;

    public MomentDraft() {
    }

    public MomentDraft(String content, int visibility, String locName, double locLat, double locLng, ArrayList<MediaBean> mediaDrafts, ArrayList<TopicDraft> topicDrafts) {
        this.content = content;
        this.visibility = visibility;
        this.locName = locName;
        this.locLat = locLat;
        this.locLng = locLng;
        this.mediaDrafts = mediaDrafts;
        this.topicDrafts = topicDrafts;
        // Example: a clock reading of 1234 ms gives persist_id "1234".
        persist_id = System.currentTimeMillis() + "";
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MomentDraft that = (MomentDraft) o;
        return visibility == that.visibility &&
                Double.compare(that.locLat, locLat) == 0 &&
                Double.compare(that.locLng, locLng) == 0 &&
                Objects.equals(content, that.content) &&
                Objects.equals(locName, that.locName) &&
                Objects.equals(mediaDrafts, that.mediaDrafts) &&
                Objects.equals(topicDrafts, that.topicDrafts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, visibility, locName, locLat, locLng, mediaDrafts, topicDrafts);
    }

    /**
     * Side effect: replaces mediaDrafts with a new list holding only items whose path exists on
     * disk or whose getUri() is non-null, and a null mediaDrafts becomes an empty list. Returns
     * true if that list is non-empty, content is non-empty, or at least one topic is present. For
     * example, empty content with one media item that has a missing file and a null URI, and no
     * topics, returns false.
     */
    public boolean isAvail() {
        ArrayList<MediaBean> list = new ArrayList<>();
        if (mediaDrafts != null && mediaDrafts.size() > 0) {
            for (MediaBean mediaDraft : mediaDrafts) {
                if (!TextUtils.isEmpty(mediaDraft.path) && new File(mediaDraft.path).exists()) {
                    list.add(mediaDraft);
                } else if (mediaDraft.getUri() != null) {
                    list.add(mediaDraft);
                }
            }
        }

        mediaDrafts = list;

        return list.size() > 0 || !TextUtils.isEmpty(content) || (topicDrafts != null && topicDrafts.size() > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.visibility);
        dest.writeString(this.locName);
        dest.writeDouble(this.locLat);
        dest.writeDouble(this.locLng);
        dest.writeTypedList(this.mediaDrafts);
        dest.writeTypedList(this.topicDrafts);
        dest.writeString(this.persist_id);
    }

    protected MomentDraft(Parcel in) {
        this.content = in.readString();
        this.visibility = in.readInt();
        this.locName = in.readString();
        this.locLat = in.readDouble();
        this.locLng = in.readDouble();
        this.mediaDrafts = in.createTypedArrayList(MediaBean.CREATOR);
        this.topicDrafts = in.createTypedArrayList(TopicDraft.CREATOR);
        this.persist_id = in.readString();
    }

    public static final Creator<MomentDraft> CREATOR = new Creator<MomentDraft>() {
        @Override
        public MomentDraft createFromParcel(Parcel source) {
            return new MomentDraft(source);
        }

        @Override
        public MomentDraft[] newArray(int size) {
            return new MomentDraft[size];
        }
    };
}
