/*
 * Request data for pricing a quantity of one product, given by id and type; the only constructor
 * sets all three fields.
 */
package com.syralia.comp.pay.bean.request;

public class CalculatePriceRequest {
    private long prodictId;
    private int productType;
    private int quantity;
    public long getProdictId() {
        return prodictId;
    }

    public int getProductType() {
        return productType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setProdictId(long prodictId) {
        this.prodictId = prodictId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    /**
     * There is no empty constructor, so each instance starts with all three values set; setters
     * may change them later.
     */
    public CalculatePriceRequest(long prodictId, int productType, int quantity) {
        this.prodictId = prodictId;
        this.productType = productType;
        this.quantity = quantity;
    }
}
