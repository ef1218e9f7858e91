/*
 * Holds one batch of offline messages parsed from JSON, together with a next_id value and three
 * typed lists for user messages, group messages and notices. The raw messages list is left null
 * unless the JSON supplies it. The three typed lists start as empty ArrayLists, so callers can add
 * to them straight away or replace them through the setters.
 */
package com.syralia.base.bean;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.message.bean.Notice;

import java.util.ArrayList;
import java.util.List;

public class OfflineMessages {
    @SerializedName("next_id")
    private long nextId;
    /**
     * Unlike the three lists below, this has no initializer, so getMessages returns null when the
     * JSON carries no messages key.
     */
    private List<Message> messages;
    private List<UserMessage> userMessageList = new ArrayList<>();
    private List<GroupMessage> groupMessageList = new ArrayList<>();
    private List<Notice> noticeList = new ArrayList<>();

    public List<GroupMessage> getGroupMessageList() {
        return groupMessageList;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public long getNextId() {
        return nextId;
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public List<UserMessage> getUserMessageList() {
        return userMessageList;
    }

    public void setGroupMessageList(List<GroupMessage> groupMessageList) {
        this.groupMessageList = groupMessageList;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    public void setUserMessageList(List<UserMessage> userMessageList) {
        this.userMessageList = userMessageList;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing OfflineMessages
     * instance; seq is read from the JSON key message_id, separately from id.
     */
    public class Message {
        @SerializedName("message_id")
        public long seq;
        public String data;
        public long created;
        public long id;

        public Message() {
        }
    }
}
