/*
 * Declares the backend endpoints as a Retrofit interface, where each method maps to one HTTP
 * request. The implementing proxy comes from whichever Retrofit instance calls create, such as
 * ApiProvider's shared one or UploadClient's own. Observable methods send their request when
 * subscribed, and Call methods send it on execute or enqueue. Paths starting with a slash resolve
 * from the root of the base URL's host. Methods taking @Url send to the given address instead of
 * the base URL.
 */
package com.syralia.base.network;

import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.request.PreAuthorizedUploadRequest;
import com.syralia.base.bean.request.TranslateRequest;
import com.syralia.base.bean.response.TranslateResponse;
import com.syralia.comp.base.bean.Banner;
import com.syralia.lib.push.bean.PushEvent;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 后台业务接口
 *
 */

public interface ApiService {

    /**
     * Registers the device for push delivery; the caller builds the request body, and the two
     * registration calls differ only in path.
     */
    @POST("/v1/device/umen")
    Observable<QueryCode> registerUmengDevice(@Body RequestBody body);

    @POST("/v1/device/gcm")
    Observable<QueryCode> registerGcmDevice(@Body RequestBody body);

    /**
     * pushType is written into the path as a decimal number, e.g. 2 gives
     * /v1/device/slice/confirm/2.
     */
    @PUT("/v1/device/slice/confirm/{pushType}")
    Observable<QueryCode> confirmSlicePush(@Path("pushType") int pushType);

    @PUT("/v1/friends/register")
    Observable<QueryResult<String>> registerFriends(@Body RequestBody body);

    @POST("/v1/task/complete")
    Observable<QueryResult<String>> completeTask(@Body RequestBody body);

    @PUT("/v1/moments/attachments/video")
    Observable<QueryResult<PreUploadUrl>> preUploadMomentVideo(@Body RequestBody body);

    /**
     * Requests upload targets; count is placed in the path and the reply carries a list of
     * PreUploadUrl entries rather than one.
     */
    @PUT("/v1/moments/attachments/image/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadMomentImages(@Path("count") int count);

    @PUT("/v1/attachments/video/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadVideos(@Path("count") int count,@Body RequestBody body);

    @PUT("/v1/attachments/video")
    Observable<QueryResult<PreUploadUrl>> preUploadVideo(@Body RequestBody body);

    @PUT("/v1/attachments/audio")
    Observable<QueryResult<PreUploadUrl>> preUploadAudio(@Body RequestBody body);

    @PUT("/v1/attachments/image/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadImages(@Path("count") int count,@Body RequestBody body);

    @PUT("/v1/attachments/file")
    Observable<QueryResult<PreUploadUrl>> preUploadFile(@Body RequestBody body);

    @POST("/v1/user/push/status/report")
    Observable<QueryResult<String>> reportPushStatus(@Body PushEvent pushEvent);

    /**
     * 上传个人资料
     */
    @PUT("/v1/attachments/user/profile/{type}")
    Observable<QueryResult<PreUploadUrl>> preUploadProfile(@Path("type") String type);

    @PUT("/v1/attachments/emot")
    Observable<QueryResult<PreUploadUrl>> preUploadEmoticon(@Body RequestBody body);



    /**
     * 获取广告位
     */
    @GET("/v1/banner/{type}")
    Observable<QueryResult<List<Banner>>> getBanners(@Path("type") int id);

    /**
     * Sends the body to an absolute URL and emits the raw response; FileUploader passes a
     * ProgressRequestBody here so progress is reported while the body is written.
     */
    @PUT
    Observable<ResponseBody> putToUrlObservable(
            @Url String fileUrl,
            @Body RequestBody requestBody);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(
            @Header("Referer") String referer,
            @Header("User-Agent") String userAgent,
            @Header("Content-Type") String contentType,
            @Url String fileUrl);

    /**
     * putToUrl, putBodyToUrl and putObjectToUrl share one signature and each issues a PUT of the
     * body to the given URL; UploadClient uses putObjectToUrl.
     */
    @PUT
    Call<ResponseBody> putToUrl(
            @Url String fileUrl,
            @Body RequestBody requestBody);

    @PUT
    Call<ResponseBody> putBodyToUrl(
            @Url String fileUrl,
            @Body RequestBody requestBody);

    @PUT
    Call<ResponseBody> putObjectToUrl(
            @Url String fileUrl,
            @Body RequestBody requestBody);

    /**
     * Both POST variants send the body to the given URL and return the raw response for the caller
     * to read and close.
     */
    @POST
    Call<ResponseBody> postToUrl(
            @Url String fileUrl,
            @Body RequestBody requestBody);

    @POST
    Call<ResponseBody> postBodyToUrl(
            @Url String fileUrl,
            @Body RequestBody requestBody);

    /**
     * logout接口
     */
    @POST("/v1/user/logout")
    Observable<QueryCode> logout();

    /**
     * exitCrony接口
     */
    @PUT("/v1/friends/crony/exit")
    Observable<QueryCode> exitCrony();

    /**
     * 预上传接口
     */
    @PUT("/v1/attachments/user/file/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadUserFile(@Body PreAuthorizedUploadRequest request, @Path("count") int count);

    /**
     * 翻译
     */
    @POST("/v1/translate/text")
    Observable<QueryResult<TranslateResponse>> translateText(@Body TranslateRequest request);

    /**
     * 确认OfficialMessage
     */
    @PUT("/v1/official/message/{message_token}")
    Observable<QueryResult<String>> ackOfficialMessage(@Path("message_token") String messageToken);
}
