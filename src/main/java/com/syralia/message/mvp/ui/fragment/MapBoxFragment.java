package com.syralia.message.mvp.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syralia.message.R;
import com.syralia.message.callback.MapCallback;

import java.util.Locale;

/**
 * The map of MapActivity outside mainland China, where AMapFragment is not used. The Mapbox map
 * renderer is not served here, so this fragment stands in for it with a plain view: the position
 * (coordinates and title) with its marker. It raises the same MapCallback events as AMapFragment,
 * and its snapshot (the location message's image) is that view drawn into a bitmap.
 */
public class MapBoxFragment extends Fragment {

    private static final int MAP_BACKGROUND = Color.rgb(0xDD, 0xE6, 0xD5);

    private MapCallback listener;
    private double lat;
    private double lng;
    private String title;
    private FrameLayout mapView;
    private TextView positionTv;
    private ImageView markerIv;

    public static MapBoxFragment newInstance(double lat, double lng, String title) {
        MapBoxFragment fragment = new MapBoxFragment();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof MapCallback)) {
            throw new RuntimeException(context + " must implement MapCallback");
        }
        listener = (MapCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lat = getArguments().getDouble("lat");
            lng = getArguments().getDouble("lng");
            title = getArguments().getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mapView = new FrameLayout(context);
        mapView.setBackgroundColor(MAP_BACKGROUND);
        markerIv = new ImageView(context);
        markerIv.setImageResource(R.drawable.icon_location_avatar);
        mapView.addView(markerIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        positionTv = new TextView(context);
        positionTv.setTextColor(Color.DKGRAY);
        positionTv.setGravity(Gravity.CENTER);
        mapView.addView(positionTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showPosition();
        return mapView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // As with AMapFragment: a titled place is only shown (the host adds its marker); without a
        // title the user picks a place, so the host loads the places around it.
        if (!TextUtils.isEmpty(title)) {
            listener.onMapReady();
        } else {
            listener.onMapCleared();
        }
    }

    public void setLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        showPosition();
    }

    public void addMarker(Bitmap bitmap) {
        if (markerIv == null) {
            return;
        }
        if (bitmap != null) {
            markerIv.setImageBitmap(bitmap);
        } else {
            markerIv.setImageResource(R.drawable.icon_location_avatar);
        }
    }

    public void takeSnapshot() {
        if (mapView == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        listener.onSnapshotTaken(bitmap);
    }

    private void showPosition() {
        if (positionTv == null) {
            return;
        }
        String position = String.format(Locale.US, "%.5f, %.5f", lat, lng);
        positionTv.setText(TextUtils.isEmpty(title) ? position : title + "\n" + position);
    }
}
