package com.syralia.login.country.select;

import com.syralia.base.storage.LocationHelper;

/**
 * 位置结果回调
 *
 */
public final class LocationResultListener implements LocationHelper.AddressLocationCallback {

    /**
     * Receives the raw locate result; reverse geocoding, if needed, is decided by the fragment.
     */
    public final CountrySelectFragment fragment;

    public LocationResultListener(CountrySelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean inChina) {
        // LocationHelper calls this form only for callbacks that are none of its detailed kinds.
    }

    @Override
    public final void onResult(boolean inChina, double latitude, double longitude, String countryCode, String countryName) {
        // Forwards every argument unchanged, including the 361 sentinel coordinates when no fix
        // exists.
        fragment.onLocationResult(inChina, latitude, longitude, countryCode, countryName);
    }
}
