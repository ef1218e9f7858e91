/*
 * Stand-in for AMap search (com.amap.api.services.*), not served here. There is no AMap service
 * reachable from this machine: searches answer on the main thread with a non-success code
 * (anything but 1000), which the callers handle as "no result".
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    /** The address found, or null when none was. */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
