/*
 * Gets the device position and turns coordinates into address details, keeping the latest fix,
 * city, country and calling code in static fields shared by every caller. locate can answer up to
 * three times. It first replies from the cached fix, then from the system's last known fix,
 * converted to AMap coordinates where AMap data covers it. Last comes a one-shot AMap SDK fix,
 * which reaches it through a fresh instance's onLocationChanged and an AMapLocationCallback. The
 * callback's runtime type picks which onResult overload gets the data. Three reverse geocoders
 * (AMap, Mapbox, platform Geocoder) report through GeoInfoCallback, and refreshLocation allows at
 * most one background locate per 60 seconds.
 */
package com.syralia.base.storage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.listener.GeoInfoCallback;
import com.syralia.base.util.GeoInfoParser;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.lib.base.util.LogUtils;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances only carry one AMap request each: create() makes a new listener, and startAMapLocation
 * stores the callback that onLocationChanged forwards to.
 */
public class LocationHelper implements AMapLocationListener {

    /**
     * 361 lies outside every valid latitude (±90) and longitude (±180), so it marks "no fix yet";
     * it is compared with == everywhere.
     */
    public static final double INVALID_COORD = 361;
    /**
     * Mean earth radius in metres, used by calculateDistance.
     */
    private static final double EARTH_RADIUS = 6371393.0;
    /**
     * Cached results are static, so every caller and every locate call reads and overwrites the
     * same values; inChina is true until the first fix.
     */
    private static boolean inChina = true;
    private static String city = "";
    private static String country = "";
    private static String callingCode = "";
    /**
     * Both start invalid, so locate skips its cached reply until some fix has been stored.
     */
    private static double lastLatitude = INVALID_COORD;
    private static double lastLongitude = INVALID_COORD;
    /**
     * Set by each locate call and cleared by the first AMap result or error that reaches the
     * callback, so the AMap step replies at most once per call; the system last-known replies do
     * not check it.
     */
    private static boolean awaitingResult;
    /**
     * requestEach emits once per permission, so the locate subscriber runs twice; this flag lets
     * only the first emission with both permissions granted start locating.
     */
    private static boolean locating;
    /**
     * Nullable on purpose: null means the answer for that permission has not arrived yet.
     */
    private static Boolean coarseGranted;
    private static Boolean fineGranted;
    /**
     * Created on the first refreshLocation call and kept afterwards, so later calls only push into
     * the same throttled stream.
     */
    private static ObservableEmitter<String> refreshEmitter;
    /**
     * Receives the single result or error of this instance's AMap request.
     */
    private AMapLocationCallback aMapListener;

    @SuppressLint("CheckResult")
    public static void requestLocationPermission(Context context, LocationPermissionCallback callback) {
        // Reset so answers left from an earlier request are not mixed with this one.
        coarseGranted = null;
        fineGranted = null;
        //获取权限
        new RxPermissions((Activity) context)
                .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(permission -> {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)) {
                coarseGranted = permission.granted;
            }
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
                fineGranted = permission.granted;
            }
            // Acts only once both permissions have reported. If either is denied, it shows the
            // no-location dialog instead, and the callback is never told of the denial.
            if (coarseGranted != null && fineGranted != null) {
                if (coarseGranted && fineGranted) {
                    if (null != callback) callback.onSuccess();
                } else {
                    PermissionDialogs.showNoLocationDialog((Activity) context);
                }
            }
        }, throwable -> LogUtils.logInfo("request permission : " + throwable.getMessage()));
    }

    /**
     * 定位并根据经纬度获取所在地址
     * 流程：
     * 1.判断是否有权限，getLastKnownLocation
     * 2.先用系统最后判断位置，并回调结果给用户
     * 3.然后根据上次回调的位置和新的系统最后位置计算移动的大致距离，如果移动距离大，再次回调用户
     * 4.调用高德定位，若定位成功，高德回调中和上次回调的位置即当前最后位置比较，如果移动距离大，再次回调给用户
     */
    @SuppressLint("CheckResult")
    public static void locate(Context context, LocationCallback callback) {
        //使用上次结果回调用户
        if (lastLatitude != INVALID_COORD && lastLongitude != INVALID_COORD) {
            // The cached reply uses whatever city, country and calling code are stored, which may
            // be "" until a geocode or AMap fix has filled them; the calling code is set only by
            // reverseGeocodeSystem.
            if (null != callback) {
                LogUtils.logDebug("map location result (aMap last):lat: " + lastLatitude + ", lng: " + lastLongitude);
                if (callback instanceof DetailedLocationCallback) {
                    ((DetailedLocationCallback) callback).onResult(inChina, lastLatitude, lastLongitude, city);
                } else if (callback instanceof CityLocationCallback) {
                    ((CityLocationCallback) callback).onResult(inChina, lastLatitude, lastLongitude, city, country);
                } else if (callback instanceof AddressLocationCallback) {
                    ((AddressLocationCallback) callback).onResult(inChina, lastLatitude, lastLongitude, callingCode, country);
                } else {
                    callback.onResult(inChina);
                }
            }
        }

        // These are static, so a locate call that overlaps another one resets the other call's
        // state too.
        awaitingResult = true;
        locating = false;
        //获取权限
        new RxPermissions((Activity) context)
                .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(permission -> {
            // Reads the real permission state instead of the emitted Permission, so both emissions
            // see the same answer once the user has responded.
            boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            //判断权限是否获取
            if (coarseGranted && fineGranted && !locating) {
                locating = true;
                LocationManager locationManager = (LocationManager) BaseApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

                //判断是GPS还是基站定位
                String provider = null;
                // Only enabled providers are listed; GPS is preferred over network. If neither is
                // enabled, the system step is skipped but the AMap request below still runs.
                List<String> providers = locationManager.getProviders(true);
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                }

                if (!TextUtils.isEmpty(provider)) {
                    //系统获取最后一次位置
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation != null) {
                        double lat = lastKnownLocation.getLatitude(), lng = lastKnownLocation.getLongitude();
                        // isAMapDataAvailable decides whether the point lies where AMap
                        // coordinates apply, which is also what the cn flag reports.
                        boolean justInChina = CoordinateConverter.isAMapDataAvailable(lat, lng);
                        LogUtils.logDebug("map location result (system last):lat: " + lat + ", lng: " + lng);
                        // If conversion throws, lat and lng keep the raw WGS84 values and the flow
                        // continues.
                        try {
                            //如果是在国内，转成国内坐标
                            double[] locs = convertGpsToAMap(BaseApplication.getAppContext(), lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                            justInChina = CoordinateConverter.isAMapDataAvailable(lat, lng);
                            // Converted coordinates are used only inside AMap coverage; elsewhere
                            // the raw fix is kept.
                            lat = justInChina ? locs[0] : lat;
                            lng = justInChina ? locs[1] : lng;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //系统定位结果与上次定位结果比较
                        int delay = 5;
                        boolean moved = true;
                        if (lastLongitude != INVALID_COORD && lastLatitude != INVALID_COORD) {
                            //两次位置距离判断是否更新
                            int distance = calculateDistance(lastLatitude, lastLongitude, lat, lng);
                            // 10 metres is the threshold for treating the new fix as a real move.
                            moved = distance >= 10;
                            delay = 1500;
                        }

                        // The cache is updated even when not moved, so the AMap step below
                        // compares against this system fix.
                        inChina = justInChina;
                        lastLatitude = lat;
                        lastLongitude = lng;

                        //与上次位置距离大，此时因为经纬度不准，不回调包含城市地址信息
                        if (moved && null != callback) {
                            final boolean delay1 = delay == 1500;
                            // The posted runnable reads the static fields when it runs, so if the
                            // AMap result lands within the delay, this reply carries the newer
                            // coordinates.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (callback instanceof DetailedLocationCallback) {
                                    ((DetailedLocationCallback) callback).onResult(inChina, lastLatitude, lastLongitude, "");
                                } else if (callback instanceof CityLocationCallback) {
                                    ((CityLocationCallback) callback).onResult(inChina, lastLatitude, lastLongitude, "", "");
                                } else if (callback instanceof AddressLocationCallback) {
                                    ((AddressLocationCallback) callback).onResult(inChina, lastLatitude, lastLongitude, "", "");
                                } else {
                                    callback.onResult(inChina);
                                }
                            }, delay1 ? 1500 : 5);
                        }
                    }
                }

                //使用高德定位
                create().startAMapLocation(context, new AMapLocationCallback() {
                    @Override
                    public void onPermissionDenied() {
                        // Only DetailedLocationCallback has a way to hear of denial; other
                        // callback types get nothing here.
                        if (callback instanceof DetailedLocationCallback) {
                            ((DetailedLocationCallback) callback).onPermissionDenied();
                        }
                    }

                    @Override
                    public void onLocationResult(boolean justInChina, double lat, double lng, String justCity, String justCountry) {
                        LogUtils.logDebug("map location result (final):isCn: " + justInChina + ", lat: " + lat + ", lng: " + lng);

                        //定位结果比较
                        boolean moved = true;
                        // Usually compares with the system fix just cached, so an AMap fix within
                        // 10 m of it sends no second reply.
                        if (lastLongitude != INVALID_COORD && lastLatitude != INVALID_COORD) {
                            //两次位置距离判断是否更新
                            int distance = calculateDistance(lastLatitude, lastLongitude, lat, lng);
                            moved = distance >= 10;
                        }

                        // Cache is updated before the reply check, so later cached replies use the
                        // AMap fix and its address.
                        inChina = justInChina;
                        city = justCity;
                        country = justCountry;
                        lastLatitude = lat;
                        lastLongitude = lng;
                        //与上次位置距离大，回调给用户
                        if (moved && awaitingResult && null != callback) {
                            awaitingResult = false;
                            if (callback instanceof DetailedLocationCallback) {
                                ((DetailedLocationCallback) callback).onResult(justInChina, lat, lng, justCity);
                            } else if (callback instanceof CityLocationCallback) {
                                ((CityLocationCallback) callback).onResult(justInChina, lat, lng, justCity, justCountry);
                            } else if (callback instanceof AddressLocationCallback) {
                                ((AddressLocationCallback) callback).onResult(justInChina, lat, lng, "", justCountry);
                            } else {
                                callback.onResult(justInChina);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorStr) {
                        // On failure the cn flag comes from SimUtils.isChinaMobileSim. Coordinates
                        // are INVALID_COORD and the strings are null, so receivers must check
                        // isValidCoordinate; the cache is left unchanged.
                        boolean isChinaSim = SimUtils.isChinaMobileSim(BaseApplication.getAppContext());

                        //定位失败回调给用户
                        if (awaitingResult && null != callback) {
                            awaitingResult = false;
                            if (callback instanceof DetailedLocationCallback) {
                                ((DetailedLocationCallback) callback).onResult(isChinaSim, INVALID_COORD, INVALID_COORD, null);
                            } else if (callback instanceof CityLocationCallback) {
                                ((CityLocationCallback) callback).onResult(isChinaSim, INVALID_COORD, INVALID_COORD, null, null);
                            } else if (callback instanceof AddressLocationCallback) {
                                ((AddressLocationCallback) callback).onResult(isChinaSim, INVALID_COORD, INVALID_COORD, null, null);
                            } else {
                                callback.onResult(isChinaSim);
                            }
                        }
                    }
                });

            } else if (callback instanceof DetailedLocationCallback) {
                //无权限
                ((DetailedLocationCallback) callback).onPermissionDenied();
            }
        }, throwable -> LogUtils.logInfo(throwable.getMessage()));
    }


    /**
     * WGS84 转高德坐标
     */
    public static double[] convertGpsToAMap(Context context, double latitude, double longitude) throws Exception {
        // Returns {latitude, longitude}; converter exceptions propagate, and locate catches them.
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // DPoint类型为高德坐标类型，经纬度
        DPoint dPoint = new DPoint(latitude, longitude);
        converter.coord(dPoint);
        // 获取转换后的坐标 DPoint类型
        DPoint convert = converter.convert();
        return new double[]{convert.getLatitude(), convert.getLongitude()};
    }

    /**
     * 使用高德逆向解析
     */
    public static void reverseGeocodeAMap(Context context, double lat, double lng, @NonNull GeoInfoCallback callback) {
        // A null context returns without ever calling the callback.
        if (context == null) return;
        // LatLonPoint takes latitude first; the input is expected in AMap coordinates, matching
        // the query type below.
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 100.0f, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
                if (i == 1000 && regeocodeAddress != null) {// 1000为返回正常
                    String address = regeocodeAddress.getFormatAddress();
                    String country = regeocodeAddress.getCountry();
                    String city = regeocodeAddress.getCity();
                    String code = regeocodeAddress.getCountryCode();
                    // An empty AMap country code defaults to "CN". libphonenumber returns 0 for an
                    // unknown region, so zoneCode would then be "0".
                    String countryCode = TextUtils.isEmpty(code) ? "CN" : code;
                    String zoneCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode));
                    LocationGeoInfo geo = new LocationGeoInfo(address, country, city, countryCode, zoneCode);
                    // Unlike reverseGeocodeSystem, this does not update the static city, country
                    // or calling code.
                    callback.onLocationResult(geo);
                } else {
                    // Covers both a non-success status and a missing address.
                    callback.onLocationError(new IOException("反地理编码无结果"));
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Asynchronous; the listener above is called later with the outcome.
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * 使用mapbox解析
     */
    public static void reverseGeocodeMapbox(Context context, double lat, double lng, @NonNull GeoInfoCallback callback) {
        // Same as the AMap path: a null context returns silently with no callback.
        if (context == null) return;
        // Point.fromLngLat takes longitude first, the reverse of this method's parameters; results
        // are requested in the app locale.
        com.mapbox.api.geocoding.v5.MapboxGeocoding.builder()
                .accessToken("YOUR_MAPBOX_ACCESS_TOKEN")
                .query(Point.fromLngLat(lng, lat))
                .languages(LocaleManager.getAppLocale())
                .build().enqueueCall(new Callback<GeocodingResponse>() {
            @Override
            public void onFailure(Call<GeocodingResponse> call, Throwable t) {
                // Network or request failure before any response.
                callback.onLocationError(new Throwable("请求结果失败"));
            }

            @Override
            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                // A response with a status but no body is handled below.
                GeocodingResponse body = response.body();
                // A response without a body, such as an error status, is reported as a failure.
                if (body == null) {
                    callback.onLocationError(new Throwable("请求结果失败"));
                    return;
                }
                // GeoInfoParser returns null when the features yield no usable address, which is
                // reported as an error.
                LocationGeoInfo info = GeoInfoParser.parseGeoInfo(body.features());
                if (info == null) {
                    callback.onLocationError(new Throwable("解析结果失败"));
                } else {
                    callback.onLocationResult(info);
                }
            }
        });
    }

    /**
     * 使用系统解析
     */
    @SuppressLint("CheckResult")
    public static void reverseGeocodeSystem(Context context, double lastLatitude, double lastLongitude, @NonNull GeoInfoCallback callback) {
        // Invalid coordinates return without calling the callback.
        if (!isValidCoordinate(lastLatitude, lastLongitude)) return;
        // Geocoder.getFromLocation blocks, so the work runs on the io scheduler and the result is
        // delivered on the main thread.
        Observable.create((ObservableOnSubscribe<LocationGeoInfo>) emitter -> {
            Geocoder geocoder = new Geocoder(context);
            // Asks for at most one address.
            List<Address> addresses = geocoder.getFromLocation(lastLatitude, lastLongitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                LogUtils.logDebug("map location parse(system):" + address.getLocale().toString() + ";" + address.toString());
                String addressLine = address.getAddressLine(0);
                // City falls back from sub-admin area to locality to admin area, then "".
                String city = !TextUtils.isEmpty(address.getSubAdminArea()) ? address.getSubAdminArea() :
                        !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() :
                                !TextUtils.isEmpty(address.getAdminArea()) ? address.getAdminArea() : "";
                String country = address.getCountryName();
                //从地址中解析
                String countryCode = address.getCountryCode();
                //若地址中解析的code不合格，使用locale解析
                boolean codeQualified = !TextUtils.isEmpty(countryCode) && Pattern.compile("[A-Z]+").matcher(countryCode).matches();
                countryCode = codeQualified ? countryCode : address.getLocale().getCountry();
                // libphonenumber maps the region to its calling code, returning 0 for an unknown
                // region.
                String zoneCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode));
                // Written from the io thread; this is the only geocoder that updates the cached
                // city, country and calling code.
                LocationHelper.city = city;
                LocationHelper.callingCode = zoneCode;
                LocationHelper.country = country;
                LocationGeoInfo info = new LocationGeoInfo(addressLine, country, city, countryCode, zoneCode);
                emitter.onNext(info);
            } else {
                // The thrown exception goes to the error consumer below, which logs it and calls
                // onLocationError.
                throw new IOException("反地理编码无结果");
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    callback.onLocationResult(info);
                }, throwable -> {
                    LogUtils.logInfo("根据经纬度获取位置失败：" + throwable.getMessage());
                    callback.onLocationError(throwable);
                });
    }

    /**
     * 计算地球上两点之间的距离，单位米，坐标无效时返回-1
     */
    public static int calculateDistance(double lat1, double long1, double lat2, double long2) {
        // Returns -1 when any coordinate is the sentinel; other out-of-range values are not
        // checked.
        if (lat1 == INVALID_COORD || lat2 == INVALID_COORD || long1 == INVALID_COORD || long2 == INVALID_COORD)
            return -1;
        double jd = Math.toRadians(long1);
        double weid = Math.toRadians(lat1);
        double jd2 = Math.toRadians(long2);
        double weid2 = Math.toRadians(lat2);
        // Spherical law of cosines, truncated to whole metres. Example: two points 0.001° of
        // latitude apart on one meridian give 0.001·π/180 ≈ 1.745e-5 rad × 6371393 ≈ 111 m. If
        // rounding pushes the cosine above 1, acos gives NaN and the int cast yields 0.
        return (int) (Math.acos(Math.cos(weid) * Math.cos(weid2) * Math.cos(jd - jd2) + Math.sin(weid) * Math.sin(weid2)) * EARTH_RADIUS);
    }

    /**
     * 创建工具类实例
     *
     * @return 新实例
     */
    public static LocationHelper create() {
        // Each call yields a new instance, and each startAMapLocation makes its own
        // AMapLocationClient.
        return new LocationHelper();
    }


    /**
     * Returns latitude and longitude as strings, or two empty strings when no fix is cached.
     */
    public static String[] getLastKnownCoordinates() {
        if (isValidCoordinate(lastLatitude, lastLongitude)) {
            return new String[]{String.valueOf(lastLatitude), String.valueOf(lastLongitude)};
        }
        return new String[]{"", ""};
    }

    @SuppressLint("CheckResult")
    public static void refreshLocation(Context context) {
        // Observable.create runs its block on subscribe with no scheduler, so refreshEmitter is
        // set before the onNext below. The context captured here comes from the first call and is
        // reused by every later refresh.
        if (refreshEmitter == null) {
            Observable.<String>create(emitter -> {
                refreshEmitter = emitter;
            }).throttleFirst(60, TimeUnit.SECONDS).subscribe(o -> {
                LogUtils.logDebug("定位>>>");
                //检测是否有定位权限
                boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (coarseGranted && fineGranted) {
                    //已有权限则进行定位以更新经纬度
                    LocationHelper.locate(context, null);
                }
            }, throwable -> {
                LogUtils.logInfo(throwable.getMessage());
            });
        }
        refreshEmitter.onNext("");
    }

    /**
     * 高德地图定位
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored; neither result nor error is forwarded.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                int type = location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double lat = location.getLatitude();//获取纬度
                double lon = location.getLongitude();//获取经度
                String city = location.getCity();
                String country = location.getCountry();
                LogUtils.logDebug("map location result:type : " + type + ", lat: " + lat + ", lng: " + lon + ", city: " + city + ", country: " + country);
                if (aMapListener != null) {
                    // The cn flag is derived from the AMap coordinates, as in the system step of
                    // locate.
                    boolean isCN = CoordinateConverter.isAMapDataAvailable(lat, lon);
                    aMapListener.onLocationResult(isCN, lat, lon,city, country);
                }
            } else {
                LogUtils.logDebug("map location result:location Error, ErrCode:"
                         + location.getErrorCode() + ", errInfo:"
                         + location.getErrorInfo());
                // Every error is forwarded. For code 12, onPermissionDenied follows, so a locate
                // callback may get both an error reply and a denial.
                if (aMapListener != null) aMapListener.onError(location.getErrorInfo());
                //11 -- 定位失败，定位 SDK 发生错误。提供错误详情 ErrCode
                //12 -- 缺少定位权限，请自行动态获取定位权限
                //13 -- 网络定位失败，手机没插sim卡且WIFI网络不可用。请检查WIFI网络是否可用或插入sim卡
                //14 -- GPS 定位失败，由于设备当前 GPS 状态差。建议持设备到相对开阔的露天场所再次尝试；提供错误详细信息。
                //15 -- GPS 连接超时，无法成功建立 GPS 连接。建议再次尝试此位置请求
                //16 -- Android exception，定位 SDK 内部发生 Android 异常。提供错误详细信息。
                //18 -- 单次定位失败，网络异常、GPS 无信号或持续飞行模式会导致此情况发生。建议在网络和 GPS 信号不会受到影响时再次尝试。
                //19 -- 未检测到 sim 卡状态，且 GPS 定位失败。建议将 sim 卡插入设备，或再次尝试使用 GPS 定位
                if (aMapListener != null && 12 == location.getErrorCode()) {
                    aMapListener.onPermissionDenied();
                }
            }
        }
    }

    /**
     * The callback is stored before starting so the result is never dropped. The options ask for
     * one high-accuracy fix with address, which fills city and country, and for the latest fix
     * rather than the first.
     */
    public void startAMapLocation(Context context, AMapLocationCallback callback) {
        aMapListener = callback;
        //声明AMapLocationClient类对象
        AMapLocationClient locationClient = new AMapLocationClient(BaseApplication.getAppContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.disableBackgroundLocation(true);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置定位参数
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setMockEnable(true);
        locationOption.setNeedAddress(true);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

        //启动定位
        locationClient.startLocation();
    }

    /**
     * 判断坐标是否有效
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        // Only the sentinel is checked; for example (200, 0) counts as valid.
        return INVALID_COORD != latitude && INVALID_COORD != longitude;
    }

    /**
     * From locate, the fourth argument, declared as city, receives the cached calling code or "".
     */
    public interface AddressLocationCallback extends LocationCallback {
        @Override
        void onResult(boolean cn);

        void onResult(boolean cn, double latitude, double longitude, String city, String country);
    }

    /**
     * Receives coordinates with city and country; on failure both strings are null.
     */
    public interface CityLocationCallback extends LocationCallback {
        @Override
        void onResult(boolean cn);

        void onResult(boolean cn, double latitude, double longitude, String city, String country);
    }

    /**
     * The only callback type told about missing permission.
     */
    public interface DetailedLocationCallback extends LocationCallback {
        @Override
        void onResult(boolean cn);

        void onResult(boolean cn, double latitude, double longitude, String city);

        void onPermissionDenied();
    }

    /**
     * Plain implementations receive only the cn flag, on both success and failure.
     */
    public interface LocationCallback {
        void onResult(boolean cn);
    }

    /**
     * Bridge from onLocationChanged to locate.
     */
    public interface AMapLocationCallback {
        void onPermissionDenied();
        void onLocationResult(boolean justInChina, double lat, double lng, String justCity, String justCountry);
        void onError(String errorStr);
    }

    /**
     * Called only when both location permissions are granted.
     */
    public interface LocationPermissionCallback {
        void onSuccess();
    }
}
