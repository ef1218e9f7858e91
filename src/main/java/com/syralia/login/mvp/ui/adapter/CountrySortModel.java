/*
 * A country entry for the index list: a SortModel with a dialing code added. It is parceled by
 * writing the superclass fields first and then the code, which the Parcel constructor reads back
 * in the same order.
 */
package com.syralia.login.mvp.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.base.view.SortModel;

public class CountrySortModel extends SortModel implements Parcelable {

    public String code;

    public CountrySortModel(String name, String code, String catalog) {
        super(name);
        this.code = code;
        this.catalog = catalog;
        if (code != null) {
            // Strips hyphens and whitespace, so "1-264" becomes "1264". With a null code,
            // plainNumber is left as SortModel set it.
            plainNumber = code.replaceAll("\\-|\\s", "");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
    }

    protected CountrySortModel(Parcel in) {
        super(in);
        this.code = in.readString();
    }

    public static final Creator<CountrySortModel> CREATOR = new Creator<CountrySortModel>() {
        @Override
        public CountrySortModel createFromParcel(Parcel source) {
            return new CountrySortModel(source);
        }

        @Override
        public CountrySortModel[] newArray(int size) {
            return new CountrySortModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
