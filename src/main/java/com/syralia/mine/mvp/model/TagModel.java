/*
 * Model for tag calls. getTags, searchTags and getTagsByName return Label lists from getTag,
 * getTagSettings and getUserTags. saveTags turns the chosen labels into a JSON body of numeric ids
 * and sends it to updateUserTag.
 */
package com.syralia.mine.mvp.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.bean.Label;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

import java.util.List;

public class TagModel extends MvpContract.BaseModel {

    public Observable<QueryResult<List<Label>>> getTags() {
        return MineApis.getApiService().getTag();
    }

    public Observable<QueryResult<List<Label>>> searchTags(String searchString) {
        return MineApis.getApiService().getTagSettings(searchString);
    }

    public Observable<QueryResult<List<Label>>> getTagsByName(String tagName) {
        return MineApis.getApiService().getUserTags(tagName);
    }

    public Observable<QueryCode> saveTags(List<Label> data) {
        JsonArray jsonElements = new JsonArray();
        for (Label bean : data) {
            try {
                // An id that does not parse as a long is skipped after its stack trace is printed,
                // and the request still goes out with the rest. For example, ids "3", "x" and "7"
                // send {"tags":[3,7]}, and an empty list sends {"tags":[]}.
                jsonElements.add(Long.parseLong(bean.getId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("tags", jsonElements);

        return MineApis.getApiService().updateUserTag(RequestBodyFactory.jsonBody(jsonObject.toString()));
    }
}
