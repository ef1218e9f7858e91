package com.syralia.community.presenter;

import com.syralia.base.bean.QueryResult;

import io.reactivex.functions.BiFunction;

/**
 * Hands the id and its query result to the presenter and passes the result on.
 */
public final class LongResultCombiner implements BiFunction {
    /**
     * Holds no state, so one shared instance serves every zip.
     */
    public static final LongResultCombiner INSTANCE = new LongResultCombiner();

    private LongResultCombiner() {}

    @Override
    public final Object apply(Object o, Object o2) throws Exception {
        // Inputs arrive in order: the id first, then its query result; other types fail the cast.
        Long targetId = (Long) o;
        QueryResult queryResult = (QueryResult) o2;
        ComeAcrossV2Presenter.access$38300(targetId, queryResult);
        // The result goes on unchanged so the stream still emits the QueryResult.
        return queryResult;
    }
}
