/*
 * Thin model layer that turns purchase and price requests into ShopApi calls through the shared
 * ShopApiHolder proxy. The purchase methods take a JSON string, wrap it with
 * RequestBodyFactory.jsonBody and return the unsubscribed Observable, which leaves threading and
 * result handling to callers such as PurchasePresenter.
 */
package com.syralia.comp.pay.service;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.bean.request.CalculatePriceRequest;
import com.syralia.comp.pay.bean.response.BuyGiftResponse;
import com.syralia.comp.pay.bean.response.BuyGoodResponse;
import com.syralia.comp.pay.bean.response.CalculatePriceResponse;
import com.syralia.comp.pay.api.ShopApiHolder;

import io.reactivex.Observable;

public class ShopService extends MvpContract.BaseModel {

    public Observable<QueryResult<BuyGoodResponse>> buyGoods(String request) {
        return ShopApiHolder.getApi().buy(RequestBodyFactory.jsonBody(request));
    }

    /**
     * Passes the typed request straight through, without the JSON-string wrapping that the
     * purchase calls use.
     */
    public Observable<QueryResult<CalculatePriceResponse>> calculatePrice(CalculatePriceRequest calculatePriceRequest) {
        return ShopApiHolder.getApi().calculateAmount(calculatePriceRequest);
    }

    public Observable<QueryResult<BuyGiftResponse>> buyGift(String request) {
        return ShopApiHolder.getApi().buyAndGive(RequestBodyFactory.jsonBody(request));
    }
}
