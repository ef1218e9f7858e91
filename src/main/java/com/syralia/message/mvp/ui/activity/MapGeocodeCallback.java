/*
 * Geocoding callback that keeps the coordinates it was created with and, on success, passes them
 * with the returned LocationGeoInfo to MapActivity.onSelfLocated.
 */
package com.syralia.message.mvp.ui.activity;

import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.listener.GeoInfoCallback;

public final class MapGeocodeCallback implements GeoInfoCallback {
  public final MapActivity activity;

  /**
   * Fixed at construction, so the reported position is not read back from the activity when the
   * result arrives.
   */
  public final double latitude;

  public final double longitude;

  public MapGeocodeCallback(MapActivity activity, double latitude, double longitude) {
    this.activity = activity;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public final void onLocationResult(LocationGeoInfo info) {
    activity.onSelfLocated(latitude, longitude, info);
  }

  @Override
  public final void onLocationError(Throwable error) {
    // No address was found; the map keeps what it shows.
  }
}
