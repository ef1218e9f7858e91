/*
 * Works out the user's country code in the background and saves it under the COUNTRY_CODE default
 * preference. onHandleWork links three resolvers into a chain and starts the first; each one
 * either stores a result and stops or hands over to the next. The SIM step stores the SIM's ISO
 * country, and the account step, last in line, derives the region from the saved phone number or
 * clears the preference.
 */
package com.syralia.login.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SimUtils;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;

public class GetCountryCodeService extends JobIntentService {
    private static final String TAG = "GetCountryCodeService";

    /**
     * JobIntentService expects one constant job id per service class, and
     * CountryCodeServiceProvider enqueues with this value.
     */
    public static final int JOB_ID = 10116;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Chain: location, then SIM card, then the account's phone number
        LocationCountryCodeTask locationCountryCodeTask = new LocationCountryCodeTask();
        SimCountryCodeTask simCountryCodeTask = new SimCountryCodeTask();
        AccountCountryCodeTask accountCountryCodeTask = new AccountCountryCodeTask();
        // These links set the fallback order; the account task gets no successor, so it ends the
        // chain without calling nextResolver.
        locationCountryCodeTask.setNext(simCountryCodeTask);
        simCountryCodeTask.setNext(accountCountryCodeTask);
        locationCountryCodeTask.resolve();
    }

    abstract class CountryCodeResolver {

        protected CountryCodeResolver nextResolver;

        public void setNext(CountryCodeResolver resolver) {
            nextResolver = resolver;
        }

        public abstract void resolve();

    }

    class LocationCountryCodeTask extends CountryCodeResolver {

        @Override
        public void resolve() {
            LogUtils.logDebug("[线路切换]尝试通过定位获取国家代码: ");
            // Passes on unconditionally without storing anything.
            nextResolver.resolve();
        }
    }

    class SimCountryCodeTask extends CountryCodeResolver {

        @Override
        public void resolve() {
            LogUtils.logDebug("[线路切换]尝试通过SIM卡获取国家代码: ");
            String userCountryCode = SimUtils.getSimCountryIso2(BaseApplication.getAppContext());
            // An empty ISO code is taken to mean no SIM, so the account lookup is tried next.
            if (TextUtils.isEmpty(userCountryCode)) {
                // 未获取到
                LogUtils.logDebug("[线路切换]获取失败，用户未插入SIM卡: " + userCountryCode);
                nextResolver.resolve();
            } else {
                // 成功获取到
                LogUtils.logDebug("[线路切换]通过SIM卡获取国家代码成功: " + SimUtils.getSimCountryIso2(BaseApplication.getAppContext()));
                PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "COUNTRY_CODE", SimUtils.getSimCountryIso2(BaseApplication.getAppContext()));
            }
        }
    }

    class AccountCountryCodeTask extends CountryCodeResolver {

        @Override
        public void resolve() {
            LogUtils.logDebug("[线路切换]尝试通过账号获取国家代码: ");
            String phoneNumber = AppPreferences.getInstance().getNowUserMobilePhone();
            if (!TextUtils.isEmpty(phoneNumber)) {
                Phonenumber.PhoneNumber pn = PhoneFormatUtil.parsePhoneNumber(phoneNumber);
                // A failed parse or a country code of 0 falls through to clearing the preference.
                if (pn != null && pn.getCountryCode() != 0) {
                    // Maps the calling code to a region, e.g. a number starting +44 gives country
                    // code 44 and region GB; libphonenumber returns ZZ for codes it cannot map,
                    // which is rejected below.
                    String countryCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(pn.getCountryCode());
                    if (!TextUtils.isEmpty(countryCode) && !"ZZ".equalsIgnoreCase(countryCode)) {
                        // 成功获取到
                        LogUtils.logDebug("[线路切换]通过账号获取国家代码成功: " + countryCode);
                        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "COUNTRY_CODE", countryCode);
                        return;
                    }
                }
            }
            LogUtils.logDebug("[线路切换]均获取失败，将国家代码配置清除");
            // Writing an empty string means a country code from an earlier run does not survive
            // when every source fails.
            PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "COUNTRY_CODE", "");
        }
    }
}
