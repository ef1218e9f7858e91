package com.syralia.community.presenter;

import com.syralia.base.bean.QueryResult;

import io.reactivex.functions.BiFunction;

/**
 * Hands the id and its query result to the presenter and passes the result on.
 */
public final class QueryResultCombiner implements BiFunction {
    /**
     * Holds no state, so one shared instance serves every zip.
     */
    public static final QueryResultCombiner INSTANCE = new QueryResultCombiner();

    private QueryResultCombiner() {}

    @Override
    public final Object apply(Object o, Object o2) throws Exception {
        // Inputs arrive in order: the id first, then its query result; other types fail the cast.
        Long targetId = (Long) o;
        QueryResult queryResult = (QueryResult) o2;
        ComeAcrossPresenter.access$40100(targetId, queryResult);
        // The result goes on unchanged so the stream still emits the QueryResult.
        return queryResult;
    }
}
