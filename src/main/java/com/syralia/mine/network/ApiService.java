/*
 * Declares the Retrofit HTTP endpoints used by the mine module: account and phone changes,
 * settings sync, the crony friend mode, skins, tags, QR codes, sharing and attachment upload
 * addresses. Retrofit turns each annotated method into a request, filling {placeholders} from
 * @Path arguments and serializing @Body arguments. Most methods return an RxJava Observable around
 * QueryResult (code plus typed data) or QueryCode (code only). Several paths are shared by two
 * methods that differ only in HTTP verb: the stranger moments limit (PUT sets, DELETE removes),
 * the QR code data (PUT creates, GET reads) and the voice preview setting (PUT updates, DELETE
 * removes).
 */
package com.syralia.mine.network;

import com.google.gson.JsonObject;
import com.syralia.base.bean.Eath;
import com.syralia.base.bean.Personal;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.google.Address;
import com.syralia.base.bean.response.ResponseFindSecretList;
import com.syralia.base.bean.response.ResponseOpcode;
import com.syralia.base.bean.response.ResponseOpenSecret;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.bean.share.Share;
import com.syralia.mine.bean.Label;
import com.syralia.mine.bean.Region;
import com.syralia.mine.bean.ResponseServicesCategory;
import com.syralia.mine.bean.ResponseSettings;
import com.syralia.mine.bean.ResponseSkin;
import com.syralia.mine.bean.request.ReportLogRequest;
import com.syralia.mine.bean.request.SubmitInviteCodeRequest;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Used only through a Retrofit proxy; methods returning Observable need an RxJava call adapter on
 * that Retrofit instance, while uploadFile returns a plain Call that the caller must execute or
 * enqueue itself.
 */
public interface ApiService {

    /**
     * Interface fields are implicitly public static final constants; uploadProfileUrl takes its
     * {type} segment as a free string, so it is not limited to these values.
     */
    String AVATAR_PATH = "avatar";
    String PICTURE_PATH = "picture";


    /**
     * 修改手机号码
     */
    @POST("/v1/user/phonenumber/verify")
    Observable<QueryResult<ResponseOpcode>> verifyPhoneNumber(@Body RequestBody body);

    /**
     * 获取上传个人相册地址
     */
    @PUT("/v1/attachments/user/personalImage/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> uploadPersonalImage(@Path("count") int count);

    /**
     * 同步设置
     */
    @GET("/v1/user/settings/sync/{version}")
    Observable<QueryResult<ResponseSettings>> syncSettings(@Path("version") long version);

    /**
     * 修改语音预览开关
     */
    @PUT("/v1/user/settings/voice")
    Observable<QueryResult> updateVoiceSetting();

    /**
     * 关闭秘友
     */
    @PUT("/v1/friends/crony/close")
    Observable<QueryResult<String>> closeSecret(@Body RequestBody body);

    /**
     * 删除陌生人朋友圈限制
     */
    @DELETE("/v1/moments/limit/stranger")
    Observable<QueryResult<String>> deleteStrangerLimit();

    /**
     * 修改密码
     */
    @PUT("/v1/user/password")
    Observable<QueryCode> changePassword(@Body RequestBody body);


    /**
     * 根据二维码获取所属人信息
     */
    @GET("/v1/user/qrcode/{qr_code}")
    Observable<QueryResult<String>> getUserByQrCode(@Path("qr_code") String qrCode);


    /**
     * 更多服务【发现】
     */
    @GET("/v1/life/service/recommend/more")
    Observable<QueryResult<List<ResponseServicesCategory>>> getRecommendServices();



    /**
     * 获取标签设置
     */
    @GET("/v1/user/tag/setting/{tagGroupId}")
    Observable<QueryResult<List<Label>>> getTagSettings(@Path("tagGroupId") String tagGroupId);

    /**
     * 打开秘友显示
     */
    @PUT("/v1/friends/crony/open")
    Observable<QueryResult<ResponseOpenSecret>> openSecret(@Body RequestBody body);

    /**
     * 准备秘友
     */
    @POST("/v1/friends/crony/config")
    Observable<QueryResult<String>> configSecret(@Body RequestBody body);


    /**
     * 更改语音预览的audios
     */
    @POST("/v1/user/settings/voice/audio")
    Observable<QueryResult> uploadVoiceAudio(@Body RequestBody body);


    /**
     * Sends no body and returns only a QueryCode, so the caller learns the outcome from the code
     * alone.
     */
    @POST("/v1/user/logout")
    Observable<QueryCode> logout();


    /**
     * 退出秘友
     */
    @PUT("/v1/friends/crony/exit")
    Observable<QueryCode> exitSecret();


    /**
     * 获取分享
     */
    @GET("/v1/share/info/{type}")
    Observable<QueryResult<Share>> getShareInfo(@Path("type") String type);

    @PUT
    Call<ResponseBody> uploadFile(@Url String url,
                                      @Body RequestBody requestBody);

    /**
     * Also takes a full URL, and decodes the response straight into Address instead of the
     * QueryResult envelope used by the other methods.
     */
    @GET
    Observable<Address> getAddressByUrl(@Url String url);

    /**
     * Selects a skin by its numeric id; deleteSkinUse clears the choice and restores the default
     * skin.
     */
    @PUT("/v1/basic/skin/use/{skinId}")
    Observable<QueryResult<String>> useSkin(@Path("skinId") long skinId);

    /**
     * 绑定手机号
     */
    @POST("/v1/user/phonenumber/bind")
    Observable<QueryCode> bindPhoneNumber(@Body RequestBody body);

    /**
     * 获取区域
     */
    @GET("/v1/area/region")
    Observable<QueryResult<Eath>> getArea();

    /**
     * 获取 标签
     */
    @GET("/v1/user/tagGroup/setting")
    Observable<QueryResult<List<Label>>> getTag();

    /**
     * 发送短信
     */
    @POST("/v1/vcode/send")
    Observable<QueryCode> sendVerifyCode(@Body RequestBody body);

    /**
     * 获取更新头像上传地址
     */
    @PUT("/v1/attachments/user/profile/{type}")
    Observable<QueryResult<PreUploadUrl>> uploadProfileUrl(@Path("type") String type);



    /**
     *  获取可以找回密友
     */
    @GET("/v1/friends/crony/retrieve_password")
    Observable<QueryResult<ResponseFindSecretList>> getFindSecretList();


    /**
     * 获取用户标签
     */
    @GET("/v1/user/tag/{userId}")
    Observable<QueryResult<List<Label>>> getUserTags(@Path("userId") String userId);

    /**
     * 删除 语音预览
     */
    @DELETE("/v1/user/settings/voice")
    Observable<QueryResult> deleteVoiceSetting();

    /**
     * 恢复默认皮肤
     */
    @DELETE("/v1/basic/skin/use")
    Observable<QueryResult<String>> deleteSkinUse();


    /**
     * 词条 语言 更新
     */
    @PUT("/v1/device/lang")
    Observable<QueryCode> updateDeviceLang();

    /**
     * 获取一个二维码地址
     */
    @PUT("/v1/user/qrcode/data")
    Observable<QueryResult<String>> createQrCodeData();

    /**
     * Both paging values become path segments, e.g. limit 20 and offset "abc" request
     * /v1/basic/skin/list/20/abc. Retrofit URL-encodes the offset string, and a null offset throws
     * before any request is sent.
     */
    @GET("/v1/basic/skin/list/{limit}/{offset}")
    Observable<QueryResult<ResponseSkin>> getSkinList(@Path("limit") int limit,
                                                      @Path("offset") String offset);
    /**
     * 找回 密友
     */
    @POST("/v1/friends/crony/retrieve_password/{user_id}")
    Observable<QueryResult<ResponseFindSecretList>> retrievePassword(@Path("user_id") String user_id);

    /**
     * 校验密友模式密码
     */
    @POST("/v1/friends/crony/check/password/{scene}")
    Observable<QueryResult<ResponseVerifySecret>> checkPassword(@Path("scene") int scene, @Body RequestBody body);

    /**
     * 查询个人
     */
    @GET("/v1/search/{keyword}")
    Observable<QueryResult<Personal>> searchPersonal(@Path("keyword") String keyword);

    /**
     * 设置陌生人朋友圈限制
     */
    @PUT("/v1/moments/limit/stranger")
    Observable<QueryResult<String>> updateStrangerLimit();


    /**
     * 重置 密友密码
     */
    @POST("/v1/friends/crony/resetpwd")
    Observable<QueryResult<ResponseOpenSecret>> resetSecretPassword(@Body RequestBody body);
    /**
     * 更改自己的标签
     */
    @PUT("/v1/user/tag")
    Observable<QueryCode> updateUserTag(@Body RequestBody body);


    /**
     * 获取地区信息
     */
    @POST("/v1/world/country/region")
    Observable<QueryResult<Region>> getCountryRegion(@Body RequestBody body);


    /**
     * 获取二维码
     */
    @GET("/v1/user/qrcode/data")
    Observable<QueryResult<String>> getQrCodeData();

    /**
     *  填写邀请码
     */
    @POST("/v1/user/offer/invitationCode")
    Observable<QueryResult<String>> submitInviteCode(@Body SubmitInviteCodeRequest codeRequest);

    /**
     * 用户数据统计
     */
    @GET("/v1/profile/statis")
    Observable<QueryResult<JsonObject>> getProfileStatis();

    /**
     * 上传错误
     */
    @POST("/v1/user/error/report")
    Observable<QueryResult<String>> reportError(@Body ReportLogRequest body);
}
