/*
 * Request data for buying a product, naming its id, type and quantity and optionally a Gifts
 * value.
 */
package com.syralia.comp.pay.bean.request;

import com.syralia.comp.pay.bean.Gifts;

public class BuyRequest {
    private long productId;
    private int productType;
    private int quantity;
    /**
     * Stays null unless the four-argument constructor or setGifts supplies it.
     */
    private Gifts gifts;

    public Gifts getGifts() {
        return gifts;
    }

    public long getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setGifts(Gifts gifts) {
        this.gifts = gifts;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    /**
     * The three-argument form leaves gifts null, for a purchase that carries no Gifts.
     */
    public BuyRequest(long productId, int productType, int quantity) {
        this.productId = productId;
        this.productType = productType;
        this.quantity = quantity;

    }

    /**
     * The four-argument form sets gifts as passed; setters can still change any field after
     * construction.
     */
    public BuyRequest(long productId, int productType, int quantity, Gifts gifts) {
        this.productId = productId;
        this.productType = productType;
        this.quantity = quantity;
        this.gifts = gifts;
    }
}
