/*
 * Retrofit declaration of the web module's backend calls: URL verification, operate token, saving
 * a greeting card, share info, and official-account favorites. Each call returns an RxJava
 * Observable of a QueryResult wrapper. Instances come from WebApiProvider.
 */
package com.syralia.web.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.share.Share;
import com.syralia.web.bean.GreetingCardHtmlResponse;
import com.syralia.web.bean.SiteValidation;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebApi {

    //校验URL
    @GET("/v1/url/verify")
    Observable<QueryResult<SiteValidation>> verifyUrl(@Query("url") String urlText);

    //获取operate token
    @GET("/v1/openapi/operatetoken")
    Observable<QueryResult<String>> getOperateToken();

    //保存贺卡
    @POST("/v1/greetingCard/saveUserGreeting")
    Observable<QueryResult<GreetingCardHtmlResponse>> saveGreetingCard(@Body RequestBody requestBody);

    //获取分享信息
    @GET("/v1/share/info/{type}")
    Observable<QueryResult<Share>> getShareInfo(@Path("type") String type);

    //公众号添加收藏
    @PUT("/v1/official/favor/{official_id}")
    Observable<QueryResult<String>> addFavor(@Path("official_id") long id);

    //公众号取消收藏
    @DELETE("/v1/official/favor/{official_id}")
    Observable<QueryResult<String>> removeFavor(@Path("official_id") long id);
}
