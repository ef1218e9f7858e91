/*
 * Wraps the shop API calls for package items: a paged list query and two JSON-body actions keyed
 * by item id and product type. Each method returns the API Observable without subscribing to it.
 */
package com.syralia.mall.model;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.pay.api.ShopApiHolder;
import com.syralia.comp.pay.bean.response.PackageItemListResponse;

import io.reactivex.Observable;

public class PackageModel extends MvpContract.BaseModel {

    public static final int PAGE_SIZE = 30;

    public Observable<QueryResult<PackageItemListResponse>> loadPackages(int productType, String offset) {
        // Without an offset the call goes to getPackageItems; with one it goes to
        // getPackageItemsPaged. Both are limited to 30 items.
        if (null == offset) {
            return ShopApiHolder.getApi().getPackageItems(productType, PAGE_SIZE);
        }
        return ShopApiHolder.getApi().getPackageItemsPaged(productType, offset, PAGE_SIZE);
    }

    /**
     * Sends a body such as {"id":12,"productType":1} to useProduct. exchangePackage below sends
     * the same shape to cancelUse.
     */
    public Observable<QueryResult<String>> purchasePackage(long id, int productType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("productType", productType);

        return ShopApiHolder.getApi().useProduct(RequestBodyFactory.jsonBody(jsonObject.toString()));
    }

    public Observable<QueryResult<String>> exchangePackage(long id, int productType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("productType", productType);

        return ShopApiHolder.getApi().cancelUse(RequestBodyFactory.jsonBody(jsonObject.toString()));
    }
}
