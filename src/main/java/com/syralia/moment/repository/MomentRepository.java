package com.syralia.moment.repository;

import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.bean.momentline.MineMomentLineList;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;

/**
 * Each method passes straight through to the Retrofit service. Threading and subscription are left
 * to the caller.
 */
public class MomentRepository extends MvpContract.BaseModel {

    public Observable<QueryCode> deleteMoment(String id) {
        return MomentApi.getService().deleteMoment(id);
    }

    public Observable<QueryCode> deleteComment(String momentId, String commentId) {
        return MomentApi.getService().deleteComment(momentId, commentId);
    }

    public Observable<QueryCode> setMomentLike(String momentId, String userId, boolean isLike) {
        // One call toggles the like state. Note that the service methods take the user id first
        // and the moment id second, the reverse of this method's parameters.
        if (isLike) {
            return MomentApi.getService().likeMoment(userId, momentId);
        }
        return MomentApi.getService().unlikeMoment(userId, momentId);
    }

    /**
     * The raw JSON string is wrapped as the request body. The returned data is the new comment's
     * id, which the detail presenter uses in place of a temporary id.
     */
    public Observable<QueryResult<String>> publishComment(String postBody) {
        return MomentApi.getService().publishComment(RequestBodyFactory.jsonBody(postBody));
    }

    public Observable<Optional<String>> publishCommentWithResult(String postBody) {
        // Same request as publishComment, but failures are turned into an Optional through the
        // silent transformer instead of surfacing a hint.
        return MomentApi.getService().publishComment(RequestBodyFactory.jsonBody(postBody)).compose(ResultTransformers.transformResultSilent());
    }

    public Observable<QueryResult<MomentMineDetail>> getMineMomentDetail(String momentId) {
        return MomentApi.getService().getMineMomentDetail(momentId);
    }

    /**
     * The offset is the paging cursor returned by the previous page.
     */
    public Observable<QueryResult<MineMomentLineList>> getMineMomentLines(long offset) {
        return MomentApi.getService().getMineMomentLines(offset);
    }


    public Observable<QueryResult<MomentOtherDetail>> getOtherMomentDetail(String momentId, String friendId) {
        return MomentApi.getService().getOtherMomentDetail(momentId, friendId);
    }

    /**
     * Friend timeline, paged by the same cursor scheme as the user's own timeline.
     */
    public Observable<QueryResult<MineMomentLineList>> getMomentLinesFrom(String friendId,
                                                                          long offset) {
        return MomentApi.getService().getFriendMomentLines(friendId, offset);
    }

    public Observable<QueryCode> setMomentPrivacy(String momentId, boolean privacy) {
        return MomentApi.getService().setMomentPrivacy(momentId,privacy);
    }
}
