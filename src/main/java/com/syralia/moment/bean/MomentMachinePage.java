/*
 * One page of MomentMachine entries with an integer offset, parcelled as the offset followed by
 * the typed list.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MomentMachinePage implements Parcelable {

    private int offset;

    private List<MomentMachine> data;

    public MomentMachinePage() {
    }

    public List<MomentMachine> getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public void setData(List<MomentMachine> data) {
        this.data = data;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes a length marker and then each element through its own writeToParcel. A
     * null list comes back as null from createTypedArrayList, so getData() may return null after
     * unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.offset);
        dest.writeTypedList(this.data);
    }

    protected MomentMachinePage(Parcel in) {
        this.offset = in.readInt();
        this.data = in.createTypedArrayList(MomentMachine.CREATOR);
    }

    public static final Creator<MomentMachinePage> CREATOR = new Creator<MomentMachinePage>() {
        @Override
        public MomentMachinePage createFromParcel(Parcel source) {
            return new MomentMachinePage(source);
        }

        @Override
        public MomentMachinePage[] newArray(int size) {
            return new MomentMachinePage[size];
        }
    };
}
