/*
 * Holds the computed price total, as an int, in the field named tatal.
 */
package com.syralia.comp.pay.bean.response;

public class CalculatePriceResponse {
    private int tatal;

    public int getTatal() {
        return tatal;
    }

    public void setTatal(int tatal) {
        this.tatal = tatal;
    }
}
