/*
 * Carries a user's profile and account settings, filled from JSON through the SerializedName keys
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * form a pair that must write and read the fields in exactly the same order and types, an order
 * that differs from the declaration order. CREATOR is the entry point Android uses to rebuild
 * instances from a Parcel. The other members are plain accessors with no checks, so lists and
 * strings may be null.
 */
package com.syralia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.base.bean.response.ResponseLoginCrony;
import com.syralia.database.beanextra.AccountMoment;
import com.syralia.database.beanextra.Menu;
import com.syralia.database.beanextra.UserTag;

import java.util.List;

public class Personal implements Parcelable {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("username")
    private String userName;
    @SerializedName("nick_name")
    private String nickName;
    /**
     * These initial values stay in place whenever the no-argument constructor is used and the JSON
     * omits the key: gender and friend_mode fall back to 0, and dnd_mode and notification_mode
     * fall back to -1.
     */
    private int gender = 0;
    private String area;
    private int type;
    private String avatar;
    private String picture;
    private String signature;
    @SerializedName("friend_mode")
    private int friendMode = 0;
    @SerializedName("dnd_mode")
    private int dndMode = -1;
    @SerializedName("notification_mode")
    private int notificationMode = -1;

    private long created;
    @SerializedName("last_updated")
    private long lastUpdated;
    @SerializedName("open_shake")
    private boolean openShake;
    private List<Menu> menus;
    private boolean voice;

    private String message;
    /**
     * Unlike the other fields this one is public, so it can also be read or changed directly
     * instead of through getAppFontSize and setAppFontSize.
     */
    @SerializedName("app_font_size")
    public int appFontSize;

    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("is_friend")
    private boolean isFriend;
    private ResponseLoginCrony crony;
    private List<UserTag> tag;
    /**
     * Has no SerializedName, so under Gson's default naming it matches the JSON key accountType
     * exactly as spelled, as do the other unannotated fields.
     */
    private int accountType;
    /**
     * This is the only field that writeToParcel does not write, so a Personal rebuilt from a
     * Parcel has moment set to null.
     */
    private AccountMoment moment;
    private String qrcode;
    /**
     * 个人介绍
     */
    private String introduction;

    public int getAccountType() {
        return accountType;
    }

    public int getAppFontSize() {
        return appFontSize;
    }

    public String getArea() {
        return area;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreated() {
        return created;
    }

    public ResponseLoginCrony getCrony() {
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

    public String getIntroduction() {
        return introduction;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public String getMessage() {
        return message;
    }

    public AccountMoment getMoment() {
        return moment;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNotificationMode() {
        return notificationMode;
    }

    public String getPicture() {
        return picture;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getSignature() {
        return signature;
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

    public String getUserName() {
        return userName;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isOpenShake() {
        return openShake;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAppFontSize(int appFontSize) {
        this.appFontSize = appFontSize;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCrony(ResponseLoginCrony crony) {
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

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoment(AccountMoment moment) {
        this.moment = moment;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotificationMode(int notificationMode) {
        this.notificationMode = notificationMode;
    }

    public void setOpenShake(boolean openShake) {
        this.openShake = openShake;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    @Override
    public int describeContents() {
        // Returns 0, which declares no special contents such as file descriptors in the flattened
        // object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with Personal(Parcel). Adding, removing or reordering a
        // line here without the same change there shifts every later read onto the wrong value.
        dest.writeLong(this.created);
        dest.writeLong(this.lastUpdated);
        dest.writeString(this.nickName);
        dest.writeInt(this.gender);
        dest.writeString(this.area);
        dest.writeString(this.avatar);
        dest.writeString(this.picture);
        dest.writeString(this.signature);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeInt(this.friendMode);
        dest.writeInt(this.dndMode);
        // Booleans travel as single bytes, 1 for true and 0 for false. The constructor maps any
        // non-zero byte back to true.
        dest.writeByte((byte) (this.openShake ? 1 : 0));
        dest.writeString(this.message);
        dest.writeInt(this.appFontSize);
        dest.writeByte((byte) (this.voice ? 1 : 0));
        dest.writeByte((byte) (this.isNew ? 1 : 0));
        dest.writeByte((byte) (this.isFriend ? 1 : 0));
        // writeTypedList writes a null list as a length of -1, and createTypedArrayList turns that
        // back into null. A missing menus or tag list therefore comes back as null rather than as
        // an empty list.
        dest.writeTypedList(this.menus);
        dest.writeTypedList(this.tag);
        dest.writeInt(this.notificationMode);
        dest.writeInt(this.accountType);
        dest.writeInt(this.type);
        dest.writeString(this.introduction);
        // writeParcelable records crony's class name alongside its data, so the constructor can
        // rebuild it with ResponseLoginCrony's class loader.
        dest.writeParcelable(this.crony, flags);
        dest.writeString(this.qrcode);
    }

    public Personal() {
    }

    /**
     * Reads each value in the same order and with the same type as writeToParcel. It is protected,
     * so outside this class and its subclasses, instances are rebuilt from a Parcel through
     * CREATOR.
     */
    protected Personal(Parcel in) {
        this.created = in.readLong();
        this.lastUpdated = in.readLong();
        this.nickName = in.readString();
        this.gender = in.readInt();
        this.area = in.readString();
        this.avatar = in.readString();
        this.picture = in.readString();
        this.signature = in.readString();
        this.userName = in.readString();
        this.userId = in.readString();
        this.friendMode = in.readInt();
        this.dndMode = in.readInt();
        this.openShake = in.readByte() != 0;
        this.message = in.readString();
        this.appFontSize = in.readInt();
        this.voice = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.isFriend = in.readByte() != 0;
        // Menu.CREATOR and UserTag.CREATOR rebuild each element, matching the writeTypedList calls
        // made for menus and tag.
        this.menus = in.createTypedArrayList(Menu.CREATOR);
        this.tag = in.createTypedArrayList(UserTag.CREATOR);
        this.notificationMode = in.readInt();
        this.accountType = in.readInt();
        this.type = in.readInt();
        this.introduction = in.readString();
        this.crony = in.readParcelable(ResponseLoginCrony.class.getClassLoader());
        this.qrcode = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<Personal> CREATOR = new Creator<Personal>() {
        @Override
        public Personal createFromParcel(Parcel source) {
            return new Personal(source);
        }

        @Override
        public Personal[] newArray(int size) {
            return new Personal[size];
        }
    };
}
