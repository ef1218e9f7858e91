package com.syralia.lib.message.bean;

/**
 * WebRTC offer: the session description.
 */
public class Offer {

    private String description;

    public Offer() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
