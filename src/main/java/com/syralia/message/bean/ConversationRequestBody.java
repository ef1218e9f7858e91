/*
 * Carries a conversation target id and type in two forms: as a Gson JSON body, where the id is
 * named target_id and the type keeps its field name, and as a Parcelable for passing between
 * Android components.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConversationRequestBody implements Parcelable {
    @SerializedName("target_id")
    private String targetId;
    private int type;

    public ConversationRequestBody() {
    }

    public String getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(targetId);
        parcel.writeInt(type);
    }

    public ConversationRequestBody(String targetId, int type) {
        this.targetId = targetId;
        this.type = type;
    }

    protected ConversationRequestBody(Parcel in) {
        this.targetId = in.readString();
        this.type = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ConversationRequestBody> CREATOR = new Creator<ConversationRequestBody>() {
        public ConversationRequestBody createFromParcel(Parcel in) {
            return new ConversationRequestBody(in);
        }

        public ConversationRequestBody[] newArray(int size) {
            return new ConversationRequestBody[size];
        }
    };
}
