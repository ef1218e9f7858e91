package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Like SystemNotice, but a null payload is allowed: the real class name and payload are written
 * only when data is present, otherwise a null name is written.
 */
public class UserNotice<T extends Parcelable> implements Parcelable {

    private int type;
    private T data;

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserNotice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // When data is null only a null name follows the int. The reader then gets a null name
        // and skips the payload.
        if (null != this.data) {
            dest.writeString(this.data.getClass().getName());
            dest.writeParcelable(this.data, flags);
        } else {
            dest.writeString(null);
        }
    }

    protected UserNotice(Parcel in) {
        this.type = in.readInt();
        String name = in.readString();
        // An empty or missing name means no payload was written, so data stays null. A class that
        // fails to load also leaves data null.
        if (!TextUtils.isEmpty(name)) {
            try {
                this.data = in.readParcelable(Class.forName(name).getClassLoader());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static final Creator<UserNotice> CREATOR = new Parcelable.Creator<UserNotice>() {
        @Override
        public UserNotice createFromParcel(Parcel source) {
            return new UserNotice(source);
        }

        @Override
        public UserNotice[] newArray(int size) {
            return new UserNotice[size];
        }
    };
}
