/*
 * Map view backed by the AMap SDK that inflates a layout holding an AMap MapView and forwards
 * pause, resume, low memory, save and destroy to it, while restoreState runs the MapView's
 * onCreate. The first addMarker call obtains the AMap, hides zoom controls, sets the map language
 * and centres the camera at zoom 18; later calls only update position and title. Afterwards moveTo
 * animates the camera, getMapInfo requests a screenshot for the MapCallback, showSnapshot adds a
 * marker at the stored position, and every finished camera move reports the new centre through
 * onLocationPicked.
 */
package com.syralia.message.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.LocationHelper;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.callback.MapCallback;

public class AmapView extends AbsMapView implements AMap.OnCameraChangeListener {

    /**
     * Last valid coordinate from moveTo or addMarker; while it is null, showSnapshot adds no
     * marker and setup does not move the camera.
     */
    private LatLng           position;
    /**
     * Null until the first addMarker; until then moveTo, showSnapshot and getMapInfo leave the map
     * alone.
     */
    private AMap             map;
    private MapCallback      listener;
    private String           title;

    @BindView(R2.id.map_view)
    com.amap.api.maps.MapView mapView;

    public AmapView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AmapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AmapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.message_mapview_amap, this);
        // Fills mapView from the inflated layout through the generated AmapView_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void setListener(MapCallback mapCallback) {
        this.listener = mapCallback;
    }

    @Override
    public void moveTo(double latitude, double longitude) {
        // Invalid coordinates are ignored and the previous position is kept.
        if (LocationHelper.isValidCoordinate(latitude, longitude)) {
            position = new LatLng(latitude, longitude);
            if (null != map) {
                // Before setup only the position is stored, and addMarker's first call then
                // centres on it at the same zoom 18.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
            }
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (null != mapView) {
            // Hands the saved state to the MapView's onCreate; this class's own onCreate does not
            // do so.
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void showSnapshot(Bitmap bitmap) {
        BitmapDescriptor bitmapDescriptor;
        // A null bitmap falls back to the icon_location_avatar drawable.
        if (null != bitmap) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_avatar);
        }

        // Each call adds another marker; earlier markers are not removed.
        if (null != map && null != position) {
            map.addMarker(new MarkerOptions().position(position).title(title).icon(bitmapDescriptor));
        }
    }

    @Override
    public void addMarker(double latitude, double longitude, String name) {
        if (LocationHelper.isValidCoordinate(latitude, longitude)) {
            position = new LatLng(latitude, longitude);
        }
        // The title is replaced even when the coordinates are invalid, and it titles later
        // markers.
        title = name;

        // Setup runs once; later calls return here after updating position and title, without
        // moving the camera.
        if (null != map) return;

        map = mapView.getMap();
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(false);
        // An app language of "zh" in any case gives zh_cn; any other language gives en.
        map.setMapLanguage("zh".equalsIgnoreCase(LocaleManager.getAppLanguage()) ? "zh_cn" : "en");

        if (null != position) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
        }

        // onMapReady fires only when this first call carries a non-empty name, and listener is
        // used without a null check, so setListener must come before it.
        if (!TextUtils.isEmpty(title)) {
            listener.onMapReady();
        }
        // From here on each finished camera move reports its centre to the listener.
        map.setOnCameraChangeListener(this);
    }

    @Override
    public void getMapInfo() {
        if (null == map) return;
        // Only the two-argument callback passes the bitmap on; its status is not checked before
        // the listener receives it.
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap screenShot) {

            }

            @Override
            public void onMapScreenShot(Bitmap screenShot, int status) {
                if (null != listener) {
                    listener.onSnapshotTaken(screenShot);
                }
            }
        });
    }

    /**
     * Left empty; the MapView's onCreate is reached through restoreState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Stop and view destruction do nothing here and are not passed on to the MapView.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (null != listener) {
            // Reports the camera target, which is the map centre after the move.
            listener.onLocationPicked(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    @Override
    public void onDestroy() {
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        if (null != mapView) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != mapView) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
