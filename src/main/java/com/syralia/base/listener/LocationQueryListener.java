/*
 * Extends GeoInfoCallback with a resolved address and found points of interest given by name and
 * address.
 */
package com.syralia.base.listener;

public interface LocationQueryListener extends GeoInfoCallback{

    void onAddressResolved(String address);

    void onPoiFound(String name, String address);
}
