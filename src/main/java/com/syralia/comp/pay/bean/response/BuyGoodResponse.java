/*
 * Carries the single value returned by a purchase, the expiry time, as a long.
 */
package com.syralia.comp.pay.bean.response;

/**
 * 购买响应
 */
public class BuyGoodResponse {

    /**
     * 过期时间
     */
    private long expires;

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
