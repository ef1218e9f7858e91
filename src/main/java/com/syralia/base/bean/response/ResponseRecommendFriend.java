/*
 * One recommended user: avatar, nickname, distance text, signature, user id and gender code. It is
 * Parcelable, so it can be passed between Android components.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseRecommendFriend implements Parcelable {

    public String avatar;
    @SerializedName("nick_name")
    public String nickName;
    /**
     * Distance is held as text, so any units or formatting arrive as given; this class does no
     * conversion.
     */
    public String distance;
    public String signature;
    @SerializedName("user_id")
    public String userId;
    public int gender;               // 0未知，1男，2女

    /**
     * Reads the five strings, then gender, in the order writeToParcel writes them; a change to one
     * side must be mirrored on the other.
     */
    protected ResponseRecommendFriend(Parcel in) {
        avatar = in.readString();
        nickName = in.readString();
        distance = in.readString();
        signature = in.readString();
        userId = in.readString();
        gender = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(distance);
        dest.writeString(signature);
        dest.writeString(userId);
        dest.writeInt(gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild a single object or an array of them from a Parcel.
     */
    public static final Creator<ResponseRecommendFriend> CREATOR = new Creator<ResponseRecommendFriend>() {
        @Override
        public ResponseRecommendFriend createFromParcel(Parcel in) {
            return new ResponseRecommendFriend(in);
        }

        @Override
        public ResponseRecommendFriend[] newArray(int size) {
            return new ResponseRecommendFriend[size];
        }
    };
}
