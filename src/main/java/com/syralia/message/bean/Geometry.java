/*
 * Holds a location and a viewport bounded by its northeast and southwest corner locations.
 */
package com.syralia.message.bean;

public class Geometry {


    public Location location;
    public ViewPort viewport;

    public class ViewPort{
        public Location northeast;
        public Location southwest;
    }

}
