/*
 * Declares the room and interest-group HTTP endpoints as a Retrofit interface, with the
 * implementation built by Retrofit at runtime. Each method takes a Kotlin Continuation as its last
 * parameter, so Kotlin callers use it as a suspend function, and each method resolves to a
 * QueryResult wrapping the payload type in its generic argument. The endpoints cover
 * do-not-disturb, blocklist, owner transfer, room info, member add and remove, saving to the
 * address book, quitting, and the interest-group tag, search, detail and join calls. Each
 * {placeholder} in a path must match its @Path name exactly; for example getHobbyGroupInfo uses
 * "room_Id" in both places. removeMembers uses @HTTP with hasBody = true because Retrofit's
 * @DELETE cannot carry a @Body.
 */
package com.syralia.contact.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.contact.bean.GroupRequest;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.bean.HobbyGroupDetail;
import com.syralia.contact.bean.HobbyGroupTags;
import com.syralia.contact.bean.ResponseJoinStatus;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 群组相关接口
 */
public interface GroupApi {

    /**
     * 去除免打扰
     */
    @DELETE("/v1/rooms/dnd/{room_id}")
    Object deleteDnd(@Path("room_id") String roomId, Continuation<? super QueryResult<String>> continuation);



    /**
     * 添加到免打扰
     */
    @PUT("/v1/rooms/dnd/{room_id}")
    Object setDnd(@Path("room_id") String roomId, Continuation<? super QueryResult<String>> continuation);




    /**
     * 添加到黑名单
     */
    @PUT("/v1/rooms/blocklist/{roomId}")
    Object addToBlocklist(@Path("roomId") String roomId, Continuation<? super QueryResult<String>> continuation);



    /**
     * 删除黑名单
     */
    @DELETE("/v1/rooms/blocklist/{roomId}")
    Object removeFromBlocklist(@Path("roomId") String roomId, Continuation<? super QueryResult<String>> continuation);



    /**
     * Both ids are placed into the path in order, room id first and then member id, and the call
     * resolves to a String payload.
     */
    @PUT("/v1/rooms/transfer/{room_id}/{member_id}")
    Object transferRoom(@Path("room_id") String roomId, @Path("member_id") String memberId, Continuation<? super QueryResult<String>> continuation);


    /**
     * 修改群相关信息
     */
    @PUT("/v1/rooms/info")
    Object updateRoomInfo(@Body GroupRequest.RoomInfo info, Continuation<? super QueryResult<String>> continuation);


    /**
     * 添加群成员
     */
    @PUT("/v1.3/rooms/members")
    Object addMembers(@Body GroupRequest.Member member, Continuation<? super QueryResult<ResponseAddMembers>> continuation);



    /**
     * 删除群成员
     */
    @HTTP(method = "DELETE", path = "/v1/rooms/members", hasBody = true)
    Object removeMembers(@Body GroupRequest.Member member, Continuation<? super QueryResult<Integer>> continuation);



    /**
     * 转存到通讯录
     */
    @PUT("/v1/rooms/toAddressBook")
    Object saveToAddressBook(@Body GroupRequest.SaveToAddressBook request, Continuation<? super QueryResult<String>> continuation);



    /**
     * 退群
     */
    @DELETE(value = "/v1/rooms/quit/{roomId}")
    Object quitRoom(@Path("roomId") String roomId, Continuation<? super QueryResult<String>> continuation);



    /**
     * 获取兴趣群的标签
     *
     * @param version 版本号: 当前标签版本号, 初始传0
     * @return 标签列表
     */
    @GET("/v1/rooms/interest/tag/menu/list/{version}")
    Object getHobbyGroupTags(@Path("version") long version, Continuation<? super QueryResult<HobbyGroupTags>> continuation);

    /**
     * 搜索兴趣群列表
     *
     * @param request 搜索条件
     * @return 兴趣群列表
     */
    @POST("/v1/rooms/interest/search")
    Object searchHobbyGroups(@Body GroupRequest.HobbyGroup request, Continuation<? super QueryResult<List<HobbyGroup>>> continuation);

    /**
     * 获取兴趣群详细信息
     *
     * @param roomId 群房间号
     * @return 兴趣群详细信息
     */
    @GET("/v1/rooms/interest/info/{room_Id}")
    Object getHobbyGroupInfo(@Path("room_Id") long roomId, Continuation<? super QueryResult<HobbyGroupDetail>> continuation);

    /**
     * 加入无限制兴趣群
     *
     * @param roomId 房间信息
     * @return 加入结果
     */
    @POST("/v1/rooms/interest/join/unlimited/{room_id}")
    Object joinUnlimited(@Path("room_id") long roomId, Continuation<? super QueryResult<ResponseJoinStatus>> continuation);

}
