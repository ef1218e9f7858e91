/*
 * Wraps the single moment API call that fetches one timeline page for a given seed, returning the
 * observable without subscribing to it.
 */
package com.syralia.moment.repository;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.bean.MomentMachinePage;

import io.reactivex.Observable;

public class MomentMachineRepository extends MvpContract.BaseModel {

    /**
     * 获取时光器
     */
    public Observable<QueryResult<MomentMachinePage>> getMomentMachinePage(long seed) {
        return MomentApi.getMomentApi().getTimelinePage(seed);
    }

}
