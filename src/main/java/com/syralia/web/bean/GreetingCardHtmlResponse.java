package com.syralia.web.bean;

/**
 * The reply to saving a greeting card: the saved card's id and the address of its page.
 */
public class GreetingCardHtmlResponse {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
