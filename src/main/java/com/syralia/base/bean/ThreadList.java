/*
 * Mutable list-row model holding a name, a URL and a room count, a flag that marks room entries,
 * and a checked flag with its own setter.
 */
package com.syralia.base.bean;

public class ThreadList {
    private String name;
    private int roomCount;
    private String url;
    /**
     * Exposed as isRoom() and setRoom() following the JavaBean convention for boolean fields.
     */
    private boolean isRoom;
    private boolean checked;

    public String getName() {
        return name;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoom(boolean room) {
        isRoom = room;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
