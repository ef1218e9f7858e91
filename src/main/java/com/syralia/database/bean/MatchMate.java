/*
 * Holds one matched user's profile, with photos split between a single avatar and an array of
 * extra images that getTotalImageArray merges into one list. It is Parcelable, so writeToParcel
 * and the Parcel constructor must write and read the same eleven fields in the same order,
 * including a nested PersonalTag.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descriptions 匹配的对象
 */

public class MatchMate implements Parcelable {
    private long userId;
    private String nickName;
    private int gender;

    private String avatar;
    private String[] personalImage;
    private PersonalTag tag;
    private String audioSignature;
    private int audioSignatureDuration;

    private double distance;
    private long matchingTime;
    private int age;

    public int getAge() {
        return age;
    }

    public String getAudioSignature() {
        return audioSignature;
    }

    public int getAudioSignatureDuration() {
        return audioSignatureDuration;
    }

    /**
     * Sets only userId; every other field keeps its default of null or 0 until a setter runs.
     */
    public MatchMate(long userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public PersonalTag getTag() {
        return tag;
    }

    public void setTag(PersonalTag tag) {
        this.tag = tag;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getMatchingTime() {
        return matchingTime;
    }

    public void setMatchingTime(long matchingTime) {
        this.matchingTime = matchingTime;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAudioSignature(String audioSignature) {
        this.audioSignature = audioSignature;
    }

    public void setAudioSignatureDuration(int audioSignatureDuration) {
        this.audioSignatureDuration = audioSignatureDuration;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by this object and by
     * getTotalImageArray.
     */
    public String[] getPersonalImage() {
        return personalImage;
    }

    public void setPersonalImage(String[] personalImage) {
        this.personalImage = personalImage;
    }

    /**
     * Builds a new list on each call: the avatar first when it is not null, then every entry of
     * personalImage in order. Example: avatar "a" and images {"b","c"} give [a, b, c]; a null
     * avatar with a null or empty array gives an empty list. Null entries inside the array are
     * added as they are.
     */
    public List<String> getTotalImageArray(){
        List<String> images = new ArrayList<>();

        if (avatar != null){
            images.add(avatar);
        }
        if(personalImage != null && personalImage.length > 0){
            for (int i = 0;i < personalImage.length;i++){
                images.add(personalImage[i]);
            }
        }
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.nickName);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        // writeStringArray also records a null array, and createStringArray returns null for it,
        // so a missing image array survives the round trip.
        dest.writeStringArray(this.personalImage);
        dest.writeParcelable(this.tag, flags);
        dest.writeString(this.audioSignature);
        dest.writeInt(this.audioSignatureDuration);
        dest.writeDouble(this.distance);
        dest.writeLong(this.matchingTime);
        dest.writeInt(this.age);
    }

    public MatchMate() {
    }

    protected MatchMate(Parcel in) {
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.personalImage = in.createStringArray();
        // The PersonalTag class loader is passed so the nested object's class can be resolved;
        // this read must stay between personalImage and audioSignature to match writeToParcel.
        this.tag = in.readParcelable(PersonalTag.class.getClassLoader());
        this.audioSignature = in.readString();
        this.audioSignatureDuration = in.readInt();
        this.distance = in.readDouble();
        this.matchingTime = in.readLong();
        this.age = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild MatchMate objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<MatchMate> CREATOR = new Parcelable.Creator<MatchMate>() {
        @Override
        public MatchMate createFromParcel(Parcel source) {
            return new MatchMate(source);
        }

        @Override
        public MatchMate[] newArray(int size) {
            return new MatchMate[size];
        }
    };
}
