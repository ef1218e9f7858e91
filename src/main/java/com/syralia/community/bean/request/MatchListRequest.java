package com.syralia.community.bean.request;

/**
 * Body of POST /v1/mate/list: the page offset, the gender filter, the caller's coordinates and the
 * ids of the mates already shown.
 */
public class MatchListRequest {

    private String offset;
    private int gender;
    private double latitude;
    private double longitude;
    private Long[] excludeIds;

    public MatchListRequest() {
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setExcludeIds(Long[] excludeIds) {
        this.excludeIds = excludeIds;
    }
}
