/*
 * Holds arrays of user and room ids under the unannotated keys userIds and roomIds; the setters
 * keep the given arrays without copying them.
 */
package com.syralia.contact.bean;

public class RequestDndUserOrRoom {

    private String[] userIds;
    private String[] roomIds;

    public String[] getRoomIds() {
        return roomIds;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setRoomIds(String[] roomIds) {
        this.roomIds = roomIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }
}
