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
import retrofit2.y.a_2;
import retrofit2.y.f_2;
import retrofit2.y.i_2;
import retrofit2.y.o;
import retrofit2.y.p;
import retrofit2.y.s;
import retrofit2.y.w;
import retrofit2.y.y;

/**
 * 后台业务接口
 *
 */

public interface ApiService {

    /**
     * Annotations are Retrofit's under short names: o is POST, p is PUT, f_2 GET, s a path value,
     * a_2 the body, y a full URL, i_2 a header, w streaming.
     */
    @o("/v1/device/umen")
    Observable<QueryCode> registerUmengDevice(@a_2 RequestBody body);

    @o("/v1/device/gcm")
    Observable<QueryCode> registerGcmDevice(@a_2 RequestBody body);

    @p("/v1/device/slice/confirm/{pushType}")
    Observable<QueryCode> confirmSlicePush(@s("pushType") int pushType);

    @p("/v1/friends/register")
    Observable<QueryResult<String>> registerFriends(@a_2 RequestBody body);

    @o("/v1/task/complete")
    Observable<QueryResult<String>> completeTask(@a_2 RequestBody body);

    @p("/v1/moments/attachments/video")
    Observable<QueryResult<PreUploadUrl>> preUploadMomentVideo(@a_2 RequestBody body);

    /**
     * The count goes into the path and asks for that many upload URLs, returned as a list.
     */
    @p("/v1/moments/attachments/image/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadMomentImages(@s("count") int count);

    @p("/v1/attachments/video/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadVideos(@s("count") int count,@a_2 RequestBody body);

    @p("/v1/attachments/video")
    Observable<QueryResult<PreUploadUrl>> preUploadVideo(@a_2 RequestBody body);

    @p("/v1/attachments/audio")
    Observable<QueryResult<PreUploadUrl>> preUploadAudio(@a_2 RequestBody body);

    @p("/v1/attachments/image/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadImages(@s("count") int count,@a_2 RequestBody body);

    @p("/v1/attachments/file")
    Observable<QueryResult<PreUploadUrl>> preUploadFile(@a_2 RequestBody body);

    @o("/v1/user/push/status/report")
    Observable<QueryResult<String>> reportPushStatus(@a_2 PushEvent pushEvent);

    /**
     * 上传个人资料
     */
    @p("/v1/attachments/user/profile/{type}")
    Observable<QueryResult<PreUploadUrl>> preUploadProfile(@s("type") String type);

    @p("/v1/attachments/emot")
    Observable<QueryResult<PreUploadUrl>> preUploadEmoticon(@a_2 RequestBody body);



    /**
     * 获取广告位
     */
    @f_2("/v1/banner/{type}")
    Observable<QueryResult<List<Banner>>> getBanners(@s("type") int id);

    /**
     * With a full URL argument the base URL is ignored, so these methods can reach presigned
     * storage addresses.
     */
    @p
    Observable<ResponseBody> putToUrlObservable(
            @y String fileUrl,
            @a_2 RequestBody requestBody);

    /**
     * Streaming keeps the body from being read fully into memory before the caller consumes it.
     */
    @f_2
    @w
    Call<ResponseBody> downloadFile(
            @i_2("Referer") String referer,
            @i_2("User-Agent") String userAgent,
            @i_2("Content-Type") String contentType,
            @y String fileUrl);

    @p
    Call<ResponseBody> putToUrl(
            @y String fileUrl,
            @a_2 RequestBody requestBody);

    @p
    Call<ResponseBody> putBodyToUrl(
            @y String fileUrl,
            @a_2 RequestBody requestBody);

    /**
     * Used by UploadClient; same shape as putToUrl and putBodyToUrl.
     */
    @p
    Call<ResponseBody> putObjectToUrl(
            @y String fileUrl,
            @a_2 RequestBody requestBody);

    @o
    Call<ResponseBody> postToUrl(
            @y String fileUrl,
            @a_2 RequestBody requestBody);

    @o
    Call<ResponseBody> postBodyToUrl(
            @y String fileUrl,
            @a_2 RequestBody requestBody);

    /**
     * logout接口
     */
    @o("/v1/user/logout")
    Observable<QueryCode> logout();

    /**
     * exitCrony接口
     */
    @p("/v1/friends/crony/exit")
    Observable<QueryCode> exitCrony();

    /**
     * 预上传接口
     */
    @p("/v1/attachments/user/file/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> preUploadUserFile(@a_2 PreAuthorizedUploadRequest request, @s("count") int count);

    /**
     * 翻译
     */
    @o("/v1/translate/text")
    Observable<QueryResult<TranslateResponse>> translateText(@a_2 TranslateRequest request);

    /**
     * 确认OfficialMessage
     */
    @p("/v1/official/message/{message_token}")
    Observable<QueryResult<String>> ackOfficialMessage(@s("message_token") String messageToken);
}
