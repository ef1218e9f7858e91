/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here. Push is supported on vivo
 * devices only; registration there answers a token made on this device (kept in its
 * SharedPreferences). No push message arrives by itself.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String title;
    private final String content;
    private final String skipContent;

    public UPSNotificationMessage(String title, String content, String skipContent) {
        this.title = title;
        this.content = content;
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", content=" + content + ", skipContent=" + skipContent + "}";
    }
}
