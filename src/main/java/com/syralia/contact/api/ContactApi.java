/*
 * Declares the Retrofit endpoints for friends, friend requests, blacklists, reports, rooms,
 * official accounts, community article visibility and interest groups. Retrofit builds the
 * implementation from the annotations, and ContactApiHolder creates a single shared instance
 * through ApiClient. Every method returns an RxJava Observable, so no request is sent until a
 * caller subscribes. The response is deserialized into QueryResult<T>, or into QueryCode for calls
 * that only report a status. Paths begin with a slash, so Retrofit resolves them against the host
 * of the base URL. Every path uses the /v1 prefix except addRoomMembers, which uses
 * VERSION_PREFIX.
 */
package com.syralia.contact.api;

import com.syralia.base.bean.Groups;
import com.syralia.base.bean.JoinRoom;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.RemarkFriend;
import com.syralia.base.bean.response.ResponseAddFriend;
import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.base.bean.response.ResponseFriends;
import com.syralia.base.bean.response.ResponseGroupInfo;
import com.syralia.base.bean.response.ResponseListOfficial;
import com.syralia.base.bean.response.ResponseRecommendFriend;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.bean.share.MatchSecret;
import com.syralia.base.bean.share.Share;
import com.syralia.base.bean.share.ShareSecretRoom;
import com.syralia.base.bean.share.ShareUser;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.bean.HobbyGroupDetail;
import com.syralia.contact.bean.HobbyGroupTags;
import com.syralia.contact.bean.MaskPerson;
import com.syralia.contact.bean.OfficialHistoryResponse;
import com.syralia.contact.bean.ResponseBlockList;
import com.syralia.contact.bean.ResponseConversationDnd;
import com.syralia.contact.bean.ResponseJoinStatus;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.bean.ResponseSearchFriend;
import com.syralia.contact.bean.ResponseSearchUser;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.bean.SearchOfficialResponse;
import com.syralia.moment.bean.momentline.MineMomentLineList;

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
import retrofit2.http.Query;

public interface ContactApi {


    /**
     * Interface fields are implicitly static final, so this is a compile-time constant that
     * annotation values may concatenate; for example "/v1.3" + "/rooms/members" becomes
     * "/v1.3/rooms/members".
     */
    String VERSION_PREFIX = "/v1.3";


    /**
     * 获取所有的好友
     *
     * @param version 版本号
     * @return 所有好友
     */
    @GET("/v1/friends/sync/{version}")
    Observable<QueryResult<ResponseFriends>> syncFriends(@Path("version") String version);

    /**
     * 获取好友请求的数量
     *
     * @return 好友请求的数量
     */
    @GET("/v1/friends/pending/count")
    Observable<QueryResult<Integer>> getPendingFriendCount();

    /**
     * 获取联系人的验证消息
     *
     * @param start 开始时间
     * @param limit 请求的数据
     * @return 联系人验证消息
     */
    @GET("/v1/friends/pending")
    Observable<QueryResult<ResponseNewRequest>> getPendingRequests(@Query("start") long start, @Query("limit") int limit);


    /**
     * 随机获取待处理好友的信息
     *
     * @return 好友的信息
     */
    @GET("/v1/friends/pending/random")
    Observable<QueryResult<ResponseRecommendFriend[]>> getRandomPendingFriends();


    /**
     * Retrofit URL-encodes the {type} value into the path by default; the same Share result type
     * also comes back from createCronyInviteTicket and getOfficialShare.
     */
    @GET("/v1/share/info/{type}")
    Observable<QueryResult<Share>> getShareInfo(@Path("type") String type);

    /**
     * 获取朋友圈的信息
     *
     * @param id     用户id
     * @param cursor 时间戳或者  ObjectId
     * @return 朋友圈的信息
     */
    @GET("/v1/moments/moment/his/{user_id}/{offset}")
    Observable<QueryResult<MineMomentLineList>> getMineMoments(@Path("user_id") String id, @Path("offset") String cursor);

    /**
     * 接受好友请求
     */
    @PUT("/v1/friends/handshake/{user_id}")
    Observable<QueryResult<ResponseAddFriend>> acceptFriendRequest(@Path("user_id") String id);

    /**
     * Uses the same path as acceptFriendRequest; only the HTTP verb tells them apart, with DELETE
     * to reject and PUT to accept.
     */
    @DELETE("/v1/friends/handshake/{user_id}")
    Observable<QueryResult<String>> rejectFriendRequest(@Path("user_id") String id);

    /**
     * The handshake path here carries no user id, so whatever identifies the target user has to
     * travel in the caller-built body.
     */
    @POST("/v1/friends/handshake")
    Observable<QueryResult<ResponseAddFriend>> sendFriendRequest(@Body RequestBody body);


    /**
     * markFriend and remarkFriend post to the same endpoint; markFriend parses the payload into
     * RemarkFriend, while remarkFriend keeps only the QueryCode status.
     */
    @POST("/v1/friends/mark")
    Observable<QueryResult<RemarkFriend>> markFriend(@Body RequestBody body);

    /**
     * 备注好友，仅返回状态码
     */
    @POST("/v1/friends/mark")
    Observable<QueryCode> remarkFriend(@Body RequestBody body);

    /**
     * Returns only a QueryCode status, with no payload to read back.
     */
    @POST("/v1/friends/import")
    Observable<QueryCode> importFriends(@Body RequestBody body);

    /**
     * 搜索用户
     *
     * @return 用户的集合
     */
    @POST("/v1/friends/search")
    Observable<QueryResult<ResponseSearchFriend>> searchFriends(@Body RequestBody body);


    /**
     * A different endpoint from searchFriends (/v1/friends/search) with a different result type;
     * ContactCoroutineApi declares a suspend form of both.
     */
    @POST("/v1/user/searchUser")
    Observable<QueryResult<ResponseSearchUser>> searchUser(@Body RequestBody body);

    /**
     * 按关键字搜索用户
     */
    @GET("/v1/search/{keyword}")
    Observable<QueryResult<ResponseUserInfo>> searchByKeyword(@Path("keyword") String keyword);


    /**
     * Shares the /v1/secret prefix with the two room key calls below, but yields a ShareUser
     * instead of a ShareSecretRoom.
     */
    @GET("/v1/secret/user/secret_key")
    Observable<QueryResult<ShareUser>> getUserSecretKey();


    /**
     * GET reads and PUT updates the same /v1/user/profile resource, and both parse into
     * ResponseUserInfo, so an update result has the same shape as a fresh read.
     */
    @GET("/v1/user/profile")
    Observable<QueryResult<ResponseUserInfo>> getUserProfile();

    @PUT("/v1/user/profile")
    Observable<QueryResult<ResponseUserInfo >> updateUserProfile(@Body RequestBody body);

    /**
     * 获取好友的黑名单列表
     *
     * @return 好友的黑名单列表
     */
    @GET("/v1/friends/blacklist")
    Observable<QueryResult<ResponseBlockList>> getBlacklist();

    /**
     * PUT and DELETE on the same friend_id path add and remove the blacklist entry; both return
     * only a string payload.
     */
    @PUT("/v1/friends/blacklist/{friend_id}")
    Observable<QueryResult<String>> updateBlacklist(@Path("friend_id") String id);

    @DELETE("/v1/friends/blacklist/{friend_id}")
    Observable<QueryResult<String>> removeFromBlacklist(@Path("friend_id") String id);

    /**
     * Returns a plain String array, while the coroutine API calls /v1/report/reason/types and gets
     * ResponseReportType objects.
     */
    @GET("/v1/report/reason")
    Observable<QueryResult<String[]>> getReportReasons();

    /**
     * Takes a raw RequestBody here; the coroutine variant takes a typed RequestReport for the same
     * endpoint.
     */
    @POST("/v1/report/commit")
    Observable<QueryResult<String>> commitReport(@Body RequestBody body);

    /**
     * Its result type ResponseConversationDnd is shared with updateRoomSettings.
     */
    @POST("/v1/friends/settings")
    Observable<QueryResult<ResponseConversationDnd>> updateFriendSettings(@Body RequestBody body);


    /**
     * 获取特权好友
     */
    @POST("/v1/friends/crony/invite/ticket")
    Observable<QueryResult<Share>> createCronyInviteTicket();

    /**
     * 开启特权好友
     */
    @POST("/v1/friends/crony/invite/binding")
    Observable<QueryCode> bindCronyInvite(@Body RequestBody body);


    /**
     * 退出特权好友
     */
    @PUT("/v1/friends/crony/exit")
    Observable<QueryCode> exitCrony();


    /**
     * 校验当前特权好友模式
     */
    @POST("/v1/friends/crony/check/password/{scene}")
    Observable<QueryResult<ResponseVerifySecret>> checkCronyPassword(@Path("scene") int scene, @Body RequestBody body);

    /**
     * 获取所有的群
     *
     * @param version 版本号
     * @return 所有群组
     */
    @GET("/v1/rooms/sync/{version}")
    Observable<QueryResult<Groups>> syncRooms(@Path("version") long version);

    /**
     * 获取群的信息
     *
     * @param roomId 群id
     * @return 群的信息
     */
    @GET("/v1/rooms/info/{room_Id}")
    Observable<QueryResult<ResponseGroupInfo>> getRoomInfo(@Path("room_Id") String roomId);

    /**
     * Two forms of one resource, the second scoped by {room_id}; both parse into ShareSecretRoom.
     */
    @GET("/v1/secret/room/secret_key")
    Observable<QueryResult<ShareSecretRoom>> getRoomSecretKey();

    @GET("/v1/secret/room/secret_key/{room_id}")
    Observable<QueryResult<ShareSecretRoom>> getRoomSecretKeyById(@Path("room_id") String roomId);

    /**
     * Resolves to /v1.3/rooms/members, while removeRoomMembers sends DELETE to /v1/rooms/members,
     * so adding and removing members use different versions.
     */
    @PUT(VERSION_PREFIX + "/rooms/members")
    Observable<QueryResult<ResponseAddMembers>> addRoomMembers(@Body RequestBody map);

    @POST("/v1/rooms/secret/user")
    Observable<QueryResult<MatchSecret>> matchSecretUser(@Body RequestBody body);

    @HTTP(path = "/v1/rooms/members", method = "DELETE", hasBody = true)
    Observable<QueryResult<Integer>> removeRoomMembers(@Body RequestBody map);

    /**
     * 更新群的信息
     *
     * @param map 群的信息数据
     * @return 更新数据的状态码
     */
    @PUT("/v1/rooms/info")
    Observable<QueryResult<String>> updateRoomInfo(@Body RequestBody map);

    /**
     * 更新群设置
     *
     * @param map 群设置数据
     * @return 更新群设置的状态码
     */
    @POST("/v1/rooms/settings")
    Observable<QueryResult<ResponseConversationDnd>> updateRoomSettings(@Body RequestBody map);

    /**
     * 退出群
     *
     * @param roomId 群id
     * @return 退出群状态码
     */
    @DELETE("/v1/rooms/quit/{roomId}")
    Observable<QueryResult<String>> quitRoom(@Path("roomId") String roomId);

    /**
     * 添加陌生人到通讯录
     *
     * @param roomId 非好友id
     * @return 添加陌生人到通讯录的状态码
     */
    @PUT("/v1/rooms/toAddressBook")
    Observable<QueryResult<String>> updateAddressBook(@Body RequestBody roomId);

    /**
     * 群屏蔽
     *
     * @param roomId 群屏蔽的id
     * @return 群屏蔽的状态码
     */
    @PUT("/v1/rooms/blocklist/{roomId}")
    Observable<QueryResult<String>> updateRoomBlock(@Path("roomId") String roomId);


    /**
     * PUT turns on and DELETE turns off do-not-disturb on the same room path.
     */
    @PUT("/v1/rooms/dnd/{room_id}")
    Observable<QueryResult<String>> updateRoomDnd(@Path("room_id") String roomId);

    @DELETE("/v1/rooms/dnd/{room_id}")

    Observable<QueryResult<String>> cancelRoomDnd(@Path("room_id") String roomId);

    /**
     * 取消屏蔽
     *
     * @param roomId 群取消屏蔽
     * @return 群取消屏蔽的状态码
     */
    @DELETE("/v1/rooms/blocklist/{roomId}")
    Observable<QueryResult<String>> removeRoomBlock(@Path("roomId") String roomId);

    /**
     * 群主转让
     *
     * @param roomId 转让群主的群id
     * @param uid    转让群过的 uid
     * @return 转让群主的状态码
     */
    @PUT("/v1/rooms/transfer/{room_id}/{member_id}")
    Observable<QueryResult<String>> transferRoomOwner(@Path("room_id") String roomId, @Path("member_id") String uid);


    /**
     * 通过私密群密钥加入群
     *
     * @param map 包含密钥的请求体
     * @return 加群的状态
     */
    @POST("/v1/rooms/join/secret_key")
    Observable<QueryResult<JoinRoom>> joinRoomBySecretKey(@Body RequestBody map);

    /**
     * 获取公众号历史
     *
     * @return 公众号历史
     */
    @POST("/v1/official/history/message")
    Observable<QueryResult<OfficialHistoryResponse>> getOfficialHistory(@Body RequestBody body);

    /**
     * 获取公众号信息
     *
     * @param name 公众号的姓名
     * @return 公众号的信息
     */
    @POST("/v1/official/search")
    Observable<QueryResult<SearchOfficialResponse>> searchOfficial(@Body RequestBody name);

    /**
     * 获取推荐的公众号
     *
     * @return 公众号集合
     */
    @GET("/v1/official/recommend")
    Observable<QueryResult<ResponseListOfficial>> getRecommendOfficials();

    /**
     * 收藏的公众号
     *
     * @param officialId 公众号的id
     * @return 收藏公众号的状态
     */
    @PUT("/v1/official/favor/{official_id}")
    Observable<QueryResult<String>> updateOfficialFavor(@Path("official_id") long officialId);

    /**
     * 取消收藏公众号
     *
     * @param officialId 公众号的id
     * @return 取消收藏公众号的状态
     */
    @DELETE("/v1/official/favor/{official_id}")
    Observable<QueryResult<String>> removeOfficialFavor(@Path("official_id") long officialId);

    /**
     * 获取公众号分享
     *
     * @return 公众号分享
     */
    @GET("/v1/official/share/{official_id}")
    Observable<QueryResult<Share>> getOfficialShare(@Path("official_id") long officialId);

    /**
     * 添加好友关系
     *
     * @return 好友的关系
     */
    @POST("/v1/friends/relation")
    Observable<QueryResult<ResponseAddFriend>> addFriendRelation(@Body RequestBody body);

    /**
     * 批量添加好友关系
     *
     * @return 成功消息的集合
     */
    @POST("/v1/friends/relation/batch")
    Observable<QueryResult<String[]>> addFriendRelationBatch(@Body RequestBody body);

    /**
     * 删除联系人
     *
     * @param friendId 联系人id
     */
    @DELETE("/v1/friends/relation/{friend_id}")
    Observable<QueryResult<String>> deleteFriendRelation(@Path("friend_id") String friendId);

    /**
     * Sets article do-not-disturb for the target user; the two DELETE methods below clear it on
     * the same path.
     */
    @PUT("/v1/community/article/dnd/{target_user_id}")
    Observable<QueryResult<String>> updateArticleDnd(@Path("target_user_id") String targetUserId);

    /**
     * cancelArticleDnd and cancelArticleDndById reach the same URL: Retrofit turns a non-String
     * path value into its string form, so 42L and "42" both give /v1/community/article/dnd/42.
     */
    @DELETE("/v1/community/article/dnd/{target_user_id}")
    Observable<QueryResult<String>> cancelArticleDnd(@Path("target_user_id") long targetUserId);

    @DELETE("/v1/community/article/dnd/{target_user_id}")
    Observable<QueryResult<String>> cancelArticleDndById(@Path("target_user_id") String targetUserId);

    /**
     * PUT sets and DELETE clears the article limit setting for the {userId} path value.
     */
    @PUT("/v1/community/article/limitSetting/{userId}")
    Observable<QueryResult<String>> updateArticleLimit(@Path("userId") String targetUserId);

    @DELETE("/v1/community/article/limitSetting/{userId}")
    Observable<QueryResult<String>> deleteArticleLimit(@Path("userId") String targetUserId);

    /**
     * Paged list of one user's articles; HomePageRepository posts a JSON body with userId, a limit
     * of 20 and an optional offset cursor.
     */
    @POST("/v1/community/article/userarticle/list")
    Observable<QueryResult<ArticleListResponse>> listUserArticles(@Body RequestBody body);

    /**
     * Returns a List instead of an array, unlike getReportReasons and addFriendRelationBatch.
     */
    @GET("/v1/community/article/dnduserlist/{type}")
    Observable<QueryResult<List<MaskPerson>>> getDndUserList(@Path("type") int type);

    /**
     * 获取标签库最新版本
     */
    @GET("/v1/rooms/interest/tag/menu/list/{version}")
    Observable<QueryResult<HobbyGroupTags>> getHobbyGroupTags(@Path("version") long version);

    /**
     * 搜索标签组
     *
     * @return 兴趣群的集合
     */
    @POST("/v1/rooms/interest/search")
    Observable<QueryResult<List<HobbyGroup>>> searchHobbyGroups(@Body RequestBody body);

    /**
     * 获取标签信息
     *
     * @return 群的信息
     */
    @GET("/v1/rooms/interest/info/{room_Id}")
    Observable<QueryResult<HobbyGroupDetail>> getHobbyGroupDetail(@Path("room_Id") long roomId);

    /**
     * 加入标签
     *
     * @return 加入群聊的状态
     */
    @POST("/v1/rooms/interest/join/unlimited/{room_id}")
    Observable<QueryResult<ResponseJoinStatus>> joinUnlimitedRoom(@Path("room_id") long roomId);
}
