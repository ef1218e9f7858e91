/*
 * Reports an operation result as a type code plus an arbitrary Parcelable payload, with
 * TYPE_TAKE_BACK_SUCCESSFUL defined as 1. The payload type T is erased at runtime, so the
 * payload's class name is parcelled ahead of it to let the reader find a class loader for it.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class OperateResultNotice<T extends Parcelable> implements Parcelable {
    /** 撤回成功 */
    public static final int TYPE_TAKE_BACK_SUCCESSFUL = 1;

    private int type;

    private T data;

    public OperateResultNotice() {
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // A null data is written as a null class name, so data.getClass() is only called when set.
        dest.writeString(data == null ? null : data.getClass().getName());
        dest.writeParcelable(this.data, flags);
    }

    protected OperateResultNotice(Parcel in) {
        this.type = in.readInt();
        // A null name means no payload was set, and the class loader argument is then null. If the
        // named class cannot be loaded, the exception is printed and data stays null.
        String className = in.readString();
        try {
            this.data = in.readParcelable(className == null ? null : Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<OperateResultNotice> CREATOR = new Parcelable.Creator<OperateResultNotice>() {
        @Override
        public OperateResultNotice createFromParcel(Parcel source) {
            return new OperateResultNotice(source);
        }

        @Override
        public OperateResultNotice[] newArray(int size) {
            return new OperateResultNotice[size];
        }
    };
}
