package com.syralia.message.mvp.ui.activity;

import com.syralia.base.storage.LocationHelper;

/**
 * Forwards a detailed location result, including the address, to the activity's city handler.
 */
public final class MapPermissionListener implements LocationHelper.DetailedLocationCallback {
  public final MapActivity activity;

  public MapPermissionListener(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(boolean inChina, double latitude, double longitude, String address) {
    activity.onLocationResultWithCity(inChina, latitude, longitude, address);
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
