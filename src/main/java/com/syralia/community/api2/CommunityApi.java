/*
 * Declares, as a Retrofit service interface, the HTTP calls for articles, comments, topics,
 * banners, mate matching and stranger recommendation, and CommunityApiHolder turns it into one
 * shared implementation. Each method maps to one request. @Path arguments fill the URL template by
 * name, not by position, which is why getTopicArticles can take offset before limit while its URL
 * puts limit first. A @Body argument becomes the request body. Every method returns an RxJava
 * Observable that runs the request when subscribed and emits the decoded reply, wrapped in
 * QueryResult for every call except deleteArticle, which yields QueryCode.
 */
package com.syralia.community.api2;

import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.community.bean.RecommedTag;
import com.syralia.community.bean.RecommendMatchMate;
import com.syralia.community.bean.Topic;
import com.syralia.community.bean.request.ArticleListRequest;
import com.syralia.community.bean.request.HistoryMatchMateRequest;
import com.syralia.community.bean.request.LikeMeRequest;
import com.syralia.community.bean.request.MatchListRequest;
import com.syralia.community.bean.request.MatchRequest;
import com.syralia.community.bean.request.RequestArticle;
import com.syralia.community.bean.request.RequestCommentReply;
import com.syralia.community.bean.request.SetVisibilityRequest;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.community.bean.response.ResponseArticleComment;
import com.syralia.community.bean.response.ResponseArticleCommentList;
import com.syralia.community.bean.response.ResponseHistoryMatchMate;
import com.syralia.community.bean.response.ResponseLike;
import com.syralia.community.bean.response.ResponseLikeMe;
import com.syralia.community.bean.response.ResponseListStrangers;
import com.syralia.community.bean.response.ResponseSyraliaTopic;
import com.syralia.community.bean.response.ResponseMatchMate;
import com.syralia.community.bean.response.ResponseMyTopicList;
import com.syralia.comp.base.bean.Banner;
import com.syralia.database.bean.Article;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Every path-based offset is a String segment, and the topic-list calls add an int limit, so
 * getTopicList(20, "0") requests /v1/community/article/topic/list/20/0.
 */
public interface CommunityApi {

    /**
     * 社区版Api
     */
    @GET("/v1/community/article/comment/list/{article_id}/{offset}")
    Observable<QueryResult<ResponseArticleCommentList>> getArticleCommentList(@Path("article_id") long articleId, @Path("offset") String offset);

    @HTTP(hasBody = true, method = "DELETE", path = "/v1/community/article/deleteArticle")
    Observable<QueryCode> deleteArticle(@Body RequestBody body);

    @POST("/v1/mate/likeme")
    Observable<QueryResult<ResponseLikeMe>> likeMe(@Body LikeMeRequest request);

    /**
     * Sends no body; the user id is written in decimal into the path, so 42 becomes
     * /v1/mate/likeme/visit/42.
     */
    @PUT("/v1/mate/likeme/visit/{userId}")
    Observable<QueryResult<String>> visitLikeMe(@Path("userId") long userId);

    /**
     * 获取文章标签
     * @return 标签列表
     */
    @Deprecated
    @GET("/v1/community/article/tags")
    Observable<QueryResult<List<RecommedTag>>> getTags();

    /**
     * followTopic and unfollowTopic share one URL and differ only in verb, PUT for this call and
     * DELETE for the other. likeArticle/unlikeArticle, likeComment/unlikeComment and
     * setDoNotDisturb/cancelDoNotDisturb are paired the same way.
     */
    @PUT("/v1/community/article/topic/follow/{topicId}")
    Observable<QueryResult<String>> followTopic(@Path("topicId") long topicId);

    @GET("/v1/mate/relation/left")
    Observable<QueryResult<Integer>> getRelationLeftCount();

    /**
     * 加载按菜单分版面展示的文章数据
     */
    @GET("/v1/community/article/list/{menuType}/{offset}")
    Observable<QueryResult<ArticleListResponse>> getArticleListByMenu(@Path("menuType") int menuType, @Path("offset") String offset);

    /**
     * 已关注的朋友
     */
    @POST("/v1/community/article/follow/articles")
    Observable<QueryResult<ArticleListResponse>> getFollowedArticles(@Body ArticleListRequest request);

    @DELETE("/v1/community/article/topic/follow/{topicId}")
    Observable<QueryResult<String>> unfollowTopic(@Path("topicId") long topicId);

    /**
     * 取消点赞
     */
    @DELETE("/v1/community/article/like/{article_id}")
    Observable<QueryResult<String>> unlikeArticle(@Path("article_id") long articleId);

    /**
     * 对动态评论点赞
     */
    @PUT("/v1/community/article/comment/like/{comment_id}")
    Observable<QueryResult<String>> likeComment(@Path("comment_id") long articleId);

    /**
     * Coordinates travel as Strings in path segments, so the caller's text formatting reaches the
     * URL unchanged apart from path escaping; getArticleDetail passes location the same way.
     */
    @Deprecated
    @GET("/v1/community/article/bytag/{tag_id}/{offset_id}/{longitude}/{latitude}")
    Observable<QueryResult<ArticleListResponse>> getArticlesByTag(@Path("tag_id") long tag_id,
                                                                  @Path("offset_id") String offset_id,
                                                                  @Path("longitude") String longitude,
                                                                  @Path("latitude") String latitude);

    /**
     * 获取陌生人
      */
    @POST("/v1/meetyou/recommend")
    Observable<QueryResult<ResponseListStrangers>> recommendStrangers(@Body RequestBody body);

    /**
     * 获取分享信息
     */
    @POST("/v1/community/article/share/{id}")
    Observable<QueryResult<com.syralia.base.bean.share.Share>> getShare(@Path("id") long id);

    /**
     * The ticket is a free-form String segment, and Retrofit escapes characters reserved in a
     * path, so a '/' inside it is escaped rather than splitting the URL.
     */
    @PUT("/v1/community/article/share/share_report/{ticket}")
    Observable<QueryResult<String>> reportShare(@Path("ticket") String ticket);

    /**
     * 取消点赞评论
     */
    @DELETE("/v1/community/article/comment/like/{comment_id}")
    Observable<QueryResult<String>> unlikeComment(@Path("comment_id") long commentId);

    @PUT("/v1/community/article/dnd/{target_user_id}")
    Observable<QueryResult<String>> setDoNotDisturb(@Path("target_user_id") long userId);

    @DELETE("/v1/community/article/dnd/{target_user_id}")
    Observable<QueryResult<String>> cancelDoNotDisturb(@Path("target_user_id") long userId);

    /**
     * 处理喜欢/不喜欢
     */
    @PUT("/v1/mate/relation")
    Observable<QueryResult<ResponseLike>> updateMatchRelation(@Body MatchRequest request);


    @GET("/v1/banner/{type}")
    Observable<QueryResult<List<Banner>>> getBanners(@Path("type") String type);


    /**
     * Unlike the path-paged topic calls, this call and getMatchList send their parameters only in
     * a request body object.
     */
    @POST("/v1/mate/like/list")
    Observable<QueryResult<ResponseHistoryMatchMate>> getLikeHistory(@Body HistoryMatchMateRequest request);

    @PUT("/v1/community/article/setVisitbility")
    Observable<QueryResult<String>> setArticleVisibility(@Body SetVisibilityRequest request);


    @GET("/v1/community/article/topic/detail/{topicId}")
    Observable<QueryResult<Topic>> getTopicDetail(@Path("topicId") long topicId);

    @POST("/v1/mate/list")
    Observable<QueryResult<ResponseMatchMate>> getMatchList(@Body MatchListRequest request);


    /**
     * 根据topic获取moment列表
     */
    @GET("/v1/community/article/topic/page/{topicId}/{limit}/{offset}")
    Observable<QueryResult<ArticleListResponse>> getTopicArticles(@Path("topicId") long topicId,
                                                                  @Path("offset") String offset,
                                                                  @Path("limit") int limit);

    /**
     * 创建动态评论
     */
    @POST("/v1/community/article/comment/create")
    Observable<QueryResult<ResponseArticleComment>> createComment(@Body RequestArticle requestArticle);

    @PUT("/v1/community/article/like/{article_id}")
    Observable<QueryResult<String>> likeArticle(@Path("article_id") long articleId);


    /**
     * 清空陌生人
     */
    @DELETE("/v1/meetyou/clear")
    Observable<QueryResult<String>> clearMeetyou();


    /**
     * 广场动态列表
     */
    @POST("/v1/community/article/square")
    Observable<QueryResult<ArticleListResponse>> getSquareArticles(@Body ArticleListRequest request);


    /**
     * 话题列表
     */
    @GET("/v1/community/article/topic/list/{limit}/{offset}")
    Observable<QueryResult<ResponseSyraliaTopic>> getTopicList(@Path("limit") int limit, @Path("offset") String offset);

    /**
     * getSquareArticles, getFollowedArticles and this call post the same ArticleListRequest type
     * and decode the same ArticleListResponse; they differ only in URL.
     */
    @POST("/v1/community/article/recommend/list")
    Observable<QueryResult<ArticleListResponse>> getRecommendedArticles(@Body ArticleListRequest request);

    /**
     * Replies use a separate endpoint from createComment but decode the same
     * ResponseArticleComment type.
     */
    @POST("/v1/community/article/comment/reply")
    Observable<QueryResult<ResponseArticleComment>> replyComment(@Body RequestCommentReply requestData);

    /**
     * Takes a raw RequestBody like recommendStrangers, so the caller serializes the body itself;
     * the reply is a bare list of RecommendMatchMate.
     */
    @POST("/v1/user/nearby/recommend")
    Observable<QueryResult<List<RecommendMatchMate>>> getNearbyRecommend(@Body RequestBody body);

    /**
     * Uses the same limit-then-offset layout as getTopicList, so limit 10 with offset "0" requests
     * /v1/community/article/topic/followeds/10/0.
     */
    @GET("/v1/community/article/topic/followeds/{limit}/{offset}")
    Observable<QueryResult<ResponseMyTopicList>> getMyTopicList(@Path("limit") int limit, @Path("offset") String offset);

    /**
     * Fetches one Article by id, with longitude and latitude passed as Strings as in
     * getArticlesByTag.
     */
    @GET("/v1/community/article/{id}/{longitude}/{latitude}")
    Observable<QueryResult<Article>> getArticleDetail(@Path("id") long articleId, @Path("longitude") String longitude, @Path("latitude") String latitude);

}
