/*
 * Gson maps a JSON object's room_id, created_by and is_in_room keys onto these public fields
 * through the SerializedName annotations.
 */
package com.syralia.base.bean.share;

import com.google.gson.annotations.SerializedName;

public class MatchSecret {

    @SerializedName("room_id")
    public String mRoomId;

    @SerializedName("created_by")
    public String mCreatedBy;

    @SerializedName("is_in_room")
    public boolean mIsInRoom;
}
