/*
 * Lets PurchasePresenter report whether a purchase request succeeded or failed.
 */
package com.syralia.comp.pay.presenter;

public interface PurchaseCallback {

    /**
     * 成功的回调
     */
    void onSuccess();

    /**
     * 失败的回调
     */
    void onFailure();
}
