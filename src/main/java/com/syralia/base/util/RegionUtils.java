/*
 * Formats distances given in metres for display and decides whether the device appears to be in
 * China. isInChina uses the last known location from the GPS, network or passive provider and
 * passes its coordinates to GeoRegionChecker. When no location exists, it falls back to the SIM
 * operator code and then to the default locale's country.
 */
package com.syralia.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class RegionUtils {

    private static ChinaAreaChecker helper = new ChinaAreaChecker();

    public static String formatNearbyDistance(Context context, int distance) {
        if (distance <= 100) {
            // Every distance of 100 m or less, including zero and negatives, shows as the nearby
            // label plus "0.1km".
            return new StringBuilder(ResourceUtils.getString3(context, R.string.nearby)).append("0.1km").toString();
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // BigDecimal.valueOf(distance, 3) divides by 1000, and FLOOR keeps one decimal: 1567
        // becomes 1.567, shown as "1.5km" after the nearby label.
        return new StringBuilder(ResourceUtils.getString3(context, R.string.nearby))
                .append(decimalFormat.format(BigDecimal.valueOf(distance, 3))).append("km")
                .toString();
    }

    public static String formatDistance(double rawDistance) {
        // The double is truncated toward zero, so anything under 1 m becomes 0 and shows the dash
        // placeholder.
        int distance = (int) rawDistance;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        if (distance == 0) {
            return "— — —";
        } else if (distance > 0 && distance <= 999) {
            return distance + "m";
        } else if (distance > 999 && distance <= 100000) {
            // Example: 12345 becomes 12.345, floored to two decimals as "12.34km"; 100000 gives
            // "100km".
            return decimalFormat.format(BigDecimal.valueOf(distance, 3)) + "km";
        } else {
            return "100km+";
        }
    }

    @SuppressLint({"MissingPermission"})
    public static boolean isInChina(Context context) {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Providers are tried in the order GPS, network, passive. The first non-null last-known
        // fix is used, however old it is.
        Location location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = service.getLastKnownLocation("network");
            if (location == null) {
                location = service.getLastKnownLocation("passive");
            }
        }
        if (location == null) {
            Boolean isChinaSim = isChinaSim(context);
            if (isChinaSim == null) {
                // Reached only when there is neither a location nor a SIM operator. The default
                // locale's country is compared with "cn", ignoring case.
                return Locale.getDefault().getCountry().equalsIgnoreCase("cn");
            }
            return isChinaSim.booleanValue();
        }
        return GeoRegionChecker.getInstance().isAllowed(location.getLatitude(), location.getLongitude());
    }

    public static Boolean isChinaSim(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // An operator code with the prefix 460 returns TRUE.
        if (simOperator != null && simOperator.startsWith("460")) {
            return Boolean.TRUE;
        }
        if (!TextUtils.isEmpty(simOperator)) {
            return Boolean.FALSE;
        }
        // A three-state result: null means no operator was reported, and isInChina treats that as
        // unknown.
        return null;
    }

}
