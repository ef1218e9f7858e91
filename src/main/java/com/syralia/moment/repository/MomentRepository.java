/*
 * The main moment model behind the detail, comment and timeline presenters. Each method forwards
 * to the moment API and returns its observable without subscribing, so threading and result
 * handling stay with the presenters. Comment bodies are sent as JSON request bodies built from the
 * caller's string.
 */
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

public class MomentRepository extends MvpContract.BaseModel {

    public Observable<QueryCode> deleteMoment(String id) {
        return MomentApi.getMomentApi().deleteMoment(id);
    }

    public Observable<QueryCode> deleteComment(String momentId, String commentId) {
        return MomentApi.getMomentApi().deleteComment(momentId, commentId);
    }

    public Observable<QueryCode> setMomentLike(String momentId, String userId, boolean isLike) {
        // One call toggles the like state.
        if (isLike) {
            return MomentApi.getMomentApi().likeMoment(momentId, userId);
        }
        return MomentApi.getMomentApi().unlikeMoment(momentId, userId);
    }

    public Observable<QueryResult<String>> publishComment(String postBody) {
        return MomentApi.getMomentApi().postUserComment(RequestBodyFactory.jsonBody(postBody));
    }

    public Observable<Optional<String>> publishCommentWithResult(String postBody) {
        // Makes the same request as publishComment, but it is composed through
        // ResultTransformers.transformResultSilent, which turns the QueryResult stream into a
        // stream of Optional<String>.
        return MomentApi.getMomentApi().postUserComment(RequestBodyFactory.jsonBody(postBody)).compose(ResultTransformers.transformResultSilent());
    }

    public Observable<QueryResult<MomentMineDetail>> getMineMomentDetail(String momentId) {
        return MomentApi.getMomentApi().getMyMomentDetail(momentId);
    }

    public Observable<QueryResult<MineMomentLineList>> getMineMomentLines(long offset) {
        return MomentApi.getMomentApi().getMyMomentList(offset);
    }


    public Observable<QueryResult<MomentOtherDetail>> getOtherMomentDetail(String momentId, String friendId) {
        // The API takes friendId before momentId, so the arguments are swapped from the order
        // callers pass them.
        return MomentApi.getMomentApi().getOtherMomentDetail(friendId, momentId);
    }

    public Observable<QueryResult<MineMomentLineList>> getMomentLinesFrom(String friendId,
                                                                          long offset) {
        // A friend's page uses the same list type as the user's own timeline, so the line
        // presenter converts both kinds of page with one converter.
        return MomentApi.getMomentApi().getOtherMomentList(friendId, offset);
    }

    public Observable<QueryCode> setMomentPrivacy(String momentId, boolean privacy) {
        return MomentApi.getMomentApi().setMomentPrivacy(momentId,privacy);
    }
}
