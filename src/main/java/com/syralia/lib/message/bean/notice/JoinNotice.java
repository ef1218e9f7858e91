/*
 * Describes users joining a group: how they joined (mode), who invited them, and the list of
 * joined users taken from the join_user key. Each is* method tests mode against one fixed integer.
 * The object is parcelled as mode, then inviter, then the user list.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.message.bean.UserData;

import java.util.List;

public class JoinNotice implements Parcelable {

    /**
     * Raw join mode as received: isManual, isQRCode, isCreate, isSecretKey and isHobbyGroup match
     * 1 through 5 in that order. Any other value, including the default 0, makes all five return
     * false.
     */
    private int mode;
    private UserData inviter;
    @SerializedName("join_user")
    private List<UserData> joinUser;

    public boolean isManual() {
        return 1 == mode;
    }

    public boolean isQRCode() {
        return 2 == mode;
    }

    public boolean isCreate() {
        return 3 == mode;
    }

    public boolean isSecretKey() {
        return 4 == mode;
    }

    public boolean isHobbyGroup() {
        return 5 == mode;
    }

    public UserData getInviter() {
        return inviter;
    }

    public List<UserData> getJoinUser() {
        return joinUser;
    }

    public int getMode() {
        return mode;
    }

    public void setInviter(UserData inviter) {
        this.inviter = inviter;
    }

    public void setJoinUser(List<UserData> joinUser) {
        this.joinUser = joinUser;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        // inviter is written with writeParcelable, which records its class, while the list uses
        // writeTypedList, which stores only item contents. That is why the reader has to pass
        // UserData.CREATOR explicitly.
        dest.writeParcelable(this.inviter, flags);
        dest.writeTypedList(this.joinUser);
    }

    public JoinNotice() {
    }

    protected JoinNotice(Parcel in) {
        this.mode = in.readInt();
        this.inviter = in.readParcelable(UserData.class.getClassLoader());
        this.joinUser = in.createTypedArrayList(UserData.CREATOR);
    }

    public static final Parcelable.Creator<JoinNotice> CREATOR = new Parcelable.Creator<JoinNotice>() {
        @Override
        public JoinNotice createFromParcel(Parcel source) {
            return new JoinNotice(source);
        }

        @Override
        public JoinNotice[] newArray(int size) {
            return new JoinNotice[size];
        }
    };
}
