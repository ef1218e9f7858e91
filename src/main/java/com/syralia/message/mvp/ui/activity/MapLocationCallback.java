/*
 * Builds the map's own-position item after a geocoding lookup. Both paths store a MapItem.SELF
 * built from the activity's myLat and myLng in selfItem and then show it, with the found address
 * on success and an empty address on error.
 */
package com.syralia.message.mvp.ui.activity;

import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.listener.GeoInfoCallback;
import com.syralia.message.bean.MapItem;

class MapLocationCallback implements GeoInfoCallback {
  final MapActivity activity;

  MapLocationCallback(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLocationResult(LocationGeoInfo info) {
    activity.selfItem = MapItem.SELF(activity.myLat, activity.myLng, info.address);
    activity.showSelectedItem(activity.selfItem);
  }

  @Override
  public void onLocationError(Throwable error) {
    activity.selfItem = MapItem.SELF(activity.myLat, activity.myLng, "");
    activity.showSelectedItem(activity.selfItem);
  }
}
