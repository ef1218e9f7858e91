/*
 * Declares the Retrofit endpoints for the media editor: it lists filter, prop and frame categories
 * and their items, reports usage statistics for each, and pages music categories and lists. Each
 * method returns an RxJava Observable that makes the HTTP call when it is subscribed. The braces
 * in each path are filled from the matching @Path argument. Content calls come back wrapped in
 * QueryResult, while most statistics calls return only a QueryCode. MediaEditorRepository builds
 * the single instance through ApiClient.
 */
package com.syralia.mediaeditor.e;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.mediaeditor.bean.FrameData;
import com.syralia.mediaeditor.bean.PropData;
import com.syralia.mediaeditor.bean.ResponseFilter;
import com.syralia.mediaeditor.bean.ResponseFilterCategory;
import com.syralia.mediaeditor.bean.ResponseMusicCategory;
import com.syralia.mediaeditor.bean.ResponseMusicList;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Filter ids are typed Long or Integer, while prop and frame ids are String, and the music offset
 * is a String even though the limit is an Integer. Callers must pass the type each endpoint
 * declares. The two frame statistics calls differ in where the id goes: one puts it in the path
 * and the other posts it in a request body.
 */
public interface MediaEditorApi {

    /**
     * 滤镜分类列表接口
     */
    @GET("/v1/camera/filter/category")
    @NotNull
    Observable<QueryResult<List<ResponseFilterCategory>>> getFilterCategories();

    /**
     * 滤镜列表接口
     */
    @GET("/v1/camera/filter/{categoryId}")
    @NotNull
    Observable<QueryResult<List<ResponseFilter>>> getFilterList(@Path("categoryId") @Nullable Long categoryId);

    /**
     * 滤镜统计接口
     */
    @POST("/v1/camera/filter/statis/{type}/{id}")
    @NotNull
    Observable<QueryCode> reportFilterStat(@Path("type") @Nullable Integer type, @Path("id") @Nullable Long id);

    /**
     * 贴纸分类
     */
    @GET("/v1/camera/prop/category")
    @NotNull
    Observable<QueryResult<List<PropData>>> getPropCategories();

    /**
     * 贴纸列表
     */
    @GET("/v1/camera/prop/{categoryId}")
    @NotNull
    Observable<QueryResult<List<PropData>>> getPropList(@Nullable @Path("categoryId") String categoryId);

    /**
     * 贴纸统计
     */
    @POST("/v1/camera/prop/statis/{type}/{id}")
    @NotNull
    Observable<QueryCode> reportPropStat(@Nullable @Path("type") String type, @Nullable @Path("id") String id);

    /**
     * 相框分类
     */
    @GET("/v1/camera/photo/frame/category")
    @NotNull
    Observable<QueryResult<List<FrameData>>> getFrameCategories();

    /**
     * 相框列表
     */
    @GET("/v1/camera/photo/frame/{categoryId}")
    @NotNull
    Observable<QueryResult<List<FrameData>>> getFrameList(@Nullable @Path("categoryId") String categoryId);

    /**
     * 相框统计
     */
    @POST("/v1/camera/photo/frame/statis/{id}")
    @NotNull
    Observable<QueryCode> reportFrameStat(@Nullable @Path("id") String id);

    /**
     * 相框统计
     */
    @POST("/v1/camera/photo/frame/statis")
    @NotNull
    Observable<QueryCode> reportFrameStatBatch(@Nullable @Body RequestBody body);

    //音乐相关部分接口

    /**
     * 获取音乐分类列表
     */
    @GET("/v1/music/category/list/{limit}/{offset}")
    @NotNull
    Observable<QueryResult<ResponseMusicCategory>> getMusicCategoryList(@Nullable @Path("limit") Integer limit, @Nullable @Path("offset") String offset);

    /**
     * 获取音乐列表
     */
    @POST("/v1/music/list")
    @NotNull
    Observable<QueryResult<ResponseMusicList>> getMusicList(@Nullable @Body RequestBody body);

    /**
     * 使用音乐上报
     */
    @POST("/v1/music/useReport/{id}")
    @NotNull
    Observable<QueryResult<JsonObject>> reportMusicUse(@Nullable @Path("id") Long id);
}
