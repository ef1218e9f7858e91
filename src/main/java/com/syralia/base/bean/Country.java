/*
 * Holds one country's region, name, dial code, sort letter and unicode text, and can travel
 * between Android components as a Parcelable. The static filter builds a keyword-search result
 * list over the name and the code.
 */
package com.syralia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Country implements Parcelable {

    public String region;
    public String name;
    /**
     * -1 marks a code that was never set. filter matches against its text, so the keyword "-1"
     * would match such entries.
     */
    public int code = -1;

    public String sortLetter;
    public String unicode;

    public Country() {
    }

    public Country(String region, String name, int code) {
        this.region = region;
        this.name = name;
        this.code = code;
    }

    /**
     * Returns countries whose name or code contains keyword, matched as case-insensitive literal
     * text; an empty keyword or null list gives an empty list. For keyword "86", a country with
     * code 86 matches.
     */
    public static List<Country> filter(String keyword, List<Country> countries) {
        List<Country> list = new ArrayList<>();
        // When this guard fails, the method returns the new empty list. A match is never a null.
        if (!TextUtils.isEmpty(keyword) && countries != null) {
            for (Country country : countries) {
                boolean isMatch = false;
                Pattern p, p1;
                // Pattern.quote makes characters such as "+" or "(" in the keyword match
                // literally. Both patterns are built again for every country.
                p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(country.name);
                if (matcher.find()) {
                    isMatch = true;
                }
                p1 = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                // The int code is matched as decimal text, so the keyword "8" matches codes 86 and
                // 180.
                Matcher matcher1 = p1.matcher(String.valueOf(country.code));
                if (matcher1.find()) {
                    isMatch = true;
                }
                if (isMatch)
                    list.add(country);
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of Country(Parcel); reordering only one side mixes
        // the fields up on unparcel.
        dest.writeString(this.region);
        dest.writeString(this.name);
        dest.writeInt(this.code);
        dest.writeString(this.sortLetter);
        dest.writeString(this.unicode);
    }

    protected Country(Parcel in) {
        this.region = in.readString();
        this.name = in.readString();
        this.code = in.readInt();
        this.sortLetter = in.readString();
        this.unicode = in.readString();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
