/*
 * Events a map reports to the listener passed to IMapView.setListener.
 */
package com.syralia.message.callback;

import android.graphics.Bitmap;

public interface MapCallback {

    void onMapCleared();

    void onMapReady();

    void onSnapshotTaken(Bitmap bitmap);

    void onLocationPicked(double latitude, double longitude);

    void onMapMoved();
}
