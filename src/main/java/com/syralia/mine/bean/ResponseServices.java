package com.syralia.mine.bean;

/**
 * One life-service tile of a ResponseServicesCategory: its name, icon URL and the web page it opens,
 * or an empty placeholder.
 */
public class ResponseServices {
    private String name;
    private String icon;
    private String url;
    private boolean empty;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A "no more" placeholder tile that ends a category's grid.
     */
    public boolean isEmpty() {
        return empty;
    }
}
