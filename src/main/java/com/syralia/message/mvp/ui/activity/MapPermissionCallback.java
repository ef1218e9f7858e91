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
  public final void invoke(boolean success, double latitude, double longitude, String address) {
    activity.onLocationResultForPublish(success, latitude, longitude, address);
  }
}
