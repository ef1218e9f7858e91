package com.syralia.lib.message.bean;

/**
 * WebRTC answer: the session description.
 */
public class Answer {

    private String description;

    public Answer() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
