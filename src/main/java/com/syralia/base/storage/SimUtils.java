/*
 * Reads SIM details from TelephonyManager: the SIM country code, and whether the SIM operator code
 * starts with 460.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class SimUtils {
    public static String getSimCountryIso2(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimCountryIso();
    }

    public static Boolean isChinaMobileSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();
        // For example, "46001" gives true and "310260" gives false. With no operator string, the
        // device locale decides, so a CN locale gives true.
        if (simOperator != null && simOperator.startsWith("460")) {
            return true;
        }else if(TextUtils.isEmpty(simOperator)){
            String countryCode = Locale.getDefault().getCountry();
            return countryCode.equalsIgnoreCase("cn");
        } else {
            return false;
        }
    }
}
