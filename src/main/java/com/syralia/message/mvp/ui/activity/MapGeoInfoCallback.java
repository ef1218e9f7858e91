/*
 * Passes a geocoding result to the MapActivity it was built with by calling onCityLocated, and
 * ignores failures.
 */
package com.syralia.message.mvp.ui.activity;

import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.listener.GeoInfoCallback;

public final class MapGeoInfoCallback implements GeoInfoCallback {
  public final MapActivity activity;

  public MapGeoInfoCallback(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLocationResult(LocationGeoInfo info) {
    activity.onCityLocated(info);
  }

  @Override
  public final void onLocationError(Throwable error) {
    // No address was found; the map keeps what it shows.
  }
}
