/*
 * Forwards a reverse-geocoded address to its fragment, which stores the country and updates the
 * header. Errors leave everything unchanged.
 */
package com.syralia.login.country.select;

import com.syralia.base.bean.LocationGeoInfo;
import com.syralia.base.listener.GeoInfoCallback;

/**
 * 地址回调
 *
 */
public final class LocationCallback implements GeoInfoCallback {
    public final CountrySelectFragment fragment;

    public LocationCallback(CountrySelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationResult(LocationGeoInfo info) {
        // setLocation is the static route into the fragment's private updateLocation.
        CountrySelectFragment.setLocation(fragment, info);
    }

    @Override
    public void onLocationError(Throwable throwable) {
        // No address: the header keeps its current text.
    }
}
