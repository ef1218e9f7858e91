/*
 * Map view abstraction with methods that mirror host lifecycle calls and state save and restore.
 * It also moves to coordinates, adds markers, shows a snapshot bitmap and reports back through a
 * MapCallback.
 */
package com.syralia.message.callback;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface IMapView {
    void getMapInfo();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle bundle);

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onDestroyView();

    void restoreState(Bundle mBundle);

    void moveTo(double latitude, double longitude);

    void addMarker(double latitude, double longitude, String address);

    void setListener(MapCallback onMapListener);

    void showSnapshot(Bitmap bitmap);
}
