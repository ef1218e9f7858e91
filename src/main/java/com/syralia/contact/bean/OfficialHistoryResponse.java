/*
 * Gson target for one page of history: a list of HistoryInfoMessage entries and a last_message_id,
 * which uses the same key as the field in OfficialHistoryRequest.
 */
package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficialHistoryResponse {

    private List<HistoryInfoMessage> list;
    @SerializedName("last_message_id")
    private String lastMessageId;

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public List<HistoryInfoMessage> getList() {
        return list;
    }

    public void setList(List<HistoryInfoMessage> list) {
        this.list = list;
    }
}
