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
  public final void invoke(boolean success, double latitude, double longitude, String address) {
    activity.onLocationResultWithCity(success, latitude, longitude, address);
  }
}
