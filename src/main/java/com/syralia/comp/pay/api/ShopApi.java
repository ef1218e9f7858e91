/*
 * Declares the shop, wallet and user-product HTTP endpoints as Retrofit methods, each returning an
 * Observable of QueryResult that sends its request when subscribed. ShopApiHolder builds the
 * single implementation, and ShopService wraps the purchase, gift and price calls on top of it.
 * Path placeholders are filled by name from the @Path arguments, so the parameter order need not
 * match the URL order.
 */
package com.syralia.comp.pay.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.pay.bean.ResponseCoin;
import com.syralia.comp.pay.bean.ResponseProduction;
import com.syralia.comp.pay.bean.ResponseProductionDetail;
import com.syralia.comp.pay.bean.ResponseReceiveGifts;
import com.syralia.comp.pay.bean.request.CalculatePriceRequest;
import com.syralia.comp.pay.bean.response.BuyGiftResponse;
import com.syralia.comp.pay.bean.response.BuyGoodResponse;
import com.syralia.comp.pay.bean.response.CalculatePriceResponse;
import com.syralia.comp.pay.bean.response.GiftListResponse;
import com.syralia.comp.pay.bean.response.PackageItemListResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Body;

/**
 * Most write calls take a RequestBody the caller has already encoded; only calculateAmount takes a
 * typed object.
 */
public interface ShopApi {
    /**
     * buy goods
     * @param request request
     * @return result
     */
    @POST("/v1/shop/buy")
    Observable<QueryResult<BuyGoodResponse>> buy(@Body RequestBody request);

    /**
     * gift wall request
     * @param userId userId
     * @param limit limit
     * @param createTime offset
     * @return result
     */
    @GET("/v1/product/gifts/wall/{userId}/{limit}/{offset}")
    Observable<QueryResult<ResponseReceiveGifts>> getGiftWall(@Path("userId") String userId, @Path("limit") int limit, @Path("offset") String createTime);

    /**
     * Marks an owned product as in use; cancelUse targets the same path with DELETE.
     */
    @PUT("/v1/user/product/use")
    Observable<QueryResult<String>> useProduct(@Body RequestBody product);

    /**
     * The list filter is sent in the request body, not in path segments.
     */
    @POST("/v1/shop/product/list")
    Observable<QueryResult<GiftListResponse>> getGiftList(@Body RequestBody request);

    /**
     * 获取金币余额
     */
    @GET("/v1/wallet/coin/account")
    Observable<QueryResult<ResponseCoin>> getCoinAccount();

    /**
     * 获取商品详情
     * @param giftId productId
     */
    @GET("/v1/shop/product/{productId}")
    Observable<QueryResult<ResponseProductionDetail>> getProductDetail(@Path("productId") long giftId);

    /**
     * 分页获取用户的商品列表
     * @param createTime offset
     */
    @GET("/v1/user/product/list/{type}/{limit}/{offset}")
    Observable<QueryResult<PackageItemListResponse>> getPackageItemsPaged(@Path("type") int type, @Path("offset") String createTime, @Path("limit") int limit);

    /**
     * 送礼并购买商品
     * @param request request
     */
    @POST("/v1/shop/buyAndGive")
    Observable<QueryResult<BuyGiftResponse>> buyAndGive(@Body RequestBody request);

    /**
     * Both the product type and the version are sent as path segments.
     */
    @GET("/v1/shop/product/sync/{type}/{version}")
    Observable<QueryResult<ResponseProduction>> syncProducts(@Path("type") int type, @Path("version") long version);

    /**
     * 获取用户的商品列表
     */
    @GET("/v1/user/product/list/{type}/{limit}")
    Observable<QueryResult<PackageItemListResponse>> getPackageItems(@Path("type") int type, @Path("limit") int limit);

    /**
     * Unlike the other POST calls, this takes a typed object rather than a prebuilt RequestBody,
     * so its serialization depends on the converter of the client that creates this interface.
     */
    @POST("/v1/shop/amount/calc")
    Observable<QueryResult<CalculatePriceResponse>> calculateAmount(@Body CalculatePriceRequest request);

    @HTTP(method = "DELETE" , path = "/v1/user/product/use", hasBody = true)
    Observable<QueryResult<String>> cancelUse(@Body RequestBody product);

    /**
     * Has the same path shape and result type as getGiftWall, but under the user-product gift log;
     * createTime again fills the offset segment.
     */
    @GET("/v1/user/product/gifts/log/list/{userId}/{limit}/{offset}")
    Observable<QueryResult<ResponseReceiveGifts>> getGiftLog(@Path("userId") String userId, @Path("limit") int limit, @Path("offset") String createTime);
}
