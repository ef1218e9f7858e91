package com.syralia.message.mvp.ui.activity;

import com.syralia.base.storage.LocationHelper;

/**
 * Sends a detailed location result to the activity's publish handler instead of its city handler.
 */
public final class MapPermissionCallback implements LocationHelper.DetailedLocationCallback {
  public final MapActivity activity;

  public MapPermissionCallback(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(boolean inChina, double latitude, double longitude, String address) {
    activity.onLocationResultForPublish(inChina, latitude, longitude, address);
  }

  @Override
  public final void onResult(boolean inChina) {
    // LocationHelper hands a DetailedLocationCallback the result with coordinates instead.
  }

  @Override
  public final void onPermissionDenied() {
    // Without the permission the map keeps its initial position.
  }
}
