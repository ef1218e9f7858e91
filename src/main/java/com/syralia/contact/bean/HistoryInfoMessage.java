package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.message.bean.InfoData;

import java.util.List;

/**
 * Gson target for one entry of OfficialHistoryResponse's list, pairing a message_id and a
 * sending_time with the InfoData items it carries; it is not Parcelable.
 */
public class HistoryInfoMessage {

    @SerializedName("message_id")
    private String messageId;
    @SerializedName("sending_time")
    private long sendTime;
    private List<InfoData> messages;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<InfoData> getMessages() {
        return messages;
    }

    public void setMessages(List<InfoData> messages) {
        this.messages = messages;
    }
}
