/*
 * Builds a JSON body asking for one page of product type 3 with up to PAGE_SIZE (30) entries and
 * an optional offset, and returns the shop API's observable for that gift-list call.
 */
package com.syralia.gift.request;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.api.ShopApiHolder;
import com.syralia.comp.pay.bean.response.GiftListResponse;

import io.reactivex.Observable;

public class GiftListRequest extends MvpContract.BaseModel {

    public static final int PAGE_SIZE = 30;

    public Observable<QueryResult<GiftListResponse>> queryGifts(String offset) {
        JsonObject params = new JsonObject();
        params.addProperty("productType", 3);
        params.addProperty("limit", PAGE_SIZE);
        // A null offset leaves the key out of the body entirely instead of sending a null value.
        if (offset != null) {
            params.addProperty("offset", offset);
        }
        return ShopApiHolder.getApi().getGiftList(RequestBodyFactory.jsonBody(params.toString()));
    }

}
