package com.syralia.contact.bean;

/**
 * Reply to joining an interest group: the room and whether the user is now in it.
 */
public class ResponseJoinStatus {

    private String roomId;

    private boolean joined;

    public String getRoomId() {
        return roomId;
    }

    public boolean isJoined() {
        return joined;
    }
}
