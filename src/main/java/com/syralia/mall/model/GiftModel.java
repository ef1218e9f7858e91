/*
 * Builds the JSON body for one page of gifts and returns the shop API call as an Observable,
 * leaving threading to the caller.
 */
package com.syralia.mall.model;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.api.ShopApiHolder;
import com.syralia.comp.pay.bean.response.GiftListResponse;

import io.reactivex.Observable;

public class GiftModel extends MvpContract.BaseModel {

    public static final int PAGE_SIZE = 30;

    public Observable<QueryResult<GiftListResponse>> loadGifts(int productType, String offset) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("productType", productType);
        jsonObject.addProperty("limit", PAGE_SIZE);
        // A null offset leaves the field out, which is how the first page is requested; the limit
        // sent is always 30.
        if (null != offset) {
            jsonObject.addProperty("offset", offset);
        }
        return ShopApiHolder.getApi().getGiftList(RequestBodyFactory.jsonBody(jsonObject.toString()));
    }
}
