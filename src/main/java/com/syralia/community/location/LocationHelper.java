/*
 * Keeps one shared location listener together with the latest coordinates. A start call stores the
 * LocationManager and the callback, checks permissions through RxPermissions, and registers for
 * updates from the network provider, falling back to GPS. Each fix updates latitude and longitude
 * and notifies the stored callback, and getLastLocation reads those values back as strings.
 * Because each start call replaces the callback, only the most recent caller hears later fixes.
 */
package com.syralia.community.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.syralia.lib.base.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class LocationHelper implements LocationListener {


    /**
     * Created on the first getInstance call.
     */
    private static LocationHelper instance;

    private LocationManager locationManager; // 位置管理器

    private LocationCallback callback;

    /**
     * 361 lies outside every valid latitude and longitude, so it marks that no fix has arrived
     * yet.
     */
    private double latitude = 361; // 361 表示尚未定位

    private double longitude = 361; // 最新的经度

    /**
     * Locking on the class makes concurrent first calls share one instance.
     */
    public static LocationHelper getInstance() {
        synchronized (LocationHelper.class) {
            if (instance == null) instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Returns latitude then longitude as decimal strings, or two empty strings before the helper
     * exists or has a fix. Example: a fix at 31.23, 121.47 gives {"31.23", "121.47"}.
     */
    public static String[] getLastLocation() {
        if (instance == null) return new String[]{"", ""};
        if (instance.latitude == 361 || instance.longitude == 361) return new String[]{"", ""};
        if (instance.latitude == 361 && instance.longitude == 361) return new String[]{"", ""};
        return new String[]{String.valueOf(instance.latitude), String.valueOf(instance.longitude)};
    }

    /**
     * 请求定位
     */
    @SuppressLint({"CheckResult", "MissingPermission"})
    private void requestLocation(Activity activity, final LocationCallback callback, boolean force) {
        this.callback = callback;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Continues only when both location permissions are already granted or force is set;
        // otherwise it returns without calling the callback.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) || force) {
            // requestEach emits one result per permission, so this handler may run twice,
            // registering for updates and reporting onProviderReady each time.
            rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(
                            permission -> {
                                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    // Asks for fixes at least 1000 ms and 1000 m apart, preferring
                                    // the network provider over GPS.
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 1000, 1000, this);
                                    if (this.callback != null) {
                                        this.callback.onProviderReady();
                                    }
                                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 1000, 1000, this);
                                    if (this.callback != null) {
                                        this.callback.onProviderReady();
                                    }
                                } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name) &&
                                        this.callback != null) {
                                    this.callback.onFailure();
                                }
                            }, throwable -> {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                LogUtils.logInfo(throwable.getMessage());
                            });
        }
    }

    /**
     * 开始定位，默认不会再次请求权限
     * @param activity
     */
    public void startLocation(Activity activity) {
        //获取位置管理器
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With no callback and no force, this starts updates only when both permissions are
        // already held.
        requestLocation(activity, null, false);
    }

    /**
     * requestAgain makes the permission request go ahead even when permissions are not yet
     * granted. locationManager must be set first, because the permission handler uses it.
     */
    public void startLocationWithCallback(Activity activity, LocationCallback callback, boolean requestAgain) {
        //获取位置管理器
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        requestLocation(activity, callback, requestAgain);
    }


    @Override
    public void onLocationChanged(Location location) {
        // Fields are written before the callback runs, so a call to getLastLocation inside it sees
        // the new fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (null != callback) {
                callback.onLocationChanged();
            }
        }
    }

    /**
     * Provider and status changes are ignored.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
