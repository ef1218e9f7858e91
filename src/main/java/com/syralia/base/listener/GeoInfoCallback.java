/*
 * Base location callback delivering a LocationGeoInfo result or the Throwable that ended the
 * lookup.
 */
package com.syralia.base.listener;

import com.syralia.base.bean.LocationGeoInfo;

/**
 * 位置信息接口
 **/
public interface GeoInfoCallback {

    void onLocationResult(LocationGeoInfo geoInfo);

    void onLocationError(Throwable throwable);
}
