/*
 * Declares the Retrofit endpoints for moments. These cover paged reads of the timeline, of one's
 * own moments, of another user's moments and of moment messages; single-moment detail, delete,
 * privacy, like and unlike; and posting comments and community articles. Each method returns an
 * RxJava Observable that emits the parsed QueryResult or QueryCode once a caller subscribes. Every
 * @Path argument is placed into its matching placeholder in the URL template. Like and unlike
 * share one path and differ only in the verb, PUT versus DELETE. The privacy flag is written into
 * the path as true or false. The community messages offset is a String, while the other paged
 * reads take a long.
 */
package com.syralia.moment.api;

import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.CommunityMessagesDean;
import com.syralia.moment.bean.MomentMachinePage;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.bean.momentline.MineMomentLineList;
import com.syralia.moment.bean.momentmsg.MomentMessages;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 朋友圈网络请求接口
 */
public interface MomentNetworkApi {


    /**
     * 分页获取时间轴
     */
    @GET("/v1/moments/timeline/read/{offset}")
    Observable<QueryResult<MomentMachinePage>> getTimelinePage(@Path("offset") long offset);


    /**
     * 查看我自己的朋友圈
     */
    @GET("/v1/moments/moment/my/read/{offset}")
    Observable<QueryResult<MineMomentLineList>> getMyMomentList(@Path("offset") long offset);

    /**
     * 查看别人的朋友圈
     */
    @GET("/v1/moments/moment/ta/read/{user_id}/{offset}")
    Observable<QueryResult<MineMomentLineList>> getOtherMomentList(@Path("user_id") String userId, @Path("offset") long offset);

    /**
     * 删除朋友圈
     */
    @DELETE("/v1/moments/moment/data/{moment_id}")
    Observable<QueryCode> deleteMoment(@Path("moment_id") String momentId);


    /**
     * 查看自己的朋友圈详情
     */
    @GET("/v1/moments/moment/my/data/{moment_id}")
    Observable<QueryResult<MomentMineDetail>> getMyMomentDetail(@Path("moment_id") String momentId);

    /**
     * 查看别人朋友圈详情
     * @param momentOwner 该条朋友圈主人
     * @param momentId 该条朋友圈Id
     */
    @GET("/v1/moments/moment/ta/data/{moment_owner}/{moment_id}")
    Observable<QueryResult<MomentOtherDetail>> getOtherMomentDetail(@Path("moment_owner") String momentOwner, @Path("moment_id") String momentId);

    /**
     * 设置指定朋友圈可见性
     */
    @PUT("/v1/moments/privacy/{moment_id}/{privacy}")
    Observable<QueryCode> setMomentPrivacy(@Path("moment_id") String momentid, @Path("privacy") boolean privacy);


    /**
     * 给指定朋友圈点赞
     */
    @PUT("/v1/moments/likes/{moment_id}/{moment_owner}")
    Observable<QueryCode> likeMoment(@Path("moment_id") String momentId, @Path("moment_owner") String momentOwner);


    /**
     * 给指定朋友圈取消点赞
     */
    @DELETE("/v1/moments/likes/{moment_id}/{moment_owner}")
    Observable<QueryCode> unlikeMoment(@Path("moment_id") String momentId, @Path("moment_owner") String momentOwner);


    /**
     * 朋友圈评论
     */
    @POST("/v1/moments/user/comment")
    Observable<QueryResult<String>> postUserComment(@Body RequestBody commentJson);


    /**
     * 分页读取朋友圈消息
     */
    @GET("/v1/moments/message/read/{offset}")
    Observable<QueryResult<MomentMessages>> getMomentMessages(@Path("offset") long offset);


    /**
     * 删除评论
     */
    @DELETE("/v1/moments/comment/{moment_id}/{comment_id}")
    Observable<QueryCode> deleteComment(@Path("moment_id") String momentId, @Path("comment_id") String id);


    /**
     * 读取生活圈消息
     */
    @GET("/v1/community/article/messages/read/{offset}")
    Observable<QueryResult<CommunityMessagesDean>> getCommunityMessages(@Path("offset") String offset);

    /**
     * Posts a community article with the caller's RequestBody sent unchanged as the request body,
     * so the caller chooses its media type and content. The reply is a QueryResult carrying a
     * string.
     */
    @POST("/v1/community/article/publish")
    Observable<QueryResult<String>> publishArticle(@Body RequestBody requestBody);
}
