/*
 * Describes one text animation resource: a keyword, the URL of its resource, and whether the
 * keyword must match fully or partly, and it can be parcelled between Android components. Gson
 * fills resourceId from the JSON key id, keyword from keyWord and isDeleted from deleted, while
 * _id is a separate nullable key. The Parcel constructor reads fields in the order writeToParcel
 * writes them, starting with a presence byte for _id.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文字动画
 */
public class WordAnim implements Parcelable {

    public static final int HALF_MATCH_MODE = 0;

    public static final int FULL_MATCH_MODE = 1;


    private Long _id;

    @SerializedName("id")
    private int resourceId;

    private String resourcesUrl;

    @SerializedName("keyWord")
    private String keyword;

    private int matchMode;

    @SerializedName("deleted")
    private boolean isDeleted;

    /**
     * Not written to the parcel, so a copy made through CREATOR has it null.
     */
    private List<Long> wasteSeq;

    protected WordAnim(Parcel in) {
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        resourceId = in.readInt();
        resourcesUrl = in.readString();
        keyword = in.readString();
        isDeleted = in.readByte() != 0;
        matchMode = in.readInt();
    }

    public static final Creator<WordAnim> CREATOR = new Creator<WordAnim>() {
        @Override
        public WordAnim createFromParcel(Parcel in) {
            return new WordAnim(in);
        }

        @Override
        public WordAnim[] newArray(int size) {
            return new WordAnim[size];
        }
    };

    public String getKeyword() {
        return keyword;
    }

    public int getMatchMode() {
        return matchMode;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getResourcesUrl() {
        return resourcesUrl;
    }

    public List<Long> getWasteSeq() {
        return wasteSeq;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * True only for FULL_MATCH_MODE (1). HALF_MATCH_MODE, which is also the default 0, and any
     * other value give false.
     */
    public boolean isFullMatch() {
        return FULL_MATCH_MODE == matchMode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMatchMode(int matchMode) {
        this.matchMode = matchMode;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourcesUrl(String resourcesUrl) {
        this.resourcesUrl = resourcesUrl;
    }

    public void setWasteSeq(List<Long> wasteSeq) {
        this.wasteSeq = wasteSeq;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes isDeleted as a byte before matchMode, the order the Parcel constructor expects; a
     * null _id writes only the byte 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeInt(resourceId);
        dest.writeString(resourcesUrl);
        dest.writeString(keyword);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeInt(matchMode);
    }

    /**
     * Leaves isDeleted false, since neither this constructor nor any setter here takes it.
     */
    public WordAnim(Long _id, int resourceId, String resourcesUrl, String keyword, int matchMode, List<Long> wasteSeq) {
        this._id = _id;
        this.resourceId = resourceId;
        this.resourcesUrl = resourcesUrl;
        this.keyword = keyword;
        this.matchMode = matchMode;
        this.wasteSeq = wasteSeq;
    }

    public WordAnim() {
    }
}
