/*
 * A thin model that returns the moment API's observables unchanged for community messages, own and
 * other moment details, and paged moment messages. It subscribes to nothing, so callers choose the
 * threads and handle the results.
 */
package com.syralia.moment.repository;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.CommunityMessagesDean;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.bean.momentmsg.MomentMessages;

import io.reactivex.Observable;

public class MomentCommunityRepository extends MvpContract.BaseModel {
    public Observable<QueryResult<CommunityMessagesDean>> getCommunityMessages(String id) {
        return MomentApi.getMomentApi().getCommunityMessages(id);
    }

    public Observable<QueryResult<MomentMineDetail>> getMineMomentDetail(String momentId) {
        return MomentApi.getMomentApi().getMyMomentDetail(momentId);
    }

    public Observable<QueryResult<MomentMessages>> getMomentMessages(long offset) {
        return MomentApi.getMomentApi().getMomentMessages(offset);
    }

    /**
     * The API takes the friend id first and the moment id second, while callers pass momentId
     * first; the arguments are swapped here.
     */
    public Observable<QueryResult<MomentOtherDetail>> getOtherMomentDetail(String momentId, String friendId) {
        return MomentApi.getMomentApi().getOtherMomentDetail(friendId, momentId);
    }


}
