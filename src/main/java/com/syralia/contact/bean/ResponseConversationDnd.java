/*
 * Gson target listing per-room and per-user state, where each entry carries an id with blocked and
 * dnd flags. No field has @SerializedName, so under Gson's default naming the keys follow the
 * field names roomList, userList, roomId, userId, blocked and dnd.
 */
package com.syralia.contact.bean;

import java.util.List;

public class ResponseConversationDnd {


    private List<Room> roomList;
    private List<User> userList;

    public List<Room> getRoomList() {
        return roomList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    /**
     * Ids here are Strings, whereas beans such as Member hold user ids as long. Flags absent from
     * the JSON stay false.
     */
    public static class Room {
        private boolean blocked;
        private boolean dnd;
        private String roomId;

        public String getRoomId() {
            return roomId;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean isDnd() {
            return dnd;
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }

        public void setDnd(boolean dnd) {
            this.dnd = dnd;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * Same shape as Room, keyed by userId instead of roomId.
     */
    public static class User {
        private boolean blocked;
        private boolean dnd;
        private String userId;

        public String getUserId() {
            return userId;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean isDnd() {
            return dnd;
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }

        public void setDnd(boolean dnd) {
            this.dnd = dnd;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
