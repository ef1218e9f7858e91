/*
 * Request body holding an official_id, the last_message_id to page from and a size, mapped to
 * those keys. OfficialHistoryResponse carries a last_message_id under the same key.
 */
package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;

public class OfficialHistoryRequest {

    @SerializedName("last_message_id")
    private String lastMessageId;
    @SerializedName("official_id")
    private String officialId;
    private int size;

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getOfficialId() {
        return officialId;
    }

    public void setOfficialId(String officialId) {
        this.officialId = officialId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
