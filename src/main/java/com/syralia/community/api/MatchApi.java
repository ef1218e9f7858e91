/*
 * Wraps match-related calls on the community service as RxJava Observables: updating a match
 * relation, like history, who liked me, the remaining relation count, the match list and nearby
 * recommendations. Most methods pass a caller-built request object straight through.
 * fetchNearbyMatches builds its JSON body itself.
 */
package com.syralia.community.api;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.RecommendMatchMate;
import com.syralia.community.bean.request.HistoryMatchMateRequest;
import com.syralia.community.bean.request.LikeMeRequest;
import com.syralia.community.bean.request.MatchListRequest;
import com.syralia.community.bean.request.MatchRequest;
import com.syralia.community.bean.response.ResponseHistoryMatchMate;
import com.syralia.community.bean.response.ResponseLike;
import com.syralia.community.bean.response.ResponseLikeMe;
import com.syralia.community.bean.response.ResponseMatchMate;
import com.syralia.comp.base.g.a.a.MvpContract.BaseModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * @decs: MatchApi
 */
public class MatchApi extends BaseModel {

    public Observable<QueryResult<ResponseLike>> likeMatch(MatchRequest match) {
        // Sends the match request to updateMatchRelation; the reply is a ResponseLike.
        return CommunityApiHolder.getApi().updateMatchRelation(match);
    }

    public Observable<QueryResult<ResponseHistoryMatchMate>> fetchMatchHistory(HistoryMatchMateRequest matchMateRequest) {
        return CommunityApiHolder.getApi().getLikeHistory(matchMateRequest);
    }


    public Observable<QueryResult<ResponseLikeMe>> fetchLikeMe(LikeMeRequest request) {
        return CommunityApiHolder.getApi().likeMe(request);

    }


    public Observable<QueryResult<Integer>> fetchMatchCount() {
        // Calls getRelationLeftCount, which takes no arguments and yields an Integer.
        return CommunityApiHolder.getApi().getRelationLeftCount();

    }


    public Observable<QueryResult<ResponseMatchMate>> fetchMatchList(MatchListRequest request) {
        return CommunityApiHolder.getApi().getMatchList(request);
    }

    public Observable<QueryResult<List<RecommendMatchMate>>> fetchNearbyMatches(double mLatitude, double mLongitude) {
        // A zero in either coordinate leaves the object empty, so the body sent is {}; for example
        // (31.2, 0) sends {}, while (31.2, 121.5) sends both values.
        JsonObject jsonObject = new JsonObject();
        // the location is only sent when both coordinates are known
        if (0 != mLatitude && 0 != mLongitude) {
            jsonObject.addProperty("latitude", mLatitude);
            jsonObject.addProperty("longitude", mLongitude);
        }
        String json = jsonObject.toString();
        return CommunityApiHolder.getApi().getNearbyRecommend(RequestBodyFactory.jsonBody(json));
    }

    public Observable<QueryResult<String>> fetchMatchStatus(long query) {
        // Calls visitLikeMe with the id.
        return CommunityApiHolder.getApi().visitLikeMe(query);
    }

}
