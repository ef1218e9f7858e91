/*
 * Holds a user's profile as decoded from a response, with SerializedName mapping the snake_case
 * JSON keys that differ from the field names, and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the fields in one fixed sequence, so
 * each read must sit at the same position as its write. Security, Crony and Moment are plain
 * nested holders that are neither Parcelable nor written to the parcel, and the two Frame fields
 * are not written either, so a copy rebuilt from a parcel has those five left null.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.beanextra.Frame;
import com.syralia.database.beanextra.Menu;
import com.syralia.database.beanextra.UserTag;

import java.util.List;

/**
 * Getters and setters only pass references, so lists such as tag, personalImage and menus are
 * handed out and stored as the same list object, and edits made through a getter change this
 * instance.
 */
public class ResponseUserInfo implements Parcelable {

    private int gender;
    @Deprecated
    private String signature;
    /**
     * SerializedName fixes the JSON key Gson reads and writes for this field, here nick_name;
     * fields without the annotation use the key Gson derives from the field name under its
     * configured naming policy.
     */
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("user_id")
    private String userId;
    private String username;

    private String avatar;

    @Deprecated
    private String picture;

    @Deprecated
    private String area;
    @SerializedName("friend_mode")
    private int friendMode;

    private List<UserTag> tag;

    /**
     * A list of plain strings, parceled with writeStringList and createStringArrayList rather than
     * the typed-list calls used for tag and menus.
     */
    private List<String> personalImage;

    private String audioSignature;
    private long audioSignatureDuration;
    private String birthday;
    private String hometown;
    private String hometownName;

    private int age;

    private String region;

    private int strangerGiftMode;

    @SerializedName("dnd_mode")
    private int dndMode;

    /**
     * The JSON key is is_friend, while the accessors are isFriend() and setFriend(boolean); the
     * parcel stores the value as a single byte.
     */
    @SerializedName("is_friend")
    private boolean isFriend;

    private int type;
    /**
     * 个人简介
     */
    private String introduction;

    /**
     * 二维码
     */
    private String qrcode;

    /**
     * 设置菜单
     */
    private List<Menu> menus;

    private int userRelation;

    private boolean blocked;

    private long created;

    /**
     * 上一次更新时间
     */
    @SerializedName("last_updated")
    private long lastUpdated;

    @SerializedName("notification_mode")
    private int notificationMode;

    private int avatarStatus;

    private int mateMode;

    /**
     * SkinInfo is the one nested object type that implements Parcelable; skin may be null, and
     * writeParcelable and readParcelable carry null through as null.
     */
    private SkinInfo skin;

    private Security security;

    private Crony crony;

    private Moment moment;

    /**
     * 气泡框
     */
    private Frame bubbleFrame;

    /**
     * 头像框
     */
    private Frame avatarFrame;


    /**
     * Holds the bound phone number and whether a password is set, read from the
     * binding_phone_number and has_password keys.
     */
    public static class Security {
        @SerializedName("binding_phone_number")
        private String bindingPhoneNumber;

        @SerializedName("has_password")
        private boolean hasPassword;

        public String getBindingPhoneNumber() {
            return bindingPhoneNumber;
        }

        public boolean isHasPassword() {
            return hasPassword;
        }

        public void setBindingPhoneNumber(String bindingPhoneNumber) {
            this.bindingPhoneNumber = bindingPhoneNumber;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }
    }

    /**
     * Wraps a single deprecated flag read from the stranger_limited key.
     */
    public static class Moment {
        @SerializedName("stranger_limited")
        @Deprecated
        private boolean strangerLimited;

        @Deprecated
        public boolean getStrangerLimited() {
            return strangerLimited;
        }

        @Deprecated
        public void setStrangerLimited(boolean strangerLimited) {
            this.strangerLimited = strangerLimited;
        }
    }

    /**
     * Carries only the value read from the password_hash key.
     */
    public static class Crony {
        @SerializedName("password_hash")
        private String passwordHash;

        public String getPasswordHash() {
            return passwordHash;
        }

        public void setPasswordHash(String passwordHash) {
            this.passwordHash = passwordHash;
        }

    }

    /**
     * A skin reference made of an id, a file URL and an MD5 string. It parcels itself as a long
     * followed by two strings, and its only constructor is the protected Parcel one, so outside
     * this package and its subclasses an instance comes from CREATOR or from JSON decoding.
     */
    public static class SkinInfo implements Parcelable {
        private long id;
        private String fileUrl;
        private String fileMd5;

        /**
         * Reads id, fileUrl and fileMd5 in the same order writeToParcel writes them; swapping any
         * two reads would hand values to the wrong fields or misread the stream.
         */
        protected SkinInfo(Parcel in) {
            id = in.readLong();
            fileUrl = in.readString();
            fileMd5 = in.readString();
        }

        /**
         * Lets readParcelable rebuild a SkinInfo from the stream; newArray only allocates a
         * null-filled array of the requested size.
         */
        public static final Creator<SkinInfo> CREATOR = new Creator<SkinInfo>() {
            @Override
            public SkinInfo createFromParcel(Parcel in) {
                return new SkinInfo(in);
            }

            @Override
            public SkinInfo[] newArray(int size) {
                return new SkinInfo[size];
            }
        };

        public String getFileMd5() {
            return fileMd5;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public long getId() {
            return id;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Returns 0 because nothing written here is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(id);
            parcel.writeString(fileUrl);
            parcel.writeString(fileMd5);
        }
    }

    /**
     * Must mirror writeToParcel one for one: ints use readInt, strings readString, longs readLong,
     * booleans come in as a byte, lists use the typed-list and string-list readers, and skin comes
     * last. Adding a field means adding its write and its read at the same position in both
     * methods.
     */
    protected ResponseUserInfo(Parcel in) {
        gender = in.readInt();
        signature = in.readString();
        nickName = in.readString();
        userId = in.readString();
        username = in.readString();
        avatar = in.readString();
        picture = in.readString();
        area = in.readString();
        friendMode = in.readInt();
        // createTypedArrayList pairs with writeTypedList and uses UserTag.CREATOR to rebuild each
        // element; a list written as null comes back as null rather than empty.
        tag = in.createTypedArrayList(UserTag.CREATOR);
        personalImage = in.createStringArrayList();
        audioSignature = in.readString();
        audioSignatureDuration = in.readLong();
        birthday = in.readString();
        hometown = in.readString();
        hometownName = in.readString();
        age = in.readInt();
        region = in.readString();
        strangerGiftMode = in.readInt();
        dndMode = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written for isFriend.
        isFriend = in.readByte() != 0;
        type = in.readInt();
        introduction = in.readString();
        qrcode = in.readString();
        menus = in.createTypedArrayList(Menu.CREATOR);
        userRelation = in.readInt();
        blocked = in.readByte() != 0;
        created = in.readLong();
        lastUpdated = in.readLong();
        notificationMode = in.readInt();
        avatarStatus = in.readInt();
        mateMode = in.readInt();
        // readParcelable first reads the class name stored by writeParcelable, then resolves it
        // with SkinInfo's class loader.
        skin = in.readParcelable(SkinInfo.class.getClassLoader());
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

    public Frame getAvatarFrame() {
        return avatarFrame;
    }

    public int getAvatarStatus() {
        return avatarStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public Frame getBubbleFrame() {
        return bubbleFrame;
    }

    public long getCreated() {
        return created;
    }

    public Crony getCrony() {
        return crony;
    }

    public int getDndMode() {
        return dndMode;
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

    public long getLastUpdated() {
        return lastUpdated;
    }

    public int getMateMode() {
        return mateMode;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public Moment getMoment() {
        return moment;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNotificationMode() {
        return notificationMode;
    }

    public List<String> getPersonalImage() {
        return personalImage;
    }

    public String getPicture() {
        return picture;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getRegion() {
        return region;
    }

    public Security getSecurity() {
        return security;
    }

    public String getSignature() {
        return signature;
    }

    public SkinInfo getSkin() {
        return skin;
    }

    public int getStrangerGiftMode() {
        return strangerGiftMode;
    }

    public List<UserTag> getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserRelation() {
        return userRelation;
    }

    public String getUsername() {
        return username;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isFriend() {
        return isFriend;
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

    public void setAvatarFrame(Frame avatarFrame) {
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

    public void setBubbleFrame(Frame bubbleFrame) {
        this.bubbleFrame = bubbleFrame;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCrony(Crony crony) {
        this.crony = crony;
    }

    public void setDndMode(int dndMode) {
        this.dndMode = dndMode;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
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

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMateMode(int mateMode) {
        this.mateMode = mateMode;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotificationMode(int notificationMode) {
        this.notificationMode = notificationMode;
    }

    public void setPersonalImage(List<String> personalImage) {
        this.personalImage = personalImage;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSkin(SkinInfo skin) {
        this.skin = skin;
    }

    public void setStrangerGiftMode(int strangerGiftMode) {
        this.strangerGiftMode = strangerGiftMode;
    }

    public void setTag(List<UserTag> tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserRelation(int userRelation) {
        this.userRelation = userRelation;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on only to the skin write; the other values are primitives, strings and
     * lists whose write calls take no flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gender);
        dest.writeString(signature);
        dest.writeString(nickName);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(picture);
        dest.writeString(area);
        dest.writeInt(friendMode);
        // A null tag or menus list is written as a length of -1, which the typed-list reader turns
        // back into null.
        dest.writeTypedList(tag);
        dest.writeStringList(personalImage);
        dest.writeString(audioSignature);
        dest.writeLong(audioSignatureDuration);
        dest.writeString(birthday);
        dest.writeString(hometown);
        dest.writeString(hometownName);
        dest.writeInt(age);
        dest.writeString(region);
        dest.writeInt(strangerGiftMode);
        dest.writeInt(dndMode);
        // Booleans go out as a single byte, 1 for true and 0 for false, matching the readByte() !=
        // 0 checks in the constructor.
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(introduction);
        dest.writeString(qrcode);
        dest.writeTypedList(menus);
        dest.writeInt(userRelation);
        dest.writeByte((byte) (blocked ? 1 : 0));
        dest.writeLong(created);
        dest.writeLong(lastUpdated);
        dest.writeInt(notificationMode);
        dest.writeInt(avatarStatus);
        dest.writeInt(mateMode);
        dest.writeParcelable(skin, flags);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a ResponseUserInfo from a
     * parcel, for example after it has been put into an Intent or Bundle.
     */
    public static final Creator<ResponseUserInfo> CREATOR = new Creator<ResponseUserInfo>() {
        @Override
        public ResponseUserInfo createFromParcel(Parcel in) {
            return new ResponseUserInfo(in);
        }

        @Override
        public ResponseUserInfo[] newArray(int size) {
            return new ResponseUserInfo[size];
        }
    };

}
