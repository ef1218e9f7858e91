/*
 * Describes one greeting card category with an id, a name, a card count and a flag marking the
 * synthetic all-cards entry. It passes between Android components as a Parcelable.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.message.R;

public class GreetingCardCategory implements Parcelable {

    private String id;

    private String categoryName;

    private int totalCard;

    private boolean isAll;

    public GreetingCardCategory(String id, String categoryName, int totalCard, boolean isAll) {
        this.id = id;
        this.categoryName = categoryName;
        this.totalCard = totalCard;
        this.isAll = isAll;
    }

    /**
     * Builds the all-cards entry with id "-1", zero cards and isAll set. Its localised name is
     * read through the application context, so that context must be available before this is
     * called.
     */
    public static GreetingCardCategory createAllCategory() {
        return new GreetingCardCategory("-1",
                ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.all_cate), 0, true);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getId() {
        return id;
    }

    public int getTotalCard() {
        return totalCard;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTotalCard(int totalCard) {
        this.totalCard = totalCard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the same order the Parcel constructor reads them; isAll travels as one byte,
        // 1 or 0.
        parcel.writeString(id);
        parcel.writeString(categoryName);
        parcel.writeInt(totalCard);
        parcel.writeByte((byte) (this.isAll ? 1 : 0));
    }

    protected GreetingCardCategory(Parcel in) {
        this.id = in.readString();
        this.categoryName = in.readString();
        this.totalCard = in.readInt();
        this.isAll = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild categories, and arrays of them, from a Parcel.
     */
    public static final Creator<GreetingCardCategory> CREATOR = new Creator<GreetingCardCategory>() {
        public GreetingCardCategory createFromParcel(Parcel in) {
            return new GreetingCardCategory(in);
        }

        public GreetingCardCategory[] newArray(int size) {
            return new GreetingCardCategory[size];
        }
    };
}
