package com.syralia.base.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syralia.database.utils.PinyinSortUtil;

import java.util.Locale;

/**
 * An entry of an A-Z index list: its name, and the upper-case letter it is filed under (the
 * first letter of the name, or of its pinyin; "#" for anything else).
 */
public class SortModel implements Parcelable {
    public String name;
    public String sortLetters;
    public String catalog;
    public String plainNumber;

    public SortModel(String name) {
        this.name = name;
        this.sortLetters = TextUtils.isEmpty(name) ? "#" : PinyinSortUtil.getInstance().firstLetter(name).toUpperCase(Locale.ROOT);
    }

    protected SortModel(Parcel in) {
        this.name = in.readString();
        this.sortLetters = in.readString();
        this.catalog = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sortLetters);
        dest.writeString(this.catalog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SortModel> CREATOR = new Creator<SortModel>() {
        @Override
        public SortModel createFromParcel(Parcel source) {
            return new SortModel(source);
        }

        @Override
        public SortModel[] newArray(int size) {
            return new SortModel[size];
        }
    };
}
