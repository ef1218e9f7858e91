/*
 * Model with a single call, getAreas. It returns the area query observable from the module's API
 * service without transforming it, so subscribing and threading are left to the caller.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.Eath;
import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

public class AreaModel extends MvpContract.BaseModel {

    public Observable<QueryResult<Eath>> getAreas() {
        return MineApis.getApiService().getArea();
    }
}
