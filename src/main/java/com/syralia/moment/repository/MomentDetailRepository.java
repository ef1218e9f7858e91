/*
 * Model used by the friends message presenter. Each method forwards to the moment API and returns
 * the observable without subscribing.
 */
package com.syralia.moment.repository;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.bean.momentmsg.MomentMessages;

import io.reactivex.Observable;

public class MomentDetailRepository extends MvpContract.BaseModel {
    public Observable<QueryResult<MomentMineDetail>> getMineMomentDetail(String momentId) {
        return MomentApi.getMomentApi().getMyMomentDetail(momentId);
    }

    /**
     * The friends message presenter pages through this call, passing the cursor taken from the
     * previous reply.
     */
    public Observable<QueryResult<MomentMessages>> getMomentMessages(long offset) {
        return MomentApi.getMomentApi().getMomentMessages(offset);
    }

    /**
     * The API expects friendId first, so the arguments are swapped from the caller's order.
     */
    public Observable<QueryResult<MomentOtherDetail>> getOtherMomentDetail(String momentId, String friendId) {
        return MomentApi.getMomentApi().getOtherMomentDetail(friendId, momentId);
    }
}
