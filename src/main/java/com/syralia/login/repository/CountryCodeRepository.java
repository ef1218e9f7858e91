/*
 * Builds lists of countries and their phone dialing codes. getCountryList takes every region
 * supported by libphonenumber, splits the regions into seven slices processed on io threads, maps
 * each region to a name and "+code" pair, and gathers the results into one list. getRegionList
 * fetches the server's telephone codes instead.
 */
package com.syralia.login.repository;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.LocaleManager;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.api.LoginApiProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CountryCodeRepository extends MvpContract.BaseModel {

    /**
     * Null, "ZZ" and "001" do not name a real country, so they get a fixed label. Any other code
     * is shown in the app's current locale.
     */
    public static String getCountryDisplayName(String regionCode) {
        if (regionCode == null || regionCode.equals("ZZ") || regionCode.equals("001"))
            return "Unknown country";
        return new Locale("", regionCode).getDisplayCountry(LocaleManager.getCurrentLocale());
    }

    public Observable<QueryResult<String[]>> getRegionList() {
        return LoginApiProvider.getApi().getTelCodes();
    }

    public Observable<List<Map<String, String>>> getCountryList() {
        Set<String> supportedRegions = PhoneNumberUtil.getInstance()
            .getSupportedRegions();
        List<String> regionList = new ArrayList<>(supportedRegions);
        int size = regionList.size();
        // 将地区分成 7 组并行处理
        Integer[] group = {0, 1, 2, 3, 4, 5, 6};
        // The slice size rounds up so that seven slices cover every region. For example, 250
        // regions give 250 % 7 = 5, so load is 36 and the slices start at 0, 36, 72 and so on up
        // to 216.
        int load = size % 7 > 0 ? size / 7 + 1 : size / 7;
        Observable<List<Map<String, String>>> observableSource =
                Observable.fromArray(group)
                    .flatMap((Function<Integer, ObservableSource<Map<String, String>>>) integer -> {
                        int fromIndex = integer * load;
                        int toIndex = (integer + 1) * load;
                        // Clamping keeps subList within bounds when the last slices run past the
                        // end. For example, 8 regions give load 2, and slice 6 starts at 12, which
                        // is clamped to 8 and gives an empty sublist.
                        if (fromIndex > size) {
                            fromIndex = size;
                        }
                        if (toIndex > size) {
                            toIndex = size;
                        }
                        // Each slice subscribes on io, so the slices can run at the same time.
                        // flatMap merges their results as they arrive, so the final list is not in
                        // region order.
                        return Observable.fromIterable(regionList.subList(fromIndex, toIndex))
                                .map(region -> {
                                    Map<String, String> countryMap = new HashMap<>(2);
                                    // These three regions get the display name of "cn" followed by
                                    // their own name.
                                    if (region.equalsIgnoreCase("hk")
                                            || region.equalsIgnoreCase("mo")
                                            || region.equalsIgnoreCase("tw")) {
                                        countryMap.put("country_name",
                                                getCountryDisplayName("cn") + " " + getCountryDisplayName(region));
                                    } else {
                                        countryMap.put("country_name", CountryCodeRepository.getCountryDisplayName(region));
                                    }
                                    // The country code comes from libphonenumber and is shown with
                                    // a leading "+".
                                    countryMap.put("country_code", "+" + PhoneNumberUtil
                                            .getInstance()
                                            .getCountryCodeForRegion(region));
                                    return countryMap;
                                })
                                .subscribeOn(Schedulers.io());
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .toObservable();
        return observableSource;
    }

}
