/*
 * Models one entry of a place list: a named place with an address, coordinates, distance and
 * selection state. It can also be one of the special entries built by the CITY, EMPTY and SELF
 * factories, which set the isCity, isNone or isSelf flag. Items pass between components as
 * Parcelables through CREATOR, writeToParcel and the Parcel constructor, which must keep the same
 * field order.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.message.R;

public class MapItem implements Parcelable {
    /**
     * 选址名称 ， 或者为当前城市
     */
    public String name;
    public String addr;
    public String placeId;
    public double lat;
    public double lng;
    public int distance;
    // 是否被选中
    public boolean select;

    public int position;

    /**
     * 是否为当前城市
     */
    public boolean isCity;
    /**
     * 是否为隐藏地图
     */
    public boolean isNone;

    /**
     * 是否是自己的位置
     */
    public boolean isSelf;

    public MapItem(String name, String addr, double lat, double lng, int distance, boolean select) {
        this.name = name;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
        this.select = select;
        // Both constructors start position at -1 until a caller assigns it.
        this.position = -1;
    }

    /**
     * Builds an item identified by placeId instead of coordinates. lat and lng are set to 361, the
     * same value EMPTY passes.
     */
    public MapItem(String name, String addr, String placeId, int distance, boolean select) {
        this.name = name;
        this.addr = addr;
        this.lat = 361;
        this.lng = 361;
        this.placeId = placeId;
        this.distance = distance;
        this.select = select;
        this.position = -1;
    }

    /**
     * 创建一个当前城市的 MapItem
     */
    public static MapItem CITY(double lat, double lng, String city) {
        MapItem item = new MapItem(city, "", lat, lng, -1, false);
        item.isCity = true;
        return item;
    }

    /**
     * 创建一个隐藏地图的 MapItem，即不分享地图
     */
    public static MapItem EMPTY() {
        // The hidden-location entry takes its name from a string resource. Like the placeId
        // constructor, it uses 361 for both coordinates and -1 for distance.
        MapItem item = new MapItem(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_hide_location),
                "", 361, 361, -1,
                false);
        item.isNone = true;
        return item;
    }


    public static MapItem SELF(double lat, double lng, String city) {
        return SELF(lat, lng, city, "", -1);
    }

    /**
     * Starts from the localized my-location title, with the city as addr. It then replaces the
     * name only when placeName is non-empty, and the distance only when it is 0 or more. For
     * example, distance -1 keeps the constructor's -1, while distance 250 sets 250.
     */
    public static MapItem SELF(double lat, double lng, String city, String placeName, int distance) {
        MapItem item = new MapItem(ResourceUtils.getStringById(R.string.message_title_my_location), city, lat, lng, -1,
                false);
        if (!TextUtils.isEmpty(placeName)) {
            item.name = placeName;
        }
        if (distance > -1) {
            item.distance = distance;
        }
        item.isSelf = true;
        return item;
    }


    /**
     * Reads values in the same order writeToParcel writes them: three strings, two doubles, the
     * distance int, the select byte, the position int, then the isCity and isNone bytes.
     */
    protected MapItem(Parcel in) {
        name = in.readString();
        addr = in.readString();
        placeId = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        distance = in.readInt();
        select = in.readByte() != 0;
        position = in.readInt();
        isCity = in.readByte() != 0;
        isNone = in.readByte() != 0;
    }

    public static final Creator<MapItem> CREATOR = new Creator<MapItem>() {
        @Override
        public MapItem createFromParcel(Parcel in) {
            return new MapItem(in);
        }

        @Override
        public MapItem[] newArray(int size) {
            return new MapItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(addr);
        dest.writeString(placeId);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(distance);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (isCity ? 1 : 0));
        dest.writeByte((byte) (isNone ? 1 : 0));
    }
}
