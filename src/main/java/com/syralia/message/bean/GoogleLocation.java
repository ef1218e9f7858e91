package com.syralia.message.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One place of a Google Places nearby or text search reply (GoogleNearBy.results).
 */
public class GoogleLocation {

    public Geometry geometry;

    public String name;

    public String vicinity;

    @SerializedName("formatted_address")
    public String formattedAddress;
}
