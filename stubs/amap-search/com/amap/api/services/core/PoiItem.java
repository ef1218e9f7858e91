/*
 * Stand-in for AMap search (com.amap.api.services.*), not served here. There is no AMap service
 * reachable from this machine: searches answer on the main thread with a non-success code
 * (anything but 1000), which the callers handle as "no result".
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String typeCode;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String typeCode) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
