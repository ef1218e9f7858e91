/*
 * Shows an AMap map inside a fragment and reports map events to the host context, which must
 * implement MapCallback. The creation arguments carry a starting latitude, longitude and title; a
 * valid coordinate becomes the camera centre. The title chooses the mode. With a title, the host
 * is told the map is ready and may place a marker through addMarker. Without one, a fixed centre
 * marker shows the user's own avatar. In both modes every finished camera move reports the new
 * centre as a picked location. The fragment forwards its own lifecycle callbacks to the MapView,
 * and the map itself is set up once, when the view is created.
 */
package com.syralia.message.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.LocationHelper;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.callback.MapCallback;

public class AMapFragment extends BaseFragment implements AMap.OnCameraChangeListener {
    /**
     * Fetched once from mapView in initMap and null before that, which is why addMarker and
     * moveToLocation check it.
     */
    private AMap map;
    /**
     * Camera target and marker position. It stays null when the argument coordinate fails
     * LocationHelper's validity check.
     */
    private LatLng center;
    /**
     * A non-empty value means a titled location is being shown; empty or null switches to the
     * own-avatar picking mode.
     */
    private String title;

    /**
     * The host context, cast in onAttach and cleared in onDetach.
     */
    private MapCallback listener;
    @BindView(R2.id.map_view)
    MapView mapView;
    @BindView(R2.id.location_btn)
    ImageView locationBtn;
    @BindView(R2.id.center_marker)
    View centerMarker;
    @BindView(R2.id.avatar_iv)
    ImageView avatarIv;

    /**
     * The values go into the arguments bundle and are read back in onCreate, so they survive
     * re-creation of the fragment.
     */
    public static AMapFragment newInstance(double lat, double lng, String title) {
        AMapFragment fragment = new AMapFragment();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a MapCallback aborts the attach with a RuntimeException.
        if (context instanceof MapCallback) {
            listener = (MapCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressLint("CheckResult")
    private void initMap() {
        // One-time setup: once the map reference is held, later calls skip this block.
        if (map == null) {
            map = mapView.getMap();
            map.getUiSettings().setZoomControlsEnabled(false);
            // Map labels follow the app locale: "zh" in any letter case gives Chinese labels, and
            // anything else gives English.
            map.setMapLanguage("zh".equalsIgnoreCase(LocaleManager.getAppLanguage()) ? "zh_cn" : "en");
            if (center != null) {
                // Zoom level 18, the same level moveToLocation animates to.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 18));
            }
            // Only titled mode reports that the map is ready.
            if (!TextUtils.isEmpty(title)) {
                listener.onMapReady();
            }
            map.setOnCameraChangeListener(this);
        }
        if (TextUtils.isEmpty(title)) { // no title: show the centre marker with the own avatar
            // This block sits outside the one-time guard, so each initMap call in picking mode
            // shows the marker, reloads the avatar (with the default as placeholder) and calls
            // onMapCleared.
            centerMarker.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(getContext(), AppPreferences.getInstance().getMineAvatar(), R.drawable.default_avatar, avatarIv);
            listener.onMapCleared();
        }
    }

    /**
     * Uses the given bitmap as the icon, or the bundled location icon when it is null. Nothing is
     * added while the map or the centre is missing, so it only works after the view exists and
     * with a valid coordinate.
     */
    public void addMarker(Bitmap bitmap) {
        BitmapDescriptor bd;
        if (bitmap != null) {
            bd = BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_avatar);
        }
        if (map != null && center != null) {
            map.addMarker(new MarkerOptions().position(center)
                    .title(title)
                    .icon(bd));
        }
    }

    public void moveToLocation(double lat, double lng) {
        // Invalid coordinates leave both the centre and the camera unchanged.
        if (!LocationHelper.isValidCoordinate(lat, lng)) {
            return;
        }
        // The centre is stored even before the map exists, so the first initMap then places the
        // camera there.
        center = new LatLng(lat, lng);
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 18));
        }
    }

    @OnClick(R2.id.location_btn)
    public void onViewClicked() {
        listener.onMapMoved();
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment_amap;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView != null) {
            // The MapView receives the saved state before initMap asks it for the map.
            mapView.onCreate(savedInstanceState);
        }
        initMap();
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as 0.0 and then goes through the same validity check.
            double lat = getArguments().getDouble("lat");
            double lng = getArguments().getDouble("lng");
            title = getArguments().getString("title");
            if (LocationHelper.isValidCoordinate(lat, lng)) {
                center = new LatLng(lat, lng);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void captureScreenshot() {
        // Snapshot request. Only the two-argument callback passes the bitmap to the host; the
        // one-argument variant does nothing. The map must already be set.
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                listener.onSnapshotTaken(bitmap);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reports the camera target after every finished move, whatever the mode.
        listener.onLocationPicked(cameraPosition.target.latitude, cameraPosition.target.longitude);
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            // The MapView is destroyed before the fragment's own teardown.
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
