/*
 * Holds versioned GIF catalogs, each with a name, icon, id, sequence and its own list of
 * resources. The outer class is not Parcelable, but Catalog and Resource are, so a single catalog
 * can go into a Parcel along with its nested resources.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseGifs {

    public long version;
    public List<Catalog> catalogs;

    public static class Catalog implements Parcelable {

        public String name;
        public String icon;
        public List<Resource> resources;
        public int sequence;
        public long id;

        /**
         * Reads name, icon, resources, sequence, then id, the same order writeToParcel uses; a
         * mismatch would put values into the wrong fields.
         */
        protected Catalog(Parcel in) {
            name = in.readString();
            icon = in.readString();
            // Uses Resource.CREATOR to rebuild each element that writeTypedList wrote.
            resources = in.createTypedArrayList(Resource.CREATOR);
            sequence = in.readInt();
            id = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeTypedList(resources);
            dest.writeInt(sequence);
            dest.writeLong(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
            @Override
            public Catalog createFromParcel(Parcel in) {
                return new Catalog(in);
            }

            @Override
            public Catalog[] newArray(int size) {
                return new Catalog[size];
            }
        };

    }

    /**
     * Has the same fields and parcel layout as the emoji Resource but is a separate type, and
     * Catalog.resources holds only this one.
     */
    public static class Resource implements Parcelable {

        public String name;
        public String url;
        public String md5;
        public int sequence;


        /**
         * Reads name, url, md5, then sequence, in writeToParcel's order.
         */
        protected Resource(Parcel in) {
            name = in.readString();
            url = in.readString();
            md5 = in.readString();
            sequence = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
            dest.writeString(md5);
            dest.writeInt(sequence);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Resource> CREATOR = new Creator<Resource>() {
            @Override
            public Resource createFromParcel(Parcel in) {
                return new Resource(in);
            }

            @Override
            public Resource[] newArray(int size) {
                return new Resource[size];
            }
        };

    }



}
