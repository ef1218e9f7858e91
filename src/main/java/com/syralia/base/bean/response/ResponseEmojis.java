/*
 * Holds a versioned emoji resource list that can travel inside a Parcel. Each Resource carries a
 * name, url, md5 and sequence and parcels itself through its own CREATOR. The outer constructor
 * uses that CREATOR to rebuild the whole list.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseEmojis implements Parcelable {

    public long version;
    public List<Resource> resources;


    /**
     * Reads the version first, then the list, the same order writeToParcel uses; a list written as
     * null by writeTypedList comes back as null here.
     */
    protected ResponseEmojis(Parcel in) {
        version = in.readLong();
        resources = in.createTypedArrayList(Resource.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeTypedList(resources);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseEmojis> CREATOR = new Creator<ResponseEmojis>() {
        @Override
        public ResponseEmojis createFromParcel(Parcel in) {
            return new ResponseEmojis(in);
        }

        @Override
        public ResponseEmojis[] newArray(int size) {
            return new ResponseEmojis[size];
        }
    };


    /**
     * Must be static nested, because a non-static inner class could not declare the static CREATOR
     * field that Parcelable needs.
     */
    public static class Resource implements Parcelable {

        public String name;
        public String url;
        public String md5;
        public int sequence;


        /**
         * Reads name, url, md5, then sequence, matching writeToParcel field for field; reordering
         * one side shifts every later value.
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
