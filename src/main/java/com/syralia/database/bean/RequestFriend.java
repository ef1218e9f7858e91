/*
 * Records one friend request as the requesting user's id, the reason text and a flag for whether
 * it has been added, set through the constructor or the setters.
 */
package com.syralia.database.bean;

public class RequestFriend {

    private String userId;
    private String reason;
    /**
     * Defaults to false when the no-arg constructor is used.
     */
    private boolean hasAdd;

    public RequestFriend(String userId, String reason, boolean hasAdd) {
        this.userId = userId;
        this.reason = reason;
        this.hasAdd = hasAdd;
    }

    public boolean getHasAdd() {
        return this.hasAdd;
    }
    public String getReason() {
        return this.reason;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setHasAdd(boolean hasAdd) {
        this.hasAdd = hasAdd;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RequestFriend() {
    }
}
