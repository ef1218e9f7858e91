/*
 * Wraps MediaEditorApi in a singleton so that callers reach the frame and prop endpoints through
 * plain methods. The API proxy is created once, during static initialisation, and every call
 * shares it. Most methods forward unchanged. The prop statistics helpers fix the type segment, and
 * reportFrameStatById turns an id into a JSON body for the batch endpoint.
 */
package com.syralia.mediaeditor.e;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.mediaeditor.bean.FrameData;
import com.syralia.mediaeditor.bean.PropData;

import io.reactivex.Observable;

import java.util.List;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syralia.network.api.ApiClient;

public final class MediaEditorRepository {

    public static final MediaEditorRepository INSTANCE = new MediaEditorRepository();

    private MediaEditorRepository() {
    }

    @NotNull
    @JvmStatic
    public static final MediaEditorApi getApi() {
        return api;
    }

    /**
     * Created when the class initialises, so getApi returns it on every call; getApi being written
     * above this field does not change that.
     */
    private static final MediaEditorApi api = ApiClient.INSTANCE.create(MediaEditorApi.class);


    private final Observable<QueryCode> reportPropStat(String type, String id) {
        return getApi().reportPropStat(type, id);
    }

    @NotNull
    public final Observable<QueryCode> reportFrameStatById(@Nullable String id) {
        // Builds the body {"id": id} and posts it to the batch statistics endpoint; Gson stores a
        // null id as a JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        return getApi().reportFrameStatBatch(RequestBodyFactory.jsonBody(jsonObject.toString()));
    }

    @NotNull
    public final Observable<QueryResult<List<FrameData>>> getFrameList(@Nullable String categoryId) {
        return getApi().getFrameList(categoryId);
    }

    @NotNull
    public final Observable<QueryResult<List<FrameData>>> getFrameCategories() {
        return getApi().getFrameCategories();
    }

    @NotNull
    public final Observable<QueryResult<List<PropData>>> getPropList(@Nullable String categoryId) {
        return getApi().getPropList(categoryId);
    }

    @NotNull
    public final Observable<QueryResult<List<PropData>>> getPropCategories() {
        return getApi().getPropCategories();
    }

    @NotNull
    public final Observable<QueryCode> reportFrameStat(@Nullable String id) {
        return getApi().reportFrameStat(id);
    }

    @NotNull
    public final Observable<QueryCode> reportPropView(@Nullable String id) {
        // Sends type "1" to the prop statistics endpoint; reportPropUse differs only in sending
        // "2".
        return reportPropStat("1", id);
    }

    @NotNull
    public final Observable<QueryCode> reportPropUse(@Nullable String id) {
        return reportPropStat("2", id);
    }
}
