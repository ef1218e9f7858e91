/*
 * Pairs a lang string with a name string and can be parcelled. Both strings are written lang
 * first, then name, and the Parcel constructor reads them in the same order. Either may be null,
 * since writeString and readString carry null through.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductionName implements Parcelable {

    private String lang;
    private String name;

    /**
     * Stores both values as given without checks; the no-argument constructor leaves both null.
     */
    public ProductionName(String lang, String name) {
        this.lang = lang;
        this.name = name;
    }

    public ProductionName() {
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lang);
        dest.writeString(this.name);
    }

    protected ProductionName(Parcel in) {
        this.lang = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ProductionName> CREATOR = new Parcelable.Creator<ProductionName>() {
        @Override
        public ProductionName createFromParcel(Parcel source) {
            return new ProductionName(source);
        }

        @Override
        public ProductionName[] newArray(int size) {
            return new ProductionName[size];
        }
    };
}
