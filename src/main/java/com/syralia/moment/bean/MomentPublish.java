/*
 * Builds the body for publishing a moment from a saved draft and carries it between components as
 * a Parcelable. convert copies the draft's visibility, text, persist id and location. It always
 * attaches a new empty MomentPublishExtra and turns the draft's topic list into a plain array of
 * topic ids. Parcel writes and reads follow one shared order.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syralia.database.beanextra.MomentLocation;

import java.util.ArrayList;

public class MomentPublish implements Parcelable {

    // 朋友圈文章持久化 id
    public String persist_id;

    /**
     * These defaults stay unless overwritten. convert replaces visibility from the draft but
     * leaves type at 2.
     */
    public int visibility = 1;

    public int type = 2;

    public MomentLocation location;

    public String content;

    public MomentPublishExtra extra;

    // topic id list
    public long[] topics;

    public static MomentPublish convert(MomentDraft draft) {
        MomentPublish publish = new MomentPublish();
        publish.visibility = draft.visibility;
        // A location is created only when the draft has a non-empty place name. Otherwise location
        // stays null, and latitude and longitude are dropped even if set.
        if (!TextUtils.isEmpty(draft.locName)) {
            MomentLocation location = new MomentLocation();
            location.setAddress(draft.locName);
            location.setLatitude(draft.locLat);
            location.setLongitude(draft.locLng);
            publish.location = location;
        }
        publish.content = draft.content;
        // The new extra holds no video or images until a caller sets them.
        publish.extra = new MomentPublishExtra();
        publish.persist_id = draft.persist_id;
        // topic id list
        if (draft.topicDrafts != null && !draft.topicDrafts.isEmpty()) {
            long[] topics = new long[draft.topicDrafts.size()];
            for (int i = 0; i < topics.length; i++) {
                topics[i] = draft.topicDrafts.get(i).getId();
            }
            publish.topics = topics;
        }
        return publish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.persist_id);
        dest.writeInt(this.visibility);
        dest.writeInt(this.type);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.extra, flags);
        // A null topics array is written as a null marker, and createLongArray reads it back as
        // null.
        dest.writeLongArray(this.topics);
    }

    public MomentPublish() {
    }

    protected MomentPublish(Parcel in) {
        this.persist_id = in.readString();
        this.visibility = in.readInt();
        this.type = in.readInt();
        this.location = in.readParcelable(MomentLocation.class.getClassLoader());
        this.content = in.readString();
        this.extra = in.readParcelable(MomentPublishExtra.class.getClassLoader());
        this.topics = in.createLongArray();
    }

    public static final Parcelable.Creator<MomentPublish> CREATOR = new Parcelable.Creator<MomentPublish>() {
        @Override
        public MomentPublish createFromParcel(Parcel source) {
            return new MomentPublish(source);
        }

        @Override
        public MomentPublish[] newArray(int size) {
            return new MomentPublish[size];
        }
    };
}
