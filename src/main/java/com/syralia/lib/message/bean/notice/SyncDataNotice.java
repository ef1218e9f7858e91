/*
 * Holds five long values describing server state for a sync: four version numbers and an offline
 * message count. Gson fills them from JSON through the snake_case keys in the annotations, and the
 * Parcelable methods copy them between components. writeToParcel and the Parcel constructor move
 * the five longs in one fixed order, so the two must be changed together.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SyncDataNotice implements Parcelable {
    /**
     * Gson matches this field by the JSON key in the annotation, not by the Java name. Renaming
     * the field keeps the mapping, but editing the string breaks it.
     */
    @SerializedName("contacts_version")
    private long contactsVersion;
    @SerializedName("groups_version")
    private long groupsVersion;
    @SerializedName("conversation_version")
    private long conversationVersion;
    @SerializedName("offline_message_count")
    private long offlineMessageCount;
    @SerializedName("user_settings_version")
    private long userSettingsVersion;

    public SyncDataNotice() {
    }

    public long getContactsVersion() {
        return contactsVersion;
    }

    public long getConversationVersion() {
        return conversationVersion;
    }

    public long getGroupsVersion() {
        return groupsVersion;
    }

    public long getOfflineMessageCount() {
        return offlineMessageCount;
    }

    public long getUserSettingsVersion() {
        return userSettingsVersion;
    }

    public void setContactsVersion(long contactsVersion) {
        this.contactsVersion = contactsVersion;
    }

    public void setConversationVersion(long conversationVersion) {
        this.conversationVersion = conversationVersion;
    }

    public void setGroupsVersion(long groupsVersion) {
        this.groupsVersion = groupsVersion;
    }

    public void setOfflineMessageCount(long offlineMessageCount) {
        this.offlineMessageCount = offlineMessageCount;
    }

    public void setUserSettingsVersion(long userSettingsVersion) {
        this.userSettingsVersion = userSettingsVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in declaration order: contactsVersion, groupsVersion, conversationVersion,
        // offlineMessageCount, userSettingsVersion. The getters and setters list the fields in
        // another order, which does not affect the parcel.
        dest.writeLong(this.contactsVersion);
        dest.writeLong(this.groupsVersion);
        dest.writeLong(this.conversationVersion);
        dest.writeLong(this.offlineMessageCount);
        dest.writeLong(this.userSettingsVersion);
    }

    /**
     * Reads the longs back by position. Every slot has the same type, so swapping two reads would
     * not fail; it would quietly put, for example, groupsVersion into contactsVersion.
     */
    protected SyncDataNotice(Parcel in) {
        this.contactsVersion = in.readLong();
        this.groupsVersion = in.readLong();
        this.conversationVersion = in.readLong();
        this.offlineMessageCount = in.readLong();
        this.userSettingsVersion = in.readLong();
    }

    public static final Creator<SyncDataNotice> CREATOR = new Parcelable.Creator<SyncDataNotice>() {
        @Override
        public SyncDataNotice createFromParcel(Parcel source) {
            return new SyncDataNotice(source);
        }

        @Override
        public SyncDataNotice[] newArray(int size) {
            return new SyncDataNotice[size];
        }
    };
}
