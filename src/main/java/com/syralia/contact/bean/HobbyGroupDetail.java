/*
 * Gson target for a group's detail: room id, name and icon, background_map, a briefing, an
 * Address, member entries and tags from tag_list. Unlike HobbyGroupInfo it is not Parcelable. Its
 * keys also differ: room_id and tag_list here, against the unannotated roomId and tags there.
 */
package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HobbyGroupDetail {

    private Address address;
    @SerializedName("background_map")
    private String background;
    private String briefing;
    /**
     * Each Member carries only a user id and an icon; the list is null when the JSON omits
     * members.
     */
    private List<Member> members;
    @SerializedName("room_icon")
    private String roomIcon;
    @SerializedName("room_id")
    private long roomId;
    @SerializedName("room_name")
    private String roomName;
    /**
     * Each GroupTag supplies its localized label through getTagName.
     */
    @SerializedName("tag_list")
    private List<GroupTag> tags;
    /**
     * total_user is a separate count from the server and is not derived from the size of members.
     */
    @SerializedName("total_user")
    private int totalUser;


    public Address getAddress() {
        return address;
    }

    public String getBackground() {
        return background;
    }

    public String getBriefing() {
        return briefing;
    }

    public List<Member> getMembers() {
        return members;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public List<GroupTag> getTags() {
        return tags;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBriefing(String briefing) {
        this.briefing = briefing;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTags(List<GroupTag> tags) {
        this.tags = tags;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

}
