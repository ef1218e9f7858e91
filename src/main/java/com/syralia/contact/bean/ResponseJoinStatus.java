package com.syralia.contact.bean;

/**
 * Reply to joining an interest group: the join status the server gives for the room.
 */
public class ResponseJoinStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
