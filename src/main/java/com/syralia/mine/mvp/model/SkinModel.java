/*
 * Model for skin calls: getSkinCategories calls deleteSkinUse, getSkinDetail calls useSkin, and
 * getSkins pages through getSkinList with a fixed page size of 10.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.bean.ResponseSkin;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

public class SkinModel extends MvpContract.BaseModel {

    private static final int PAGE_SIZE = 10;

    public Observable<QueryResult<String>> getSkinCategories() {
        return MineApis.getApiService().deleteSkinUse();
    }

    public Observable<QueryResult<ResponseSkin>> getSkins(String nextToken) {
        // A null token becomes "", so getSkins(null) calls getSkinList(10, "").
        if (nextToken == null) {
            nextToken = "";
        }
        return MineApis.getApiService().getSkinList(PAGE_SIZE, nextToken);
    }

    public Observable<QueryResult<String>> getSkinDetail(long skinId) {
        return MineApis.getApiService().useSkin(skinId);
    }
}
