package com.syralia.contact.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.RemarkFriend;
import com.syralia.base.bean.response.ResponseAddFriend;
import com.syralia.base.bean.response.ResponseListOfficial;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.bean.share.Share;
import com.syralia.contact.bean.ContactRequest;
import com.syralia.contact.bean.MaskPerson;
import com.syralia.contact.bean.RequestReport;
import com.syralia.contact.bean.ResponseBlockList;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.bean.ResponseReportType;
import com.syralia.contact.bean.ResponseSearchFriend;
import com.syralia.contact.bean.ResponseSearchUser;
import com.syralia.contact.bean.ResponseTagUser;
import com.syralia.contact.bean.SearchOfficialResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Suspend-function counterpart of ContactApi as seen from Java. The Continuation comes last and
 * the return value is Object, which may be the coroutine suspension marker rather than the result.
 * Bodies are typed objects serialized by the converter instead of raw RequestBody values.
 */
public interface ContactCoroutineApi {


    /**
     * 获取联系人的验证消息
     *
     * @param start 开始时间
     * @param limit 请求的数据
     * @return 联系人验证消息
     */
    @GET("/v1/friends/pending")
    @Nullable
    Object getPendingRequests(@Query("start") long start, @Query("limit") int limit, @NotNull Continuation<? super QueryResult<ResponseNewRequest>> completion);



    /**
     * 校验当前特权好友模式
     */
    @POST("/v1/friends/crony/check/password/{scene}")
    @Nullable
    Object checkCronyPassword(@Path("scene") int scene, @Body() @Nullable ContactRequest.SecretPassword body, @NotNull Continuation<? super QueryResult<ResponseVerifySecret>> completion);

    /**
     * 获取推荐的公众号
     *
     * @return 公众号集合
     */
    @GET("/v1/official/recommend")
    @Nullable
    Object getRecommendOfficials(@NotNull Continuation<? super QueryResult<ResponseListOfficial>> completion);


    /**
     * 添加联系人（好友黑名单）
     *
     * @param friendId 联系人id
     * @param completion 线程
     * @return QueryResult<String>
     */
    @PUT("/v1/friends/blacklist/{friend_id}")
    @Nullable
    Object updateBlacklist(@Path("friend_id") @Nullable String friendId, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 获取公众号信息
     *
     * @param name 公众号的姓名
     * @return 公众号的信息
     */
    @POST("/v1/official/search")
    @Nullable
    Object searchOfficial(@Body @Nullable ContactRequest.SearchOfficial name, @NotNull Continuation<? super QueryResult<SearchOfficialResponse>> completion);

    /**
     * 掩饰列表
     * @param type  列表类型
     * @return  QueryResult<List<MaskPerson>>
     */
    @GET("/v1/community/article/dnduserlist/{type}")
    @Nullable
    Object getDndUserList(@Path("type") int type, @NotNull Continuation<? super QueryResult<List<MaskPerson>>> completion);

    /**
     * 恢复朋友圈
     * @param targetUserId 用户ID
     * @return  QueryResult<String>
     */
    @DELETE("/v1/community/article/dnd/{target_user_id}")
    @Nullable
    Object cancelArticleDnd(@Path("target_user_id") @Nullable Long targetUserId, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 搜索联系人
     *
     * @param body 搜索条件
     * @return  QueryResult<ResponseSearchFriend>
     */
    @POST("/v1/friends/search")
    @Nullable
    Object searchFriends(@Body @Nullable ContactRequest.FansUser body, @NotNull Continuation<? super QueryResult<ResponseSearchFriend>> completion);

    /**
     * 获取好友的黑名单列表
     *
     * @param completion 线程
     * @return QueryResult<ResponseBlockList>
     */
    @GET("/v1/friends/blacklist")
    @Nullable
    Object getBlacklist(@NotNull Continuation<? super QueryResult<ResponseBlockList>> completion);

    /**
     * 搜索唯一号查找用户信息
     *
     * @param body 搜索条件
     * @param completion  线程
     * @return QueryResult<ResponseSearchUser>
     */
    @POST("/v1/user/searchUser")
    @Nullable
    Object searchUser(@Body @Nullable ContactRequest.SearchUser body, @NotNull Continuation<? super QueryResult<ResponseSearchUser>> completion);

    /**
     * 获取分享的信息
     *
     * @param type 分享类型
     * @return 分享的信息
     */
    @GET("/v1/share/info/{type}")
    @Nullable
    Object getShareInfo(@Path("type") @Nullable String type, @NotNull Continuation<? super QueryResult<Share>> completion);

    /**
     * 发送加好友请求
     * @param body 请求所需的body
      * @param completion   线程
     * @return QueryResult<ResponseAddFriend>
     */
    @POST("/v1/friends/handshake")
    @Nullable
    Object sendFriendRequest(@Body @Nullable ContactRequest.VerifyUser body, @NotNull Continuation<? super QueryResult<ResponseAddFriend>> completion);

    /**
     * 拒绝好友请求
     *
     * @param userId 被拒绝的用户id
     * @param completion 现成
     * @return QueryResult<String>
     */
    @DELETE("/v1/friends/handshake/{user_id}")
    @Nullable
    Object rejectFriendRequest(@Path("user_id") @NotNull String userId, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 更新好友备注
     * @param body 请求所需的body
     * @param completion   线程
     * @return QueryResult<RemarkFriend>
     */
    @POST("/v1/friends/mark")
    @Nullable
    Object updateFriendMark(@Body @Nullable ContactRequest.RelationUpdate body, @NotNull Continuation<? super QueryResult<RemarkFriend>> completion);


    /**
     * 取消动态特权设置
     * @param userId 用户ID
     * @return QueryResult<String>
     */
    @DELETE("/v1/community/article/limitSetting/{userId}")
    @Nullable
    Object deleteArticleLimit(@Path("userId") @Nullable Long userId, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 取消联系人黑名单
     *
     * @param friendId 好友id
     * @param completion 线程
     * @return QueryResult<String>
     */
    @DELETE("/v1/friends/blacklist/{friend_id}")
    @Nullable
    Object removeFromBlacklist(@Path("friend_id") @Nullable String friendId, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 开启动态屏蔽
     *
     * @param targetUserId 屏蔽用户id
     * @param completion 线程
     * @return QueryResult<String>
     */
    @PUT("/v1/community/article/dnd/{target_user_id}")
    @Nullable
    Object updateArticleDnd(@Path("target_user_id") @Nullable Long targetUserId, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 特权设置动态
     * @return QueryResult<String>
     */
    @PUT("/v1/community/article/limitSetting/{userId}")
    @Nullable
    Object updateArticleLimit(@Path("userId") @Nullable Long userId, @NotNull Continuation<? super QueryResult<String>> completion);



    /**
     * 通过好友请求
     *
     * @param userId 请求通过的id
     * @param completion 进程
     * @return QueryResult<ResponseAddFriend>
     */
    @PUT("/v1/friends/handshake/{user_id}")
    @Nullable
    Object acceptFriendRequest(@Path("user_id") @NotNull String userId, @NotNull Continuation<? super QueryResult<ResponseAddFriend>> completion);

    /**
     * 获取举报的类型
     * @param completion 线程
     * @return QueryResult<List<ResponseReportType>>
     */
    @GET("/v1/report/reason/types")
    @Nullable
    Object getReportReasons(@NotNull Continuation<? super QueryResult<List<ResponseReportType>>> completion);

    /**
     * 提交举报
     * @param completion 线程
     * @return QueryResult<String>
     */
    @POST("/v1/report/commit")
    @Nullable
    Object commitReport(@Body @Nullable RequestReport body, @NotNull Continuation<? super QueryResult<String>> completion);

    /**
     * 获取通过兴趣标签搜索的用户
     * @param body 标签信息
     * @param completion 线程
     * @return QueryResult<ResponseTagUser.Response>
     */
    @POST("/v1/user/searchUserByTag")
    @Nullable
    Object searchUserByTag(@Body @Nullable ContactRequest.TagUser body, @NotNull Continuation<? super QueryResult<ResponseTagUser.Response>> completion);
}
