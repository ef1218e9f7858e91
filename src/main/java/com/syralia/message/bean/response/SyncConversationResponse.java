/*
 * Carries a conversation sync result made of a version number and a list of SyncConversation
 * items, and parcels the version first and then the list. The Parcel constructor reads in the same
 * order and rebuilds each item through SyncConversation.CREATOR.
 */
package com.syralia.message.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.message.bean.SyncConversation;

import java.util.List;

public class SyncConversationResponse implements Parcelable {
    private long version;

    private List<SyncConversation> items;

    public List<SyncConversation> getItems() {
        return items;
    }

    public long getVersion() {
        return version;
    }

    public void setItems(List<SyncConversation> items) {
        this.items = items;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.version);
        // writeTypedList keeps null and empty lists distinct, so an unset items list comes back as
        // null rather than empty.
        dest.writeTypedList(this.items);
    }

    protected SyncConversationResponse(Parcel in) {
        this.version = in.readLong();
        // The element type's CREATOR must match the type written in writeTypedList, or items
        // cannot be rebuilt.
        this.items = in.createTypedArrayList(SyncConversation.CREATOR);
    }

    public static final Creator<SyncConversationResponse> CREATOR = new Creator<SyncConversationResponse>() {
        @Override
        public SyncConversationResponse createFromParcel(Parcel source) {
            return new SyncConversationResponse(source);
        }

        @Override
        public SyncConversationResponse[] newArray(int size) {
            return new SyncConversationResponse[size];
        }
    };
}
