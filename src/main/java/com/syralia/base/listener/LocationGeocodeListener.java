/*
 * Extends GeoInfoCallback with a geocode result (a label plus latitude and longitude as strings)
 * or a failure message.
 */
package com.syralia.base.listener;

public interface LocationGeocodeListener extends GeoInfoCallback {

    void onGeocodeResult(String addressLabel, String latitude, String longitude);

    void onGeocodeFailed(String errorMessage);
}
