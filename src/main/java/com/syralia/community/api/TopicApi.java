/*
 * Wraps topic calls on the community service: follow and unfollow, the two paged topic lists and
 * topic detail. The list methods turn a null token into an empty string before making the call.
 */
package com.syralia.community.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.Topic;
import com.syralia.community.bean.response.ResponseSyraliaTopic;
import com.syralia.community.bean.response.ResponseMyTopicList;
import com.syralia.comp.base.g.a.a.MvpContract.BaseModel;

import io.reactivex.Observable;

/**
 * @decs: TopicApi
 */
public class TopicApi extends BaseModel {

    public Observable<QueryResult<String>> fetchTopicStatus(long topicId) {
        // Calls followTopic with the id.
        return CommunityApiHolder.getApi().followTopic(topicId);
    }

    public Observable<QueryResult<ResponseSyraliaTopic>> fetchSyraliaTopics(int page, String token) {
        // A null token is replaced by "" so the list call always gets a string; page is passed
        // unchanged.
        if (token == null) {
            token = "";
        }
        return CommunityApiHolder.getApi().getTopicList(page, token);
    }

    /**
     * A null token is sent as "", the same as in fetchSyraliaTopics.
     */
    public Observable<QueryResult<ResponseMyTopicList>> fetchMyTopics(int page, String token) {
        if (token == null) {
            token = "";
        }
        return CommunityApiHolder.getApi().getMyTopicList(page, token);
    }


    public Observable<QueryResult<Topic>> fetchTopic(long topicId) {
        return CommunityApiHolder.getApi().getTopicDetail(topicId);
    }

    public Observable<QueryResult<String>> fetchTopicCount(long topicId) {
        // Calls unfollowTopic with the id.
        return  CommunityApiHolder.getApi().unfollowTopic(topicId);
    }
}
