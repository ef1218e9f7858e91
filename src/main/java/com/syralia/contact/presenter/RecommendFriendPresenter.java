/*
 * Loads suggested friends for the recommendation screen and submits the ones the user picks. The
 * picked list is sent as an ids array. After the server confirms, each picked friend is saved
 * locally as a relationship tied to the current user id. A failed load is only logged, while a
 * failed submission also tells the view.
 */
package com.syralia.contact.presenter;

import com.syralia.base.bean.response.ResponseRecommendFriend;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.RecommendFriendActivity;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.remote.util.MessageHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFriendPresenter extends MvpContract.BasePresenter2<ContactRepository, RecommendFriendActivity> {

    public RecommendFriendPresenter(ContactRepository m, RecommendFriendActivity v) {
        super(m, v);
    }

    /**
     * Makes one saveRelationship call per friend, in list order, using the friend's id, nickname
     * and avatar, with sourceId as the other side.
     */
    private void saveRecommendedFriends(List<ResponseRecommendFriend> friends, String sourceId) {
        for (ResponseRecommendFriend recommendFriend : friends) {
            MessageHelper.saveRelationship(recommendFriend.userId, sourceId, recommendFriend.nickName, recommendFriend.avatar);
        }
    }

    public void loadRecommendations() {
        pendingDisposable = model.getRecommendFriends()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    if (queryResult.isSuccess()) {
                        // Arrays.asList wraps the returned array as a fixed-size list; a
                        // non-success result shows nothing.
                        view.showRecommendFriends(Arrays.asList(queryResult.getData()));
                    }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                });
    }

    public void submitRecommendedFriends(List<ResponseRecommendFriend> friends, String currentUserId) {
        JSONArray jsonArray = new JSONArray();
        for (ResponseRecommendFriend friend : friends) {
            // The body has the shape {"ids":[id1,id2,...]}; an empty list still sends an empty
            // array.
            jsonArray.put(friend.userId);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ids", jsonArray);
        } catch (JSONException e) {
            // The exception is swallowed, so the request is still sent, with an empty object if
            // the put failed.
            e.printStackTrace();
        }

        pendingDisposable = model.queryStringList(object.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    if (queryResult.isSuccess()) {
                        // Local records are written only on server success, so a rejected
                        // submission leaves no relationships behind.
                        saveRecommendedFriends(friends, currentUserId);
                    }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    if (view != null) {
                        // Only errors reach here; a response whose isSuccess is false neither
                        // saves anything nor reports a failure.
                        view.showSubmitFailed();
                    }
                });
    }
}
