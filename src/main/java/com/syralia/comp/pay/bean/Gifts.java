package com.syralia.comp.pay.bean;

/**
 * Gift part of a {@link com.syralia.comp.pay.bean.request.BuyRequest}; optional, null for a plain
 * purchase.
 */
public class Gifts {
}
