package com.syralia.contact.bean;

import android.os.Parcel;

import java.util.List;

/**
 * The interest-group tag menu of one version: the tags the groups are browsed by.
 */
public class HobbyGroupTags {

    private long version;

    private List<Tag> resources;

    public long getVersion() {
        return version;
    }

    public List<Tag> getResources() {
        return resources;
    }

    /**
     * One tag of the menu.
     */
    public static class Tag extends GroupTag {

        public Tag() {
        }

        protected Tag(Parcel in) {
            super(in);
        }

        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel in) {
                return new Tag(in);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }
}
