package com.syralia.login.api;

import com.syralia.base.bean.Login;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.google.Address;
import com.syralia.base.bean.response.ResponseOpcode;
import com.syralia.login.bean.ResponseScanInfo;
import com.syralia.login.bean.SplashResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Retrofit endpoints for the login module; paths are relative to the ApiClient base URL.
 */
public interface LoginApi {
    /**
     * 绑定手机号
     *
     * @param body 绑定信息
     * @return 结果
     */
    @POST("/v1/user/phonenumber/bind")
    Observable<QueryCode> bindPhoneNumber(@Body RequestBody body);

    /**
     * 发送手机验证码请求
     *
     * @param body      手机号信息
     * @return 结果
     */
    @POST("/v1/vcode/send")
    Observable<QueryCode> sendVerificationCode(@Body RequestBody body);

    /**
     * Logs out the current session; the response carries only a status code.
     */
    @POST("/v1/user/logout")
    Observable<QueryCode> logout();

    /**
     * Asks the server which websocket address to connect to.
     */
    @GET("/v1/websocket/server")
    Observable<QueryResult<String>> getWebsocketServer();

    /**
     * 上报推送token
     *
     * @param body 参数
     * @return 结果
     */
    @POST("/v1/device/push/token")
    Observable<QueryResult<String>> uploadPushToken(@Body RequestBody body);

    /**
     * 获取图片上传地址
     *
     * @param scene 场景
     * @return 结果
     */
    @PUT("/v1/attachments/user/profile/{type}")
    Observable<QueryResult<PreUploadUrl>> getProfileUploadUrl(@Path("type") String scene);

    /**
     * 上传文件
     *
     * @param url  地址
     * @param body 内容
     * @return 结果
     */
    @PUT
    Call<ResponseBody> uploadToUrl(@Url String url, @Body RequestBody body);

    /**
     * 退出电脑端登录
     *
     * @return 结果
     */
    @POST("/v1/user/pc/logout")
    Observable<QueryResult<String>> logoutPc();

    /**
     * 校验昵称
     *
     * @param body 参数
     * @return 结果
     */
    @POST("/v1/profile/check/nick")
    Observable<QueryCode> checkNickname(@Body RequestBody body);

    /**
     * 上传Facebook登录信息
     *
     * @param body 登录信息
     * @return 登录信息
     */
    @POST("/v1/facebook/login")
    Observable<QueryResult<Login>> facebookLogin(@Body RequestBody body);

    /**
     * 手机号登录
     *
     * @param body 登录信息
     * @return 登录
     */
    @POST("/v1/login")
    Observable<QueryResult<Login>> login(@Body RequestBody body);

    /**
     * 重置密码前的验证
     *
     * @param body 参数
     * @return 结果
     */
    @POST("/v1/password/verify_retrieve_phone")
    Observable<QueryResult<ResponseOpcode>> verifyRetrievePhone(@Body RequestBody body);

    /**
     * 重置密码
     *
     * @param body 参数
     * @return 结果
     */
    @POST("/v1/password/reset")
    Observable<QueryCode> resetPassword(@Body RequestBody body);

    /**
     * 更新用户密码
     *
     * @param body 参数
     * @return 结果
     */
    @PUT("/v1/user/password")
    Observable<QueryCode> updatePassword(@Body RequestBody body);

    /**
     * 生成验证码
     *
     * @param mobile 手机号
     * @return 结果
     */
    @PUT("/v1/vcode/create/{mobile}")
    Observable<QueryResult<String>> createVcode(@Path("mobile") String mobile);

    /**
     * 生成场景验证码
     *
     * @param mobile 手机号
     * @param scene  场景
     * @return 结果
     */
    @PUT("/v1/vcode/create/{mobile}/{scene}")
    Observable<QueryResult<String>> createVcodeForScene(@Path("mobile") String mobile,
                                                        @Path("scene") String scene);

    /**
     * 获取热门国家
     *
     * @return 结果
     */
    @GET("/v1/area/telcode")
    Observable<QueryResult<String[]>> getTelCodes();

    /**
     * 获取扫码登录信息
     *
     * @param body 请求参数
     * @return 扫码登录信息
     */
    @POST("/v1/user/qrcode/login/info")
    Observable<QueryResult<ResponseScanInfo>> getQrLoginInfo(@Body RequestBody body);

    /**
     * 扫码授权电脑登录
     *
     * @param body 参数
     * @return 结果
     */
    @POST("/v1/user/qrcode/login/authorize")
    Observable<QueryResult<String>> authorizeQrLogin(@Body RequestBody body);

    /**
     * 获取启动页信息
     *
     * @param body 参数
     * @return 结果
     */
    @POST("/v1/startup/splash")
    Observable<QueryResult<SplashResponse>> loadSplash(@Body RequestBody body);

    /**
     * 获取地址
     *
     * @param url 地址
     * @return 地址
     */
    @GET
    Observable<Address> fetchAddress(@Url String url);

}
