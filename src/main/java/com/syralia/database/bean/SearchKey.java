/*
 * Bundles a search keyword with two processed forms produced by SearchHelper at construction, plus
 * an optional target id and room flag, and can be passed between Android components as a
 * Parcelable.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.utils.SearchHelper;

public class SearchKey implements Parcelable {
    public String originKey; // 原始的关键字，未经过转换和处理
    public String sqlRexKey; // 处理过的模糊匹配key，该key可以保证数据库，可以使用REGEXP(ICU)进行模糊匹配
    public String matchRexKey; //处理过的模糊匹配key，该key保证可以使用一般的正则进行模糊匹配，参考Pattern
    public String targetId; // 搜周定位的id，一般为房间id,  可以空
    public boolean isRoom; // 是否是房间类型，true：群聊，false：单向，   targetId为空无效
    public String sqlRexKeys;
    public String matchRexKeys;

    public SearchKey() {
    }

    public SearchKey(String originKey) {
        this.originKey = originKey;
        this.sqlRexKey = SearchHelper.buildFuzzyRegex(originKey);
        this.matchRexKey = SearchHelper.escapeRegex(originKey);
        // The plural fields start out as the same strings as the single keys; nothing in this
        // class changes them afterwards, so any difference comes from code assigning these public
        // fields directly.
        this.sqlRexKeys = this.sqlRexKey;
        this.matchRexKeys = this.matchRexKey;
    }

    public SearchKey(String originKey, String targetId, boolean isRoom) {
        this(originKey);
        this.targetId = targetId;
        this.isRoom = isRoom;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on one side only misaligns every later read. The regex strings come back as they were
     * written and are not rebuilt through SearchHelper.
     */
    protected SearchKey(Parcel in) {
        originKey = in.readString();
        sqlRexKey = in.readString();
        matchRexKey = in.readString();
        sqlRexKeys = in.readString();
        matchRexKeys = in.readString();
        targetId = in.readString();
        isRoom = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originKey);
        dest.writeString(sqlRexKey);
        dest.writeString(matchRexKey);
        dest.writeString(sqlRexKeys);
        dest.writeString(matchRexKeys);
        dest.writeString(targetId);
        dest.writeByte((byte) (isRoom ? 1 : 0));
    }

    public static final Creator<SearchKey> CREATOR = new Creator<SearchKey>() {
        @Override
        public SearchKey createFromParcel(Parcel in) {
            return new SearchKey(in);
        }

        @Override
        public SearchKey[] newArray(int size) {
            return new SearchKey[size];
        }
    };
}
