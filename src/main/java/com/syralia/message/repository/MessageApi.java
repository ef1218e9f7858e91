/*
 * Declares the Retrofit endpoints the messaging module calls: room management, attachment upload
 * URLs, place search, conversation settings, emoji and greeting resources, translation, sync and
 * friend relations. Most methods return an RxJava Observable wrapping QueryResult, so callers
 * choose the schedulers and check isSuccess and getData, as the presenters do. A few methods
 * differ: getAddressByUrl returns Address directly, reportEmojiStatistics returns QueryCode, and
 * the two raw PUTs return a Call of ResponseBody. Paths starting with a slash are resolved against
 * the host of the Retrofit base URL, while @Url methods take a complete address at call time.
 */
package com.syralia.message.repository;

import com.syralia.base.bean.Groups;
import com.syralia.base.bean.response.ResponseGroupMember;
import com.syralia.base.bean.OfflineMessages;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.RemarkFriend;
import com.syralia.base.bean.google.Address;
import com.syralia.base.bean.response.ResponseAddFriend;
import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.base.bean.response.ResponseEmojis;
import com.syralia.base.bean.response.ResponseGifs;
import com.syralia.base.bean.response.ResponseGroupInfo;
import com.syralia.base.bean.response.TranslateResponse;
import com.syralia.base.bean.share.ShareUser;
import com.syralia.message.bean.GreetingCardCategory;
import com.syralia.message.bean.GroupAnnouncement;
import com.syralia.message.bean.GroupQRCodeInfo;
import com.syralia.message.bean.request.AudioRecognitionRequest;
import com.syralia.message.bean.request.FetchEmojiPackage;
import com.syralia.message.bean.request.FetchWordsAnimRequest;
import com.syralia.message.bean.request.SyncNotificationConfigRequest;
import com.syralia.message.bean.request.ToAddressRequest;
import com.syralia.message.bean.response.AudioRecognitionResponse;
import com.syralia.message.bean.response.EmojiPackage;
import com.syralia.message.bean.response.FetchWordsAnimResponse;
import com.syralia.message.bean.response.GreetingCardResponse;
import com.syralia.message.bean.response.SyncConversationResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface MessageApi {
    /**
     * Prefix for the versioned room calls. Annotation values must be compile-time constants, so
     * the prefix is joined with each path when compiled, e.g. /v1.3/rooms/members.
     */
    String V13_PATH = "/v1.3";

    /**
     * Base path for the three place-search endpoints, e.g.
     * /v1/google/poi/nearby/{lat}/{lng}/{radius}.
     */
    String GOOGLE_POI_PATH = "/v1/google/poi";

    // 房间操作
    @GET("/v1/rooms/members/{room_Id}")
    Observable<QueryResult<List<ResponseGroupMember>>> getRoomMembers(@Path("room_Id") String roomId);

    /**
     * The DELETE here and the PUT below use the same dnd path for a room. Only the HTTP verb
     * decides whether the flag is cleared or set.
     */
    @DELETE("/v1/rooms/dnd/{room_id}")
    Observable<QueryResult<String>> deleteRoomDoNotDisturb(@Path("room_id") String roomId);

    @PUT("/v1/rooms/dnd/{room_id}")
    Observable<QueryResult<String>> setRoomDoNotDisturb(@Path("room_id") String roomId);

    /**
     * The body is a RequestBody built by the caller, and the reply carries a ResponseAddMembers,
     * as createRoom's does.
     */
    @PUT(V13_PATH + "/rooms/members")
    Observable<QueryResult<ResponseAddMembers>> updateRoomMembers(@Body RequestBody body);

    @DELETE("/v1/rooms/quit/{roomId}")
    Observable<QueryResult<String>> quitRoom(@Path("roomId") String roomId);

    @PUT("/v1/rooms/room_nick_name")
    Observable<QueryResult<String>> updateRoomNickName(@Body RequestBody body);

    /**
     * The path values are filled in order: the room id goes in the first segment and the member id
     * in the second.
     */
    @PUT("/v1/rooms/transfer/{room_id}/{member_id}")
    Observable<QueryResult<String>> transferRoomOwner(@Path("room_id") String room_id, @Path("member_id") String member_id);

    @PUT("/v1/rooms/info")
    Observable<QueryResult<String>> updateRoomInfo(@Body RequestBody body);

    @HTTP(method = "DELETE", path = "/v1/rooms/announcement", hasBody = true)
    Observable<QueryResult<String>> deleteRoomAnnouncement(@retrofit2.http.Body RequestBody requestBody);

    @PUT("/v1/rooms/announcement")
    Observable<QueryResult<String>> updateRoomAnnouncement(@Body RequestBody body);

    @GET("/v1/rooms/announcement/{roomId}")
    Observable<QueryResult<List<GroupAnnouncement>>> getRoomAnnouncements(@Path("roomId") String roomId);

    @POST(V13_PATH + "/rooms/create")
    Observable<QueryResult<ResponseAddMembers>> createRoom(@Body RequestBody body);

    /**
     * This POST takes a body, while getRoomQRCodeData below takes the room id in the path and
     * returns a plain string.
     */
    @POST("/v1/rooms/info/qrcode")
    Observable<QueryResult<GroupQRCodeInfo>> getGroupQRCodeInfo(@Body RequestBody requestBody);

    @PUT("/v1/rooms/blocklist/{roomId}")
    Observable<QueryResult<String>> blockRoom(@Path("roomId") String roomId);

    @retrofit2.http.DELETE("/v1/rooms/blocklist/{roomId}")
    Observable<QueryResult<String>> unblockRoom(@Path("roomId") String roomId);

    @GET("/v1/rooms/qrcode/data/{roomId}")
    Observable<QueryResult<String>> getRoomQRCodeData(@Path("roomId") String roomId);

    /**
     * inviter comes before roomId in the path. The server answers with an Integer, not a string.
     */
    @POST("/v1/rooms/confirm/{inviter}/{roomId}")
    Observable<QueryResult<Integer>> confirmRoomInvitation(@Path("inviter") String inviter, @Path("roomId") String roomId);

    @POST("/v1/rooms/apply")
    Observable<QueryResult<Integer>> applyToJoinRoom(@Body RequestBody body);

    @GET("/v1/rooms/info/{room_Id}")
    Observable<QueryResult<ResponseGroupInfo>> getRoomInfo(@Path("room_Id") String roomId);

    @HTTP(method = "DELETE", path = "/v1/rooms/members", hasBody = true)
    Observable<QueryResult<Integer>> removeRoomMembers(@Body RequestBody body);

    /**
     * Takes a typed ToAddressRequest that the configured converter serializes, not a prebuilt
     * RequestBody.
     */
    @PUT("/v1/rooms/toAddressBook")
    Observable<QueryResult<String>> putToAddressBook(@Body ToAddressRequest requestBody);

    // 文件上传
    @PUT("/v1/attachments/video")
    Observable<QueryResult<PreUploadUrl>> requestVideoUploadUrl(@Body RequestBody body);

    /**
     * count is a path segment, and the reply is a list of PreUploadUrl rather than a single one.
     * requestImageUploadUrls follows the same pattern.
     */
    @PUT("/v1/attachments/video/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> requestVideoUploadUrls(@Path("count") int count, @Body RequestBody body);

    @PUT("/v1/attachments/audio")
    Observable<QueryResult<PreUploadUrl>> requestAudioUploadUrl(@Body RequestBody applyAudioUploadUrlRequest);

    @PUT("/v1/attachments/file")
    Observable<QueryResult<PreUploadUrl>> requestFileUploadUrl(@Body RequestBody applyVideoUploadUrlRequest);

    @PUT
    Call<ResponseBody> putBodyToUrl(@Url String url, @Body RequestBody body);

    /**
     * Has the same signature and behavior as putBodyToUrl: a PUT of the given body to the given
     * full URL.
     */
    @PUT
    Call<ResponseBody> putFileToUrl(@Url String url, @Body RequestBody body);

    @PUT("/v1/attachments/emot")
    Observable<QueryResult<PreUploadUrl>> requestEmojiUploadUrl(@Body RequestBody applyAudioUploadUrlRequest);

    @PUT("/v1/attachments/image/{count}")
    Observable<QueryResult<List<PreUploadUrl>>> requestImageUploadUrls(@Path("count") int count, @Body RequestBody body);

    /**
     * Sends a PUT with no body and no parameters. The room variant below adds only the room id in
     * the path.
     */
    @PUT("/v1/attachments/avatar")
    Observable<QueryResult<PreUploadUrl>> requestAvatarUploadUrl();

    @PUT("/v1/attachments/room/avatar/{roomId}")
    Observable<QueryResult<PreUploadUrl>> requestRoomAvatarUploadUrl(@Path("roomId") String roomId);

    /**
     * Fetches the full URL passed in and maps the reply straight to Address, without the
     * QueryResult wrapper.
     */
    @GET
    Observable<Address> getAddressByUrl(@Url String baseUrl);

    /**
     * lat and lng are strings and radius is an int, all placed in the path. For example, lat 1.3,
     * lng 103.8 and radius 500 give /v1/google/poi/nearby/1.3/103.8/500.
     */
    @GET(GOOGLE_POI_PATH + "/nearby/{lat}/{lng}/{radius}")//附近
    Observable<QueryResult<String>> searchNearbyPlaces(@Path("lat") String lat, @Path("lng") String lng,
                                                       @Path("radius") int radius);

    /**
     * keywords is a path segment. Retrofit URL-encodes path values by default, so a space or slash
     * in the keywords is escaped instead of splitting the path.
     */
    @GET(GOOGLE_POI_PATH + "/text/{keywords}/{lat}/{lng}/{radius}")
    Observable<QueryResult<String>> searchPlacesByText(@Path("keywords") String keywords, @Path("lat") String lat, @Path("lng") String lng,
                                                       @Path("radius") int radius);

    /**
     * Takes a page token from an earlier place-search result and fetches the next page of results.
     */
    @GET(GOOGLE_POI_PATH + "/nearbyPage/{pageToken}")
    Observable<QueryResult<String>> fetchNearbyPlacesPage(@Path("pageToken") String pageToken);

    @PUT("/v1/message/conversation/top")
    Observable<QueryResult<String>> setConversationTop(@Body RequestBody body);

    @HTTP(method = "DELETE", path = "/v1/message/conversation/top", hasBody = true)
    Observable<QueryResult<String>> deleteConversationTop(@Body RequestBody body);

    /**
     * The path ends with a slash, and the conversation to delete is sent in the DELETE body.
     */
    @HTTP(method = "DELETE", path = "/v1/message/conversation/", hasBody = true)
    Observable<QueryResult<String>> deleteConversation(@Body RequestBody body);

    /**
     * Returns a raw QueryResult, so the data comes back without a declared type.
     */
    @PUT("/v1/official/message/replay/{messageId}")
    Observable<QueryResult> replayOfficialMessage(@Path("messageId") String messageId);

    /**
     * version is a long placed in the path, as it is for getGifs, syncRooms and
     * fetchOfflineMessages' next_id.
     */
    @GET("/v1/emot/emoji/{version}")
    Observable<QueryResult<ResponseEmojis>> getEmojis(@Path("version") long version);

    @GET("/v1/emot/gifs/{version}")
    Observable<QueryResult<ResponseGifs>> getGifs(@Path("version") long version);

    @GET("/v1/message/offline/{next_id}")
    Observable<QueryResult<OfflineMessages>> fetchOfflineMessages(@Path("next_id") long id);

    // 欢迎语列表
    @POST("/v1/greetingCard/list")
    Observable<QueryResult<GreetingCardResponse>> getGreetingCards(@Body RequestBody requestBody);

    // 翻译文本
    @POST("/v1/translate/text")
    Observable<QueryResult<TranslateResponse>> translateText(@Body RequestBody requestBody);

    //语音翻译
    @POST("/v1/translate/speech")
    Observable<QueryResult<AudioRecognitionResponse>> recognizeSpeech(@Body AudioRecognitionRequest requestBody);

    /**
     * Takes a typed FetchEmojiPackage request. MessageCoroutineApi has a suspend version of this
     * call.
     */
    @POST("/v1/emot/gif/category/list")
    Observable<QueryResult<EmojiPackage.EmojiList>> listEmojiPackages(@Body FetchEmojiPackage request);

    // 拉取表情包详情
    @GET("/v1/emot/gif/category/detail/{categoryId}")
    Observable<QueryResult<List<EmojiPackage.Resource>>> getEmojiPackageDetail(@Path("categoryId") long categoryId);

    @POST("/v1/device/sync/notificationConfig")
    Observable<QueryResult<String>> syncNotificationConfig(@Body SyncNotificationConfigRequest requestBody);

    // 欢迎语分类
    @POST("/v1/greetingCard/category")
    Observable<QueryResult<List<GreetingCardCategory>>> getGreetingCardCategories();

    // 批量拉取单词动画
    @POST("/v1/words/animation/list")
    Observable<QueryResult<FetchWordsAnimResponse>> fetchWordsAnimation(@Body FetchWordsAnimRequest requestBody);

    /**
     * Returns QueryCode rather than QueryResult, so only the response code and no data is read.
     */
    @POST("/v1/emot/gif/statis")
    Observable<QueryCode> reportEmojiStatistics(@Body RequestBody fetchStatistics);

    @POST("/v1/friends/handshake")
    Observable<QueryResult<ResponseAddFriend>> handshakeFriend(@Body RequestBody addFriend);

    /**
     * remarkFriend and markFriend map to the same POST path with the same types.
     * SecretFriendPresenter uses remarkFriend.
     */
    @POST("/v1/friends/mark")
    Observable<QueryResult<RemarkFriend>> remarkFriend(@Body RequestBody body);

    @POST("/v1/friends/mark")
    Observable<QueryResult<RemarkFriend>> markFriend(@Body RequestBody body);

    @GET("/v1/secret/user/secret_key")
    Observable<QueryResult<ShareUser>> getSecretKey();

    @GET("/v1/rooms/sync/{version}")
    Observable<QueryResult<Groups>> syncRooms(@Path("version") long version);

    /**
     * Unlike syncRooms, the sync version here is a String.
     */
    @GET("/v1/message/conversation/sync/{version}")
    Observable<QueryResult<SyncConversationResponse>> syncConversation(@Path("version") String version);

    /**
     * The fully qualified DELETE annotation is the same retrofit2.http.DELETE as the imported one.
     */
    @retrofit2.http.DELETE("/v1/friends/relation/{friend_id}")
    Observable<QueryResult<String>> deleteFriendRelation(@Path("friend_id") String friendId);

    @PUT("/v1/friends/blacklist/{friend_id}")
    Observable<QueryResult<String>> blockFriend(@Path("friend_id") String friendId);

    @retrofit2.http.DELETE("/v1/friends/blacklist/{friend_id}")
    Observable<QueryResult<String>> unblockFriend(@Path("friend_id") String friendId);
}
