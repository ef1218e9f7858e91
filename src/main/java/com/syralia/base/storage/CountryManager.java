/*
 * Builds, caches and hands out the list of countries from the ISO region codes. Each country gets
 * a localized name, a sort key and a flag string, and the list is sorted by that key. Loading runs
 * on an io thread and delivers on the main thread to every registered listener. When codes are
 * requested, a second pass fills in calling codes and notifies the listeners again. One shared
 * instance holds the cache, the listener list and the subscriptions, and release disposes them and
 * drops the instance.
 */
package com.syralia.base.storage;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.bean.Country;
import com.syralia.database.utils.PinyinSortUtil;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryManager {
    private static volatile CountryManager instance;
    /**
     * Set on every getInstance call, so the most recent caller decides whether the next load
     * parses calling codes.
     */
    private boolean fetchCodes;
    private volatile boolean loading;
    private List<Country> countries;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Listeners are added but never removed in this class, so each one is called again on every
     * later delivery.
     */
    private List<CountryListener> listeners = new ArrayList<>();

    public static void release() {
        if (instance != null) {
            if (instance.disposables != null && !instance.disposables.isDisposed()) {
                instance.disposables.dispose();
            }
            instance = null;
        }
    }

    /**
     * Shifts each character by a fixed code point offset; for example 'U' (0x55) becomes U+1F1FA
     * and 'S' (0x53) becomes U+1F1F8.
     */
    public static String toFlagEmoji(String country) {
        StringBuilder flagEmoji = new StringBuilder();
        for (char t : country.toCharArray()) {
            flagEmoji.append(String.valueOf(Character.toChars(t + 0x1F1A5)));
        }
        return flagEmoji.toString();
    }

    public static CountryManager getInstance(boolean fetchCodes) {
        if (instance == null) {
            synchronized (CountryManager.class) {
                instance = new CountryManager();
            }
        }
        instance.fetchCodes = fetchCodes;

        return instance;
    }

    /**
     * Names the country in the app's language, in place, as the country list does, and sorts it
     * by that name.
     */
    public static void getCountryLang(Country country) {
        String name = getCountryDisplayName(country.region);
        // Regions matching hk, mo or tw in any case get the display name for cn as a prefix, the
        // same way loadCountries names them.
        country.name = country.region.matches("(?i)(hk|mo|tw)") ? getCountryDisplayName("cn") + " " + name : name;
        country.sortLetter = PinyinSortUtil.getInstance().toFirstLetters(country.name);
    }

    private static String getCountryDisplayName(String region) {
        // Null, ZZ and 001 have no country name and yield the fixed fallback text instead.
        return region != null && !region.equals("ZZ") && !region.equals("001")
                ? new Locale("", region).getDisplayCountry(LocaleManager.getCurrentLocale())
                : "Unknown country";
    }

    private void parseCountryCodes() {
        disposables.add(Observable.fromIterable(countries).map(country -> {
            // Runs on the io thread and writes the code into the cached Country objects
            // themselves.
            country.code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.region);
            return country;
        }).toList().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                list -> {
                    countries = list;
                    for (CountryListener listener : listeners) {
                        listener.onCountriesLoaded(list);
                    }
                    loading = false;
                },
                throwable -> {
                    LogUtils.logInfo("解析国家失败：" + throwable.getMessage());
                    loading = false;
                }
        ));
    }

    public void loadCountries(CountryListener listener) {
        // Calling again with a listener that is already registered does nothing; that listener is
        // not served from the cache.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);

        // Serves the cache at once when codes are not wanted, or when the first country's code is
        // no longer -1, meaning codes were already parsed; otherwise a fresh load starts.
        if (countries != null && (countries.get(0).code != -1 || !fetchCodes)) {
            listener.onCountriesLoaded(countries);
            return;
        }

        // 正在加载
        if (loading) {
            // While a load is in progress, the new listener is only registered; it receives the
            // result when that load delivers.
            return;
        }

        loading = true;
        // Every region in the platform's ISO list becomes one Country, in this order before
        // sorting.
        String[] regions = Locale.getISOCountries();

        disposables.add(
                Observable.fromArray(regions)
                        .map(region -> {
                            Country country = new Country();
                            country.region = region;

                            if (region.matches("(?i)(hk|mo|tw)")) {
                                country.name = getCountryDisplayName("cn") + " " + getCountryDisplayName(region);
                            } else {
                                country.name = getCountryDisplayName(region);
                            }

                            // pinyin 2 initial
                            country.sortLetter = PinyinSortUtil.getInstance().toFirstLetters(country.name);
                            country.unicode = toFlagEmoji(region);
                            return country;
                        })
                        .toList()
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // Orders the list by comparing sortLetter strings, so the order
                            // follows the first-letter key rather than the full name.
                            Collections.sort(list, (m1, m2) -> m1.sortLetter.compareTo(m2.sortLetter));

                            countries = list;

                            // callback
                            for (CountryListener countryListener : listeners) {
                                countryListener.onCountriesLoaded(countries);
                            }

                            // When codes are requested, loading stays true until the second pass
                            // ends, and listeners receive the list twice: first without codes,
                            // then with them.
                            if (fetchCodes) {
                                parseCountryCodes();
                            } else {
                                loading = false;
                            }
                        }, throwable -> {
                            // On failure listeners get nothing, and loading resets so a later call
                            // can retry.
                            LogUtils.logInfo("解析国家失败：" + throwable.getMessage());
                            loading = false;
                        })
        );
    }

    public interface CountryListener {
        void onCountriesLoaded(List<Country> countries);
    }
}
