/*
 * Holds one page of community messages together with an offset string, with plain getters and
 * setters for both. Each MessagesBean mirrors one message. Its fields use snake_case names such as
 * from_user_id, and the accessors keep those underscores. A mapper that works from field names
 * reads the keys by these exact names, so renaming a field changes which key it reads.
 */
package com.syralia.base.bean.response;

import java.util.List;

public class CommunityMessagesDean {

    /**
     * Kept as a String and returned exactly as set; nothing in this class parses or computes with
     * it.
     */
    private String offset;
    private List<MessagesBean> messages;

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public String getOffset() {
        return offset;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Static nested, so a message can be created without an outer CommunityMessagesDean instance.
     */
    public static class MessagesBean {

        private String content;
        private String contentId;
        /**
         * created and id are long, but from_user_id and from_user_type are int, so any id above
         * Integer.MAX_VALUE has no place in from_user_id.
         */
        private long created;
        private String from_user_avatar;
        private int from_user_id;
        private String from_user_nick_name;
        private int from_user_type;
        private long id;
        /**
         * A raw int code; this class defines no constants for its values.
         */
        private int type;

        public String getContent() {
            return content;
        }

        public String getContentId() {
            return contentId;
        }

        public long getCreated() {
            return created;
        }

        public String getFrom_user_avatar() {
            return from_user_avatar;
        }

        public int getFrom_user_id() {
            return from_user_id;
        }

        public String getFrom_user_nick_name() {
            return from_user_nick_name;
        }

        public int getFrom_user_type() {
            return from_user_type;
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setFrom_user_avatar(String from_user_avatar) {
            this.from_user_avatar = from_user_avatar;
        }

        public void setFrom_user_id(int from_user_id) {
            this.from_user_id = from_user_id;
        }

        public void setFrom_user_nick_name(String from_user_nick_name) {
            this.from_user_nick_name = from_user_nick_name;
        }

        public void setFrom_user_type(int from_user_type) {
            this.from_user_type = from_user_type;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
