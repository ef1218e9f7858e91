/*
 * Stand-in for AMap search (com.amap.api.services.*), not served here. There is no AMap service
 * reachable from this machine: searches answer on the main thread with a non-success code
 * (anything but 1000), which the callers handle as "no result".
 */
package com.amap.api.services.core;

public class ServiceSettings {
    /** The error code every search answers with here: the service cannot be reached. */
    public static final int NO_SERVICE = 1804;
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private volatile String language = "zh-CN";

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
