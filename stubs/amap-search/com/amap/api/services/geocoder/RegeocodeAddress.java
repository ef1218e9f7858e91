/*
 * Stand-in for AMap search (com.amap.api.services.*), not served here. There is no AMap service
 * reachable from this machine: searches answer on the main thread with a non-success code
 * (anything but 1000), which the callers handle as "no result".
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String country;
    private final String countryCode;
    private final String city;

    public RegeocodeAddress(String formatAddress, String country, String countryCode, String city) {
        this.formatAddress = formatAddress;
        this.country = country;
        this.countryCode = countryCode;
        this.city = city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }
}
