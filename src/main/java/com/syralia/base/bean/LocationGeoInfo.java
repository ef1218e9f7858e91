package com.syralia.base.bean;

/**
 * Address, city and country details of a located position, set together through the constructor.
 */
public class LocationGeoInfo {

    public String address;
    public String countryName;
    public String city;
    public String countryCode;
    public String countryPhoneCode;

    public LocationGeoInfo(String address, String countryName, String city, String countryCode, String countryPhoneCode) {
        this.address = address;
        this.countryName = countryName;
        this.city = city;
        this.countryCode = countryCode;
        this.countryPhoneCode = countryPhoneCode;
    }
}
