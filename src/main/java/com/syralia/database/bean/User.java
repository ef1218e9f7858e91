/*
 * Holds one user's profile and relation data and carries it between Android components as a
 * Parcelable. Data enters through the full constructor, the setters, or the Parcel constructor,
 * which reads fields in exactly the order writeToParcel writes them; CREATOR connects that
 * constructor to the framework. A few methods derive a value instead of returning a field. getName
 * picks a display name, getTotalImageArray merges the avatar with the photo list, getUserName
 * stores a fallback name into the object, and the relation and type checks interpret integer
 * codes.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syralia.database.beanextra.UserTag;
import com.syralia.database.constants.FriendType;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {

    public static final int SOURCE_QRCODE = 3;

    private String userId;

    private String nickName;

    private String avatar;

    /**
     * Sits in the parcel right after hometownName, not next to avatar, so both parcel methods must
     * keep it at that position.
     */
    private int avatarStatus;

    private String realName;

    private String userName;

    private String mobile;

    private String description;

    private int gender;

    private String area;

    private String signature;

    private String picture;

    private String sortKey;

    private int source;

    private int type;

    private String introduction;

    private String qrCode;

    private int age;

    private List<String> personalImage;

    private String audioSignature;

    private long audioSignatureDuration;

    private String birthday;

    private String hometown;

    private String hometownName;

    private String region;

    /**
     * 1：我关注了对方
     * 2：我和对方是好友
     * 3：对方关注了我
     */
    private int userRelation;

    /**
     * Travels in the parcel as one byte, 1 for true and 0 for false; getBlocked and isBlocked both
     * return it.
     */
    private boolean blocked;

    /**
     * Unlike the other fields this one is public, so code can change it without going through
     * setDnd; it is parcelled as a single byte the same way as blocked.
     */
    public boolean dnd;

    /**
     * Written with writeTypedList and read back through UserTag.CREATOR, so the element type must
     * stay a Parcelable with that creator.
     */
    private List<UserTag> tags;

    private int strangerGiftMode;

    private int friendMode;

    private long avatarFrame;

    private long bubbleFrame;

    private long theLatestRecommendMatchMateTime;

    /**
     * 皮肤id
     */
    private long mySkinId;

    /**
     * 当前皮肤版本
     */
    private long skinVersion;

    /**
     * Reads every field in the same order and with the same type as writeToParcel writes it. A
     * read that is moved, added or dropped here without the same change there shifts every later
     * field and yields wrong values or reads past the data.
     */
    protected User(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        realName = in.readString();
        userName = in.readString();
        mobile = in.readString();
        description = in.readString();
        gender = in.readInt();
        area = in.readString();
        signature = in.readString();
        picture = in.readString();
        sortKey = in.readString();
        source = in.readInt();
        type = in.readInt();
        introduction = in.readString();
        qrCode = in.readString();
        age = in.readInt();
        // Pairs with writeStringList, so a null list written there comes back as null rather than
        // as an empty list.
        personalImage = in.createStringArrayList();
        audioSignature = in.readString();
        audioSignatureDuration = in.readLong();
        birthday = in.readString();
        hometown = in.readString();
        hometownName = in.readString();
        avatarStatus = in.readInt();
        region = in.readString();
        userRelation = in.readInt();
        // Any non-zero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        blocked = in.readByte() != 0;
        dnd = in.readByte() != 0;
        tags = in.createTypedArrayList(UserTag.CREATOR);
        strangerGiftMode = in.readInt();
        friendMode = in.readInt();
        avatarFrame = in.readLong();
        bubbleFrame = in.readLong();
        theLatestRecommendMatchMateTime = in.readLong();
        mySkinId = in.readLong();
        skinVersion = in.readLong();
    }

    public int getAge() {
        return age;
    }

    public String getArea() {
        return area;
    }

    public String getAudioSignature() {
        return audioSignature;
    }

    public long getAudioSignatureDuration() {
        return audioSignatureDuration;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getAvatarFrame() {
        return avatarFrame;
    }

    public int getAvatarStatus() {
        return avatarStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns the same field as isBlocked.
     */
    public boolean getBlocked() {
        return blocked;
    }

    public long getBubbleFrame() {
        return bubbleFrame;
    }

    public String getDescription() {
        return description;
    }

    public boolean getDnd() {
        return dnd;
    }

    public int getFriendMode() {
        return friendMode;
    }

    public int getGender() {
        return gender;
    }

    public String getHometown() {
        return hometown;
    }

    public String getHometownName() {
        return hometownName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMobile() {
        return mobile;
    }

    public long getMySkinId() {
        return mySkinId;
    }

    /**
     * Returns realName unless it is null or empty, otherwise nickName, which may itself be null;
     * for example realName "" with nickName "Ann" gives "Ann".
     */
    public String getName() {
        return TextUtils.isEmpty(realName) ? nickName : realName;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this User and in
     * getTotalImageArray.
     */
    public List<String> getPersonalImage() {
        return personalImage;
    }

    public String getPicture() {
        return picture;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getRegion() {
        return region;
    }

    public String getSignature() {
        return signature;
    }

    public long getSkinVersion() {
        return skinVersion;
    }

    public String getSortKey() {
        return sortKey;
    }

    public int getSource() {
        return source;
    }

    public int getStrangerGiftMode() {
        return strangerGiftMode;
    }

    public List<UserTag> getTags() {
        return tags;
    }

    public long getTheLatestRecommendMatchMateTime() {
        return theLatestRecommendMatchMateTime;
    }

    /**
     * Builds a new list on every call, with the avatar first and then each personal image in
     * order; avatar "a" with images ["b","c"] gives ["a","b","c"]. Only a null avatar is left out,
     * and an empty string is still added. A null or empty image list adds nothing, so the result
     * is empty when both are missing.
     */
    public List<String> getTotalImageArray() {
        List<String> totalImages = new ArrayList<>();
        if (avatar != null) {
            totalImages.add(avatar);
        }
        if (personalImage != null && personalImage.size() > 0) {
            for (int count = 0; count < personalImage.size(); count++) {
                totalImages.add(personalImage.get(count));
            }
        }
        return totalImages;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Not a plain getter: when userName is null or empty it builds "kh" plus userId and stores
     * that value. Later calls and writeToParcel then see the built value. For userId "42" the
     * result is "kh42", and a null userId gives "khnull" by Java string concatenation.
     */
    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = "kh" + userId;
        }
        return userName;
    }

    public int getUserRelation() {
        return userRelation;
    }

    /**
     * Both isAssistant and isOfficial pass the type code to FriendType, which decides what each
     * code means.
     */
    public boolean isAssistant() {
        return FriendType.isAssistant(type);
    }

    public boolean isBlocked() {
        return blocked;
    }

    /**
     * At most one of isFans, isFollow and isFriend is true. Any other userRelation, including 0 on
     * a User built with the empty constructor, makes all three false.
     */
    public boolean isFans() {
        return 3 == userRelation;
    }

    public boolean isFollow() {
        return 1 == userRelation;
    }

    public boolean isFriend() {
        return 2 == userRelation;
    }

    public boolean isOfficial() {
        return FriendType.isOfficial(type);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAudioSignature(String audioSignature) {
        this.audioSignature = audioSignature;
    }

    public void setAudioSignatureDuration(long audioSignatureDuration) {
        this.audioSignatureDuration = audioSignatureDuration;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrame(long avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setAvatarStatus(int avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setBubbleFrame(long bubbleFrame) {
        this.bubbleFrame = bubbleFrame;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public void setFriendMode(int friendMode) {
        this.friendMode = friendMode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHometownName(String hometownName) {
        this.hometownName = hometownName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMySkinId(long mySkinId) {
        this.mySkinId = mySkinId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Stores the caller's list by reference without copying; setTags does the same.
     */
    public void setPersonalImage(List<String> personalImage) {
        this.personalImage = personalImage;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSkinVersion(long skinVersion) {
        this.skinVersion = skinVersion;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStrangerGiftMode(int strangerGiftMode) {
        this.strangerGiftMode = strangerGiftMode;
    }

    public void setTags(List<UserTag> tags) {
        this.tags = tags;
    }

    public void setTheLatestRecommendMatchMateTime(long theLatestRecommendMatchMateTime) {
        this.theLatestRecommendMatchMateTime = theLatestRecommendMatchMateTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRelation(int userRelation) {
        this.userRelation = userRelation;
    }

    /**
     * Android unparcels a User through this public static field named CREATOR; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes every field in the fixed order the Parcel constructor reads and ignores flags.
     * Booleans go out as one byte each, and the lists go through writeStringList and
     * writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(realName);
        dest.writeString(userName);
        dest.writeString(mobile);
        dest.writeString(description);
        dest.writeInt(gender);
        dest.writeString(area);
        dest.writeString(signature);
        dest.writeString(picture);
        dest.writeString(sortKey);
        dest.writeInt(source);
        dest.writeInt(type);
        dest.writeString(introduction);
        dest.writeString(qrCode);
        dest.writeInt(age);
        dest.writeStringList(personalImage);
        dest.writeString(audioSignature);
        dest.writeLong(audioSignatureDuration);
        dest.writeString(birthday);
        dest.writeString(hometown);
        dest.writeString(hometownName);
        dest.writeInt(avatarStatus);
        dest.writeString(region);
        dest.writeInt(userRelation);
        dest.writeByte((byte) (blocked ? 1 : 0));
        dest.writeByte((byte) (dnd ? 1 : 0));
        dest.writeTypedList(tags);
        dest.writeInt(strangerGiftMode);
        dest.writeInt(friendMode);
        dest.writeLong(avatarFrame);
        dest.writeLong(bubbleFrame);
        dest.writeLong(theLatestRecommendMatchMateTime);
        dest.writeLong(mySkinId);
        dest.writeLong(skinVersion);
    }

    /**
     * Parameters come in the same order as the parcel layout, with avatarStatus after
     * hometownName. Each is stored as given, and both lists are kept by reference.
     */
    public User(String userId, String nickName, String avatar, String realName, String userName, String mobile, String description, int gender, String area, String signature, String picture, String sortKey, int source, int type, String introduction, String qrCode, int age, List<String> personalImage, String audioSignature, long audioSignatureDuration, String birthday, String hometown, String hometownName, int avatarStatus, String region, int userRelation, boolean blocked, boolean dnd, List<UserTag> tags, int strangerGiftMode, int friendMode, long avatarFrame, long bubbleFrame, long theLatestRecommendMatchMateTime, long mySkinId, long skinVersion) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.realName = realName;
        this.userName = userName;
        this.mobile = mobile;
        this.description = description;
        this.gender = gender;
        this.area = area;
        this.signature = signature;
        this.picture = picture;
        this.sortKey = sortKey;
        this.source = source;
        this.type = type;
        this.introduction = introduction;
        this.qrCode = qrCode;
        this.age = age;
        this.personalImage = personalImage;
        this.audioSignature = audioSignature;
        this.audioSignatureDuration = audioSignatureDuration;
        this.birthday = birthday;
        this.hometown = hometown;
        this.hometownName = hometownName;
        this.avatarStatus = avatarStatus;
        this.region = region;
        this.userRelation = userRelation;
        this.blocked = blocked;
        this.dnd = dnd;
        this.tags = tags;
        this.strangerGiftMode = strangerGiftMode;
        this.friendMode = friendMode;
        this.avatarFrame = avatarFrame;
        this.bubbleFrame = bubbleFrame;
        this.theLatestRecommendMatchMateTime = theLatestRecommendMatchMateTime;
        this.mySkinId = mySkinId;
        this.skinVersion = skinVersion;
    }

    /**
     * Leaves every field at its Java default: null strings and lists, 0 numbers and false flags,
     * so the relation checks all return false.
     */
    public User() {
    }
}
