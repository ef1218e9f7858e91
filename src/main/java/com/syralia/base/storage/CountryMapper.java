/*
 * Runs CountryManager.getCountryLang on each Country passing through an RxJava map step and
 * returns that same instance, through one shared INSTANCE.
 */
package com.syralia.base.storage;

import com.syralia.base.bean.Country;

import io.reactivex.functions.Function;

/***
 * 获取国家语言.
 */
public final class CountryMapper implements Function<Country, Country> {
    public static final CountryMapper INSTANCE = new CountryMapper();

    private CountryMapper() {
    }

    @Override
    public Country apply(Country country) throws Exception {
        CountryManager.getCountryLang(country);
        return country;
    }
}
