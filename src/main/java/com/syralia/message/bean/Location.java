/*
 * Holds a latitude and longitude pair as two public doubles.
 */
package com.syralia.message.bean;

public class Location {

    public double lat;
    public double lng;
}
