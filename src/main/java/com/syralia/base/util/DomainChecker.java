/*
 * Reports whether a URL's host is one of ALLOWED_DOMAINS or a subdomain of one; empty input, or
 * any exception while parsing or matching, gives false.
 */
package com.syralia.base.util;

import android.net.Uri;
import android.text.TextUtils;

public class DomainChecker {

    private static final String[] ALLOWED_DOMAINS = {
            "alpha-chat.example",
            "beta-app.example",
            "gamma-app.example",
            "delta-chat.example",
    };

    public static boolean isSyraliaUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }

        try {
            String host = Uri.parse(urlString).getHost();

            for (String domain : ALLOWED_DOMAINS) {
                // The leading dot means "m.beta-app.example" matches but "xbeta-app.example" does
                // not.
                if (domain.equals(host) || host.endsWith("." + domain)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
