/*
 * Turns a list of Mapbox geocoding features into one LocationGeoInfo, or null when the list is
 * empty or no city can be found. It scans feature ids for a locality name and flattens every
 * feature's context entries. It then picks the country, place and region from those entries by id
 * prefix.
 */
package com.syralia.base.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.bean.LocationGeoInfo;
import com.mapbox.api.geocoding.v5.models.CarmenContext;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;

import java.util.ArrayList;
import java.util.List;

public class GeoInfoParser {
    /**
     * 从 Mapbox 地理编码的结果中，解析出结构化的地理位置信息
     */
    public static LocationGeoInfo parseGeoInfo(List<CarmenFeature> carmenFeatureList) {
        if (carmenFeatureList == null || carmenFeatureList.isEmpty()) return null;

        String city = "";
        String district = "";
        List<CarmenContext> liteContext = new ArrayList<>();
        for (CarmenFeature carmenFeature : carmenFeatureList) {
            if (carmenFeature.id() != null
                    && carmenFeature.id().startsWith("locality")) {
                district = carmenFeature.placeName();
            }

            if (carmenFeature.context() != null && !carmenFeature.context().isEmpty()) {
                liteContext.addAll(carmenFeature.context());
            }
        }

        String countryName = "";
        String countryCode = "";
        String placeCity = "";
        String region = "";

        // When several contexts match a prefix, the last one in list order wins, since each match
        // overwrites the earlier value; the same holds for locality features above.
        for (CarmenContext context1 : liteContext) {
            String id = context1.id();

            if (id != null && id.startsWith("country")) {
                countryName = context1.text();
                countryCode = context1.shortCode();
            }

            if (id != null && id.startsWith("place")) {
                placeCity = context1.text();
            }

            if (id != null && id.startsWith("region")) {
                region = context1.text();
            }
        }

        // The region stands in when there is no place context; if both are empty, the method
        // returns null rather than a record with no city.
        if (TextUtils.isEmpty(placeCity)) {
            placeCity = region;
        }

        if (TextUtils.isEmpty(placeCity)) return null;
        city = placeCity;

        // The country's telephone calling code from libphonenumber becomes the cityCode string;
        // for example, region "FR" gives 33 and so "33".
        int countryCallingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);

        String cityCode = String.valueOf(countryCallingCode);
        LocationGeoInfo geoInfo = new LocationGeoInfo(
                district,
                countryName,
                city,
                countryCode,
                cityCode
        );
        return geoInfo;
    }
}
