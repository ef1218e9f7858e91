/*
 * Reports a deletion as an operator's UserData plus a list of UserData for the deleted users, with
 * the list mapped from the JSON key deleted_user. The operator is parceled with writeParcelable
 * and read back with UserData's class loader. The list goes through writeTypedList and is rebuilt
 * with UserData.CREATOR, so UserData must stay Parcelable with a public CREATOR.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.message.bean.UserData;

import java.util.List;

public class DeleteNotice implements Parcelable {

    private UserData operator;

    @SerializedName("deleted_user")
    private List<UserData> deletedUser;

    public List<UserData> getDeletedUser() {
        return deletedUser;
    }

    public UserData getOperator() {
        return operator;
    }

    public void setDeletedUser(List<UserData> deletedUser) {
        this.deletedUser = deletedUser;
    }

    public void setOperator(UserData operator) {
        this.operator = operator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.operator, flags);
        // A null deletedUser list is read back as null rather than as an empty list.
        dest.writeTypedList(this.deletedUser);
    }

    public DeleteNotice() {
    }

    protected DeleteNotice(Parcel in) {
        this.operator = in.readParcelable(UserData.class.getClassLoader());
        this.deletedUser = in.createTypedArrayList(UserData.CREATOR);
    }

    public static final Parcelable.Creator<DeleteNotice> CREATOR = new Parcelable.Creator<DeleteNotice>() {
        @Override
        public DeleteNotice createFromParcel(Parcel source) {
            return new DeleteNotice(source);
        }

        @Override
        public DeleteNotice[] newArray(int size) {
            return new DeleteNotice[size];
        }
    };
}
