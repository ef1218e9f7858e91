/*
 * Models one geocoding result as JSON fields: its address parts, the formatted address text, a
 * place id and a geometry that holds latitude and longitude.
 */
package com.syralia.base.bean.google;

import com.google.gson.annotations.SerializedName;

public class AddressComp {

    /**
     * SerializedName maps the snake_case JSON keys onto camelCase fields, while place_id keeps its
     * JSON key as the field name.
     */
    @SerializedName("address_components")
    public Components[] addressComponents;
    @SerializedName("formatted_address")
    public String formattedAddress;
    public String place_id;
    public Geometry geometry;

    public class Components {
        @SerializedName("long_name")
        public String longName;
        @SerializedName("short_name")
        public String shortName;
        public String[] types;
    }

    public class Geometry {
        public Location location;
    }

    public class Location {
        public double lat;
        public double lng;
    }
}
