package com.syralia.mine.bean;

/**
 * One life-service tile of a ResponseServicesCategory: its name, icon URL and the web page it opens.
 */
public class ResponseServices {
    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
